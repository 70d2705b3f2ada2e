/*
 * Holds the state of one drawable game object: the image source rectangle and rotation, the screen
 * position, a signal value, general work slots, and the alive and drawable flags. set_image_data
 * and setPosition fill in the draw data, and kill marks the object dead. initialize and destruct
 * zero the id, image and position fields and set _available back to OBJECT_ALIVE. Because the
 * class is Serializable, its instance fields are saved along with it.
 */
package jp.obrivio.android.blackjack;

import java.io.Serializable;

public class Object implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int OBJECT_ALIVE = 0;
	/**
	 * OBJECT_DEAD is the only value isAlive treats as dead; any other _available value, including
	 * the default 0, counts as alive.
	 */
	public static final int OBJECT_DEAD = -1;
	
	public static final int OBJECT_DRAWABLE_ON = 0;
	/**
	 * isDrawable is false only for OBJECT_DRAWABLE_OFF, so the default 0 makes every new object
	 * drawable.
	 */
	public static final int OBJECT_DRAWABLE_OFF = -1;

	public int _id = 0;
	public int _img_idx = 0;
	public int _dx = 0;
	public int _dy = 0;
	public int _sx = 0;
	public int _sy = 0;
	public int _width = 0;
	public int _height = 0;
	public int _rot = 0;
	public int _pos_x = 0;
	public int _pos_y = 0;
	public int _cell_x = 0;
	public int _cell_y = 0;
	/**
	 * _signal, the cell fields, the _work slots and _drawable are not touched by initialize or
	 * destruct, so their values survive a reset.
	 */
	public int _signal = 0;
	public int _work_0 = 0;
	public int _work_1 = 0;
	public int _work_2 = 0;
	public int _work_3 = 0;
	public int _work_4 = 0;
	public int _work_5 = 0;
	public int _work_6 = 0;
	public int _work_7 = 0;
	public int _work_8 = 0;
	public int _work_9 = 0;
	public int _work_10 = 0;
	public int _work_11 = 0;
	public int _work_12 = 0;
	public int _work_13 = 0;
	public int _work_14 = 0;
	public int _work_15 = 0;
	public int _work_16 = 0;
	public int _work_17 = 0;
	public int _work_18 = 0;
	public int _work_19 = 0;

	public int _available = 0;
	public int _drawable = 0;

	/**
	 * Zeroes the id, image and position data and marks the object alive, since 0 equals
	 * OBJECT_ALIVE.
	 */
	public void initialize()
	{
		_id				  = 0;
		_img_idx		  = 0;
		_dx				  = 0;
		_dy				  = 0;
		_sx				  = 0;
		_sy				  = 0;
		_width			  = 0;
		_height			  = 0;
		_rot			  = 0;
		_pos_x			  = 0;
		_pos_y			  = 0;

		_available		  = 0;
	}

	/**
	 * Performs exactly the same reset as initialize, so a destructed object reports isAlive true
	 * again until kill is called.
	 */
	public void destruct()
	{
		_id				  = 0;
		_img_idx		  = 0;
		_dx				  = 0;
		_dy				  = 0;
		_sx				  = 0;
		_sy				  = 0;
		_width			  = 0;
		_height			  = 0;
		_rot			  = 0;
		_pos_x			  = 0;
		_pos_y			  = 0;

		_available		  = 0;
	}

	/**
	 * Stores each value as given, with no range or size checks.
	 */
	public void set_image_data(int img_idx, int dx, int dy, int sx, int sy, int width, int height, int rot)
	{
		_img_idx 	= img_idx;
		_dx 		= dx;
		_dy 		= dy;
		_sx 		= sx;
		_sy 		= sy;
		_width 		= width;
		_height 	= height;
		_rot 		= rot;
	}

	public void setPosition(int pos_x, int pos_y)
	{
		_pos_x = pos_x;
		_pos_y = pos_y;
	}

	public boolean isAlive()
	{
		return (_available != OBJECT_DEAD);
	}

	public void kill()
	{
		_available = OBJECT_DEAD;
	}

	public void setSignal(int sig)
	{
		_signal = sig;
	}
	
	public int getSignal()
	{
		return _signal;
	}

	public boolean isDrawable()
	{
		return (_drawable != OBJECT_DRAWABLE_OFF);
	}
}
