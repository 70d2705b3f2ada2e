/*
 * Runs the game on a SurfaceView. A background thread copies a fixed 480x320 offscreen bitmap to
 * the surface at a fixed frame period and drives three phases in order: license, logo, then main
 * loop, selected by mSystemSwitch. UI-thread callbacks only record key, touch, trackball and
 * sensor input into shared singletons, and the thread samples them at the start of each frame.
 * Static fields expose the activity and graphics to other game code. The thread starts when the
 * surface is created and is stopped by pause or saveState; resume builds a new one. saveState and
 * restoreState carry the phase and each phase object's bundle across a restart. The static ad
 * helpers forward to the activity on its UI thread.
 */
package jp.obrivio.android.blackjack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.DataInputStream;
import java.io.InputStream;

public class BlackJackMain extends SurfaceView implements SurfaceHolder.Callback, View.OnKeyListener {


	// メインループ切替用定数
	private static final int MAIN_LICENSE = 0;
	private static final int MAIN_LOGO = 1;
	private static final int MAIN_LOOP = 2;

	public final static boolean DEBUG_FPS = false;
	public final static boolean DEBUG_MEMORY = false;
	public final static boolean DEBUG_TOUCH_POSITION = false;
  public final static boolean DEBUG_SENSOR_ACCELE = false;
	public final static boolean DEBUG_ORIENTATION = false;

	public final static int FPS = 15;
	/**
	 * Used as the minimum milliseconds per frame, not a rate: 66 ms per frame caps the loop at
	 * about 15 frames a second (1000 / 66 ≈ 15.2).
	 */
	public final static int SYSTEM_FPS = 66;

	public final static long DEFAULT_VIBRATOR_TIME = 1000;

	/** 最大解像度 */
	public final static int SCREEN_WIDTH = 480;
	/**
	 * The game always draws at this size; the bitmap is copied to the surface unscaled at the
	 * canvas offset.
	 */
	public final static int SCREEN_HEIGHT = 320;

	/**
	 * Static so other classes can reach it through getCurrentGraphics. It is replaced whenever the
	 * offscreen bitmap is recreated.
	 */
	private static LibGraphics mCanvas = new LibGraphics();
	private static Bitmap mCurrentBmp = null;
	private static Activity mAppli = null;
	private static LibKey mKey = null;
	private static LibSound mSound = null;
	private static LibTouch mTouch = null;
	private static LibTrackballToKey mTrackToKey = null;
	private static int mCanvasOffsetX = 0;
	private static int mCanvasOffsetY = 0;

  /* ソフトキー */
  public static String[] mSoftKeyLabel = new String[Define.SOFTKEY_MAX];

	/** タイマースレッド */
	private SubTaskThread mSubTask = new SubTaskThread();
	/** サーフェイスホルダ */
	private SurfaceHolder mSurfaceHolder = null;
	/** サーフェイス有効化フラグ */
	private boolean mHasSurface = false;

  /** ウェイト制御値 */
	private long mDefaultFPS = SYSTEM_FPS;

  /* メインループ */
	private Main mMain = null;

	/* ライセンス */
	private License mLicense = null;

	/* ロゴ */
	private Logo mLogo = null;

	private int mOrientationAngle = 0;

	private float mAcceleX = 0.0f, mAcceleY = 0.0f, mAcceleZ = 0.0f;

	private Vibrator mVib = null;

	/**
	 * Vibration length in ms requested through setVibrate. The render thread uses it once after a
	 * frame and then resets it to 0.
	 */
	private long mVibTime = 0;

	/** メインループのスイッチ */
	private int mSystemSwitch = 0;

	/**
	 * The most recent raw events, written on the UI thread and left public for other code.
	 */
	public MotionEvent mTouchEvent = null;
	public MotionEvent mTrackballEvent = null;

	/**
	 * @param context
	 */
	public BlackJackMain(Activity context) {
		// The view is built on the application context, while mAppli keeps the activity itself for
		// resources, finish and the ad calls.
		super(context.getApplicationContext());

		// サーフェイスホルダ
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		mSurfaceHolder.setFixedSize(this.getWidth(), this.getHeight());

		// サーフェイス有効化フラグを初期化
		mHasSurface = false;

		// アクティビティを保持
		mAppli = context;

		// バイブレータを取得
		mVib = (Vibrator) context.getSystemService(Activity.VIBRATOR_SERVICE);

		// キーイベントのインスタンス取得
		mKey = LibKey.getInstance();

		// サウンドのインスタンス取得
		mSound = LibSound.getInstance();

		// タッチイベントのインスタンス取得
		mTouch = LibTouch.getInstance();

		// トラックボールキーのインスタンス取得
		mTrackToKey = LibTrackballToKey.getInstance();

		// オフスクリーン用カンバス
		mCurrentBmp = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.RGB_565);
		// Game code draws into this bitmap, and the render thread copies it to the surface each
		// frame.
		mCanvas = new LibGraphics(mCurrentBmp);

		// カンバスオフセット
		mCanvasOffsetX = 0;
		mCanvasOffsetY = 0;

		// カンバス化データを設定
		mTouch.setOrigin(mCanvasOffsetX, mCanvasOffsetY);

		// ライセンスメインループ処理生成
		mLicense = new License(1);

		// フォーカスを有効に
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * 破棄処理
	 */
	public void destruct() {

		// Only phase objects still held are destroyed; each phase change nulls the finished one.
		if (mLogo != null) {
			mLogo.destruct();
		}

		// メインループを破棄
		if (mMain != null) {
			mMain.destruct();
    }

    // ライセンス
    if (mLicense != null) {
      mLicense.destruct();
    }
	}


	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// run locks the surface canvas, so the thread is started only once a surface exists.
		mHasSurface = true;
		if (mSubTask != null) {
			// pause nulls mSubTask and resume creates a new thread, because a Thread object can be
			// started only once.
			mSubTask.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag first means a resume before the next surfaceCreated builds the thread
		// but leaves starting it to surfaceCreated.
		mHasSurface = false;
		// 処理を一時停止する
		pause();
	}



	/**
	 * ソフトキーイベント制御
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Returning false leaves keys to onKeyDown and onKeyUp.
		return false;
	}

	/**
	 * キー押下イベント制御
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mKey != null) {
			// Only records the key; the render thread reads it through getKeypadState each frame.
			mKey.setKeyStat(keyCode);
		}
    return super.onKeyDown(keyCode, event);
	}

	/**
	 * キーリリースイベント制御
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mKey != null) {
			mKey.clearKeyStat(keyCode);
		}
    return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Positions are stored asynchronously here and captured by setSyncTouchState at the start
		// of the next frame. Down sets the touch and clears any release; up clears touch and flick
		// and records the release; move records the flick.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mTouch != null) {
					mTouch.setAnsyncTouchPosition((int) event.getX(), (int) event.getY());
					mTouch.clearAnsyncReleasePosition();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mTouch != null) {
					mTouch.clearAnsyncTouchPosition();
					mTouch.clearAnsyncFlickPosition();
					mTouch.setAnsyncReleasePosition((int) event.getX(), (int) event.getY());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				try {
					// Each move event holds the UI thread for 50 ms before its position is
					// recorded.
					Thread.sleep(50);
				} catch (Throwable e) {
				}
				if (mTouch != null) {
					mTouch.setAnsyncFlickPosition((int) event.getX(), (int) event.getY());
				}
				break;
		}
		mTouchEvent = event;
		return true;
	}

	/**
	 * トラックボール操作イベント制御
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	if (mLicense != null) {
	    		// Trackball input is forwarded only while the license phase object is still held.
	    		mLicense.PushTrackBall();
	    	}
	      break;
	    case MotionEvent.ACTION_MOVE:
	    	if (mTrackToKey != null) {
	    		mTrackToKey.setTrackballMoveState(event.getX(), event.getY());
	    	}
	    	if (mLicense != null) {
	    		mLicense.AddTrackBall(event.getX(), event.getY());
	    	}
	      break;
	  }
		mTrackballEvent = event;
		return super.onTrackballEvent(event);
	}

	/**
	 * 加速度センサー値の保持
	 */
	public void onSensorChanged(int sensorType, float[] values) {
		// values holds x, y and z in indices 0 to 2; other sensor types are ignored.
		if (sensorType == SensorManager.SENSOR_ACCELEROMETER) {
	    mAcceleX = values[0];
	    mAcceleY = values[1];
	    mAcceleZ = values[2];
		}
	}

	public void onAccuracyChanged(int sensorType, int accuracy) {
	}


	/** アプリケーション再生処理 */
	public void resume() {
		// サブタスク再生
		if (mSubTask == null) {
			mSubTask = new SubTaskThread();
			if (mHasSurface) {
				mSubTask.start();
			}
		}

		// 入力デバイスの再生成

		LibKey.destructInstance();
		LibTouch.destructInstance();
		LibTrackballToKey.destructInstance();
		LibSound.destructInstance();
		mKey = LibKey.getInstance();
		mSound = LibSound.getInstance();
		mTouch = LibTouch.getInstance();
		mTrackToKey = LibTrackballToKey.getInstance();

		// フォーカスを有効に
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		if (mMain != null) {
			mMain.resume();
		}

    if (mLogo != null) {
    	mLogo.resume();
    }
	}

	/** アプリケーション停止処理 */
	public void pause() {
		// サブスレッド停止
		if (mSubTask != null) {
			// finish joins the thread, so no frame is still drawing when the bitmap is released
			// below.
			mSubTask.finish();
			mSubTask = null;
		}
		// オフスクリーンもどす
		mCurrentBmp = null;
		System.gc();
		// サウンド停止

		if (mSound != null) {
			mSound.stopBgm();
		}
		if (mSound != null) {
			mSound.stopSe();
		}
		if (mSound != null) {
			mSound.destruct();
		}
		// Left null until resume fetches the sound singleton again.
		mSound = null;

		// 広告画面の更新
		if (mAppli != null) {
			// Posts removal of the ad view to the UI thread.
			setAdPause();
		}
	}

	/**
	 * 強制的にステートリストア
	 */
	public void restoreState(final Bundle map) {

		if (map != null) {

			// メインスイッチの値を取得
			mSystemSwitch = map.getInt("mSystemSwitch");

			// An unknown saved value creates no phase object.
			switch (mSystemSwitch) {
			case MAIN_LICENSE:
				mLicense = new License(1);
				break;
			case MAIN_LOGO:
				mLogo = new Logo();
				break;
			case MAIN_LOOP:
				mMain = new Main();
				break;
			}

			// mLicense was already built in the constructor, so its bundle is restored whenever
			// one was saved, whatever the saved phase.
			if (mMain != null) {
				// SystemEntryのデータを取得
				Bundle submap = map.getBundle("main");
				if (submap != null) {
					mMain.restoreState(submap);
				}
				// Each sub-bundle is removed from map once consumed.
				map.remove("main");
			}

    if (mLogo != null) {
      // CbLogoのデータを取得
      Bundle submap = map.getBundle("logo");
      if (submap != null) {
        mLogo.restoreState(submap);
      }
      map.remove("logo");
    }

    if (mLicense != null) {
      // Licenseのデータを取得
      Bundle submap = map.getBundle("license");
      if (submap != null) {
        mLicense.restoreState(submap);
      }
      map.remove("license");
    }
		}
	}

	/**
	 * 強制的にステートの保存
	 */
	public Bundle saveState() {
		Bundle map = new Bundle();

		// メインスレッド停止
		if (mSubTask != null) {
			// The thread is stopped before the phase objects are read, so their state is not
			// changing during the save. resume later builds a new thread.
			mSubTask.finish();
			mSubTask = null;
		}

		// メインスイッチ値を保存
		map.putInt("mSystemSwitch", mSystemSwitch);

		if (mMain != null) {
			// SystemEntryのデータを保存
			map.putBundle("main", mMain.saveState());
		}

    if (mLogo != null) {
      // CbLogoのデータを保存
      map.putBundle("logo", mLogo.saveState());
    }

    if (mLicense != null) {
      // Licenseのデータを保存
      map.putBundle("license", mLicense.saveState());
    }
		return map;
	}

	/** アプリケーション取得 */
	public static Activity getCurrentActivity() {
		return mAppli;
	}

	/** グラフィック取得 */
	public static LibGraphics getCurrentGraphics() {
		return mCanvas;
	}


	public void setVibrate(final long time) {
		mVibTime = time;
	}

	/**
	 * リソースデータを取得
	 */
	public static byte[] getResourceData(final int resource) {
		byte[] buff = null;
		InputStream in = null;
		DataInputStream din = null;

		try {
			in = mAppli.getApplicationContext().getResources().openRawResource(resource);
			din = new DataInputStream(in);
			// available() is used as the full resource size and readFully fills it; if the read
			// fails the result can be null or only partly filled.
			buff = new byte[din.available()];
			din.readFully(buff);
		} catch (Throwable e) {

		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (din != null) {
					din.close();
				}
			} catch (Throwable e) {

			}
		}

		return buff;
	}

  /** サブタスク */
  private class SubTaskThread extends Thread {
  	/** 終了フラグ */
  	private volatile boolean mFinished = false;
  	private long mStartTimer = 0;
  	private String mFps = "";
    private long mPrevTime = 0;
    private int mFrameCount = 0;

		/* (非 Javadoc)
		 * @see java.lang.Thread#start()
		 */
		@Override
		public void start() {
			super.start();
			mFinished = false;
		}

		/* (非 Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			while (mFinished == false) {
				// タイマー開始
				mStartTimer = System.currentTimeMillis();

				// サーフェイスロック
				Canvas c = mSurfaceHolder.lockCanvas();

				// サーフェイスデータがある場合のみ
				if (c != null) {

				  if (mCurrentBmp == null) {
					  // オフスクリーン用カンバス
					  mCurrentBmp = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.RGB_565);
					  mCanvas = new LibGraphics(mCurrentBmp);
				  }
					// The copy happens before this frame's game logic draws, so the screen shows
					// what was drawn during the previous pass.
					c.drawBitmap(mCurrentBmp, mCanvasOffsetX, mCanvasOffsetY, null);

					// ソフトキーラベルの取得
					String oldLeft = mSoftKeyLabel[Define.SOFTKEY_1];
					String oldRight = mSoftKeyLabel[Define.SOFTKEY_2];

					// タッチデータ解析開始
					mTouch.setSyncTouchState();

					// キーデータ更新
					mKey.getKeypadState();

          // トラックボールデータ更新
          mTrackToKey.getTrackballKeyCodeState();

					// ゲームメイン
					switch (mSystemSwitch) {
					case MAIN_LICENSE:
						if (mLicense != null) {
							// A nonzero result moves to the logo phase; the license object is
							// dropped and the logo is created.
							if (mLicense.mainLoop(BlackJackMain.this) != 0) {
								mSystemSwitch = MAIN_LOGO;
								mLicense = null;
								mLogo = new Logo();
								System.gc();
							}
						}
						break;
					case MAIN_LOGO:
						if (mLogo != null) {
							if (mLogo.mainLoop(BlackJackMain.this) != 0) {
								mSystemSwitch = MAIN_LOOP;
								// Sets the drawing color to black before the main loop begins.
								mCanvas.setColor(LibGraphics.getColorOfRGB(0, 0, 0));
								mLogo = null;
								mMain = new Main();
								System.gc();
							}
						}
						break;
					case MAIN_LOOP:
						if (mMain != null) {
							// A nonzero result from the main loop ends the activity.
							if (mMain.mainLoop(BlackJackMain.this) != 0) {
								mMain.destruct();
								mMain = null;
								getCurrentActivity().finish();
							}
						}
						break;
					}
					// Trackball movement is cleared after the phase has read it, so each movement
					// counts for one frame only.
					mTrackToKey.clearTrackballState();

					// サーフェイスアンロック
					mSurfaceHolder.unlockCanvasAndPost(c);

					if (mSound != null) {
						mSound.playSoundExec(mAppli.getApplicationContext());
					}

					// 外部バイブで対応
					if (mVibTime > 0) {
						if (mVib != null) {
							mVib.vibrate(mVibTime);
						}
						mVibTime = 0;
					}

					// ウェイト処理
					while (System.currentTimeMillis() - mStartTimer < mDefaultFPS) {

					}

					// FPS計算
					calcFPS();
				}
			}
		}

		/**
		 * サブタスク実行中断
		 */
		public void finish() {
			// メインループフラグをセット
			mFinished = true;

			// メインループ待ち
			try {
				// Blocks the caller until run sees mFinished and returns.
				super.join();
			} catch (Throwable e) {
			}

		}

		/**
		 * 合計フレームの計算
		 */
		private void calcFPS() {
			long nowTime = System.currentTimeMillis();

			// Once more than 1000 ms have passed, the frames counted since the last snapshot go
			// into mFps. Because mPrevTime starts at 0, the first call snapshots at once.
			if (nowTime - mPrevTime > 1 * 1000) {
				mPrevTime = System.currentTimeMillis();
				mFps = "" + mFrameCount;
				mFrameCount = 0;
			}
			// The mask keeps the counter non-negative if it ever wraps.
			mFrameCount = (mFrameCount + 1) & 0x7FFFFFFF;
		}
	}

	public static void setAdType(final String type) {
		// Requires mAppli to be set and to be the BlackJack activity, since the runnable casts it.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
        BlackJack bj = (BlackJack) getCurrentActivity();
        if (bj != null) {
          bj.setAdViewType(type);
        }
			}
		});
	}

	public static void setAdHidden(final boolean hidden) {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
        BlackJack bj = (BlackJack) getCurrentActivity();
        if (bj != null) {
          bj.setAdViewHidden(hidden);
        }
			}
		});
	}

	public static void setAdPosition(final int x, final int y) {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
        BlackJack bj = (BlackJack) getCurrentActivity();
        if (bj != null) {
          bj.setAdViewPosition(x, y);
        }
			}
		});
	}

	public static void setAdPause() {
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
        BlackJack bj = (BlackJack) getCurrentActivity();
        if (bj != null) {
        	bj.adViewPause();
        }
			}
		});
	}
}
