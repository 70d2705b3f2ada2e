/*
 * Plays one background track and one sound effect through two MediaPlayer objects owned by a
 * lazily created shared instance. The play methods only queue resource ids, and nothing sounds
 * until playSoundExec runs with a Context. That method loads a new player when the queued id
 * differs from the last one, starts it, and moves the id from the queued field to the last-played
 * field. Background repeat and the jingle hand-off happen in onCompletion, which either restarts
 * the player or queues the follow-up id for the next playSoundExec. saveState and restoreState
 * carry ids, flags and volumes in a Bundle but do not touch the players.
 */
package jp.obrivio.android.blackjack;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

public class LibSound implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener	{

	public static final int SOUND_OFF = 0;
	public static final int SOUND_ON = 1;
	
	private static LibSound mLibSound = null;
	
	private MediaPlayer mBgmMp = null;
	private MediaPlayer mSeMp = null;

	private int mSoundFlag = LibSound.SOUND_ON;

	/**
	 * Id of the track treated as current; while a jingle plays it holds the follow-up id. In these
	 * id fields -1 means none, Old is the id last loaded into mBgmMp, and Next is the id waiting
	 * for playSoundExec.
	 */
	private int mBgmDataNo = -1;
	private int mBgmDataNoOld = -1;
	private int mBgmDataNoNext = -1;
	/**
	 * Follow-up track id set by playJingle; it is cleared when the background player completes.
	 */
	private int mBgmDataNoJingle = -1;
	private boolean mBgmRepeat = false;
	
	private int mSeDataNoNext = -1;
	private int mSeDataNoOld = -1;
	/**
	 * When false at start time, no completion listener is installed, so the track neither repeats
	 * nor hands off; each successful start resets it to true.
	 */
	private boolean mBgmRepeatStat = true;

	private float mBgmVolume = 10.0f;
	private float mSeVolume = 10.0f;


	protected LibSound()	{
		mBgmMp = null;
		mSeMp = null;
		
		mSoundFlag = LibSound.SOUND_ON;

		mBgmDataNo = -1;
		mBgmDataNoOld = -1;
		mBgmDataNoNext = -1;
		mBgmDataNoJingle = -1;
		mBgmRepeat = false;
		
		mSeDataNoNext = -1;
		mSeDataNoOld = -1;
		mBgmRepeatStat = true;
		
		mBgmVolume = 10.0f;
		mSeVolume = 10.0f;
		
		mLibSound = null;
	}

	
	/**
	 * Creates the shared instance on first call; after destruct or destructInstance the next call
	 * builds a fresh one with sound on.
	 */
	public static LibSound getInstance()	{
		if ( null == mLibSound )	{
			mLibSound = new LibSound();
		}
		return mLibSound;
	}

	
	public void initialize()	{

		mBgmDataNo = -1;
		mBgmDataNoOld = -1;
		mBgmDataNoNext = -1;
		mBgmDataNoJingle = -1;
		mBgmRepeat = false;
		
		mSeDataNoNext = -1;
		mSeDataNoOld = -1;

		setBgmVolume( mBgmVolume);
		setSeVolume( mSeVolume);
		}

	
	/**
	 * Releases both players and sets SOUND_OFF, so playSoundExec does nothing on this object
	 * afterwards.
	 */
	public void destruct()	{

		releaseBgmData();
		releaseSeData();

		mBgmDataNo = -1;
		mBgmDataNoOld = -1;
		mBgmDataNoNext = -1;
		mBgmDataNoJingle = -1;
		
		mSeDataNoNext = -1;
		mSeDataNoOld = -1;

		mSoundFlag = LibSound.SOUND_OFF;
		
		mLibSound = null;
	}
	
	public static void destructInstance()	{
		mLibSound = null;
	}

	
	/**
	 * Each key here must match the key read in restoreState exactly, spelling included, or the
	 * value comes back as a default.
	 */
	public Bundle saveState()	{
		Bundle map = new Bundle();

		map.putInt( "mSoundFlag", mSoundFlag);

		map.putInt( "mBgmDataNo", mBgmDataNo);
		map.putInt( "mBgmDataNoOld", mBgmDataNoOld);
		map.putInt( "mBgmDataNoNext", mBgmDataNoNext);
		map.putInt( "mBgmDataNoJingle", mBgmDataNoJingle);
		
		map.putInt( "mSeDataNoNext", mSeDataNoNext);
		map.putInt( "mSeDataNoOldd", mSeDataNoOld);

		map.putBoolean( "mBgmRpeatStat", mBgmRepeatStat);
		map.putBoolean( "mBgmRpeat", mBgmRepeat);
		
		map.putFloat( "mBgmVolume", mBgmVolume);
		map.putFloat( "mSeVolume", mSeVolume);
		
		return map;
	}
	/**
	 * A missing key reads back as 0 or false under Bundle defaults, so an id would return as 0
	 * rather than -1.
	 */
	public void restoreState( Bundle map)	{
		if ( null != map )	{
			mSoundFlag = map.getInt( "mSoundFlag");

			mBgmDataNo = map.getInt( "mBgmDataNo");
			mBgmDataNoOld = map.getInt( "mBgmDataNoOld");
			mBgmDataNoNext = map.getInt( "mBgmDataNoNext");
			mBgmDataNoJingle = map.getInt( "mBgmDataNoJingle");
			
			mSeDataNoNext = map.getInt( "mSeDataNoNext");
			mSeDataNoOld = map.getInt( "mSeDataNoOldd");

			mBgmRepeatStat = map.getBoolean( "mBgmRpeatStat");
			mBgmRepeat = map.getBoolean( "mBgmRpeat");
	
			mBgmVolume = map.getFloat( "mBgmVolume");
			mSeVolume = map.getFloat( "mSeVolume");
		}
	}
	
	
	/**
	 * The old player is released first so that only one background player is held;
	 * MediaPlayer.create returns null on failure, which the null checks in playSoundExec absorb.
	 */
	private void setBgmData( int resId, Context context)	{

		releaseBgmData();
		mBgmMp = MediaPlayer.create( context, resId);
	}
	
	private void setSeData( int resId, Context context)	{

		releaseSeData();
		mSeMp = MediaPlayer.create( context, resId);
	}
	
	
	private void releaseBgmData()	{
		if ( null != mBgmMp )	{
			// release() stops the player; stopBgm() would also clear the ids that playSoundExec
			// records right after this
			mBgmMp.release();
		}
		mBgmMp = null;
	}
	
	private void releaseSeData()	{
		if ( null != mSeMp )	{
			mSeMp.release();
		}
		mSeMp = null;
	}
	

	public void playBgm( int resId)	{
		mBgmDataNoNext = resId;
		mBgmDataNoJingle = -1;
	}

	/**
	 * Queues resId only when it differs from the current track, so repeating the call does not
	 * restart playback; a pending jingle is dropped first so its follow-up id cannot block the
	 * request.
	 */
	public void playBgm2( int resId)	{
		if ( -1 != mBgmDataNoJingle )	{
			mBgmDataNoJingle = -1;
			mBgmDataNo = -1;
		}
		if ( resId != mBgmDataNo )	{
			playBgm( resId);
		}
	}
	
	/**
	 * Plays once: mBgmRepeatStat false keeps playSoundExec from installing the completion listener
	 * for this start.
	 */
	public void playBgm3( int resId)	{
		playBgm( resId);
		mBgmRepeatStat =false;
	}
	
	
	/**
	 * Example: playJingle(A, B) starts A without repeat and records B as current; when A
	 * completes, onCompletion queues B, and the next playSoundExec starts B with repeat on.
	 */
	public void playJingle( int resId, int nextId)	{
		playBgm( resId);
		mBgmDataNoJingle = nextId;
	}
	
	
	public void playSe( int resId)	{
		mSeDataNoNext = resId;			
	}
	
	
	/**
	 * Restarts the current track from its beginning: a stopped MediaPlayer has to be prepared
	 * again before start. Failures are swallowed and leave the player as it is.
	 */
	public void resumeBgm( Context context)	{
		if ( null != mBgmMp )	{
			try	{
				mBgmMp.stop();
				mBgmMp.prepare();
				mBgmMp.start();
				setBgmVolume( mBgmVolume);
			} catch (Throwable e)	{
			}
		}
	}

	
	/**
	 * Clearing Old forces the next playSoundExec to reload the player even for the same id.
	 * Nothing changes when no player exists.
	 */
	public void stopBgm()	{
		if ( null != mBgmMp )	{
			mBgmDataNo = -1;
			mBgmDataNoNext = -1;
			mBgmDataNoOld = -1;
			mBgmDataNoJingle = -1;
			
			try	{
				if ( mBgmMp.isPlaying() )	{
					mBgmMp.stop();
				}
			} catch ( Throwable e)	{
			}
		}
	}

	
	public void stopSe()	{
		if ( null != mSeMp )	{
			mSeDataNoNext = -1;
			
			try	{
				if ( mSeMp.isPlaying() )	{
					mSeMp.stop();
				}
			} catch ( Throwable e)	{
			}
		}			
	}
	
	
	public void setSoundSwitch( int soundFlag)	{
		mSoundFlag = soundFlag;
	}

	
	public int getSoundSwitch()	{
		return mSoundFlag;
	}

	
	/**
	 * With sound off the queued ids stay untouched, so they play on the first call after sound is
	 * switched back on.
	 */
	public void playSoundExec(Context context)	{
		if ( LibSound.SOUND_OFF != mSoundFlag )	{
			synchronized ( this )	{
				if ( -1 != mBgmDataNoNext )	{

					// The player is reused only for the same id; a null player also forces a
					// reload, for example after a failed create.
					if ( ( mBgmDataNoOld != mBgmDataNoNext ) || ( null == mBgmMp ) )	{
						setBgmData( mBgmDataNoNext, context);
					}

					if ( null != mBgmMp )	{

						try	{
							if ( mBgmRepeatStat )	{
								mBgmMp.setOnCompletionListener( this);
							}
							mBgmMp.setOnBufferingUpdateListener( this);
							mBgmMp.setOnPreparedListener( this);
							mBgmMp.start();
							setBgmVolume( mBgmVolume);

							// With a jingle, the follow-up id becomes current and repeat is off,
							// so completion queues the follow-up instead of looping.
							if ( -1 != mBgmDataNoJingle )	{
								mBgmDataNo = mBgmDataNoJingle;
								mBgmRepeat = false;
							} else	{
								mBgmDataNo = mBgmDataNoNext;
								mBgmRepeat = true;
							}

							mBgmRepeatStat = true;

							mBgmDataNoOld = mBgmDataNoNext;
							mBgmDataNoNext = -1;

						} catch (Throwable e)	{
							// stopBgm clears mBgmDataNoNext, so the id is kept for the reload and
							// stays queued.
							int resId = mBgmDataNoNext;
							stopBgm();
							mBgmDataNoNext = resId;
							setBgmData( mBgmDataNoNext, context);
						}
					}
				}

				if ( -1 != mSeDataNoNext)	{

					// A repeated effect reuses its player and only restarts it; a stopped player
					// then throws on start and goes through the catch, which rebuilds it.
					if ( mSeDataNoNext != mSeDataNoOld )	{
						setSeData( mSeDataNoNext, context);
					}
					if ( null != mSeMp )	{

						try	{
							mSeMp.start();
							setSeVolume( mSeVolume);
							// Blocks the calling thread for 50 ms while holding the object lock.
							Thread.sleep( 50);
							mSeDataNoOld = mSeDataNoNext;
							mSeDataNoNext = -1;
						} catch (Throwable e)	{
							// stopSe clears the queued id, so it is saved and restored; the
							// rebuilt player plays on the next call.
							int resId = mSeDataNoNext;
							stopSe();
							mSeDataNoNext = resId;
							setSeData( mSeDataNoNext, context);
						}
					}
				}
			}
		}
	}
	

	public void setBgmVolume( float vol)	{
		if ( null != mBgmMp )	{
			mBgmMp.setVolume( vol, vol);
		}
		mBgmVolume = vol;
	}
	
	public void setSeVolume( float vol)	{
		if ( null != mSeMp )	{
			mSeMp.setVolume( vol, vol);
		}
		mSeVolume = vol;
	}


	public void setVolume( float vol)	{
		setBgmVolume( vol);
		setSeVolume( vol);
	}

	/**
	 * Reports the louder of the two stored volumes, truncated: 10.0 and 3.5 give 10.
	 */
	public int getVolume()	{
		float vol = Math.max( mBgmVolume, mSeVolume);
		return (int)vol;
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp)	{
		// Completions from the effect player are ignored here. Looping is done by restarting the
		// player in this callback.
		if ( mp.equals( mBgmMp) )	{
			if ( -1 != mBgmDataNoJingle )	{
				mBgmDataNoJingle = -1;
			}
			if ( mBgmRepeat )	{
				mp.start();
				setBgmVolume( mBgmVolume);
			} else	{
				mBgmDataNoNext = mBgmDataNo;
			}
		}
	}

	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)	{
	}

	
	@Override
	public void onPrepared(MediaPlayer mp)	{
	}	
}
