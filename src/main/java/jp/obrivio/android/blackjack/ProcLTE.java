/*
 * Runs the screens a blackjack app shows before and between games: a loading sequence that decodes
 * every image and the rule text into owner's arrays, a title menu with PLAY, OPTION, RULE and
 * EXIT, an options panel for sound and volume, and a paged rules viewer. The first call to loop()
 * runs init() and then restoreState() on the saved bundle. Later calls read input through
 * KeyMove(), advance timed steps through FrameMove(), then paint through draw(). The screen is
 * held as the pair nState and nSubState, changed in play through setState(), which also does
 * per-entry setup. loop() returns a process id other than -1 to hand control onward.
 */
package jp.obrivio.android.blackjack;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Uses owner and mBundle from IProcess; owner carries the shared state (mode cursor, option
 * counters, images, credit, volume, wipe state) that this class reads and writes across screens.
 */
public class ProcLTE extends IProcess{


	//============================================================
	// プロセス
	//============================================================
	//--------------------------------------------------------------------
	//内部定数
	//--------------------------------------------------------------------


	public static final int
		STATE_LOAD = 0,
		STATE_TITLE = 1,
		STATE_RULE = 2,
		STATE_BANK = 3;

	/**
	 * All states share one substate id space. Ids 11 to 14 are tested as a contiguous error range
	 * with >= and <= in KeyMove() and setState(), so a new error substate must keep inside that
	 * range.
	 */
	public static final int
		SUBSTATE_CHECK_VERSION =  0,
		SUBSTATE_CHECK_LIMIT = 1,

		SUBSTATE_CHECK_MEMBER = 2,
		SUBSTATE_CHECK_SCRATCHPAD = 3,
		SUBSTATE_CONNECT = 4,
		SUBSTATE_CONNECT2 = 5,
		SUBSTATE_EXTRACT = 6,

		SUBSTATE_DEVELOP = 7,
		SUBSTATE_EXTRACT2 = 8,

		SUBSTATE_DEVELOP2 = 9,
		SUBSTATE_SHIFT = 10,

		SUBSTATE_ERROR_SECURITY = 11,
		SUBSTATE_ERROR_CONNECT = 12,
		SUBSTATE_ERROR_LIMIT = 13,
		SUBSTATE_ERROR_MAINTENANCE = 14,

		SUBSTATE_EXIT = 15,
		SUBSTATE_SITE = 16,
		SUBSTATE_WIPEIN = 17,
		SUBSTATE_WIPEOUT = 18,

		SUBSTATE_MAIN = 20,
		SUBSTATE_END_DLG = 21,
		SUBSTATE_WEB_DLG = 22,
		SUBSTATE_OPTION = 23,
		SUBSTATE_RULE_MAIN = 30;

	/**
	 * Bank substates; init() enters STATE_BANK with SUBSTATE_WIPEIN when owner.nReGame is 1, and
	 * FrameMove() does so when owner.nMode is MODE_BANK.
	 */
	public static final int
		SUBSTATE_BANK_MAIN =  42,
		SUBSTATE_CONNECT_DLG =  40,
		SUBSTATE_CONNECT_SERVER =  41,
		SUBSTATE_PUT_DLG =  43,
		SUBSTATE_CONNECT_PUT =  44,
		SUBSTATE_PUT_RESULT =  45,
		SUBSTATE_DRAW_DLG =  46,
		SUBSTATE_CONNECT_DRAW =  47,
		SUBSTATE_DRAW_RESULT =  48;

	public static final int
		SERVER_GET_COIN = 0,
		SERVER_DRAW = 1,
		SERVER_PUT = 2;

	/**
	 * A rule page is 12 lines, and drawAll() reads stRule[nSelectPage*12 + i] for i 0 to 11.
	 * KeyMove() keeps pages 1 to 10, so the highest index is 10*12+11 = 131, which fits the 132
	 * slots of RULE_LINE_MAX.
	 */
	public static final int
		NUM_COIN_1 = 0,
		NUM_COIN_2 = 1,
		NUM_CREDIT = 2,
		RULE_LINE_MAX =  120+6 * 2,
		RULE_1PAGE =  12,
		RULE_PAGE_MAX = 11;

	//--------------------------------------------------------------------
	//変数
	//--------------------------------------------------------------------
	private	Bitmap	imgLoad = null;

	/**
	 * nRedraw gates draw(); nModeMax is the count the title cursor wraps at; nNextProc is the id
	 * loop() returns, -1 meaning stay; nFCounter counts loaded resources for the progress bar;
	 * nGeneral is the exit dialog choice (0 quit, 1 back); nCounter is the load index, the exit
	 * counter, or the rules arrow highlight timer, by state.
	 */
	private int
		nState,
		nSubState,
		nRedraw,
		nModeMax,
		nNextProc,
		nFCounter,
		nGeneral,
		nCounter,
		nSelectPage;

	/**
	 * Lines of the rule text, filled when setState() enters the rule wipe-in.
	 */
	private String[]	stRule = null;

	/**
	 * These four are fetched again at the start of each loop() call.
	 */
	private LibKey mKey = null;
	private LibTouch mTouch = null;
	private LibSound mSound = null;
	private LibTrackballToKey mTrackToKey = null;

	/**
	 * 0 makes the next loop() run init() and restoreState(); 1 runs frames. It returns to 0 when
	 * another process is handed control, so coming back re-initialises.
	 */
	private int
		mLTEState = 0;

	Handler mHandler = null;

	/**
	 * Keys equal the field names and must match those read in restoreState(). Bitmaps are not
	 * stored; restoreState() decodes them again.
	 */
	public Bundle saveState(){
		Bundle map = new Bundle();
		map.putInt("nState", nState);
		map.putInt("nSubState", nSubState);
		map.putInt("nRedraw", nRedraw);
		map.putInt("nModeMax", nModeMax);
		map.putInt("nNextProc", nNextProc);
		map.putInt("nFCounter", nFCounter);
		map.putInt("nGeneral", nGeneral);
		map.putInt("nCounter", nCounter);
		map.putStringArray("stRule", stRule);
		map.putInt("nSelectPage", nSelectPage);
		map.putInt("mLTEState", mLTEState);
		map.putInt("owner.nMode", owner.nMode);

		return map;
	}

	/**
	 * Called by loop() right after init(), so saved values replace init()'s defaults; a null
	 * bundle leaves the defaults.
	 */
	public void restoreState(Bundle map){
		if(map != null){
			nState		= map.getInt("nState");
			nSubState	= map.getInt("nSubState");
			nRedraw		= map.getInt("nRedraw");
			nModeMax	= map.getInt("nModeMax");

			nNextProc	= map.getInt("nNextProc");
			nFCounter	= map.getInt("nFCounter");
			nGeneral	= map.getInt("nGeneral");
			nCounter	= map.getInt("nCounter");
			stRule      = map.getStringArray("stRule");
			nSelectPage	= map.getInt("nSelectPage");
			mLTEState	= map.getInt("mLTEState");
			// init() sets the title cursor to PLAY, so the saved one is put back
			owner.nMode	= map.getInt("owner.nMode");

			// Decodes all Define.IMG_MAX images into owner.aGif the way the loading substates do,
			// so a restored title or rule screen has its bitmaps without passing through
			// STATE_LOAD.
			for(int i=0;i < Define.IMG_MAX;i++){
				owner.aGif[i] = BitmapFactory.decodeResource(BlackJackMain.getCurrentActivity().getApplicationContext().getResources(), Main.IMAGE_ID_TBL[i]);
			}
		}
	}

	//============================================================
	// コンストラクタ
	//============================================================
	public ProcLTE(){
		// owner must be set before loop() runs, because init() reads owner.nBoot.
		owner = null;
		imgLoad = null;
		stRule = null;
	}

	//============================================================
	// 初期化
	//============================================================
	public void init(){
		// 変数初期化

		nNextProc = -1;
		nState = 0;
		nSubState = 0;
		nRedraw = 0;
		nModeMax = 0;

		nFCounter = 0;
		nGeneral = 0;
		nCounter = 0;

		// Sized to RULE_LINE_MAX; the rule wipe-in in setState() writes one slot per newline of
		// the rule text.
		stRule = new String[RULE_LINE_MAX];
		nSelectPage = 1;

		// 画像読み込み
		try{
			// imgLoad supplies the loading screen's tiles, logo and progress bar; a failure is
			// only logged and leaves imgLoad null.
			imgLoad = BitmapFactory.decodeResource(BlackJackMain.getCurrentActivity().getApplicationContext().getResources(), R.drawable.chip_load);
		}catch(Exception e){
			Log.e("BlackJack", "ERR : " + e);
		}

		//////////////////////////////////////
		// ステータス
		//////////////////////////////////////

        if(owner.nBoot == 0){
			// owner.nBoot stays 0 until FrameMove() finishes SUBSTATE_SHIFT, so only the first
			// entry runs the loading sequence. Later entries go by owner.nReGame: 0 opens the
			// title with the cursor on PLAY, 1 opens the bank; any other value leaves the 0 and 0
			// set above, which are STATE_LOAD and SUBSTATE_CHECK_VERSION.
			setState(STATE_LOAD, SUBSTATE_CHECK_VERSION);
        }else{
			if(owner.nReGame == 0){						//タイトル
				setState(STATE_TITLE, SUBSTATE_WIPEIN);
				owner.nMode = Define.MODE_START;
			}else if(owner.nReGame == 1){	//BANK
				setState(STATE_BANK, SUBSTATE_WIPEIN);
			}
			// Cleared so the next entry defaults to the title unless nReGame is set again.
			owner.nReGame = 0;
        }

        {//明示的に呼び出し
			owner.unuseImage(0, Define.IMG_MAX);
			owner.useImage(0, Define.IMG_MAX1);
        }
	}

	//============================================================
	// メインループ処理
	//============================================================
	@Override
	public int loop(){

		mKey = LibKey.getInstance();
		mSound = LibSound.getInstance();
		mTouch = LibTouch.getInstance();
		mTrackToKey = LibTrackballToKey.getInstance();

		// First call initialises and returns -1 without a frame; input, update and drawing start
		// on the next call.
		switch(mLTEState){
		case 0:
			mLTEState++;
			init();
			// Runs after init() so saved fields override its defaults; mBundle is dropped so a
			// later re-initialisation starts fresh.
			restoreState(mBundle);
			mBundle = null;
			break;

		case 1:
			//キー更新

			try {
				// Input is handled before FrameMove(), so a choice made this call is acted on in
				// the same call's update.
				if (owner.updateKey()) {
					KeyMove();
				}

				// 処理
				FrameMove();

				// nNextProc is set only when the PLAY wipe-out completes; mLTEState goes back to 0
				// so returning to this process re-runs init().
				if (nNextProc > -1) {
					mLTEState = 0;
					return nNextProc;
				}

				// 停止からの復帰
				if (owner.nResum == 1) {
					// After a resume, the ad view is set back to the visibility stored in
					// owner.bAdHidden.
					BlackJackMain.setAdHidden(owner.bAdHidden);
					BlackJackMain.setAdType("YOUR_AD_SPOT_ID_1");
				}
				owner.resumeSound();

				// 描画
				draw(BlackJackMain.getCurrentGraphics());

			} catch (Exception e) {
				// An exception in any step is logged and the call still returns -1, keeping this
				// process running.
				Log.e("BlackJack", "" + e);
			}
		}

		return -1;
	}
	//============================================================
	// キー操作
	//============================================================
	private void KeyMove() {
		int nTmp;

		// Input is ignored while a wipe-in or wipe-out is running.
		if ((nSubState == SUBSTATE_WIPEOUT) || (nSubState == SUBSTATE_WIPEIN)) {
			// Nothing
		} else {
			//--------------------------------------------------------------------
			// 読み込み
			//--------------------------------------------------------------------
			if (nState == STATE_LOAD) {
				// On an error screen a key moves to SUBSTATE_EXIT; a further key there terminates
				// the app.
				if((nSubState >= SUBSTATE_ERROR_SECURITY) && (nSubState <= SUBSTATE_ERROR_MAINTENANCE)){
					setState(STATE_LOAD, SUBSTATE_EXIT);
				}else if(nSubState == SUBSTATE_EXIT){
					owner.terminate();
				}
			//--------------------------------------------------------------------
			// タイトル
			//--------------------------------------------------------------------
			} else if (nState == STATE_TITLE) {

				if (nSubState == SUBSTATE_MAIN) {
					if(owner.nOptionCnt == 0){
						//上下
						if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_UP) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_UP)){
							// Adding nModeMax before subtracting keeps the left operand
							// non-negative so % wraps: with nModeMax 4 and nMode 0, up gives
							// (0+4-1)%4 = 3. nModeMax must be non-zero here, as % by zero throws;
							// setState() sets it on entering title wipe-in or main. nOptionMode2
							// mirrors nMode because drawAll() highlights by nOptionMode2.
							owner.nMode = owner.nOptionMode2 = (owner.nMode + nModeMax - 1) % nModeMax;
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}else if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_DOWN) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_DOWN)){
							owner.nMode = owner.nOptionMode2 = (owner.nMode + nModeMax + 1) % nModeMax;
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}
						//左右
						if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)){
							// Steps of 2 jump between the two columns of the 2x2 button grid; this
							// check is separate from up/down, so both can move the cursor in one
							// call.
							owner.nMode = owner.nOptionMode2 = (owner.nMode + nModeMax - 2) % nModeMax;
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}else if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)){
							owner.nMode = owner.nOptionMode2 = (owner.nMode + nModeMax + 2) % nModeMax;
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						//確定
						}else if(mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)){
							owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
							owner.nOptionCnt++;
						}else if(mTouch.touchCheckSquare(77,168,154,60)){
							owner.nMode = owner.nOptionMode2 = Define.MODE_START;
							if(owner.nMode == owner.nOptionMode2){
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
								owner.nOptionCnt++;
								mTouch.clearTouchPosition();
							}
						}else if(mTouch.touchCheckSquare(250,168,154,60)){
							owner.nMode = owner.nOptionMode2 = Define.MODE_OPTION;
							if(owner.nMode == owner.nOptionMode2){
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
								owner.nOptionCnt++;
								mTouch.clearTouchPosition();
							}
						}else if(mTouch.touchCheckSquare(77,238,154,60)){
							owner.nMode = owner.nOptionMode2 = Define.MODE_RULE;
							if(owner.nMode == owner.nOptionMode2){
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
								owner.nOptionCnt++;
								mTouch.clearTouchPosition();
							}
						}else if(mTouch.touchCheckSquare(250,238,154,60)){
							owner.nMode = owner.nOptionMode2 = Define.MODE_EXIT;
							if(owner.nMode == owner.nOptionMode2){
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
								owner.nOptionCnt++;
								mTouch.clearTouchPosition();
							}
						}
					} else {
						// Post-increment compare: confirm leaves nOptionCnt at 1, the next calls
						// see 1 and 2 and only count, and the third sees 3 and acts. KeyMove()
						// runs only when owner.updateKey() returns true. PLAY and RULE both leave
						// through the title wipe-out, where FrameMove() chooses by nMode.
						if(owner.nOptionCnt++ > 2){
							owner.nOptionMode = 0;
							owner.nOptionCnt = 0;
							BlackJackMain.setAdHidden(true);
							owner.bAdHidden = true;
							if(owner.nMode == Define.MODE_START){//PLAY
								setState(STATE_TITLE, SUBSTATE_WIPEOUT);
							}else if(owner.nMode == Define.MODE_OPTION){//OPTION
								setState(STATE_TITLE, SUBSTATE_OPTION);
							}else if(owner.nMode == Define.MODE_RULE){//RULE
								setState(STATE_TITLE, SUBSTATE_WIPEOUT);
							}else if(owner.nMode == Define.MODE_EXIT){//EXIT
								setState(STATE_TITLE, SUBSTATE_END_DLG);
							}
						}
					}
				} else if (nSubState == SUBSTATE_END_DLG) {
					if(owner.nOptionCnt == 0){
						//左右
						if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) ||
								mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) ||
								mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT) ||
								mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)){
							// XOR flips nGeneral between 0 (quit) and 1 (back); drawAskDlg() in
							// drawAll() receives nGeneral to mark the choice.
							nGeneral ^= 1;
							owner.nOptionMode = nGeneral;
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}else if(mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)){
							// Both branches only start the delay and differ in sound; nGeneral
							// decides the outcome when the delay ends.
							if (nGeneral == 0) {
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
								owner.nOptionCnt++;
							} else {
								owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
								owner.nOptionCnt++;
							}
						//確定
						}else if(mTouch.touchCheckSquare(91,208,84,48)){
							owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
							owner.nOptionMode = 0;
							nGeneral = 0;
							owner.nOptionCnt++;
							mTouch.clearTouchPosition();
							//キャンセル
						}else if(mTouch.touchCheckSquare(305,208,84,48)){
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
							owner.nOptionMode = 1;
							nGeneral = 1;
							owner.nOptionCnt++;
							mTouch.clearTouchPosition();
						}
					} else {
						if(owner.nOptionCnt++ > 2){
							// Quitting returns at once, so the resets below and the nRedraw line
							// are skipped; choosing back shows the title menu and ads again.
							if(nGeneral == 0){//終了
								owner.stopSound(Define.TRACK_BGM);
								owner.terminate();
								return;
							}else if(nGeneral == 1){//TOPへ戻る
								setState(STATE_TITLE, SUBSTATE_MAIN);
								BlackJackMain.setAdHidden(false);
								owner.bAdHidden = false;
							}
							mTouch.clearTouchPosition();
							owner.nOptionMode = 0;
							owner.nOptionCnt = 0;
						}
					}
				} else if (nSubState == SUBSTATE_OPTION) {
					// Option rows: nOptionMode 0 is the sound switch, 1 the volume slider, 2 the
					// back button; up and down wrap within 0 to 2.
					if (owner.nOptionCnt == 0) {
						//上下
						if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_UP) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_UP)){
							owner.nOptionMode--;
							if(owner.nOptionMode < 0){
								owner.nOptionMode = 2;
							}
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}else if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_DOWN) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_DOWN)){
							owner.nOptionMode++;
							if(owner.nOptionMode > 2){
								owner.nOptionMode = 0;
							}
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						//左右
						}else if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)){
							if (owner.nOptionMode == 0) {
								owner.changeSound(0);
								owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
							}

							if (owner.nOptionMode == 1) {
								// A key press moves the slider 10 steps; the trackball path adds
								// getPowX() times 20 on both left and right, so its direction
								// comes from getPowX()'s sign.
								if(mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)){
									owner.nVolumeOfs-=10;
								}else{
									owner.nVolumeOfs+=(mTrackToKey.getPowX() * 10) * 2;
								}

								// Clamped to 0..194, the slider's pixel range in drawAll(), where
								// the knob is drawn at 187 + nVolumeOfs.
								if (owner.nVolumeOfs < 0) {
									owner.nVolumeOfs = 0;
								}

								if (owner.nVolumeOfs > 194) {
									owner.nVolumeOfs = 194;
								}

								// Scales 0..194 to 0..10: an offset of 97 gives 5.0 and 194 gives
								// 10.0; the same value is set for BGM and sound effects.
								owner.nVolume = owner.nVolumeOfs * (10f / 194f);
								mSound.setBgmVolume(owner.nVolume);
								mSound.setSeVolume(owner.nVolume);
							}
						}else if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)){
							if (owner.nOptionMode == 0) {
								owner.changeSound(0);
								owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
							}

							if (owner.nOptionMode == 1) {
								if(mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)){
									owner.nVolumeOfs+=10;
								}else{
									owner.nVolumeOfs+=(mTrackToKey.getPowX() * 10) * 2;
								}

								if (owner.nVolumeOfs < 0) {
									owner.nVolumeOfs = 0;
								}

								if (owner.nVolumeOfs > 194) {
									owner.nVolumeOfs = 194;
								}

								owner.nVolume = owner.nVolumeOfs * (10f / 194f);
								mSound.setBgmVolume(owner.nVolume);
								mSound.setSeVolume(owner.nVolume);
							}
						//戻る
						}else if(mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)){
							// The centre key acts only on the back row: it stores volume in the
							// "blackjack.sp" preferences with a synchronous commit and starts the
							// delay.
							if (owner.nOptionMode == 2) {
								owner.nOptionCnt++;
								SharedPreferences sp = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp", Activity.MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();
								ed.putInt("nVolumeOfs", owner.nVolumeOfs);
								ed.putFloat("nVolume", owner.nVolume);
								ed.commit();
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
							}
						}else if(mTouch.touchCheckSquare(194, 95, 100, 50)){
							// The two sound buttons drawn at x 194 and 304, y 95; touching one
							// moves the focus to row 0.
							owner.nOptionMode = 0;
							owner.changeSound(1,0);
							mTouch.clearTouchPosition();
						}else if(mTouch.touchCheckSquare(304, 95, 100, 50)){
							owner.nOptionMode = 0;
							owner.changeSound(1,1);
							mTouch.clearTouchPosition();
						}else if(mTouch.touchCheckSquare(86, 239, 308, 50)){
							owner.nOptionMode = 2;
							owner.nOptionCnt++;
							mTouch.clearTouchPosition();
							SharedPreferences sp = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp", Activity.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putInt("nVolumeOfs", owner.nVolumeOfs);
							ed.putFloat("nVolume", owner.nVolume);
							ed.commit();
							owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
						}else if(mTouch.touchCheckSquare(0,158,480,50)){
							// The slider strip spans the full width; the touch x minus 187 becomes
							// the offset, so x 284 gives 97 and volume 5.0. Positions of -256 or
							// below are ignored.
							nTmp = mTouch.getFlickPositionX();
							if (nTmp > -256){
								owner.nOptionMode = 1;
								owner.nVolumeOfs = nTmp-187;
								if (owner.nVolumeOfs < 0) {
									owner.nVolumeOfs = 0;
								}

								if (owner.nVolumeOfs > 194) {
									owner.nVolumeOfs = 194;
								}

								owner.nVolume = owner.nVolumeOfs * (10f / 194f);
								mSound.setBgmVolume(owner.nVolume);
								mSound.setSeVolume(owner.nVolume);
							}
						}else if(mTouch.touchCheckSquare(0,158,480,50)){
							owner.nOptionMode = 1;
							owner.nVolumeOfsTemp = 0;
							mTouch.clearTouchPosition();
						}
						//確定
					} else {
						// When the delay ends, only row 2 leads back to the title menu; the
						// counters are reset in every case.
						if (owner.nOptionCnt++ > 2) {
							if (owner.nOptionMode == 2) {
								setState(STATE_TITLE, SUBSTATE_MAIN);
								BlackJackMain.setAdHidden(false);
								owner.bAdHidden = false;
							}
							mTouch.clearTouchPosition();
							owner.nOptionMode = 0;
							owner.nOptionCnt = 0;
						}
					}
				}
				//--------------------------------------------------------------------
				// ルール
				//--------------------------------------------------------------------
			} else if (nState == STATE_RULE) {
				// The centre key here uses pressKey, not trgKey. Page moves are clamped to 1..10
				// and play a sound only when not already at that end. nCounter set to -2 or 2
				// lights the left or right arrow in drawAll() until FrameMove() decays it to 0.
				if (owner.nOptionCnt == 0) {
					//確定
					if(mKey.pressKey(KeyEvent.KEYCODE_DPAD_CENTER)){
						owner.nOptionMode = 0;
						owner.nOptionCnt++;
					//左右
					}else if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)){
						if (nSelectPage != 1) {
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}
						nSelectPage--;
						nCounter = -2;
						if (nSelectPage < 1) {
							nSelectPage = 1;
						}
					}else if(mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)){
						if (nSelectPage != 10) {
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}
						nSelectPage++;
						nCounter = 2;
						if (nSelectPage >= 10) {
							nSelectPage = 10;
						}
					//タッチ左
					}else if(mTouch.touchCheckSquare(137,267,64,48)){
						if (nSelectPage != 1) {
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}
						nSelectPage--;
						nCounter = -2;
						if (nSelectPage < 1) {
							nSelectPage = 1;
						}
						mTouch.clearTouchPosition();
					//タッチ右
					}else if(mTouch.touchCheckSquare(280,267,64,48)){
						if (nSelectPage != 10) {
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						}
						nSelectPage++;
						nCounter = 2;
						if (nSelectPage >= 10) {
							nSelectPage = 10;
						}
						mTouch.clearTouchPosition();
					//タッチ中央
					}else if(mTouch.touchCheckSquare(378,272,76,64)){
						owner.nOptionMode = 0;
						owner.nOptionCnt++;
						mTouch.clearTouchPosition();
					}
				} else {
					// Same three-call delay as the title menu; rule wipe-out then leads to the
					// title wipe-in in FrameMove().
					if (owner.nOptionCnt++ > 2) {
						if (owner.nOptionMode == 0) {
							setState(STATE_RULE, SUBSTATE_WIPEOUT);
							owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
						}
						mTouch.clearTouchPosition();
						owner.nOptionMode = 0;
						owner.nOptionCnt = 0;
					}
				}
			}

		// Marks a repaint after any handled input; a setState() call earlier in this method
		// cleared it.
		nRedraw = 1;

		}
	}

	//============================================================
	// 移動
	//============================================================
	private void FrameMove(){

		// 毎フレームけっていしまーす
		nRedraw = 1;

		// 場合分け
		//--------------------------------------------------------------------
		// 読み込み
		//--------------------------------------------------------------------
		if (nState == STATE_LOAD) {
			//-------------------------------------------
			// サブモード
			//-------------------------------------------
			if (nSubState == SUBSTATE_CHECK_VERSION) {
				// Each frame moves one load step: CHECK_VERSION, CHECK_LIMIT, CHECK_SCRATCHPAD,
				// EXTRACT, DEVELOP, EXTRACT2, DEVELOP2, SHIFT. DEVELOP and SHIFT each last several
				// frames.
				setState(STATE_LOAD, SUBSTATE_CHECK_LIMIT);
				nRedraw = 1;
			}else if (nSubState == SUBSTATE_CHECK_LIMIT){
				setState(STATE_LOAD, SUBSTATE_CHECK_SCRATCHPAD);
				nRedraw = 1;
			}else if (nSubState == SUBSTATE_CHECK_MEMBER){
				setState(STATE_LOAD, SUBSTATE_CHECK_SCRATCHPAD);
			}else if (nSubState == SUBSTATE_CHECK_SCRATCHPAD){
				setState(STATE_LOAD, SUBSTATE_EXTRACT);
				nFCounter = 0;
			}else if (nSubState == SUBSTATE_CONNECT){
				setState(STATE_LOAD, SUBSTATE_CONNECT2);
			}else if (nSubState == SUBSTATE_CONNECT2){
				setState(STATE_LOAD, SUBSTATE_EXTRACT);
			}else if (nSubState == SUBSTATE_EXTRACT){
				setState(STATE_LOAD, SUBSTATE_DEVELOP);
			}else if (nSubState == SUBSTATE_DEVELOP){
				// One image per frame, indexed by nCounter, which setState() zeroes on entering
				// DEVELOP; nFCounter feeds the progress bar. With IMG_MAX images this takes
				// IMG_MAX frames, one more for the rule file and one to leave.
				if(nCounter < Define.IMG_MAX){
					owner.aGif[nCounter] = BitmapFactory.decodeResource(BlackJackMain.getCurrentActivity().getApplicationContext().getResources(), Main.IMAGE_ID_TBL[nCounter]);
					nCounter++;
					nFCounter++;

					if(nCounter == Define.IMG_MAX){
						nCounter = Define.IMG_MAX;
					}
				}else if(nCounter >= Define.IMG_MAX){
					//rule1 読み込み
					if(nCounter < Define.IMG_MAX+1){
						// nCounter equals IMG_MAX here, so the rule file goes into owner.aDat[0],
						// which the rule wipe-in later decodes.
						owner.aDat[nCounter-Define.IMG_MAX] = BlackJackMain.getResourceData(R.raw.newrule);
						nCounter++;
						nFCounter++;
					//読み込み終了
					}else{
						nCounter = 0;
						setState(STATE_LOAD, SUBSTATE_EXTRACT2);
					}
				}
			}else if (nSubState == SUBSTATE_EXTRACT2){
				setState(STATE_LOAD, SUBSTATE_DEVELOP2);
			}else if (nSubState == SUBSTATE_DEVELOP2){
				setState(STATE_LOAD, SUBSTATE_SHIFT);
			}else if (nSubState == SUBSTATE_EXIT){
				nCounter++;
			}else if (nSubState == SUBSTATE_SHIFT){
				// Waits until owner.wipeOut() reports 1, then sets nBoot so init() skips loading
				// from then on. It also loads saved sound state, credit (default Define.INIT_COIN)
				// and volume; defaults 194 and 10.0 agree, as 194*10/194 = 10.
				if(owner.wipeOut() == 1){
					owner.nBoot = 1;
					setState(STATE_TITLE, SUBSTATE_WIPEIN);

                    SharedPreferences sp = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp", Activity.MODE_PRIVATE);
					owner.nStateSound = sp.getInt("nStateSound", 0);
					owner.nCredit = sp.getInt("nCredit", Define.INIT_COIN);
					owner.nVolumeOfs = sp.getInt("nVolumeOfs", 194);
					owner.nVolume = sp.getFloat("nVolume", 10.0f);
					mSound.setBgmVolume(owner.nVolume);
					mSound.setSeVolume(owner.nVolume);

					nCounter = 0;
				}
				// Returning here skips owner.controlSound() during the shift, as the title wipe
				// branches below also do.
				return;
			}
		} else if (nState == STATE_TITLE) {
			if (nSubState == SUBSTATE_WIPEIN) {
				// When the wipe-in ends, the title menu opens, the title BGM starts and ads show.
				if(owner.wipeIn() == 1){
					setState(STATE_TITLE, SUBSTATE_MAIN);
					owner.playSound(Define.TRACK_BGM, Define.SND_BGM_TITLE, 1);
					BlackJackMain.setAdHidden(false);
					owner.bAdHidden = false;
				}
				return;
			} else if (nSubState == SUBSTATE_WIPEOUT) {
				if(owner.wipeOut() == 1){
					// PLAY sets the id loop() returns to leave this process and stores it in
					// owner.nRecoverProc. RULE opens the rule screen, whose wipe-in parses the
					// rule text. OPTION and EXIT never reach here, because KeyMove() sends them to
					// other substates.
					if (owner.nMode == Define.MODE_START) {//PLAY
						owner.stopSound(Define.TRACK_BGM);
						owner.stopSound(Define.TRACK_SE);
						imgLoad = null;
						nNextProc = Define.PROCESS_G;
						owner.nRecoverProc = nNextProc;

						BlackJackMain.setAdType("YOUR_AD_SPOT_ID_2");
					}else if (owner.nMode == Define.MODE_RULE) {
						setState(STATE_RULE, SUBSTATE_WIPEIN);
					}else if (owner.nMode == Define.MODE_BANK) {
						setState(STATE_BANK, SUBSTATE_WIPEIN);
					}
				}
				return;
			}
		//--------------------------------------------------------------------
		// ルール
		//--------------------------------------------------------------------
		}else if(nState == STATE_RULE){
			if (nSubState == SUBSTATE_WIPEIN) {
				if(owner.wipeIn() == 1){
					setState(STATE_RULE, SUBSTATE_RULE_MAIN);
				}
			} else if (nSubState == SUBSTATE_WIPEOUT) {
				if(owner.wipeOut() == 1){
					setState(STATE_TITLE, SUBSTATE_WIPEIN);
				}
			} else if (nSubState == SUBSTATE_RULE_MAIN) {
				if (nCounter != 0) {
					// Moves nCounter one step toward 0 per frame: 2, 1, 0 or -2, -1, 0, so an
					// arrow stays lit for two frames.
					nCounter += ((nCounter < 0) ? 1 : -1);
				}
			}
		}
		owner.controlSound();
	}
	//============================================================
	// グラフィック描画
	//============================================================
	@Override
	public void draw(LibGraphics g) {
		// Paints only when nRedraw is set; drawAll() clears it. A setState() call made inside
		// FrameMove() clears it too, so that frame paints nothing new.
		if (nRedraw != 0) {

			g.setFont(24);

			try{
				drawAll(g);
			}catch(Exception e){
				Log.e("BlackJack", "lte_DRAW " + e);
			}
		}
	}

	public void drawAll(LibGraphics g){
		int i, nX, nY;
		//--------------------------------------------------------------------
		// 読み込み
		//--------------------------------------------------------------------
		if (nState == STATE_LOAD) {
			//-------------------------------------------
			// サブモード
			//-------------------------------------------
			if (nSubState <= SUBSTATE_CHECK_SCRATCHPAD) {
				// Load substates 0 to 3 first clear the 480x480 area to black.
				g.setOrigin(0, 0);
				g.setColor(LibGraphics.getColorOfRGB(0, 0, 0));
				g.fillRect(0, 0, 480, 480);
				g.setOrigin(0, 0);
			}

			g.setFont(24);
			g.setColor(LibGraphics.getColorOfRGB(0,0,0));
			// タイルパターン
			for(nX = 0; nX < 12; nX++){
				for(nY = 0; nY < 28/2; nY++){
					// 12 columns of 40 px cover 480 px and 14 rows of 24 px cover 336 px, each
					// cell copied from imgLoad at (160,64).
					g.drawImage(imgLoad, 0+nX*40, 24*nY, 160,64,40,24);
				}
			}

			// LOGO
			g.drawImage(imgLoad, 136, 88, 0,0,208,64);

			g.setColor(LibGraphics.getColorOfRGB(255,255,255));

			// 読み込み説明
			if(nSubState <= SUBSTATE_SHIFT){
				int nGraphLn = 160;
				g.setFont(24);
				owner.drawShadowString(g,Messages.getString("ProcLTE.0"), 240, 95, Define.G_THC, 0xffffff, 0x000000);

				// 進行グラフ
				int nLn = (((nFCounter-1)<<16)*nGraphLn/Define.IMG_MAX)>>16;
				g.drawImage(imgLoad, 160, 123, 0,16*5,160,16);
				g.drawImage(imgLoad, 160, 123, 0,16*4,nLn,16);
			}
		//--------------------------------------------------------------------
		// タイトル
		//--------------------------------------------------------------------
		} else if (nState == STATE_TITLE) {
			g.drawImage(owner.aGif[Define.IMG_TITLE_BG], 0, 0);
			g.drawImage(owner.aGif[Define.IMG_TITLE_CHIP], 46, 32, 0, 0, 348, 146);

			// Each title button uses the lit sheet FONT2_1 when nOptionMode2 names it, otherwise
			// FONT2_2; the 2x2 source cells match the screen layout.
			if(owner.nOptionMode2 == Define.MODE_START){
				g.drawImage(owner.aGif[Define.IMG_FONT2_1], 77, 168, 0, 0, 154, 60);
			}else{
				g.drawImage(owner.aGif[Define.IMG_FONT2_2], 77, 168, 0, 0, 154, 60);
			}
			if(owner.nOptionMode2 == Define.MODE_OPTION){
				g.drawImage(owner.aGif[Define.IMG_FONT2_1], 250, 168, 154, 0, 154, 60);
			}else{
				g.drawImage(owner.aGif[Define.IMG_FONT2_2], 250, 168, 154, 0, 154, 60);
			}
			if(owner.nOptionMode2 == Define.MODE_RULE){
				g.drawImage(owner.aGif[Define.IMG_FONT2_1], 77, 238, 0, 60, 154, 60);
			}else{
				g.drawImage(owner.aGif[Define.IMG_FONT2_2], 77, 238, 0, 60, 154, 60);
			}
			if(owner.nOptionMode2 == Define.MODE_EXIT){
				g.drawImage(owner.aGif[Define.IMG_FONT2_1], 250, 238, 154, 60, 154, 60);
			}else{
				g.drawImage(owner.aGif[Define.IMG_FONT2_2], 250, 238, 154, 60, 154, 60);
			}
			g.drawImage(owner.aGif[Define.IMG_TITLE_CHIP], 176, 302, 0, 146, 128, 16);

			if (nSubState == SUBSTATE_END_DLG) {
				owner.drawAskDlg(g, Messages.getString("ProcLTE.37"), "", nGeneral);
			}

			if (nSubState == SUBSTATE_OPTION) {
				// 背景
				g.drawImage(owner.aGif[Define.IMG_WINDOW_MENU], 40, 0, 0, 0, 400, 320);
		        // The options panel is drawn over the title screen, which is painted first.
		        g.drawImage(owner.aGif[Define.IMG_P8], 190, 21, 0, 60, 100, 22);


				if (owner.nOptionMode == 0) {
					g.drawImage(owner.aGif[Define.IMG_P8], 69, 110, 0, 38, 110, 22);
				}else{
					g.drawImage(owner.aGif[Define.IMG_P8], 69, 110, 0, 38, 110, 22);
				}

                // nStateSound picks which sound button is lit; while row 0 has focus, the lit one
                // changes image whenever owner.checkMenuBlindProc() returns true.
                if(owner.nStateSound == 0){
    				if (!owner.checkMenuBlindProc() && owner.nOptionMode == 0) {
    					g.drawImage(owner.aGif[Define.IMG_FONT1_2], 194, 95, 0, 50, 100, 50);
    				}else{
    					g.drawImage(owner.aGif[Define.IMG_FONT1_1], 194, 95, 0, 50, 100, 50);
    				}
    				g.drawImage(owner.aGif[Define.IMG_FONT1_2], 304, 95, 100, 50, 100, 50);
                }else{
    				g.drawImage(owner.aGif[Define.IMG_FONT1_2], 194, 95, 0, 50, 100, 50);
    				if (!owner.checkMenuBlindProc() && owner.nOptionMode == 0) {
    					g.drawImage(owner.aGif[Define.IMG_FONT1_2], 304, 95, 100, 50, 100, 50);
    				}else{
    					g.drawImage(owner.aGif[Define.IMG_FONT1_1], 304, 95, 100, 50, 100, 50);
    				}
                }

				if (owner.nOptionMode == 2) {
					if (!owner.checkMenuBlindProc() && owner.nOptionCnt <= 0) {
						g.drawImage(owner.aGif[Define.IMG_FONT1_2], 86, 239, 0, 100, 308, 50);
					}else{
						g.drawImage(owner.aGif[Define.IMG_FONT1_1], 86, 239, 0, 100, 308, 50);
					}
				}else{
					g.drawImage(owner.aGif[Define.IMG_FONT1_2], 86, 239, 0, 100, 308, 50);
				}

				// Track: left cap at 188, 19 middle pieces at 198 to 378, right cap at 388; the
				// knob at 187 + nVolumeOfs runs 187 to 381.
				g.drawImage(owner.aGif[Define.IMG_P8], 188, 178, 0, 28, 10, 10);
				for(i = 0; i < 19; i++) {
					g.drawImage(owner.aGif[Define.IMG_P8], 198+i*10, 178, 10, 28, 10, 10);
				}
				g.drawImage(owner.aGif[Define.IMG_P8], 388, 178, 20, 28, 10, 10);


				g.drawImage(owner.aGif[Define.IMG_P8], 187+owner.nVolumeOfs, 169, 28, 0, 28, 28);
				// The icon left of the slider changes image only while row 1 has focus and
				// owner.checkMenuBlindProc() returns true.
				if (owner.nOptionMode == 1) {
					if (owner.checkMenuBlindProc()) {
						g.drawImage(owner.aGif[Define.IMG_P8], 160, 169, 56, 0, 28, 28);
					}else{
						g.drawImage(owner.aGif[Define.IMG_P8], 160, 169, 0, 0, 28, 28);
					}
				}else{
					g.drawImage(owner.aGif[Define.IMG_P8], 160, 169, 0, 0, 28, 28);
				}

			}
		//--------------------------------------------------------------------
		// ルール
		//--------------------------------------------------------------------
		} else if (nState == STATE_RULE) {
			g.drawImage(owner.aGif[Define.IMG_RULE_BG], 0, 0);
			//Title
			owner.drawShadowString(g,stRule[nSelectPage*RULE_1PAGE+0], 240, 5, Define.G_THC, 0xFFff00, 0x000000);
			//説明
			for(i=1; i<RULE_1PAGE; i++){
				owner.drawShadowString(g, stRule[nSelectPage*RULE_1PAGE+i], 10, 5+i*26, Define.G_TL, 0xFFFFFF, 0x000000);
			}
			if(nSelectPage == 2){
				//トランプ表示
				for(i = 0; i < 8; i++){
					// Page 2 adds card images: (i>>2)*18 uses source x 0 for the first four and 18
					// for the next four.
					g.drawImage(owner.aGif[Define.IMG_CHIP_BET], 50+i*18, 49, (i>>2)*18, 64, 18, 24);
					g.drawImage(owner.aGif[Define.IMG_CARD_NUM], 50+i*18, 51, 10+i*10,0,10,8);
				}
				for(i = 0; i < 4; i++){
					g.drawImage(owner.aGif[Define.IMG_CHIP_BET], 50+i*18, 130, 36, 64, 18, 24);
					g.drawImage(owner.aGif[Define.IMG_CARD_NUM], 50+i*18, 132, 90+i*10,16,10,8);
				}
				g.drawImage(owner.aGif[Define.IMG_CHIP_BET], 50, 210, 54, 64, 18, 24);
				g.drawImage(owner.aGif[Define.IMG_CARD_NUM], 50, 212, 0, 16, 10, 8);
			}

			//PAGE表示
			owner.drawShadowString(g, "" + nSelectPage + " / " + 10, 240, 280, Define.G_THC, 0xffffff, 0x000000);

			if (nSelectPage > 1) {
				// Arrows hide at the first and last page; the sign of nCounter selects the pressed
				// frame.
				g.drawImage(owner.aGif[Define.IMG_CHIP_COMMAND], 153, 267, 212, (nCounter < 0) ? 144 : 0, 48, 48);
			}
			if (nSelectPage < 10) {
				g.drawImage(owner.aGif[Define.IMG_CHIP_COMMAND], 280, 267, 212, (nCounter > 0) ? 96 : 48, 48, 48);
			}

			//アクション指示ボタン(〜選択)
			if(owner.nOptionMode == 0){
				g.drawImage(owner.aGif[Define.IMG_FONT3_1], 386, 280, 0, 0, 84, 32);
			}else{
				g.drawImage(owner.aGif[Define.IMG_FONT3_2], 386, 280, 0, 0, 84, 32);
			}
		}

//ワイプ
		if(owner.nWipeState != 0){
			owner.drawWipe(g);
		}

		nRedraw = 0;
	}

	/**
	 * Returns null for an empty string. A separator is appended when the last byte is not one, so
	 * every piece, the last included, ends at a separator: "a,b" with ',' gives {"a","b"} and
	 * "a,,b," gives {"a","","b"}. Works on the bytes of getBytes(), not on chars.
	 */
	public String[] splitString(String strString, char cSplitCode)
	{
		byte[]	abyString	= strString.getBytes();
		byte[]	abyNewString	= strString.getBytes();

		if(strString.length() > 0){
			// 最初に最後の文字がcSplitCodeかチェック
			if(abyString[abyString.length - 1] != cSplitCode)
			{
				// 最後の文字がcSplitCodeでない場合は配列を延長してcSplitCodeを追加
				String	strNewString;

				strNewString	= strString + cSplitCode;
				abyNewString	= strNewString.getBytes();

				abyString	= abyNewString;
			}

		// cSplitCodeの数を調べ、要素数を決定
		int nLineCount	= 0;
		for(int nIndex = 0; nIndex < abyString.length; nIndex++)
		{
			if(abyString[nIndex] == cSplitCode)
			{
				nLineCount++;
			}
		}

		String[] astrStrings	= new String[nLineCount];

		// 文字列を分解
		int nCurrentLine	= 0;
		int nIndex	= 0;
		int nStart	= 0;
		for(nIndex = 0; nIndex < abyString.length; nIndex++)
		{
			if(abyString[nIndex] == cSplitCode)
			{
				astrStrings[nCurrentLine]	= new String(abyString, nStart, nIndex - nStart);

				nCurrentLine++;
				nStart	= nIndex + 1;
			}
		}

			return astrStrings;
		}else{
			return null;
		}
	}

	/**
	 * Scans from nIndex for the first entry holding "=" whose key part starts with stName, so the
	 * match is by prefix: "vol" finds "volume=3" and returns "3". Entries without "=" are skipped;
	 * null when nothing matches.
	 */
	public String getValue(String[] stCommands, String stName, int nIndex)
	{
		String	strValue	= null;

		// データ取得
		for(int nCommand = nIndex; nCommand < stCommands.length; nCommand++)
		{
			int	nSearch	= stCommands[nCommand].indexOf("=");
			if(nSearch >= 0)
			{
				String strString	= stCommands[nCommand].substring(0, nSearch);
				strValue	= stCommands[nCommand].substring(nSearch + 1);

				if(strString.startsWith(stName))
				{
					return strValue;
				}
			}
		}

		return null;
	}

	//============================================================
	// 状態制御
	//============================================================
	private void setState(int nSt, int nSub) {
		// 状態によるプロセス
		if (nSt == STATE_LOAD) {
			// Zeroes nGeneral and nCounter on entering these substates; DEVELOP uses nCounter as
			// its image index from 0.
			if ((nSub == SUBSTATE_EXTRACT) ||
				(nSub == SUBSTATE_DEVELOP) ||
				(nSub == SUBSTATE_EXTRACT2) ||
				(nSub == SUBSTATE_DEVELOP2)){
				nGeneral = 0;
				nCounter = 0;
			}else if((nSub >= SUBSTATE_ERROR_SECURITY) && (nSub <= SUBSTATE_ERROR_MAINTENANCE)) {
				// Error substates pause the calling thread for 500 ms on entry.
				try {Thread.sleep(500);}catch(InterruptedException e){}
			}else if (nSub == SUBSTATE_EXIT){
				// FrameMove() counts nCounter up from here while SUBSTATE_EXIT lasts.
				nCounter = 0;
			}
		}
		if (nSt == STATE_TITLE) {
			if (nSub == SUBSTATE_WIPEIN) {
				// Sets the count the title cursor's % wraps at before any cursor key is handled.
				nModeMax = Define.MODE_MAX;
				nCounter = 0;
			}
			if (nSub == SUBSTATE_WIPEOUT) {
				owner.stopSound(Define.TRACK_BGM);
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_END_DLG) {
				// The exit dialog opens with the back choice (1) selected.
				owner.nOptionMode = 1;
				nGeneral = 1;
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_WEB_DLG) {
				owner.nOptionMode = 1;
				nGeneral = 1;
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_MAIN) {
				nModeMax = Define.MODE_MAX;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_SOUND);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_END);
			}
		}
		if (nSt == STATE_RULE) {
			// Restarts at page 1 and splits owner.aDat[0], decoded as UTF-8, at each '\n' into
			// successive stRule slots. Text after the last newline is not stored, any '\r' stays
			// in its line, and the text may hold at most RULE_LINE_MAX newlines, one slot each.
			if (nSub == SUBSTATE_WIPEIN) {
				nSelectPage = 1;

				 // ファイル読み込みしたデータをルール情報へセット
				String sa = null;
				try {
					sa = new String(owner.aDat[0], "UTF-8");
				} catch (Exception e) {
				}

				int nCurrentLine =0;
				int nStart	= 0;
				int nIndex	    = sa.indexOf('\n',nStart);

				while(nIndex != -1){
				  stRule[nCurrentLine]= sa.substring(nStart,nIndex);
				  nStart= nIndex +1;
				  nIndex= sa.indexOf('\n',nStart);
				  nCurrentLine++;
				};
		   	}

			if (nSub == SUBSTATE_WIPEOUT) {
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}

			if (nSub == SUBSTATE_RULE_MAIN) {
				// Clears the arrow highlight timer that FrameMove() decays on this screen.
				nCounter = 0;
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_BACK);
			}
		}

		// 状態を設定
		nState = nSt;
		nSubState = nSub;

		// 初期のパラメータ設定
		nRedraw = 0;
	}
}
