/*
 * Buffers touch, flick and release coordinates reported from the input side and hands them to the
 * game loop as a per-frame snapshot, through a lazily created shared instance. The setAnsync and
 * clearAnsync methods write pending values, already made relative to the origin, and set flag bits
 * under the object lock. setSyncTouchState copies the flagged values into the snapshot fields,
 * which the hit tests and getters read. A coordinate of -256 means no position. Hit tests compare
 * the snapshot against an inclusive rectangle or a triangle; the NoOrigin variants first shift the
 * snapshot back by the origin.
 */
package jp.obrivio.android.blackjack;

public class LibTouch	{
	private static LibTouch mTouch = null;
	
	/* for Touch State */
	private int mTouchPosX = -256;
	private int mTouchPosY = -256;
	
	private int mTouchFlickPosX = -256;
	private int mTouchFlickPosY = -256;
	private int mReleasePosX = -256;
	private int mReleasePosY = -256;

	/* for Ansync Touch Position  */
	private int mAnsyncTouchPosX = -256;
	private int mAnsyncTouchPosY = -256;
	private int mAnsyncTouchFlickPosX = -256;
	private int mAnsyncTouchFlickPosY = -256;
	private int mAnsyncReleasePosX = -256;
	private int mAnsyncReleasePosY = -256;
	
	/* for Origin */
	private int mOriginPositionX = 0;
	private int mOriginPositionY = 0;
	
	/* for Action */
	private int mAction = 0;
	private static final int ACTION_ANSYNC_TOUCH = 0x00000001;
	private static final int ACTION_ANSYNC_FLICK = 0x00000002;
	private static final int ACTION_ANSYNC_RELEASE = 0x00000004;
	private static final int ACTION_ANSYNC_CANCEL_TOUCH = 0x00010000;
	private static final int ACTION_ANSYNC_CANCEL_FLICK = 0x00020000;
	private static final int ACTION_ANSYNC_CANCEL_RELEASE = 0x00040000;
	
	/* for Debug */
	public int mDebugX[] = new int[100];
	public int mDebugY[] = new int[100];
	public int mDebugW[] = new int[100];
	public int mDebugH[] = new int[100];
	public int mDebugC = 0;

	
	protected LibTouch()	{
		mTouchPosX = -256;
		mTouchPosY = -256;	
		
		mTouchFlickPosX = -256;
		mTouchFlickPosY = -256;
		mReleasePosX = -256;
		mReleasePosY = -256;
		
		mAnsyncTouchPosX = -256;
		mAnsyncTouchPosY = -256;
		mAnsyncTouchFlickPosX = -256;
		mAnsyncTouchFlickPosY = -256;
		mAnsyncReleasePosX = -256;
		mAnsyncReleasePosY = -256;
		
		mOriginPositionX = 0;
		mOriginPositionY = 0;
		
		mAction = 0;
		
		mTouch = null;
	}

	
	public static LibTouch getInstance()	{
		if ( null == mTouch )	{
			mTouch = new LibTouch();
		}
		return mTouch;
	}

	
	public static void destructInstance()	{
		mTouch = null;
	}
	
	
	/**
	 * Runs under the same lock as the setters, so each snapshot pair is copied whole, never
	 * half-updated.
	 */
	public synchronized void setSyncTouchState()	{
		
		if ( ( mAction & ACTION_ANSYNC_TOUCH ) != 0 )	{
			mTouchPosX = mAnsyncTouchPosX;
			mTouchPosY = mAnsyncTouchPosY;
			// x ^= x & bit clears only that bit and leaves the others set.
			mAction ^= mAction & ACTION_ANSYNC_TOUCH;
		}
		if ( ( mAction & ACTION_ANSYNC_FLICK ) != 0 )	{
			mTouchFlickPosX = mAnsyncTouchFlickPosX;
			mTouchFlickPosY = mAnsyncTouchFlickPosY;
			mAction ^= mAction & ACTION_ANSYNC_FLICK;
		}
		if ( ( mAction & ACTION_ANSYNC_RELEASE ) != 0 )	{
			mReleasePosX = mAnsyncReleasePosX;
			mReleasePosY = mAnsyncReleasePosY;
			mAction ^= mAction & ACTION_ANSYNC_RELEASE;
		}

		// A cleared pending value reaches the snapshot through this -256 check, whatever the flag
		// bits hold.
		if ( mAnsyncTouchPosX == -256 )	{
			mTouchPosX = -256;
		}
		if ( mAnsyncTouchPosY == -256 )	{
			mTouchPosY = -256;
		}
		if ( mAnsyncTouchFlickPosX == -256 )	{
			mTouchFlickPosX = -256;
		}
		if ( mAnsyncTouchFlickPosY == -256 )	{
			mTouchFlickPosY = -256;
		}
		if ( mAnsyncReleasePosX == -256 )	{
			mReleasePosX = -256;
		}
		if ( mAnsyncReleasePosY == -256 )	{
			mReleasePosY = -256;
		}
	}
	
	
	public void setOrigin( int x, int y)	{
		mOriginPositionX = x;
		mOriginPositionY = y;
	}
	
	
	/**
	 * Bounds are inclusive: with x=10 and w=20, touch x 10 through 30 hits and 31 misses. A
	 * snapshot of -256 misses any rectangle that starts right of -256.
	 */
	public boolean touchCheckSquare( int x, int y, int w, int h)	{
		if ( ( x <= mTouchPosX ) && ( x + w >= mTouchPosX ) )	{
			if ( ( y <= mTouchPosY ) && ( y + h >= mTouchPosY ) )	{
				return true;
			}
		}
		return false;
	}
	/**
	 * Adds the origin back so the test runs in raw coordinates, then restores the snapshot.
	 * Example: origin (5,5) and snapshot (10,10) are tested as (15,15).
	 */
	public boolean touchCheckSquareNoOrigin( int x, int y, int w, int h)	{
		int tx = mTouchPosX;
		int ty = mTouchPosY;
		mTouchPosX += mOriginPositionX;
		mTouchPosY += mOriginPositionY;
		boolean ret = touchCheckSquare( x, y, w, h);
		mTouchPosX = tx;
		mTouchPosY = ty;
		return ret;
	}
	
	public boolean flickCheckSquare( int x, int y, int w, int h)	{
		if ( ( x <= mTouchFlickPosX ) && ( x + w >= mTouchFlickPosX ) )	{
			if ( ( y <= mTouchFlickPosY ) && ( y + h >= mTouchFlickPosY ) )	{
				return true;
			}
		}
		return false;
	}
	public boolean flickCheckSquareNoOrigin( int x, int y, int w, int h)	{
		int tx = mTouchFlickPosX;
		int ty = mTouchFlickPosY;
		mTouchFlickPosX += mOriginPositionX;
		mTouchFlickPosY += mOriginPositionY;
		boolean ret = flickCheckSquare( x, y, w, h);
		mTouchFlickPosX = tx;
		mTouchFlickPosY = ty;
		return ret;
	}
	
	public boolean releaseCheckSquare( int x, int y, int w, int h)	{
		if ( ( x <= mReleasePosX ) && ( x + w >= mReleasePosX ) )	{
			if ( ( y <= mReleasePosY ) && ( y + h >= mReleasePosY ) )	{
				return true;
			}
		}
		return false;
	}
	public boolean releaseCheckSquareNoOrigin( int x, int y, int w, int h)	{
		int tx = mReleasePosX;
		int ty = mReleasePosY;
		mReleasePosX += mOriginPositionX;
		mReleasePosY += mOriginPositionY;
		boolean ret = releaseCheckSquare( x, y, w, h);
		mReleasePosX = tx;
		mReleasePosY = ty;
		return ret;
	}
	

	/**
	 * True only when the point lies strictly left of edges 1→0, 0→2 and 2→1, so vertex order
	 * matters and points on an edge miss. Example: vertices (0,0), (0,10), (10,0) contain (2,2);
	 * listing them as (0,0), (10,0), (0,10) returns false.
	 */
	public boolean touchCheckTriangle( int dx0, int dy0, int dx1, int dy1, int dx2, int dy2)	{
		if ( 0 < checkCrossProduct( dx1, dy1, dx0, dy0, mTouchPosX, mTouchPosY) )	{
			if ( 0 < checkCrossProduct( dx0, dy0, dx2, dy2, mTouchPosX, mTouchPosY) )	{
				if ( 0 < checkCrossProduct( dx2, dy2, dx1, dy1, mTouchPosX, mTouchPosY) )	{
					return true;
				}
			}
		}
		return false;
	}
	public boolean touchCheckTriangleNoOrigin( int dx0, int dy0, int dx1, int dy1, int dx2, int dy2)	{
		int tx = mTouchPosX;
		int ty = mTouchPosY;
		mTouchPosX += mOriginPositionX;
		mTouchPosY += mOriginPositionY;
		boolean ret = touchCheckTriangle( dx0, dy0, dx1, dy1, dx2, dy2);
		mTouchPosX = tx;
		mTouchPosY = ty;
		return ret;
	}
	

	public int getTouchPositionX()	{
		return mTouchPosX;
	}
	public int getTouchPositionY()	{
		return mTouchPosY;
	}
	public int getFlickPositionX()	{
		return mTouchFlickPosX;
	}
	public int getFlickPositionY()	{
		return mTouchFlickPosY;
	}
	public int getReleasePositionX()	{
		return mReleasePosX;
	}
	public int getReleasePositionY()	{
		return mReleasePosY;
	}
	
	
	/**
	 * The origin is subtracted when the value is written, so a later setOrigin does not shift
	 * values already pending. Example: raw 100 with origin 40 is stored as 60.
	 */
	public synchronized void setAnsyncTouchPosition( int x, int y)	{
		mAnsyncTouchPosX = x - mOriginPositionX;
		mAnsyncTouchPosY = y - mOriginPositionY;
		mAction = mAction | ACTION_ANSYNC_TOUCH;
	}
	
	public synchronized void setAnsyncFlickPosition( int x, int y)	{
		mAnsyncTouchFlickPosX = x - mOriginPositionX;
		mAnsyncTouchFlickPosY = y - mOriginPositionY;
		mAction = mAction | ACTION_ANSYNC_FLICK;
	}
	
	public synchronized void setAnsyncReleasePosition( int x, int y)	{
		mAnsyncReleasePosX = x - mOriginPositionX;
		mAnsyncReleasePosY = y - mOriginPositionY;
		mAction = mAction | ACTION_ANSYNC_RELEASE;
	}

	
	/**
	 * Sets the pending pair to -256; the next setSyncTouchState then clears the snapshot through
	 * its sentinel check.
	 */
	public synchronized void clearAnsyncTouchPosition()	{
		mAnsyncTouchPosX = -256;
		mAnsyncTouchPosY = -256;
		mAction = mAction | ACTION_ANSYNC_CANCEL_TOUCH;
	}
	
	public synchronized void clearAnsyncFlickPosition()	{
		mAnsyncTouchFlickPosX = -256;
		mAnsyncTouchFlickPosY = -256;
		mAction = mAction | ACTION_ANSYNC_CANCEL_FLICK;
	}
	
	public synchronized void clearAnsyncReleasePosition()	{
		mAnsyncReleasePosX = -256;
		mAnsyncReleasePosY = -256;
		mAction = mAction | ACTION_ANSYNC_CANCEL_RELEASE;
	}

	
	/**
	 * Clears only the snapshot. It stays cleared until a new report sets the touch bit, because
	 * the sync copies only flagged values.
	 */
	public void clearTouchPosition()	{
		mTouchPosX = -256;
		mTouchPosY = -256;	
	}
	
	public void clearFlickPosition()	{
		mTouchFlickPosX = -256;
		mTouchFlickPosY = -256;	
	}
	
	public void clearReleasePosition()	{
		mReleasePosX = -256;
		mReleasePosY = -256;	
	}

	
	/**
	 * Rotates the edge vector from (sx,sy) to (ex,ey) by 90 degrees to (-vy,vx) and dots it with
	 * the vector to the point. It returns 1 when the result is positive, that is when the point is
	 * strictly on that side of the edge, and 0 otherwise.
	 */
	private int checkCrossProduct( int sx, int sy, int ex, int ey, int px, int py)	{
		int vec_x = ex - sx;
		int vec_y = ey - sy;
		int vec_r = vec_x;
		vec_x = -vec_y;
		vec_y = vec_r;
		
		int vec_x2 = px - sx;
		int vec_y2 = py - sy;
		
		int dot = ( vec_x * vec_x2 ) + ( vec_y * vec_y2);
		
		return dot > 0 ? 0x00000001 : 0x00000000;
	}

	
	/**
	 * Appends at index mDebugC; clearDebugState must reset the count before it passes 99.
	 */
	public void setDebugSquareState( int x, int y, int w, int h)	{
		mDebugX[ mDebugC] = x;
		mDebugY[ mDebugC] = y;
		mDebugW[ mDebugC] = w;
		mDebugH[ mDebugC] = h;
		mDebugC++;
	}
	
	public void clearDebugState()	{
		mDebugC = 0;
	}
}
