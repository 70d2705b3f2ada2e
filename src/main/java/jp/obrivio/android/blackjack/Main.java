/*
 * Central driver for a blackjack game: it holds the shared game state, runs whichever of two
 * process objects is active each frame, and provides sound, wipe-transition, text and frame
 * drawing, and state persistence. The constructor calls initialize, which builds the process
 * array, points procRef at the LTE process, and creates the bitmap and audio arrays. Each mainLoop
 * call then runs procRef.loop() and switches to the process index it returns unless that index is
 * -1. Sound calls go through LibSound and keep per-track flags (aiAudioPlay, aiAudioLoop,
 * aiAudioNum) that changeSound and resumeSound read to restart looping tracks. saveState and
 * restoreState use the same Bundle keys, including one nested bundle per process, and credit and
 * sound settings also go to the "blackjack.sp" preferences.
 */
package jp.obrivio.android.blackjack;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.util.Random;

/**
 * 各アプリ個別(移植用)メインドライバクラス
 * 
 */
public class Main implements IFrameWork {

	/** ワイプの大きさ */
	public int _WIPE_SIZE = 10;
	/** クレジット */
	public int nCredit = Define.INIT_COIN;

	/** プロセス配列 */
	private IProcess[] procArray;
	/** オプションモード */
	public int nOptionMode = 0x00;
	/**
	 * Within this class, nOptionMode2, nOptionCnt and nVolumeOfs are written only by restoreState
	 * and saved by saveState, and nVolumeOfs is also stored with the sound preferences.
	 * nOptionMode picks the highlighted button in drawAskDlg (0 is left, 1 is right).
	 */
	public int nOptionMode2 = 0x00;
	public int nOptionCnt = 0;
	public int nVolumeOfs = 0;
	// ************************************************************************* 変数
	/** リターン値 */
	public int nReturn;
	/** リロード制御フラグ */
	public int nBoot;
	/** フォント種別(大or小) */
	public int nFont;
	/** フォント補正量 */
	public int[] nFay;
	/** 実際にゲームで使用されるキーの値 */
	public int nKeyNew, nKeyOld;
	/** ソフトメニューキーの絵番号 */
	private int[] nSoftKeyNumber;
	/** ソフトメニューキーのラベル */
	private String[] nSoftKeyLabel;
	/** 空キーチェック用 */
	public int nSoftKey;
	/** ソフトキーの入力された時間 */
	public long lgetkeyTime;
	// ************************************************************************* インスタンス
	/** Gif画像のバッファ */
	public Bitmap[] aGif;
	/** データバッファ */
	public byte[][] aDat;

	public int nVolumeOfsTemp = 0;
	/** Androidサウンド */
	public LibSound mSound = null;
	/**
	 * Touch singleton, fetched again on every mainLoop; when a wipe finishes, its touch, flick and
	 * release positions are cleared.
	 */
	public LibTouch mTouch = null;

	/**
	 * Per-track flag indexed by Define.TRACK_BGM or TRACK_SE; playAudPreSound sets it to 1 after
	 * any play attempt, and stop logic uses it to decide which tracks to stop before replaying.
	 */
	public int[] aiAudioPlay;
	/**
	 * 1 when a track should be restarted when sound is switched back on or resumed; playSound sets
	 * it from nLoop and stopSound clears it.
	 */
	public int[] aiAudioLoop;
	/**
	 * Index of the last sound effect started; -1 means no effect is flagged as playing.
	 */
	public int aiSECount;
	/**
	 * Index into SOUND_ID_TBL for each track. For example, aiAudioNum[TRACK_BGM] = 1 selects
	 * R.raw.bjack_bgm_game.
	 */
	public int[] aiAudioNum;
	/**
	 * Set to -1 by resumeSound and carried through the Bundle under the key "mBgmCurTime".
	 */
	public int nBgmCurTime;
	/**
	 * Becomes 1 when BGM playback throws; resumeSound clears it and may retry the BGM.
	 */
	public int playSoundBgmErr;
	/**
	 * While this is false and sound is on, controlSound retries BGM playback.
	 */
	public boolean bBGMPlaySuccess;

	/**
	 * nStateSound 0 means sound on and 1 means off; changeSound toggles it with XOR, and playSound
	 * plays nothing while it is 1.
	 */
	public int nStateSound, nStateVib;
	public int nSaveCheck;
	/**
	 * 復帰フラグ
	 */
	public int nResum;

	/**
	 * Frame counter, advanced once per mainLoop; checkMenuBlindProc reads it modulo 4.
	 */
	public int nProcCounter;

	public static int nModel;

	/**
	 * 0 is idle, and 1 and 2 are the two phases of a wipe. wipeIn and wipeOut share this state, so
	 * only one wipe can run at a time.
	 */
	public int nWipeState;

	/**
	 * Drives the black band thickness that drawWipe draws, moving between 0 and _WIPE_SIZE.
	 */
	private int nWipeCount;

	/**
	 * Number of frames the wipe has held before finishing (wipeOut) or before opening (wipeIn).
	 */
	private int nStopCount;

	/**
	 * Per-call change of nWipeCount: -1 while wiping in and +1 while wiping out.
	 */
	private int nAccelCount;

	/**
	 * Applied to both BGM and SE before each play, and saved to preferences and to the Bundle.
	 */
	public float nVolume = 0.0f;

	public int nReGame;

	public int nMode;
	/**
	 * 復帰するプロセス番号
	 */
	public int nRecoverProc;
	// ************************************************************************* 定数
	/** 音ＩＤテーブル */
	public static final int[] SOUND_ID_TBL = {
		R.raw.bjack_bgm_title, // 0
		R.raw.bjack_bgm_game, // 1
		R.raw.common_bgm_menu, // 2
		R.raw.common_se_ok, // 3
		R.raw.common_se_can, // 4
		R.raw.common_se_cur, // 5
		R.raw.common_se_money, // 6
		R.raw.bjack_se_win, // 7
		R.raw.bjack_se_lose, // 8
		R.raw.bjack_se_drow, // 9
		R.raw.bjack_se_bjack, // 10
		R.raw.bjack_se_burst, // 11
		R.raw.bjack_se_turn, // 12
	};

	/** 画像中間テーブル */
	public static final int[] IMAGE_ID_TBL = {
		R.drawable.title_bg, // 0
		R.drawable.title_chip, // 1
		R.drawable.rule_bg, // 2
		R.drawable.bank_bg, // 3
		R.drawable.bank_chip, // 4
		R.drawable.chip_game, // 5
		R.drawable.card_num, // 6
		R.drawable.window_dialog, // 7
		R.drawable.bg_wall, // 8
		R.drawable.bg_table, // 9
		R.drawable.bg_dealer, // 10
		R.drawable.window_bet, // 11
		R.drawable.window_menu, // 12
		R.drawable.chip_bet, // 13
		R.drawable.chip_command, // 14
		R.drawable.card_pattern, // 15
		R.drawable.font_result, // 16
		R.drawable.font1_1, // 17
		R.drawable.font1_2, // 18
		R.drawable.p8, // 19
		R.drawable.font2_1, // 20
		R.drawable.font2_2, // 21
		R.drawable.window_bet2, // 22
		R.drawable.card_c, // 23
		R.drawable.card_s, // 24
		R.drawable.card_d, // 25
		R.drawable.card_h, // 26
		R.drawable.font3_1, // 27
		R.drawable.font3_2, // 28
	};
	/** 擬似乱数 */
	public static Random random = null;

	// ************************************************************************* プロセス
	/** プロセス(演出) */
	private IProcess procRef;
	/**
	 * These two objects are the only processes placed in procArray, at PROCESS_LTE and PROCESS_G;
	 * each keeps an owner back-reference to this driver.
	 */
	private ProcLTE procLTE;
	private ProcG procG;

	// ************************************************************************* 関数
	/**
	 * コンストラクタ
	 */
	public Main() {
		// All setup is in initialize, so the process array, buffers and sound state exist before
		// the first mainLoop.
		initialize();
	}

	/**
	 * 終了処理
	 */
	public int destruct() {
		// Nulls each bitmap and byte-buffer slot and then both arrays, and asks for garbage
		// collection; initialize must run again before images are loaded or drawn.
		int nLoopIdx;

		// ＧＩＦ画像ハンドラ
		if (aGif != null) {
			for (nLoopIdx = 0; nLoopIdx < aGif.length; nLoopIdx++) {
				aGif[nLoopIdx] = null;
			}
		}
		// データバッファ
		if (aDat != null) {
			for (nLoopIdx = 0; nLoopIdx < aDat.length; nLoopIdx++) {
				aDat[nLoopIdx] = null;
			}
		}
		// 解放
		aDat = null;
		aGif = null;
		System.gc();
		Log.d(getClass().getName(), "destruct");

		return 0;
	}

	/**
	 * 初期化処理
	 */
	public int initialize() {
		int nLoopIdx;

		// 乱数
		random = new Random(System.currentTimeMillis());

		// フォント補正
		nFay = new int[2];
		// nFay[0] is the vertical offset for the 24-size font and nFay[1] is the offset for the
		// G_MEDIUM 20-size font; drawString adds one of them to y.
		nFay[0] = 20;
		nFay[1] = 20;
		// キー状態
		nKeyNew = nKeyOld = 0x00;

		// ソフトキー
		nSoftKeyNumber = new int[Define.SOFTKEY_MAX];
		nSoftKeyLabel = new String[Define.SOFTKEY_MAX];
		// Before any setSoftLabel call, labels start empty and label numbers start at 0, which
		// getSoftLabel returns.
		for (nLoopIdx = 0; nLoopIdx < Define.SOFTKEY_MAX; nLoopIdx++) {
			nSoftKeyNumber[nLoopIdx] = 0;
			nSoftKeyLabel[nLoopIdx] = "";
		}

		// 画像バッファ
		aGif = new Bitmap[IMAGE_ID_TBL.length];
		// One data slot, which matches the single-slot loops in saveState and restoreState.
		aDat = new byte[1][];
		// LibSound and LibTouch are obtained as singletons through getInstance.
		mSound = LibSound.getInstance();
		mTouch = LibTouch.getInstance();
		// 音楽再生ステータス
		aiAudioPlay = new int[Define.TRACK_MAX];
		aiAudioLoop = new int[Define.TRACK_MAX];
		aiAudioNum = new int[Define.TRACK_MAX];
		for (nLoopIdx = 0; nLoopIdx < Define.TRACK_MAX; nLoopIdx++) {
			aiAudioPlay[nLoopIdx] = 0;
			aiAudioLoop[nLoopIdx] = 0;
			aiAudioNum[nLoopIdx] = 0;
		}
		// -1 marks that no sound effect is flagged.
		aiSECount = -1;
		playSoundBgmErr = 0;
		// Starts true so that controlSound does not retry BGM before anything has played.
		bBGMPlaySuccess = true;

		// プロセス
		procLTE = new ProcLTE();
		procG = new ProcG();

		// Slots other than PROCESS_LTE and PROCESS_G stay null, so a process's loop must return
		// one of those two indices or -1.
		procArray = new IProcess[Define.PROCESS_MAX];
		procArray[Define.PROCESS_LTE] = procLTE;// ワークの参照
		procArray[Define.PROCESS_G] = procG;
		// The owner reference lets each process call back into this driver for sound, drawing and
		// shared state.
		procLTE.owner = this;
		// ProcG
		procG.owner = this;

		nStateSound = 0;
		// Sound starts on (0); nStateVib starts at 1.
		nStateVib = 1;
		nSaveCheck = 0;

		nBoot = 0;
		// -1 means no process switch is pending.
		nReturn = -1;
		// The game starts in the LTE process, and nRecoverProc records the same index for
		// restoreState.
		procRef = procArray[Define.PROCESS_LTE];
		nRecoverProc = Define.PROCESS_LTE;

		nWipeState = 0;

		nWipeCount = 0;

		nStopCount = 0;

		nAccelCount = 0;

		nReGame = 0;

		nMode = Define.MODE_START;

		return 0;
	}

	/**
	 * メインループ処理
	 * 
	 * @param view
	 *            BlackJack実行Activity ビュークラスの参照
	 */
	public int mainLoop(BlackJackMain view) {
		// The singletons are fetched again each frame, so these fields follow the current
		// instances.
		mSound = LibSound.getInstance();
		mTouch = LibTouch.getInstance();

		// 呼ぶだけ
		try {
			// Any exception from loop is swallowed. Because nReturn is reset to -1 after each
			// switch, a throw normally leaves it at -1 and the same process runs again next frame.
			nReturn = procRef.loop();

		} catch (Exception e) {
		}
		// 切り替わった？
		if (nReturn != -1) {
			// For example, if procLTE.loop returns Define.PROCESS_G, the next mainLoop runs
			// procG.loop; resetting nReturn to -1 keeps the switch from repeating.
			procRef = procArray[nReturn];
			nReturn = -1;
		}
		// checkMenuBlindProc reads this counter to time its blinking.
		nProcCounter++;
		if (nProcCounter >= Integer.MAX_VALUE) {
			nProcCounter = 0;
		}
		return 0;
	}

	/**
	 * 
	 * 復帰処理
	 * 
	 */
	public void resume() {
		// Only sets a flag. resumeSound acts on it by restarting looping tracks and then clears
		// it.
		nResum = 1;
	}

	/**
	 * Writes the credit under "nCredit" into the private "blackjack.sp" preferences; commit writes
	 * synchronously. Requires BlackJackMain.getCurrentActivity() to return an activity.
	 */
	public void saveGameData() {
		SharedPreferences pref = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();

		// 現在のクレジット
		ed.putInt("nCredit", nCredit);
		ed.commit();
	}

	/**
	 * ソフトメニュー設定
	 * 
	 * @param nSoftKeyIdx
	 *            ポジション０・・左 １・・・ 右
	 * @param nNumber
	 *            ラベル番号
	 */
	public void setSoftLabel(int nSoftKeyIdx, int nNumber) {
		// nNumber indexes this table directly, so a value outside 0 to 13 throws
		// ArrayIndexOutOfBoundsException.
		final String[] stLabel = new String[] { "    ", "ﾒﾆｭｰ", "決定", "次へ", "戻る", "終了",
				"♪ｱﾘ", "♪ﾅｼ", "ﾀｲﾄﾙ", "ｹﾞｰﾑ", "ﾄﾞﾛｰ", "YES", "NO", "ｽﾀｰﾄ" };

		// nNumberに本当のインデックスではなく、音設定のインデックスが入ってきている
		if (nNumber == Define.LABEL_SOUND) {
			// 音ON状態
			if (nStateSound == 0) {
				// LABEL_SOUND is replaced by the label for the current sound state, so the key
				// shows on or off. The resolved index, not LABEL_SOUND, is what gets stored.
				nNumber = Define.LABEL_SOUND_ON;
			} else {
				nNumber = Define.LABEL_SOUND_OFF;
			}
		}

		nSoftKeyLabel[nSoftKeyIdx] = stLabel[nNumber];
		nSoftKeyNumber[nSoftKeyIdx] = nNumber;
	}

	/**
	 * ソフトメニュー取得
	 * 
	 * @param nSoftKeyIdx
	 *            ポジション０・・左 １・・・ 右
	 * @return ラベル番号
	 */
	public int getSoftLabel(int nSoftKeyIdx) {
		// Returns the resolved label number stored by setSoftLabel, or 0 before any call.
		return nSoftKeyNumber[nSoftKeyIdx];
	}

	/**
	 * キー情報更新
	 */
	public boolean updateKey() {

		return true;
	}

	/**
	 * 音再生
	 * 
	 * @param nAudioIdx
	 *            ０・BGM １・SE
	 * @return 常にtrue
	 */
	public boolean playAudPreSound(int nAudioIdx) {
		// Volume is set before every play, so a change to nVolume takes effect at the next play.
		mSound.setBgmVolume(nVolume);
		mSound.setSeVolume(nVolume);

		try {
			if (nAudioIdx == Define.TRACK_BGM) {
				// The resource is SOUND_ID_TBL[aiAudioNum[track]]; the track index alone chooses
				// BGM or SE playback.
				mSound.playBgm(SOUND_ID_TBL[aiAudioNum[nAudioIdx]]);
			}
			if (nAudioIdx == Define.TRACK_SE) {
				mSound.playSe(SOUND_ID_TBL[aiAudioNum[nAudioIdx]]);
			}
		} catch (Exception e) {
			// Only BGM failures are remembered in playSoundBgmErr for resumeSound to retry; SE
			// failures are only logged.
			if (nAudioIdx == Define.TRACK_BGM) {
				playSoundBgmErr = 1;// 再生不能を記憶
			}
			Log.d(toString(), e.toString());
		}

		// The flag is set even when playback threw, so later stop or resume code still targets
		// this track.
		aiAudioPlay[nAudioIdx] = 1;
		return true;
	}

	/**
	 * SE＆BGM鳴らすだけ 内部でも使ってる
	 */
	public void playSound(int nAudioIdx, int nSoundIdx, int nLoop) {
		try {
			// A new BGM request stops the current BGM first. A sound-effect request does not stop
			// the previous effect here.
			if (aiAudioPlay[nAudioIdx] == 1 && nAudioIdx == Define.TRACK_BGM) {
				mSound.stopBgm();
			} // 停止してゆく 例外の可能性~

		} catch (Exception e) {
			aiAudioLoop[nAudioIdx] = 0; // 止めかける
		}
		try {
			// The requested index is recorded even when sound is off, so changeSound or
			// resumeSound can play it once sound is enabled.
			aiAudioNum[nAudioIdx] = nSoundIdx; // 変えてゆく
		} catch (Exception e) {
		}
		// 再生できるなら実行
		if (nStateSound == 0) {
			bBGMPlaySuccess = true;
			if (!playAudPreSound(nAudioIdx)) {
				if (nLoop == 1) // ループ再生に失敗
				{
					bBGMPlaySuccess = false; // 再試行させる
				}
			}
			if (nAudioIdx == Define.TRACK_SE) // SE停止フラグ
				aiSECount = nSoundIdx;
		}
		// nLoop 1 marks the track for restart. For example, playSound(TRACK_BGM, 1, 1) with sound
		// on stops the old BGM, plays bjack_bgm_game and sets the loop flag to 1.
		aiAudioLoop[nAudioIdx] = nLoop;
	}

	/**
	 * 停止
	 */
	public void stopSound(int nAudioIdx) {
		// Exceptions are swallowed, and the flags below are updated either way. aiAudioPlay keeps
		// its value; only the loop flag is cleared.
		try {
			if (nAudioIdx == Define.TRACK_BGM)
				mSound.stopBgm();
			if (nAudioIdx == Define.TRACK_SE)
				mSound.stopSe();
		} catch (Exception e) {
		}
		if (nAudioIdx == Define.TRACK_SE)
			aiSECount = -1; // SE停止フラグ
		else
			bBGMPlaySuccess = true;
		aiAudioLoop[nAudioIdx] = 0;

	}

	/**
	 * チェンジ
	 */
	public void changeSound(int nResume) {
		// A change from 0 to 1 stops tracks flagged as playing; a change from 1 to 0 replays
		// tracks whose loop flag is 1, using their stored aiAudioNum.
		nStateSound ^= 1;

		for (int nLoopIdx = 0; nLoopIdx < Define.TRACK_MAX; nLoopIdx++) {
			if (nStateSound == 1) {
				if (aiAudioPlay[nLoopIdx] == 1) {
					try {
						if (nLoopIdx == Define.TRACK_BGM)
							mSound.stopBgm();
						if (nLoopIdx == Define.TRACK_SE)
							mSound.stopSe();
					} catch (Exception e) {
					}
				}
				aiSECount = -1;
			} else {
				if (aiAudioLoop[nLoopIdx] == 1) {
					if (playAudPreSound(nLoopIdx)) {
						bBGMPlaySuccess = true;
					} else {
						bBGMPlaySuccess = false;
					}
				}
			}
		}
		// カスタマイズ保存
		nResum = 0;
		// Clearing nResum stops a pending resume from restarting tracks again. The new state and
		// both volume values are then committed to preferences.
		SharedPreferences pref = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = pref.edit();

		// 音設定
		ed.putInt("nStateSound", nStateSound);
		ed.putInt("nVolumeOfs", nVolumeOfs);
		ed.putFloat("nVolume", nVolume);
		ed.commit();
	}

	/**
	 * チェンジ
	 */
	public void changeSound(int nResume, int nState) {

		// Sets an explicit state rather than toggling. If the state is unchanged, nothing is
		// stopped, played or saved; for example, changeSound(0, 1) when sound is already off does
		// nothing.
		if (nStateSound != nState) {
			nStateSound = nState;
			for (int nLoopIdx = 0; nLoopIdx < Define.TRACK_MAX; nLoopIdx++) {
				if (nStateSound == 1) {
					if (aiAudioPlay[nLoopIdx] == 1) {
						try {
							if (nLoopIdx == Define.TRACK_BGM)
								mSound.stopBgm();
							if (nLoopIdx == Define.TRACK_SE)
								mSound.stopSe();
						} catch (Exception e) {
						}
					}
					aiSECount = -1;
				} else {
					if (aiAudioLoop[nLoopIdx] == 1) {
						if (playAudPreSound(nLoopIdx)) {
							bBGMPlaySuccess = true;
						} else {
							bBGMPlaySuccess = false;
						}
					}
				}
			}
			// カスタマイズ保存

			nResum = 0;
			SharedPreferences pref = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor ed = pref.edit();

			// 音設定
			ed.putInt("nStateSound", nStateSound);
			ed.putInt("nVolumeOfs", nVolumeOfs);
			ed.putFloat("nVolume", nVolume);
			ed.commit();
		}

	}

	/**
	 * 音楽 復帰
	 */
	public void resumeSound() {
		// Runs only after resume() has set the flag. With sound on, each playing track is stopped
		// and only looping tracks are replayed, so a one-shot sound effect is not restarted.
		if (nResum == 1) {
			if (nStateSound == 0) { // 音オン
				for (int nLoopIdx = 0; nLoopIdx < Define.TRACK_MAX; nLoopIdx++) {
					if (aiAudioPlay[nLoopIdx] == 1) {

						try {
							if (nLoopIdx == Define.TRACK_BGM)
								mSound.stopBgm();
							if (nLoopIdx == Define.TRACK_SE)
								mSound.stopSe();
						} catch (Exception e) {
						}
					}
					// ループ再生中だったものを再生し直す
					if (aiAudioLoop[nLoopIdx] == 1) {
						if (playAudPreSound(nLoopIdx)) {
							bBGMPlaySuccess = true;
						} else {
							bBGMPlaySuccess = false;
						}
					}
				}

				aiSECount = -1; // SE停止Flag
			}
			nResum = 0;
		}
		// Reset to -1 on every call, whether or not a resume was pending.
		nBgmCurTime = -1;
		// Every branch clears the error flag. BGM is retried once, and only when sound is on and
		// the BGM loop flag is 1.
		if (playSoundBgmErr != 0) // 再生エラーからの復帰
		{
			if (nStateSound == 0) // 音オン
			{
				if (aiAudioLoop[Define.TRACK_BGM] == 1) {
					playSoundBgmErr = 0;
					playAudPreSound(Define.TRACK_BGM); // 音再生希望あるなら再生
				} else {
					playSoundBgmErr = 0;
				}

			} else {
				playSoundBgmErr = 0;
			}
		}
	}

	/**
	 * 音楽 制御
	 */
	public void controlSound() {
		// Calling this every frame retries BGM while the success flag is false and sound is on.
		if (bBGMPlaySuccess) {
		} else {
			if (nStateSound == 0) {
				if (playAudPreSound(Define.TRACK_BGM)) {
					bBGMPlaySuccess = true;
				} else {
					bBGMPlaySuccess = false;
				}
			}
		}
	}

	/**
	 * ワイプイン
	 */
	public int wipeIn() {
		// Advances one step per call and returns 1 on the call that finishes. With _WIPE_SIZE 10:
		// call 1 sets the count to 10, calls 2 to 6 hold until nStopCount reaches 5, and calls 7
		// to 16 lower the count from 9 to 0, so call 16 returns 1.
		if (nWipeState == 0) {
			nWipeCount = _WIPE_SIZE;
			nStopCount = 0;
			nAccelCount = -1;
			nWipeState = 1;
		} else if (nWipeState == 1) {
			if (++nStopCount > 4) {// 2になる
				nWipeState = 2;
			}
		} else if (nWipeState == 2) {
			nWipeCount = nWipeCount + nAccelCount;
			if (nWipeCount <= 0) {
				nWipeState = 0;
				// Touch input is cleared so that taps made during the wipe are not seen by the
				// next screen.
				mTouch.clearTouchPosition();
				mTouch.clearFlickPosition();
				mTouch.clearReleasePosition();
				return 1;
			}
		}
		return 0;

	}

	/**
	 * ワイプ アウト
	 */
	public int wipeOut() {
		// Reverse of wipeIn. With _WIPE_SIZE 10: call 1 sets the count to 0, calls 2 to 11 raise
		// it to 10, and calls 12 to 16 hold, so call 16 returns 1 and resets the state to 0.
		if (nWipeState == 0) {
			nWipeCount = 0;
			nStopCount = 0;
			nAccelCount = 1;
			nWipeState = 1;
		} else if (nWipeState == 1) {
			nWipeCount = nWipeCount + nAccelCount;
			if (nWipeCount >= _WIPE_SIZE) {
				nWipeState = 2;
			}
		} else if (nWipeState == 2) {
			if (++nStopCount > 4) {// 0に戻る
				nWipeState = 0;

				mTouch.clearTouchPosition();
				mTouch.clearFlickPosition();
				mTouch.clearReleasePosition();

				return 1;
			}
		}
		return 0;
	}

	/**
	 * ワイプ描画
	 */
	public void drawWipe(LibGraphics g) {
		g.setColor(LibGraphics.getColorOfRGB(0, 0, 0));
		int h;

		for (int i = 0; i < 20; i++) {
			// There are 20 bands of 8 pixels each. Band i has height min(8, nWipeCount*20/(i+1)),
			// so with a count of 1 band 0 is 8 high, band 2 is 6 and band 19 is 1. A count of 8 or
			// more fills every band, and 0 draws nothing.
			h = nWipeCount * 20 / (i + 1);
			if (h >= 8) {
				h = 8;
			}
			if (h > 0) {
				g.fillRect(0, (i << 3), 480, h);
				// This is the mirror band, measured up from y 320 and aligned to the lower edge of
				// its slot. For i = 0 it spans from 320 - h to 320.
				g.fillRect(0, 320 - (i * 8 + 8) + (8 - h), 480, h);
			}
		}
	}

	/**
	 * 文字列描画
	 * 
	 * @param g
	 *            描画先
	 * @param str
	 *            文字列
	 * @param x
	 *            左上Ｘ座標・アンカー依存
	 * @param y
	 *            左上Ｙ座標・アンカー依存
	 * @param anc
	 *            アンカー情報
	 */
	public void drawString(LibGraphics g, String str, int x, int y, int anc) {
		int fsz;

		int w;

		// フォントサイズ
		if ((anc & Define.G_MEDIUM) != 0) {
			// G_MEDIUM selects the 20-size font; any other anchor uses 24.
			fsz = 20;
		} else {
			fsz = 24;
		}
		// フォント設定 ★
		g.setFont(fsz);
		// 文字幅の取得 ★
		w = g.stringWidth(str);
		// アンカーから書き出し位置算出
		if ((anc & Define.G_TOP) != 0) {
			// Anchor bits: G_MEDIUM selects the small font and nFay[1]; G_TOP moves y down by the
			// full offset and G_VCENTER by half of it; G_RIGHT right-aligns and G_HCENTER centres
			// horizontally. For example, G_THC centres the text and drops it by 20.
			y += nFay[((anc & Define.G_MEDIUM) != 0 ? 1 : 0)];
		} else if ((anc & Define.G_VCENTER) != 0) {
			y += nFay[((anc & Define.G_MEDIUM) != 0 ? 1 : 0)] >> 1;
		}
		if ((anc & Define.G_RIGHT) != 0) {
			x -= w;
		} else if ((anc & Define.G_HCENTER) != 0) {
			x -= w >> 1;
		}
		// 描画 ★
		g.drawString(str, x, y);
	}

	/**
	 * Uses the same anchor arithmetic as drawString. It then draws the text in col2 offset 1 pixel
	 * right and down, and draws col1 over it. Colours are packed 0xRRGGBB, so 0xFFFFFF splits into
	 * 255, 255, 255.
	 */
	public void drawShadowString(LibGraphics g, String str, int x, int y, int anc, int col1, int col2) {
		int fsz;
		int w;
		// フォントサイズ
		if ((anc & Define.G_MEDIUM) != 0) {
			fsz = 20;
		} else {
			fsz = 24;
		}
		// フォント設定 ★
		g.setFont(fsz);
		// 文字幅の取得 ★
		w = g.stringWidth(str);

		// アンカーから書き出し位置算出
		if ((anc & Define.G_TOP) != 0) {
			y += nFay[((anc & Define.G_MEDIUM) != 0 ? 1 : 0)];
		} else if ((anc & Define.G_VCENTER) != 0) {
			y += nFay[((anc & Define.G_MEDIUM) != 0 ? 1 : 0)] >> 1;
		}
		if ((anc & Define.G_RIGHT) != 0) {
			x -= w;
		} else if ((anc & Define.G_HCENTER) != 0) {
			x -= w >> 1;
		}

		// 影を右下へずらして描いてから本体を描く
		g.setColor(LibGraphics.getColorOfRGB(col2 >> 16, (col2 & 0xFF00) >> 8, (col2 & 0xFF)));

		g.drawString(str, x+1, y+1);
		g.setColor(LibGraphics.getColorOfRGB(col1 >> 16, (col1 & 0xFF00) >> 8, (col1 & 0xFF)));
		g.drawString(str, x, y);
	}

	/**
	 * ベース文字列の右側に数値を重ねた文字列を作る
	 * 
	 * @param szBase
	 *            ベースとなる
	 * @param n
	 *            桁へと足す数値
	 * @return 新しい文字列
	 */
	public String addString(String szBase, int n) {
		// Right-aligns the number over the base string and drops leading digits that do not fit.
		// For example, addString("00000", 42) gives "00042" and addString("00", 123) gives "23".
		String szTmp = "" + n;
		if (szTmp.length() > szBase.length()) {
			// 入りきらない上位桁は切り捨てる
			szTmp = szTmp.substring(szTmp.length() - szBase.length());
		}
		int letLen = szBase.length() - szTmp.length();

		if(letLen < 0){
			letLen = 0;
		}
		return szBase.substring(0, letLen)+ szTmp;
	}

	/**
	 * 影付きカーソル描画器
	 * 
	 * @param x
	 *            カーソル先端左Ｘ座標
	 * @param y
	 *            カーソル先端左Ｙ座標
	 * @param lr
	 *            ０・左　１・右
	 * @param cursize
	 *            カーソルの大きさ
	 */
	void drawShadowLRCur(LibGraphics g, int x, int y, int lr, int cursize, int col1, int col2) {
		int h;
		int size;

		size = cursize;

		if (lr > 0) {
			// For lr 1 with size 4: h starts at 6 and y moves up 3, then columns of height 6, 4, 2
			// and 0 step down one pixel each, giving a right-pointing triangle whose tip is at the
			// given y. For lr -1, h starts at 0 and grows by 2 per column, so the triangle points
			// left with its tip at x. For lr 0, a flat line size pixels long is drawn.
			h = (size << 1) - 2;
			y -= (size - 1);
		} else {
			h = 0;
		}

		for (int i = 0; i < size; i++) {
			g.setColor(LibGraphics.getColorOfRGB(col2 >> 16, (col2 & 0xFF00) >> 8, (col2 & 0xFF)));
			// Each column is drawn in the shadow colour 1 pixel right and down, then in the main
			// colour.
			g.drawLine(x+i+1,y+1,x+i+1, y+h+1);
			g.setColor(LibGraphics.getColorOfRGB(col1 >> 16, (col1 & 0xFF00) >> 8, (col1 & 0xFF)));
			g.drawLine(x+i,y,x+i, y+h);

			y += lr;
			h -= (lr << 1);// h+2*(-lr)
		}

	}

	/**
	 * リトルエンディアンの4バイトをintへ変換
	 */
	public int setBtoI(byte[] a, int n) {
		// Byte a[n] is the least significant. For example, bytes 01 02 00 00 give 0x0201 = 513.
		// Indices n to n+3 must exist.
		return (a[n] & 0xff) | (a[n + 1] & 0xff) << 8 | (a[n + 2] & 0xff) << 16
				| (a[n + 3] & 0xff) << 24;
	}

	/**
	 * イメージアンロード処理
	 */
	public void unuseImage(int nIndexS, int nIndexE) {
		int nCnt;

		// Here the second argument is a count, so the range is nIndexS to nIndexS+nIndexE-1. In
		// useImage it is an exclusive end index.
		nIndexE = nIndexS + nIndexE;

		for (nCnt = nIndexS; nCnt < nIndexE; nCnt++) {
			Bitmap bitmap = aGif[nCnt];
		}
	}

	/**
	 * イメージロード処理
	 */
	public void useImage(int nIndexS, int nIndexE) {
		int nCnt;

		Log.e(this.getClass().getName(), "useImage(" + nIndexS + "," + nIndexE + ")");
		// nIndexE is an exclusive end, so useImage(0, 2) decodes title_bg and title_chip into
		// aGif[0] and aGif[1]. A null decode result is logged rather than thrown.
		for (nCnt = nIndexS; nCnt < nIndexE; nCnt++) {
			aGif[nCnt] = BitmapFactory.decodeResource(BlackJackMain.getCurrentActivity().getApplicationContext().getResources(),
					IMAGE_ID_TBL[nCnt]);
			if (aGif[nCnt] == null) {
				Log.d("", "aGif[ " + nCnt + " ] is null");
			}
		}

		System.gc();
	}

	/**
	 * 立体枠描画器
	 */
	public void drawFrameRect(LibGraphics g, int ver, int x, int y, int w, int h) {
		int[][] col = {
		// 1段
			{ 0x00f0DC, 0x00C896 },// 明 暗
			// 2段
			{ 0x00C896, 0x00f0dc, 0x00C896 },// 暗 明 暗

			// 3段
			{ 0x00C896, 0x00f0dc, 0x00f0dc, 0x00C896 },// 暗 明 明 暗

			// 4段
			{ 0x00C896, 0x00f0dc, 0x00f0dc, 0x00f0dc, 0x00C896 },// 暗 明 明 明
																	// 暗

		};

		// 拡張
		int row = col[ver].length;
		// ver 0 to 3 selects a colour row with 2 to 5 entries. The loop starts from the last entry
		// at the innermost ring and grows each ring by 1 pixel outward. For ver 1, the ring at x-1
		// uses the third colour and the ring at x-3 (width w+5) uses the first.
		int longer;

		int cX = x - 1, cY = y - 1; // 左上座標へセット
		int rect_Width = w + 1; // 矩形は拡張とともに拡大
		int rect_Height = h + 1;

		for (int i = row; i > 0; i--) {

			longer = col[ver][i - 1];
			// Top and left edges use the listed colour. The bottom and right edges are darkened to
			// about 7/8 of it by (v>>1)+(v>>2)+(v>>3), computed on the packed value.
			g.setColor(LibGraphics.getColorOfRGB(longer >> 16, (longer & 0xFF00) >> 8, (longer & 0xFF)));

			// 上辺
			g.drawLine(cX, cY, cX + rect_Width, cY);
			// 左辺
			g.drawLine(cX, cY + 1, cX, cY + rect_Height - 1);

			// 下辺・右辺 := 7/8 明度
			g.setColor(LibGraphics.getColorOfRGB((longer = (longer >> 1) + (longer >> 2) + (longer >> 3)) >> 16,
					(longer & 0xFF00) >> 8, (longer & 0xFF)));

			// 下辺
			g.drawLine(cX, cY + rect_Height, cX + rect_Width, cY + rect_Height);
			// 右辺
			g.drawLine(cX + rect_Width, cY + 1, cX + rect_Width, cY + rect_Height - 1);

			// 矩形左上座標を左上へと拡張
			cX--;
			cY--;

			// 矩形を上下左右へと拡張
			rect_Width += 2;
			rect_Height += 2;
		}

	}

	/** ﾀﾞｲｱﾛｸﾞ */
	public void drawAskDlg(LibGraphics g, String inString, String outString, int nCursor) {
		// ｳｨﾝﾄﾞｳ描画 ★
		g.drawImage(aGif[Define.IMG_WINDOW_DIALOG], 40, 102, 0, 0, 400, 156);
		// Both lines are centred at x 240 through G_THC and drawn white with a black shadow.
		g.setFont(24);
		drawShadowString(g, inString, 240, 118, Define.G_THC, 0xFFFFFF, 0);

		drawShadowString(g, outString, 240, 144, Define.G_THC, 0xFFFFFF, 0);

		// Both buttons are drawn from IMG_FONT3_2. nOptionMode 0 or 1 redraws the matching button
		// from IMG_FONT3_1 on top; any other value leaves neither button highlighted.
		g.drawImage(aGif[Define.IMG_FONT3_2], 91
				, 216, 84, 0, 84, 32);
		g.drawImage(aGif[Define.IMG_FONT3_2], 305, 216, 168, 0, 84, 32);

		if (nOptionMode == 0) {
			g.drawImage(aGif[Define.IMG_FONT3_1], 91, 216, 84, 0, 84, 32);
		}

		if (nOptionMode == 1) {
			g.drawImage(aGif[Define.IMG_FONT3_1], 305, 216, 168, 0, 84, 32);
		}

	}

	/** 偶数なら2増やし、奇数なら2減らしたカウントを返す(上限・下限で折り返す) */
	public int returnCount(int count, int max) {

		// Odd counts step down by 2 to a floor of 0, and even counts step up by 2 to an odd top.
		// With max 10: 0→2→4→6→8→9, then 9→7→5→3→1→0, and 0 starts climbing again.
		if ((count & 1) == 1) {
			if (count <= 1) {
				return 0;

			} else {
				return count - 2;
			}
		} else {
			if (count >= max - 2) {
				if ((max & 1) == 1) {
					return max;
				} else
					return (max - 1);
			} else {
				return count + 2;
			}
		}

	}

	public boolean checkMenuBlindProc() {
		// Returns true when the counter modulo 4 is 0 or 1 and false when it is 2 or 3, so the
		// result alternates every two frames.
		int nBlindModuler = nProcCounter % 4;

		if (nBlindModuler < 2) {
			return true;
		} else if (nBlindModuler > 3) {
			return true;
		} else {
			return false;
		}

	}

	public void terminate() {
		// Ends the game by finishing the current activity.
		BlackJackMain.getCurrentActivity().finish();
	}

	/**
	 * check&restore スマートフォンOSによるライフサイクルチェック
	 */
	public void restoreState(Bundle outState) {

		// Reads the keys written by saveState. A missing int key reads as 0 and a missing array
		// reads as null, so the Bundle should come from saveState.
		this.nReturn = outState.getInt("nReturn");/** リターン値 */
		this.nBoot = outState.getInt("nBoot");/** リロード制御フラグ */
		this.nFont = outState.getInt("nFont");/** フォント種別(大or小) */
		this.nFay = outState.getIntArray("nFay[]");/** フォント補正量 */
		this.nKeyNew = outState.getInt("nKeyNew");
		this.nKeyOld = outState.getInt("nKeyOld");/** 実際にゲームで使用されるキーの値 */
		this.nSoftKeyNumber = outState.getIntArray("nSoftKeyNumber[]");/** ソフトメニューキーの絵番号 */
		this.nSoftKeyLabel = outState.getStringArray("nSoftKeyLabel[]");/** ソフトメニューキーのラベル */
		this.nSoftKey = outState.getInt("nSoftKey");/** 空キーチェック用 */
		this.lgetkeyTime = outState.getLong("lgetkeyTime");/** ソフトキーの入力された時間 */

		/** データバッファ */

		if (this.aDat != null) {
			// One slot, which matches the size of aDat set in initialize.
			for (int nLoopIdx = 0; nLoopIdx < 1; nLoopIdx++) {
				this.aDat[nLoopIdx] = outState.getByteArray("aDat[" + nLoopIdx + "]");
			}
		}

		// 音楽再生ステータス
		aiAudioPlay = outState.getIntArray("aiAudioPlay");
		aiAudioLoop = outState.getIntArray("aiAudioLoop");
		aiSECount = outState.getInt("aiSECount");
		aiAudioNum = outState.getIntArray("aiAudioNum");
		nBgmCurTime = outState.getInt("mBgmCurTime");
		playSoundBgmErr = outState.getInt("playSoundBgmErr");
		bBGMPlaySuccess = outState.getBoolean("bBGMPlaySuccess");

		nStateSound = outState.getInt("nStateSound");
		nStateVib = outState.getInt("nStateVib");
		nSaveCheck = outState.getInt("nSaveCheck");
		nResum = outState.getInt("nResum");

		// Wipe size and progress are restored together, so an interrupted wipe continues from the
		// same step.
		_WIPE_SIZE = outState.getInt("_WIPE_SIZE");
		nWipeState = outState.getInt("nWipeState");
		nWipeCount = outState.getInt("nWipeCount");
		nStopCount = outState.getInt("nStopCount");
		nAccelCount = outState.getInt("nAccelCount");

		this.nReGame = outState.getInt("nReGame");
		this.nMode = outState.getInt("nMode");
		this.nCredit = outState.getInt("nCredit");
		this.nOptionMode = outState.getInt("nOptionMode");
		this.nOptionMode2 = outState.getInt("nOptionMode2");
		this.nOptionCnt = outState.getInt("nOptionCnt");
		this.nVolumeOfs = outState.getInt("nVolumeOfs");
		this.nVolume = outState.getFloat("nVolume");
		nRecoverProc = outState.getInt("nRecoverProc");////////// ProcLTE, ProcGのみ
		// The restored volume is pushed to LibSound at once rather than waiting for the next play.
		mSound.setVolume(nVolume);

		try {
			// Both process bundles are cleared first, so only the process being returned to
			// receives saved state; clone copies the nested bundle before it is removed from
			// outState.
			procLTE.mBundle = null;
			procG.mBundle = null;

			/*
			 * ０と１しかない
			 */
			if (nRecoverProc == Define.PROCESS_LTE) {
				procLTE.mBundle = (Bundle) outState.getBundle("ProcLTE").clone();
			}
			if (nRecoverProc == Define.PROCESS_G) {
				procG.mBundle = (Bundle) outState.getBundle("ProcG").clone();
			}

			// 消す
			outState.remove("ProcLTE");
			outState.remove("ProcG");

			// プロセス
			procArray = new IProcess[Define.PROCESS_MAX];
			// If a nested bundle was missing, clone throws before this point. The catch then logs
			// it, and procArray and procRef keep their earlier values.
			procArray[Define.PROCESS_LTE] = procLTE;// ワークの参照
			procArray[Define.PROCESS_G] = procG;

			procLTE.owner = this;
			procG.owner = this;
			procRef = procArray[nRecoverProc];// 復帰するプロセス

		} catch (Throwable ue) {
			// Bundle ProcLTEまたはProcGがなかった
			Log.e(this.getClass().getName(), ue.toString());
		}

		// Read outside the try, so it is restored even when process recovery fails.
		bAdHidden = outState.getBoolean("bAdHidden");

	}

	/**
	 * check&restore スマートフォンOSによるライフサイクルチェック
	 */
	public Bundle saveState() {
		// Key names must match restoreState exactly, including "mBgmCurTime" for nBgmCurTime and
		// the "[]" suffixes on array keys.
		Bundle outState = new Bundle();

		outState.putInt("nReturn", this.nReturn);/** リターン値 */
		outState.putInt("nBoot", this.nBoot);/** リロード制御フラグ */
		outState.putInt("nFont", this.nFont);/** フォント種別(大or小) */
		outState.putIntArray("nFay[]", this.nFay);/** フォント補正量 */
		outState.putInt("nKeyNew", this.nKeyNew);
		outState.putInt("nKeyOld", this.nKeyOld);/** 実際にゲームで使用されるキーの値 */
		outState.putIntArray("nSoftKeyNumber[]", this.nSoftKeyNumber);/** ソフトメニューキーの絵番号 */
		outState.putStringArray("nSoftKeyLabel[]", this.nSoftKeyLabel);/** ソフトメニューキーのラベル */
		outState.putInt("nSoftKey", this.nSoftKey);/** 空キーチェック用 */
		outState.putLong("lgetkeyTime", this.lgetkeyTime);/** ソフトキーの入力された時間 */

		/** データバッファ */
		if (this.aDat != null) {
			for (int nLoopIdx = 0; nLoopIdx < 1; nLoopIdx++) {
				outState.putByteArray("aDat[" + nLoopIdx + "]", this.aDat[nLoopIdx]);
			}
		}

		// 音楽再生ステータス
		outState.putIntArray("aiAudioPlay", aiAudioPlay);
		outState.putIntArray("aiAudioLoop", aiAudioLoop);
		outState.putInt("aiSECount", aiSECount);
		outState.putIntArray("aiAudioNum", aiAudioNum);
		outState.putInt("mBgmCurTime", nBgmCurTime);
		outState.putInt("playSoundBgmErr", playSoundBgmErr);
		outState.putBoolean("bBGMPlaySuccess", bBGMPlaySuccess);

		outState.putInt("nStateSound", nStateSound);
		outState.putInt("nStateVib", nStateVib);
		outState.putInt("nSaveCheck", nSaveCheck);
		outState.putInt("nResum", nResum);
		outState.putInt("_WIPE_SIZE", _WIPE_SIZE);
		outState.putInt("nWipeState", nWipeState);
		outState.putInt("nWipeCount", nWipeCount);
		outState.putInt("nStopCount", nStopCount);
		outState.putInt("nAccelCount", nAccelCount);

		outState.putInt("nReGame", nReGame);
		outState.putInt("nMode", nMode);

		outState.putInt("nCredit", this.nCredit);
		outState.putInt("nOptionMode", this.nOptionMode);
		outState.putInt("nOptionMode2", this.nOptionMode2);
		outState.putInt("nOptionCnt", this.nOptionCnt);
		outState.putInt("nVolumeOfs", this.nVolumeOfs);
		outState.putFloat("nVolume", this.nVolume);
		outState.putInt("nRecoverProc", nRecoverProc);
		// Bundle結合

		outState.putBundle("ProcLTE", procLTE.saveState());
		outState.putBundle("ProcG", procG.saveState());

		outState.putBoolean("bAdHidden", bAdHidden);

		return outState;
	}

	//AD----------------------------
	public boolean bAdHidden = true;
	
}
