/*
 * Adds animation bookkeeping to the base game object: a bank id, counters for entry, data and
 * frame, an on/off switch and a start/end status. setAnimation selects a bank and rewinds the
 * counters. isAnimation stays true until something sets _animation_stat to ANIMATION_END, which no
 * method here does.
 */
package jp.obrivio.android.blackjack;

import java.io.Serializable;

public class ObjectEx extends Object implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int ANIMATION_OFF = 0;
	public static final int ANIMATION_ON = 1;

	public static final int ANIMATION_START = 0;
	public static final int ANIMATION_END = 1;

	public int _bunk_entry = 0;
	public int _bunk_data = 0;
	public int _frame = 0;
	public int _index = 0;
	public int _pattern = 0;
	public int _bank = 0;
	public int _bunk_id = 0;
	public int _animation = ANIMATION_ON;
	public int _animation_stat = ANIMATION_START;
	public boolean _action = true;

	/**
	 * Calls the base reset first, then returns each animation field to its field-initializer
	 * value, so a reused object matches a new one in these fields.
	 */
	public void initialize()
	{
		super.initialize();

		_bunk_entry			= 0;
		_bunk_data			= 0;
		_frame				= 0;
		_index				= 0;
		_pattern			= 0;
		_bank				= 0;
		_bunk_id			= 0;
		_animation			= ANIMATION_ON;
		_animation_stat		= ANIMATION_START;
		_action				= true;
	}

	public void destruct()
	{
		super.destruct();

		_bunk_entry			= 0;
		_bunk_data			= 0;
		_frame				= 0;
		_index				= 0;
		_pattern			= 0;
		_bank				= 0;
		_bunk_id			= 0;
		_animation			= ANIMATION_ON;
		_animation_stat		= ANIMATION_START;
		_action				= true;
	}

	/**
	 * Rewinds to the start of bank id; _index, _pattern and _bunk_id keep their previous values.
	 */
	public void setAnimation(int id)
	{
		_bunk_data = 0;
		_bunk_entry = 0;
		_frame = 0;
		_bank = id;
	    _animation = ANIMATION_ON;
	    _animation_stat = ANIMATION_START;
	}

	/**
	 * Checks only _animation_stat and ignores _animation, so an object with ANIMATION_OFF still
	 * reports true while its status is ANIMATION_START.
	 */
	public boolean isAnimation()
	{
		return (_animation_stat != ANIMATION_END);
	}
}
