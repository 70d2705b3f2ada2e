/*
 * Shows a licence text read from a raw resource and asks the user to agree, run one frame at a
 * time through mainLoop's three-state switch. The first state returns -1 at once if agreement is
 * already stored in SharedPreferences; otherwise it loads and splits the text and moves on. The
 * loop state reads keys, trackball and touch, updates the scroll offsets and the agreement flag,
 * then draws. The last state returns -1 after agreement, or finishes the activity and returns 0.
 * AddTrackBall and PushTrackBall only store input, which the next frame consumes.
 */
package jp.obrivio.android.blackjack;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public class License implements IFrameWork {

	/*
	 * 入力処理
	 */
	private LibTouch mTouch = null;
	private LibKey mKey = null;
	/**
	 * Frames left during which key presses are discarded; every trackball event sets it to 10, so
	 * keys are ignored for ten frames after any trackball use.
	 */
	private int mTrackBallCount = 0;
	/**
	 * Accumulated across events; only going below -1 or above 1 changes the agreement and resets
	 * it, so several small moves add up.
	 */
	private float mTrackBallX = 0;
	/**
	 * Accumulated since the last frame; each frame scrolls 20 pixels per unit and then resets it
	 * to zero.
	 */
	private float mTrackBallY = 0;
	private boolean mPushTrackBall = false;

	/*
	 * スクロール
	 */
	private int mTextpos = 0;
	/**
	 * Most negative allowed scroll offset, set in initialize so the last line ends inside the text
	 * box.
	 */
	private int mMaxTextpos = 0;
	/**
	 * Offset actually drawn; during a finger drag it runs ahead of mTextpos, which takes its value
	 * only on release, and both stay between mMaxTextpos and 0.
	 */
	private int mDrawTextpos = 0;
	private String[] mText = null;

	/*
	 * バナーレンダラー
	 */
	private LibGraphics mGrp = null;

	/*
	 * 画面情報
	 */
	private int mOrientatior = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * X of every text line, chosen to centre the widest line.
	 */
	private int mDrawableX = 0;

	/*
	 * その他
	 */
	private boolean mAgree = false;

	/*
	 * ライセンス
	 */
	private int mLicenseSwitch = 0;
	private int mLicenseAlpha = 255;
	private static final int MAIN_INITIALIZE = 0;
	private static final int MAIN_LOOP = 1;
	private static final int MAIN_DESTRUCT = 2;
	public static final int PORTRAIT = 0; // ポートレイト
	public static final int LANDSCAPE = 1; // ランドスケープ

	/**
	 * Sets only the orientation-dependent screen size; the text and graphics are loaded by
	 * initialize, which mainLoop calls on its first frame.
	 */
	public License(int orientatior) {
		// ライセンス画面処理のステータスの初期化
		mLicenseSwitch = MAIN_INITIALIZE;
		mLicenseAlpha = 255;

		// 画面向きの取得
		mOrientatior = orientatior;
		if (mOrientatior == PORTRAIT) {
			// 縦モード
			mWidth = 320;
			mHeight = 480;
		} else {
			// 横モード
			mWidth = 480;
			mHeight = 320;
		}

		// ライセンス同意のステータスの初期化
		mAgree = false;
	}

	/**
	 * Reads the licence for the current orientation, splits it into lines and sets the scroll
	 * range and left margin; it uses mTouch, so it must run after mainLoop has fetched it, and it
	 * always returns 0.
	 */
	@Override
	public int initialize() {
		mLicenseSwitch = MAIN_INITIALIZE;
		mLicenseAlpha = 255;

		// バナーレンダラーの取得
		mGrp = BlackJackMain.getCurrentGraphics();

		int i = 0;
		byte[] buf;
		if (mOrientatior == PORTRAIT) {
			// ライセンス文を取得
			buf = BlackJackMain
					.getResourceData(R.raw.android_license_33);
		} else {
			// ライセンス文を取得
			buf = BlackJackMain
					.getResourceData(R.raw.android_license_50);
		}

		// ライセンス文の行をカウント
		int sum = 0;
		// Counts CR LF pairs; only lines ended by CR LF become entries, so bytes after the last
		// pair are not shown. For example "a\r\n\r\nb" gives two lines, "a" and "".
		for (i = 0; i < buf.length - 1; i++) {
			if ((buf[i] == '\r') && (buf[i + 1] == '\n')) {
				sum++;
			}
		}

		// ライセンス文行単位で分離
		mText = new String[sum];
		int pos = 0;
		sum = 0;
		for (i = 0; i < buf.length - 1 && i < buf.length - 1; i++) {
			if ((buf[i] == '\r') && (buf[i + 1] == '\n')) {
				// Length from the line start up to the CR; zero gives an empty string. Bytes are
				// decoded with the platform default charset.
				int end = i - pos;
				if (end != 0) {
					byte[] tmp = new byte[end];
					for (int j = 0; j < tmp.length; j++)
						tmp[j] = buf[pos + j];
					mText[sum] = new String(tmp);
				} else {
					mText[sum] = "";
				}
				sum++;
				// Stops once every counted slot is filled.
				if (mText.length == sum) {
					break;
				}
				// The next line starts after the CR LF; the extra i++ steps over the LF.
				pos = i + 2;
				i++;
			}
		}

		// スクロールの設定
		mTextpos = 0;
		mDrawTextpos = mTextpos;
		if (mOrientatior == PORTRAIT) {
			// Lines are drawn at offset+60+20*i and the portrait box ends at 440, so with 50 lines
			// the limit is -20*50+390 = -610 and the last line lands at -610+60+980 = 430. Because
			// 390 and 230 are not multiples of 20 the limit is never zero, which the slider
			// divisions rely on; with few lines it is positive and the clamp pins the offset at 0.
			mMaxTextpos = -(20) * mText.length + 390;
		} else {
			mMaxTextpos = -(20) * mText.length + 230;
		}

		// 最長のライセンス文を検索
		mGrp.setFont(14);
		int width = 0;
		int w = 0;
		// Measured in the 14-point font the lines are drawn with, so the widths match.
		for (int j = 0; j < sum; j++) {
			if (width < (w = mGrp.stringWidth(mText[j]))) {
				width = w;
			}
		}

		// In portrait a widest line of 280 pixels gives (320-280)/2 = 20.
		mDrawableX = (mWidth - width) >> 1;

		// トラックボールのステータスの初期化
		mTrackBallX = 0;
		mTrackBallY = 0;
		mPushTrackBall = false;

		// Drops touch, flick and release positions left from earlier input, so none of it counts
		// in this screen's first frame.
		ClearLibTouch();

		return 0;
	}

	/**
	 * Resets the switch so a later mainLoop starts again from the agreement check; mAgree is left
	 * alone because the destruct state reads it right after this call.
	 */
	@Override
	public int destruct() {
		/*
		 * 各種参照の初期化
		 */
		mLicenseSwitch = MAIN_INITIALIZE;
		mLicenseAlpha = 255;

		return 0;
	}

	@Override
	public int mainLoop(BlackJackMain view) {
		// Fetched every frame so that ClearLibTouch in initialize(), reached from the first frame,
		// has an instance to clear, and so that drawing goes to the graphics made after a resume.
		mTouch = LibTouch.getInstance();
		mKey = LibKey.getInstance();
		mGrp = BlackJackMain.getCurrentGraphics();
		switch (mLicenseSwitch) {
		case MAIN_INITIALIZE:

			// ライセンス同意しているか取得
			if (LicenseCheck()) {
				return -1;
			}

			// 一括で生成と初期化を行う
			initialize();
			mLicenseSwitch = MAIN_LOOP;

			break;
		case MAIN_LOOP:
			// Keeps the counter from going negative.
			mTrackBallCount = Math.max(mTrackBallCount, 0);
			if (mTrackBallCount > 0) {
				// トラックボール操作直後はキー入力を無視する
				mKey.clearKeyStat(23);
				mKey.clearKeyStat(19);
				mKey.clearKeyStat(20);
				mKey.clearKeyStat(21);
				mKey.clearKeyStat(22);
				mTrackBallCount--;
			} else if (mKey.pressKey(23)) {
				/*
				 * mKey 処理
				 */
				if (mAgree) {
					/*
					 * 使用許諾書への同意を保存
					 */
					Save();
				}
				// Either way the next frame reaches the destruct state, which quits the app unless
				// mAgree is set.
				mLicenseSwitch = MAIN_DESTRUCT;
			} else if (mKey.pressKey(19)) {
				/*
				 * mKey 上が押された場合
				 */
				mTextpos += 20;
				mDrawTextpos += 20;
			} else if (mKey.pressKey(20)) {
				/*
				 * mKey 下が押された場合
				 */
				mTextpos -= 20;
				mDrawTextpos -= 20;
			} else if (mKey.pressKey(21)) {
				/*
				 * 同意するに切り替える
				 */
				mAgree = true;
			} else if (mKey.pressKey(22)) {
				/*
				 * 同意しないに切り替える
				 */
				mAgree = false;
			}

			if (mTrackBallX < -1) {
				/*
				 * 同意するに切り替える
				 */
				mAgree = true;
				mTrackBallX = 0;
			} else if (mTrackBallX > 1) {
				/*
				 * 同意しないに切り替える
				 */
				mAgree = false;
				mTrackBallX = 0;
			}

			// A trackball press acts like key 23; the flag is cleared first so it is handled once.
			if (mPushTrackBall) {
				mPushTrackBall = false;
				if (mAgree) {
					Save();
				}
				mLicenseSwitch = MAIN_DESTRUCT;
			}

			/*
			 * トラックボールによるスクロール
			 */
			mTextpos -= (mTrackBallY * 20);
			mDrawTextpos -= (mTrackBallY * 20);
			mTrackBallY = 0;

			if (mOrientatior == PORTRAIT) {
				/*
				 * 縦モード
				 */
				if (mTouch.touchCheckSquare(272, 34, 48, 410)) {
					/*
					 * スクロールマーク領域
					 */
					int tempslider;
					if (mTouch.getFlickPositionY() != -256) {
						/*
						 * フリックのY座標を取得
						 */
						tempslider = mTouch.getFlickPositionY() - 54;
					} else {
						/*
						 * タッチのY座標を取得
						 */
						tempslider = mTouch.getTouchPositionY() - 54;
					}
					// The finger's y minus 54, clamped to 0..370, scales the limit: y=239 with a
					// limit of -610 gives -610*185/370 = -305.
					tempslider = Math.min(Math.max(tempslider, 0), 370);
					mTextpos = ((mMaxTextpos * tempslider) / 370);
					// A jump via the bar sets both offsets, so it needs no release step.
					mDrawTextpos = mTextpos;
				} else if (mTouch.touchCheckSquare(10, 40, 300, 400)) {
					/*
					 * テキスト領域
					 */
					if (mTouch.getFlickPositionY() != -256) {
						/*
						 * フリックY座標を取得
						 */
						mDrawTextpos = mTextpos
								+ (mTouch.getFlickPositionY() - mTouch
										.getTouchPositionY());
					}
				} else {
					// Outside both areas a recorded release takes the dragged offset; the text
					// area only moves mDrawTextpos by flick Y minus touch Y, so a drag is relative
					// to where the finger went down.
					if (mTouch.getReleasePositionY() != -256) {
						/*
						 * スクロール位置を代入
						 */
						mTextpos = mDrawTextpos;
					} else if (mTouch.touchCheckSquare(40, 440, 100, 40)) {
						/*
						 * 使用許諾同意領域
						 */
						mAgree = true;
						/*
						 * 使用許諾書への同意を保存
						 */
						Save();
						// Tapping agree saves at once; tapping disagree just leaves, and the
						// destruct state then finishes the activity.
						mLicenseSwitch = MAIN_DESTRUCT;
					} else if (mTouch.touchCheckSquare(160, 440, 130, 40)) {
						/*
						 * 使用許諾不同意領域
						 */
						mAgree = false;
						mLicenseSwitch = MAIN_DESTRUCT;
					}
				}

				/*
				 * mTouch 解放
				 */
				if (mTouch.getReleasePositionX() != -256) {
					// Runs after the release was used above, so the next gesture starts with no
					// old positions.
					ClearLibTouch();
				}

				/*
				 * スクロール外処理
				 */
				mTextpos = Math.min(Math.max(mTextpos, mMaxTextpos), 0);
				mDrawTextpos = Math.min(Math.max(mDrawTextpos, mMaxTextpos), 0);

				/*
				 * 描画処理
				 */
				// 背景クリア
				mGrp.setColor(LibGraphics
						.getColorOfName(0));
				mGrp.fillRect(0, 0, mWidth, mHeight);

				mGrp
						.setColor(LibGraphics
								.getColorOfName(7));
				mGrp.setFont(14);
				for (int i = 0; i < mText.length; i++) {
					// Skips lines above the screen and stops at the first one below it; parts that
					// stick out of the box are covered by the black bands drawn next.
					if (mDrawTextpos + i * 20 > -30) {
						if (mDrawTextpos + i * 20 < mHeight) {
							mGrp.drawString(mText[i], mDrawableX, mDrawTextpos
									+ 60 + i * 20);
						} else {
							break;
						}
					}
				}

				mGrp.setColor(LibGraphics
						.getColorOfName(0));
				// Drawn after the text so lines scrolled over the title and button rows are
				// hidden.
				mGrp.fillRect(0, 0, mWidth, 40);
				mGrp.fillRect(0, 440, mWidth, 40);

				mGrp.setColor(LibGraphics
						.getColorOfName(1));
				mGrp.drawRect(10, 40, 300, 400);

				mGrp.setColor(LibGraphics
						.getColorOfName(7));
				mGrp.fillRect(292, 44, 16, 394);
				mGrp.setColor(LibGraphics
						.getColorOfName(8));
				// The thumb's y runs 46..416 for offsets 0..mMaxTextpos, so its 20-pixel height
				// ends by 436, inside the track at 44..438.
				mGrp.fillRect(294, ((mDrawTextpos * 370) / mMaxTextpos) + 46,
						12, 20);

				mGrp.setFont(20);
				mGrp.setColor(LibGraphics
						.getColorOfName(7));
				mGrp.drawString(Messages.getString("License.0"), 30, 25);

				mGrp.setFont(24);
				mGrp.setColor(LibGraphics
						.getColorOfName(4));
				// The outline is drawn first under the chosen button's label, which is then drawn
				// over it in colour 7; the agree button sits at x 0..160 and the disagree button
				// at 160..320.
				if (mAgree) {
					DrawStringEXCenter(mGrp, Messages.getString("License.1"),
							0, 468, 160);
				} else {
					DrawStringEXCenter(mGrp, Messages.getString("License.2"),
							160, 468, 160);
				}

				mGrp.setColor(LibGraphics
						.getColorOfName(7));
				mGrp.drawStringWidthCenter(Messages.getString("License.4"),
							160, 468, 160);
				mGrp.drawStringWidthCenter(Messages.getString("License.5"),
							0, 468, 160);
			} else {
				/*
				 * 横モード
				 */
				if (mTouch.touchCheckSquare(425, 34, 56, 248)) {
					/*
					 * スクロールマーク領域
					 */
					int tempslider;
					if (mTouch.getFlickPositionY() != -256) {
						/*
						 * フリックY座標を取得
						 */
						tempslider = mTouch.getFlickPositionY() - 54;
					} else {
						/*
						 * タッチY座標を取得
						 */
						tempslider = mTouch.getTouchPositionY() - 54;
					}
					// With 30 lines the limit is -20*30+230 = -370, and y=158 gives -370*104/208 =
					// -185.
					tempslider = Math.min(Math.max(tempslider, 0), 208);
					mTextpos = ((mMaxTextpos * tempslider) / 208);
					mDrawTextpos = mTextpos;
				} else if (mTouch.touchCheckSquare(20, 40, 440, 240)) {
					/*
					 * テキスト領域
					 */
					if (mTouch.getFlickPositionY() != -256) {
						/*
						 * フリックY座標を取得
						 */
						mDrawTextpos = mTextpos
								+ (mTouch.getFlickPositionY() - mTouch
										.getTouchPositionY());
					}
				} else {
					if (mTouch.getReleasePositionY() != -256) {
						/*
						 * スクロール位置を代入
						 */
						mTextpos = mDrawTextpos;
					} else if (mTouch.touchCheckSquare(100, 280, 100, 40)) {
						/*
						 * 使用許諾同意領域
						 */
						mAgree = true;
						/*
						 * 使用許諾書への同意を保存
						 */
						Save();
						mLicenseSwitch = MAIN_DESTRUCT;
					} else if (mTouch.touchCheckSquare(280, 280, 130, 40)) {
						/*
						 * 使用許諾不同意領域
						 */
						mAgree = false;
						mLicenseSwitch = MAIN_DESTRUCT;
					}
				}

				/*
				 * mTouch 解放
				 */
				if (mTouch.getReleasePositionX() != -256) {
					ClearLibTouch();
				}

				/*
				 * スクロール外処理
				 */
				mTextpos = Math.min(Math.max(mTextpos, mMaxTextpos), 0);
				mDrawTextpos = Math.min(Math.max(mDrawTextpos, mMaxTextpos), 0);

				/*
				 * 描画処理
				 */
				// 背景クリア
				mGrp.setColor(LibGraphics
						.getColorOfName(0));
				mGrp.fillRect(0, 0, mWidth, mHeight);

				mGrp
						.setColor(LibGraphics
								.getColorOfName(7));
				mGrp.setFont(14);
				for (int i = 0; i < mText.length; i++) {
					if (mDrawTextpos + i * 20 > -30) {
						if (mDrawTextpos + i * 20 < mHeight) {
							mGrp.drawString(mText[i], mDrawableX, mDrawTextpos
									+ 60 + i * 20);
						} else {
							break;
						}
					}
				}

				mGrp.setColor(LibGraphics
						.getColorOfName(0));
				mGrp.fillRect(0, 0, mWidth, 40);
				// Covers the title row and the button row below the box, which ends at 280.
				mGrp.fillRect(0, 280, mWidth, 40);

				mGrp.setColor(LibGraphics
						.getColorOfName(1));
				mGrp.drawRect(20, 40, 440, 240);

				mGrp.setColor(LibGraphics
						.getColorOfName(7));
				mGrp.fillRect(440, 44, 16, 232);
				mGrp.setColor(LibGraphics
						.getColorOfName(8));
				// The thumb's y spans 46..254 and ends by 274, inside the track at 44..276.
				mGrp.fillRect(442, ((mDrawTextpos * 208) / mMaxTextpos) + 46,
						12, 20);

				mGrp.setFont(24);
				mGrp.setColor(LibGraphics
						.getColorOfName(4));
				if (mAgree) {
					DrawStringEXCenter(mGrp, Messages.getString("License.6"),
							0, 310, 240);
				} else {
					DrawStringEXCenter(mGrp, Messages.getString("License.7"),
							240, 310, 240);
				}

				mGrp.setColor(LibGraphics
						.getColorOfName(7));
				mGrp.drawStringWidthCenter(Messages.getString("License.8"),
							0, 25, 480);
				mGrp.drawStringWidthCenter(Messages.getString("License.9"),
							0, 310, 240);
				mGrp.drawStringWidthCenter(Messages.getString("License.10"),
							240, 310, 240);
			}
			break;
		case MAIN_DESTRUCT:
			/*
			 * ステータスの初期化
			 */
			destruct();
			// destruct() has already reset the switch, so if this object runs again it restarts
			// from the agreement check.
			if (mAgree) {
				/*
				 * 使用許諾書に同意した場合継続(-1)
				 */
				return -1;
			}
			/*
			 * 使用許諾書に同意しなかった場合アプリが終了(0)
			 */
			mKey.destructInstance();
			BlackJackMain.getCurrentActivity().finish();
			return 0;
		default:
			break;
		}

		return 0;
	}

	public void resume() {
	}

	/**
	 * The text is not in the Bundle, so a restored licence starts again from initialize(), which
	 * reads it anew (and skips the screen if the agreement was already saved).
	 */
	@Override
	public void restoreState(Bundle map) {
		if (map != null) {
			mLicenseSwitch = MAIN_INITIALIZE;
			mLicenseAlpha = map.getInt("mLicenseAlpha");
		}
	}

	/**
	 * Stores the switch and alpha under their field names.
	 */
	@Override
	public Bundle saveState() {
		Bundle map = new Bundle();
		map.putInt("mLicenseSwitch", mLicenseSwitch);
		map.putInt("mLicenseAlpha", mLicenseAlpha);
		return map;
	}

	/*
	 * 使用許諾書に同意した場合、次回よりスキップ
	 */
	private void Save() {
		// commit writes synchronously; LicenseCheck reads the same file and key and defaults to
		// false.
		SharedPreferences prefs = BlackJackMain.getCurrentActivity()
				.getSharedPreferences("LICENSE", Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("License", true);
		ed.commit();
	}

	/*
	 * 使用許諾書に同意しているか取得
	 */
	private boolean LicenseCheck() {
		SharedPreferences prefs = BlackJackMain.getCurrentActivity()
				.getSharedPreferences("LICENSE", Activity.MODE_PRIVATE);
		return prefs.getBoolean("License", false);
	}

	/**
	 * 文字列を横中央揃えで縁取り出力
	 */
	private void DrawStringEXCenter(LibGraphics cvs, String str, int dx, int dy,
			int w) {
		// Centres the text in the w-wide slot starting at dx: w=160 with text 60 wide gives dx+50.
		int x = dx + ((w - cvs.getBBoxWidth(str)) >> 1);
		int y = dy;

		// Eight copies around the point, with none at the centre, form an outline in the current
		// colour; the caller then draws the plain text on top.
		cvs.drawString(str, x - 1, y - 1);
		cvs.drawString(str, x, y - 1);
		cvs.drawString(str, x + 1, y - 1);
		cvs.drawString(str, x - 1, y);
		cvs.drawString(str, x + 1, y);
		cvs.drawString(str, x - 1, y + 1);
		cvs.drawString(str, x, y + 1);
		cvs.drawString(str, x + 1, y + 1);
	}

	/**
	 * トラックボールを移動したときに呼ばれる
	 */
	public void AddTrackBall(float x, float y) {
		// Adds to the totals instead of replacing them, since several events may arrive between
		// frames.
		mTrackBallX += x;
		mTrackBallY += y;
		mTrackBallCount = 10;
	}

	/**
	 * トラックボールを押したときに呼ばれる
	 */
	public void PushTrackBall() {
		mTrackBallCount = 10;
		// Read and cleared by the next loop frame.
		mPushTrackBall = true;
	}

	/**
	 * 各種タッチ状態をクリアする
	 */
	private void ClearLibTouch() {
		// Clears both the asynchronous and the per-frame copy of each position.
		mTouch.clearAnsyncTouchPosition();
		mTouch.clearAnsyncFlickPosition();
		mTouch.clearAnsyncReleasePosition();
		mTouch.clearTouchPosition();
		mTouch.clearFlickPosition();
		mTouch.clearReleasePosition();
	}
}
