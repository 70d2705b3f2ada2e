/*
 * Turns trackball motion into four direction bits for code that polls keys, through a lazily
 * created shared instance. setTrackballMoveState drops small movement and records the angle and
 * raw amounts of the motion. getTrackballKeyCodeState maps that angle to direction bits and
 * publishes them for pressTrackKey. clearTrackballState drops the bits and the angle, so the next
 * getTrackballKeyCodeState publishes nothing until new motion arrives.
 */
package jp.obrivio.android.blackjack;

import android.util.Log;

public class LibTrackballToKey	{

	private static LibTrackballToKey mTrackToKey = null;
	
	public static final int KEYCODE_DPAD_UP = 0x00000001;
	public static final int KEYCODE_DPAD_DOWN = 0x00000002;
	public static final int KEYCODE_DPAD_LEFT = 0x00000004;
	public static final int KEYCODE_DPAD_RIGHT = 0x00000008;
	
	private int mKeyStat = 0x00000000;
	private int mKeySysData = 0x00000000;
	private int mKeyData = 0x00000000;
	/**
	 * Motion angle in degrees from 0 up to 360; -1 means no pending motion and matches no
	 * direction.
	 */
	private float mKeyDegree = -1.0f;

	private float mKeyPowX = 0.0f;
	private float mKeyPowY = 0.0f;
	
	
	protected LibTrackballToKey()	{
		mKeyStat = 0x00000000;
		mKeySysData = 0x00000000;
		mKeyData = 0x00000000;
		mKeyDegree = -1.0f;
		mKeyPowX = 0.0f;
		mKeyPowY = 0.0f;
	}

	
	public static LibTrackballToKey getInstance()	{
		if ( null == mTrackToKey )	{
			mTrackToKey = new LibTrackballToKey();
		}
		
		return mTrackToKey;
	}

	
	public static void destructInstance()	{
		mTrackToKey = null;
	}

	
	/**
	 * Axis values with magnitude below 0.17 count as zero. Example: x=0.1, y=0.5 gives x=0 and
	 * atan2 90 degrees; x=0, y=-0.3 gives -90, shifted to 270. When both are zero, the previous
	 * angle and amounts stay.
	 */
	public void setTrackballMoveState( float x, float y)	{
		
		if ( x > 0.0f )	{
			if ( x < 0.17f )	{
				x = 0.0f;
			}
		} else if ( x < 0.0f )	{
			if ( x > -0.17f )	{
				x = 0.0f;
			}
		}
		if ( y > 0.0f )	{
			if ( y < 0.17f )	{
				y = 0.0f;
			}
		} else if ( y < 0.0f )	{
			if ( y > -0.17f )	{
				y = 0.0f;
			}
		}
		
		Log.d( this.toString(), "x:"+x+" y:"+y);
		
		if ( 0.0f != x || 0.0f != y )	{
			
			float radian = (float)Math.atan2( y, x);
			
			if ( radian < 0.0f )	{
				radian = (float)(2.0f * Math.PI + radian);
			}
			
			mKeyDegree = (float)(180.0f * radian / Math.PI);
			mKeyPowX = x;
			mKeyPowY = y;
		}
	}
	
	
	public void getTrackballKeyCodeState()	{
		
		synchronized ( this )	{
			// 90 degrees, positive y, maps to DOWN and 270 maps to UP. Boundary angles such as 45
			// set two bits, here RIGHT and DOWN. An angle of -1 sets none.
			if ( mKeyDegree >= 315.0f || ( ( mKeyDegree >= -0.0f ) && ( mKeyDegree <= 45.0f ) ) )	{
				mKeyStat |= KEYCODE_DPAD_RIGHT;
			}
			if ( ( mKeyDegree >= 45.0f ) && ( mKeyDegree <= 135.0f ) )	{
				mKeyStat |= KEYCODE_DPAD_DOWN;
			}
			if ( ( mKeyDegree >= 135.0f ) && ( mKeyDegree <= 225.0f ) )	{
				mKeyStat |= KEYCODE_DPAD_LEFT;
			}
			if ( ( mKeyDegree >= 225.0f ) && ( mKeyDegree <= 315.0f ) )	{
				mKeyStat |= KEYCODE_DPAD_UP;
			}
			
			mKeySysData = mKeyStat;
			mKeyData = mKeySysData;
		}
	}

	
	/**
	 * Leaves mKeyData as it is, so pressTrackKey keeps reporting the old bits until the next
	 * getTrackballKeyCodeState.
	 */
	public void clearTrackballState()	{
		
		if ( ( mKeyStat & KEYCODE_DPAD_RIGHT ) != 0 )	{
			mKeyStat ^= mKeyStat & KEYCODE_DPAD_RIGHT;
			mKeyDegree = -1.0f;
		}
		if ( ( mKeyStat & KEYCODE_DPAD_DOWN ) != 0 )	{
			mKeyStat ^= mKeyStat & KEYCODE_DPAD_DOWN;
			mKeyDegree = -1.0f;
		}
		if ( ( mKeyStat & KEYCODE_DPAD_LEFT ) != 0 )	{
			mKeyStat ^= mKeyStat & KEYCODE_DPAD_LEFT;
			mKeyDegree = -1.0f;
		}
		if ( ( mKeyStat & KEYCODE_DPAD_UP ) != 0 )	{
			mKeyStat ^= mKeyStat & KEYCODE_DPAD_UP;
			mKeyDegree = -1.0f;
		}
	}
	
	
	public boolean pressTrackKey( int KeyCode)	{
		
		if( ( mKeyData & KeyCode ) != 0 )	{
			return true;
		}
		return false;
	}
	
	
	public float getPowX()	{
		return mKeyPowX;
	}
	
	public float getPowY()	{
		return mKeyPowY;
	}
}
