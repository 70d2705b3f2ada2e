/*
 * Shows a logo centred on a white 480x320 screen that fades in from black, holds, and fades out,
 * one step per mainLoop call. A black overlay's alpha drops by 30 a frame from 255 until it goes
 * below 0 (nine frames: 255, 225, … 15, then clamped to 0), holds for 20 frames, then rises by 30
 * until it passes 255. The next frame destructs and returns -1, and every other frame returns 0.
 * The bitmap is decoded again after destruct or restore because the Bundle does not hold it.
 */
package jp.obrivio.android.blackjack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class Logo implements IFrameWork {
	/*
	 * ロゴ画像
	 */
	private LibGraphics mGrp = null;
	private Bitmap mLogoBmp = null;

	/*
	 * ロゴ
	 */
	private int mLogoSwitch = 0;
	private int mLogoAlpha = 255;
	private int mLogoSystem = 0;
	private int mLogoWait = 0;
	private static final int MAIN_INITIALIZE = 0; // 描画ステータス：初期化
	private static final int MAIN_LOOP = 1; // 描画ステータス：ループ
	private static final int MAIN_DESTRUCT = 2; // 描画ステータス：破棄
	private static final int LOGO_FADEIN = 0; // ロゴステータス：フェードイン
	private static final int LOGO_FADEWAIT = 1; // ロゴステータス：待機
	private static final int LOGO_FADEOUT = 2; // ロゴステータス：フェードアウト
	private static final int LOGO_WAITCOUNT = 20; // ロゴ表示時のディレイ時間
	private static final int LOGO_SUBALPHA = 30;

	public Logo() {
		// ロゴ処理のステータスの初期化
		mLogoSwitch = MAIN_INITIALIZE;
		mLogoAlpha = 255;
		mLogoSystem = LOGO_FADEIN;
		mLogoWait = 0;
		mGrp = BlackJackMain.getCurrentGraphics();
	}

	@Override
	public int initialize() {
		mLogoSwitch = MAIN_INITIALIZE;
		mLogoAlpha = 255;
		mLogoSystem = LOGO_FADEIN;
		mLogoWait = 0;

		if (mLogoBmp == null) {
			mLogoBmp = BitmapFactory.decodeResource(BlackJackMain
					.getCurrentActivity().getApplicationContext()
					.getResources(), R.drawable.ci);
		}
		return 0;
	}

	@Override
	public int destruct() {
		/*
		 * 各種参照の初期化
		 */
		mLogoSwitch = MAIN_INITIALIZE;
		mLogoAlpha = 255;
		mLogoSystem = LOGO_FADEIN;
		mLogoWait = 0;
		// Dropped so the next initialize decodes it again.
		mLogoBmp = null;
		return 0;
	}

	@Override
	public int mainLoop(BlackJackMain view) {
		// 再開後に作り直されたグラフィックへ描画する
		mGrp = BlackJackMain.getCurrentGraphics();
		switch (mLogoSwitch) {
		case MAIN_INITIALIZE:
			// 初期化
			initialize();
			mLogoSwitch = MAIN_LOOP;

			break;
		case MAIN_LOOP:
			// レンダリング
			// ロゴ制御

			if (mLogoSystem == LOGO_FADEIN) {

				mLogoAlpha -= LOGO_SUBALPHA;
				if (mLogoAlpha < 0) {
					mLogoAlpha = 0;
					mLogoSystem = LOGO_FADEWAIT;
				}
			} else if (mLogoSystem == LOGO_FADEWAIT) {
				mLogoWait++;
				// Keeps the counter non-negative; it goes back to 0 at 20 anyway.
				mLogoWait &= 0x7FFFFFFF; // +プラス値のみ
				if (mLogoWait == LOGO_WAITCOUNT) {

					mLogoWait = 0;
					mLogoSystem = LOGO_FADEOUT;
				}

			} else if (mLogoSystem == LOGO_FADEOUT) {

				mLogoAlpha += LOGO_SUBALPHA;
				if (mLogoAlpha > 255) {

					mLogoAlpha = 255;
					mLogoSystem = LOGO_FADEIN;
					mLogoSwitch = MAIN_DESTRUCT;
				}
			}

			// ロゴ描画
			// ロゴ背景画像の描画
			mGrp.getPaint().setAlpha(255);
			mGrp.setColor(LibGraphics.getColorOfRGB(255, 255, 255));
			mGrp.fillRect(0, 0, 480, 320);
			mGrp.drawImage(mLogoBmp, (480 - (mLogoBmp.getWidth())) >> 1,
					(320 - mLogoBmp.getHeight()) >> 1);

			// ロゴフェード処理
			mGrp
					.setColor(LibGraphics.getColorOfARGB(mLogoAlpha, 0, 0, 0));
			mGrp.fillRect(0, 0, 480, 320);
			break;
		case MAIN_DESTRUCT:
			// 破棄
			destruct();
			return -1;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void restoreState(Bundle map) {
		if (map != null) {
			mLogoSwitch = map.getInt("mLogoSwitch");
			mLogoAlpha = map.getInt("mLogoAlpha");
			mLogoSystem = map.getInt("mLogoSystem");
			mLogoWait = map.getInt("mLogoWait");

			// A restored state may already be in the loop, where initialize is not called, so the
			// bitmap is decoded here.
			mLogoBmp = BitmapFactory.decodeResource(BlackJackMain
					.getCurrentActivity().getApplicationContext()
					.getResources(), R.drawable.ci);
		}
	}

	@Override
	public Bundle saveState() {
		Bundle map = new Bundle();
		map.putInt("mLogoSwitch", mLogoSwitch);
		map.putInt("mLogoAlpha", mLogoAlpha);
		map.putInt("mLogoSystem", mLogoSystem);
		map.putInt("mLogoWait", mLogoWait);
		return map;
	}

	public void resume() {
	}
}
