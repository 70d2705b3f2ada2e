package jp.obrivio.android.blackjack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's screen for a SurfaceView: its holder keeps the callbacks, hands out a canvas over one
 * 480x320 bitmap, and tells the callbacks that the surface exists once the view is attached to its
 * window, and that it is gone when the view leaves it.
 */
@Implements(SurfaceView.class)
public class Screen extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		holder.created = true;
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Changed follows created, as on a device, at the fixed screen size.
		holder.emitSurfaceChanged(PixelFormat.RGB_565, BlackJackMain.SCREEN_WIDTH, BlackJackMain.SCREEN_HEIGHT);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		// Destroyed is sent only after a created, and only once per attach.
		if (holder.created) {
			holder.created = false;
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceDestroyed(holder);
			}
		}
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** A copy of what the screen shows now. */
	public Bitmap copy() {
		return holder.copy();
	}

	static class Holder extends FakeSurfaceHolder {
		private final Bitmap bitmap = Bitmap.createBitmap(BlackJackMain.SCREEN_WIDTH, BlackJackMain.SCREEN_HEIGHT,
				Bitmap.Config.ARGB_8888);
		private final ReentrantLock lock = new ReentrantLock();
		private boolean created;

		@Override
		public Canvas lockCanvas() {
			// Held until unlockCanvasAndPost, which must run on the same thread. Every frame draws
			// over the same bitmap without clearing it.
			lock.lock();
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}

		/** Waits for the frame being drawn, if any; a thread that died while drawing holds none. */
		Bitmap copy() {
			boolean locked = false;
			try {
				// Waits at most one second. Without the lock the copy is still taken, and it may
				// catch a half-drawn frame.
				locked = lock.tryLock(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			try {
				return bitmap.copy(Bitmap.Config.ARGB_8888, false);
			} finally {
				if (locked) {
					lock.unlock();
				}
			}
		}
	}
}
