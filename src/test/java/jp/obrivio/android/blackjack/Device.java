package jp.obrivio.android.blackjack;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the device's part for the game under Robolectric: launches the activity, lets time pass,
 * delivers keys, touches and trackball events as the window would, and reads the screen. The start
 * (Play) and the tests both drive the game through it.
 */
public class Device {

	/** One frame of the game loop, in milliseconds. */
	static final int FRAME = BlackJackMain.SYSTEM_FPS;

	/**
	 * Replaced on every launch, so activity() and view() always read the current activity, never
	 * one that restart() closed.
	 */
	private ActivityController<BlackJack> controller;
	private boolean closed;

	public Device() {
		// Sounds play as simulated media of two seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		launch();
	}

	private void launch() {
		controller = Robolectric.buildActivity(BlackJack.class).create().start().resume().visible();
		closed = false;
	}

	public BlackJack activity() {
		return controller.get();
	}

	/** Whether the app has closed itself. */
	public boolean closed() {
		return closed;
	}

	/** Lets about n frames pass, running what the game posts to the UI thread. */
	public void frames(int n) {
		// Stops early once the app is closed, so frames and input after the app finishes itself do
		// nothing.
		for (int i = 0; i < n && !closed; i++) {
			try {
				// The real sleep gives the game's own thread a frame of wall-clock time. idleFor
				// then moves the main looper's clock on by the same frame, so the work the game
				// posts to the UI thread runs.
				Thread.sleep(FRAME);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
			// The app closing itself only shows up as isFinishing. It is then taken through pause,
			// stop and destroy, as the system would.
			if (activity().isFinishing()) {
				close();
			}
		}
	}

	public void key(int code) {
		keyEvent(KeyEvent.ACTION_DOWN, code);
		// Down and up are a few frames apart, so the game's once-a-frame key read sees the key
		// held.
		frames(2);
		keyEvent(KeyEvent.ACTION_UP, code);
		frames(1);
	}

	private void keyEvent(int action, int code) {
		if (!closed) {
			// A key takes the window out of touch mode, which gives the game's view the focus.
			if (!view().hasFocus()) {
				view().requestFocus();
			}
			activity().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0));
		}
	}

	public void touch(int x, int y) {
		motion(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		motion(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		motion(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int step = 1; step <= 4; step++) {
			// The move is cut into four integer steps. For example, y from 200 to 140 gives 185,
			// 170, 155 and 140.
			motion(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4);
			frames(1);
		}
		motion(MotionEvent.ACTION_UP, x2, y2);
		frames(1);
	}

	private void motion(int action, float x, float y) {
		if (!closed) {
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
			event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
			activity().dispatchTouchEvent(event);
		}
	}

	public void trackball(float dx, float dy) {
		trackballEvent(MotionEvent.ACTION_MOVE, dx, dy);
		frames(2);
	}

	/**
	 * A trackball press; the window turns a press that the view leaves unhandled into the centre key,
	 * as a device does.
	 */
	public void trackballPress() {
		// When the app is closed, trackballEvent answers true, so no centre key is sent.
		if (!trackballEvent(MotionEvent.ACTION_DOWN, 0, 0)) {
			keyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		}
		frames(2);
		if (!trackballEvent(MotionEvent.ACTION_UP, 0, 0)) {
			keyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		}
		frames(1);
	}

	private boolean trackballEvent(int action, float dx, float dy) {
		// True, so that trackballPress does not fall back to the centre key after the app has
		// closed.
		if (closed) {
			return true;
		}
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, dx, dy, 0);
		event.setSource(InputDevice.SOURCE_TRACKBALL);
		return activity().dispatchTrackballEvent(event);
	}

	/** What the screen shows now. */
	public Bitmap screen() {
		Screen screen = Shadow.extract(view());
		return screen.copy();
	}

	public BlackJackMain view() {
		// The game's view is the only child of the content frame.
		return (BlackJackMain) ((ViewGroup) activity().findViewById(android.R.id.content)).getChildAt(0);
	}

	public void shot(String file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void pause() {
		controller.pause();
	}

	public void resume() {
		controller.resume();
	}

	/** The activity saves its state, is destroyed and created again with it, on a new surface. */
	public void recreate() {
		controller.recreate();
		// The recreated activity is made visible again so that its view gets a window and draws.
		controller.visible();
	}

	/** The app is closed and launched again; saved preferences stay. */
	public void restart() {
		close();
		launch();
	}

	/** Takes the app through pause, stop and destroy, as the system does. */
	public void close() {
		if (!closed) {
			// Set before the teardown, so a second close() and any frames() called during it do
			// nothing.
			closed = true;
			controller.pause().stop().destroy();
		}
	}
}
