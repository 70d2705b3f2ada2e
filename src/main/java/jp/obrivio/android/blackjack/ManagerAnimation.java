/*
 * Holds bitmaps and animation tables by index and draws ObjectEx objects with them. Image and
 * table resource ids are registered with the entry methods before initialize, which reads each
 * table as big-endian shorts and decodes each bitmap. mainLoop draws an object either as one image
 * or by stepping through its animation, decoding any bitmap still null.
 */
package jp.obrivio.android.blackjack;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;

public class ManagerAnimation {

	private Bitmap[] mBmp = null;
	private short[][] mAnimTbl = null;

	private int[] mImageIdTbl = null;
	private int[] mResIdTbl = null;

	/**
	 * コンストラクタ
	 */
	protected ManagerAnimation() {
		mBmp = null;
		mImageIdTbl = null;
		mResIdTbl = null;
		mAnimTbl = null;
	}

	/**
	 * コンストラクタ
	 *
	 * @param entryImageNum
	 *            画像のハンドル数
	 * @param entryAnimNum
	 *            アニメーションのハンドル数
	 */
	public ManagerAnimation(int entryImageNum, int entryAnimNum) {
		mImageIdTbl = new int[entryImageNum];
		mResIdTbl = new int[entryAnimNum];
		mAnimTbl = new short[entryAnimNum][];
		mBmp = new Bitmap[entryImageNum];
	}

	/**
	 * 画像登録
	 */
	public void entryImageId(int id, int idx) {
		mImageIdTbl[idx] = id;
	}

	/**
	 * アニメーションポーズのリソース登録
	 */
	public void entryResourceId(int id, int idx) {
		mResIdTbl[idx] = id;
	}

	/**
	 * 初期化
	 *
	 * @return 0:成功 -1:アニメーションデータの読み込み失敗
	 */
	public int initialize() {
		int ret = 0;

		DataInputStream din = null;

		for (int n = 0; n < mResIdTbl.length; ++n) {
			try {
				Resources res = BlackJackMain.getCurrentActivity()
						.getResources();
				din = new DataInputStream(res
						.openRawResource(mResIdTbl[n]));
				// Table length in shorts is half the bytes available() reports. Any error returns
				// -1 and stops reading further tables, but the bitmaps are still decoded.
				int size = din.available() >> 1;
				mAnimTbl[n] = new short[size];
				for (int x = 0; x < size; ++x) {
					mAnimTbl[n][x] = din.readShort();
				}
			} catch (Throwable e) {
				ret = -1;
				if (din != null) {
					try {
						din.close();
					} catch (Throwable ee) {
					}
				}
				if (ret == -1) {
					break;
				} else {
					continue;
				}
			}
			if (din != null) {
				try {
					din.close();
				} catch (Throwable e) {
				}
			}
			if (ret == -1) {
				break;
			}
		}

		for (int n = 0; n < mImageIdTbl.length; ++n) {
			mBmp[n] = BitmapFactory.decodeResource(BlackJackMain
					.getCurrentActivity().getApplicationContext()
					.getResources(), mImageIdTbl[n]);
		}

		return ret;
	}

	/**
	 * ファイナライズ
	 */
	public void dispose() {
		if (mBmp != null) {
			int n = 0;
			for (n = 0; n < mBmp.length; ++n) {
				mBmp[n] = null;
			}
		}
		mBmp = null;
		mAnimTbl = null;
	}

	public void mainLoop(LibGraphics cvs, ObjectEx obj) {
		int animIdx = obj._bunk_id;

		if (obj._drawable == Object.OBJECT_DRAWABLE_ON) {
			if (obj._animation == ObjectEx.ANIMATION_ON && obj._action) {
				// A step count of 0 means it is not known yet: table[1]+_bank gives the slot
				// holding the first step's index, and four-short steps are counted while their
				// frame count, at offset 1, is above 0.
				if (obj._bunk_entry == 0) {
					int top = mAnimTbl[animIdx][1];
					obj._index = mAnimTbl[animIdx][obj._bank + top];
					while ((mAnimTbl[animIdx][obj._index
							+ obj._bunk_entry * 4 + 1] > 0)) {
						++obj._bunk_entry;
					}
				}
				drawAnimation(cvs, mAnimTbl[animIdx], obj);

				// A step with frame count d is drawn d+1 times, with _frame going 0..d before the
				// next step; d=3 gives four frames.
				if (obj._frame < mAnimTbl[animIdx][obj._index
						+ obj._bunk_data * 4 + 1]) {
					++obj._frame;
				} else {
					++obj._bunk_data;
					obj._frame = 0;
				}

				// After the last step the object resets and sets _animation_stat to ANIMATION_END, so
				// the loop can start again.
				if (obj._bunk_data >= obj._bunk_entry) {
					obj._bunk_data = 0;
					obj._bunk_entry = 0;
					obj._frame = 0;
					obj._animation_stat = ObjectEx.ANIMATION_END;
				}
			} else {
				// A non-animated object draws one image region from its own fields, decoding the
				// bitmap on first use.
				if (mBmp[obj._img_idx] == null) {
					mBmp[obj._img_idx] = BitmapFactory.decodeResource(
							BlackJackMain.getCurrentActivity()
									.getApplicationContext().getResources(),
							mImageIdTbl[obj._img_idx]);
				}

				cvs.drawImage(mBmp[obj._img_idx], obj._pos_x + obj._dx,
						obj._pos_y + obj._dy, obj._sx, obj._sy, obj._width,
						obj._height);

			}
		}
	}

	private void drawAnimation(LibGraphics cvs, short[] table, ObjectEx obj) {
		// table[0] is added to a pattern number to find its part list; table[idx] is the part
		// count, followed by eight shorts per part, passed in the order 0,5,6,1,2,3,4,7.
		int top = table[0];
		obj._pattern = table[obj._index + obj._bunk_data * 4];
		int idx = table[obj._pattern + top];
		int count = table[idx];
		// Parts are drawn from last to first, so the first part ends up on top.
		for (int n = count - 1; n >= 0; --n) {
			int table_idx = idx + 1 + n * 8;
			obj.set_image_data(table[table_idx + 0],
					table[table_idx + 5], table[table_idx + 6],
					table[table_idx + 1], table[table_idx + 2],
					table[table_idx + 3], table[table_idx + 4],
					table[table_idx + 7]);

			if (mBmp[obj._img_idx] == null) {
				mBmp[obj._img_idx] = BitmapFactory.decodeResource(BlackJackMain
						.getCurrentActivity().getApplicationContext()
						.getResources(), mImageIdTbl[obj._img_idx]);
			}

			cvs.drawImage(mBmp[obj._img_idx], obj._pos_x
					+ obj._dx, obj._pos_y + obj._dy, obj._sx,
					obj._sy, obj._width, obj._height);
		}
	}

}
