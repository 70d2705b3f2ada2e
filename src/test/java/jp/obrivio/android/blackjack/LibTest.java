/*
 * Tests the game's library helpers one by one without an activity. It covers LibKey's per-frame
 * key latch, LibTouch's hit tests, LibTrackballToKey's turning of moves into directions, and
 * LibSound's music and effect players over shadowed media. It also checks message lookup, font
 * height, Main's wipe counters and its string and count helpers. The singleton tests first destroy
 * the instance, so no state from earlier tests carries over.
 */
package jp.obrivio.android.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The input, sound and drawing helpers that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class LibTest {

	@Test
	public void keyTriggersOnTheFirstFrameAndPressLastsWhileHeld() {
		LibKey.destructInstance();
		LibKey key = LibKey.getInstance();
		// setKeyStat records keys as they arrive, and getKeypadState latches them once a frame. On
		// the first latched frame a held key triggers; on the second it is only pressed, and
		// pressKeyFrame counts 2.
		key.setKeyStat(KeyEvent.KEYCODE_DPAD_CENTER);
		key.setKeyStat(KeyEvent.KEYCODE_MENU);
		key.getKeypadState();
		assertTrue(key.trgKey(KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(key.pressKey(KeyEvent.KEYCODE_MENU));
		assertFalse(key.pressKey(KeyEvent.KEYCODE_DPAD_UP));
		key.getKeypadState();
		assertFalse(key.trgKey(KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(key.pressKey(KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(2, key.pressKeyFrame(KeyEvent.KEYCODE_DPAD_CENTER));
		// After lockKey, trgKey reports CENTER again within the same frame.
		key.lockKey(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(key.trgKey(KeyEvent.KEYCODE_DPAD_CENTER));
		// Clearing twice must not disturb MENU, which stays pressed. Once released, CENTER's
		// held-frame count goes back to 0.
		key.clearKeyStat(KeyEvent.KEYCODE_DPAD_CENTER);
		key.clearKeyStat(KeyEvent.KEYCODE_DPAD_CENTER);
		key.getKeypadState();
		assertFalse(key.pressKey(KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(key.pressKey(KeyEvent.KEYCODE_MENU));
		assertEquals(0, key.pressKeyFrame(KeyEvent.KEYCODE_DPAD_CENTER));
	}

	@Test
	public void touchSquaresAreInclusiveAndTrianglesStrict() {
		LibTouch.destructInstance();
		LibTouch touch = LibTouch.getInstance();
		assertFalse(touch.touchCheckSquare(0, 0, 480, 320));
		// A position set this way counts only after setSyncTouchState, so the first check misses.
		touch.setAnsyncTouchPosition(30, 20);
		assertFalse("read once a frame", touch.touchCheckSquare(10, 10, 20, 10));
		touch.setSyncTouchState();
		// Squares include their far edge: x 30 lies in 10 plus width 20 but not in 10 plus width
		// 19.
		assertTrue(touch.touchCheckSquare(10, 10, 20, 10));
		assertFalse(touch.touchCheckSquare(10, 10, 19, 10));
		// The point (30, 20) is inside only with the vertices in this order; the reversed winding
		// fails. A triangle with an edge on x 30 also fails, since the edge is not inside.
		assertTrue(touch.touchCheckTriangle(0, 0, 0, 40, 60, 20));
		assertFalse(touch.touchCheckTriangle(0, 0, 60, 20, 0, 40));
		assertFalse("on an edge", touch.touchCheckTriangle(30, 0, 30, 40, 60, 20));
		// With origin (10, 5), a raw x of 30 reads as 20, while the NoOrigin check still uses raw
		// coordinates.
		touch.setOrigin(10, 5);
		touch.setAnsyncTouchPosition(30, 20);
		touch.setSyncTouchState();
		assertEquals(20, touch.getTouchPositionX());
		assertTrue(touch.touchCheckSquareNoOrigin(30, 20, 0, 0));
		touch.clearAnsyncTouchPosition();
		touch.setSyncTouchState();
		// With no touch, the read position is -256.
		assertEquals(-256, touch.getTouchPositionX());
	}

	/**
	 * Uses a fresh instance each time, so each move is turned into keys on its own.
	 */
	private boolean trackball(float x, float y, int direction) {
		LibTrackballToKey.destructInstance();
		LibTrackballToKey trackball = LibTrackballToKey.getInstance();
		trackball.setTrackballMoveState(x, y);
		trackball.getTrackballKeyCodeState();
		return trackball.pressTrackKey(direction);
	}

	@Test
	public void trackballMovesTurnIntoDirectionsByTheirAngle() {
		assertTrue(trackball(1, 0, LibTrackballToKey.KEYCODE_DPAD_RIGHT));
		assertTrue(trackball(0, 1, LibTrackballToKey.KEYCODE_DPAD_DOWN));
		assertTrue(trackball(-1, 0.5f, LibTrackballToKey.KEYCODE_DPAD_LEFT));
		assertTrue(trackball(0.2f, -1, LibTrackballToKey.KEYCODE_DPAD_UP));
		// A diagonal (1, 1) presses both right and down; a move of 0.1 is too small to count.
		assertTrue(trackball(1, 1, LibTrackballToKey.KEYCODE_DPAD_RIGHT));
		assertTrue(trackball(1, 1, LibTrackballToKey.KEYCODE_DPAD_DOWN));
		assertFalse("too small", trackball(0.1f, 0, LibTrackballToKey.KEYCODE_DPAD_RIGHT));
		LibTrackballToKey trackball = LibTrackballToKey.getInstance();
		trackball.setTrackballMoveState(1, 0);
		trackball.getTrackballKeyCodeState();
		// clearTrackballState drops the latched move, so the next latch reports no direction.
		trackball.clearTrackballState();
		trackball.getTrackballKeyCodeState();
		assertFalse(trackball.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT));
	}

	/** A fresh LibSound whose players each last a second. */
	private LibSound newSound() {
		// Every player created after this reports a 1000 ms duration, so idling 1100 ms runs a
		// jingle to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		LibSound.destructInstance();
		return LibSound.getInstance();
	}

	private MediaPlayer bgm(LibSound sound) {
		return GameTestBase.get(sound, "mBgmMp");
	}

	@Test
	public void soundPlaysTheJingleThenItsFollowUpWithoutRestartingTheSameMusic() {
		Context context = RuntimeEnvironment.getApplication();
		LibSound sound = newSound();
		// Requests act only on playSoundExec. The win jingle plays on the music player first; once
		// it has ended, the next exec switches to the follow-up game music.
		sound.playJingle(R.raw.bjack_se_win, R.raw.bjack_bgm_game);
		sound.playSoundExec(context);
		assertEquals(R.raw.bjack_se_win, shadowOf(bgm(sound)).getSourceResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		sound.playSoundExec(context);
		MediaPlayer game = bgm(sound);
		assertEquals(R.raw.bjack_bgm_game, shadowOf(game).getSourceResId());
		assertTrue(game.isPlaying());
		// Asking again for the music already playing keeps the same player; asking for other music
		// replaces it.
		sound.playBgm2(R.raw.bjack_bgm_game);
		sound.playSoundExec(context);
		assertSame(game, bgm(sound));
		sound.playBgm2(R.raw.bjack_bgm_title);
		sound.playSoundExec(context);
		assertNotSame(game, bgm(sound));
		sound.playSe(R.raw.common_se_ok);
		// While sound is off, no effect player is made. The request is kept, so it plays once
		// sound is back on.
		sound.setSoundSwitch(LibSound.SOUND_OFF);
		sound.playSoundExec(context);
		assertEquals(null, GameTestBase.get(sound, "mSeMp"));
		sound.setSoundSwitch(LibSound.SOUND_ON);
		sound.playSoundExec(context);
		assertEquals(R.raw.common_se_ok, shadowOf((MediaPlayer) GameTestBase.get(sound, "mSeMp")).getSourceResId());
	}

	@Test
	public void aStartThatFailsReloadsThePlayerAndKeepsTheRequest() {
		Context context = RuntimeEnvironment.getApplication();
		LibSound sound = newSound();
		sound.playBgm(R.raw.bjack_bgm_game);
		sound.playSe(R.raw.common_se_ok);
		sound.playSoundExec(context);
		for (String player : new String[] { "mBgmMp", "mSeMp" }) {
			ShadowMediaPlayer stopped = shadowOf((MediaPlayer) GameTestBase.get(sound, player));
			// Forced into STOPPED with ASSERT, so that starting either player raises. Two exec
			// passes after the repeated requests must leave both players reloaded with their
			// resources and playing.
			stopped.setState(ShadowMediaPlayer.State.STOPPED);
			stopped.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		}
		sound.playBgm(R.raw.bjack_bgm_game);
		sound.playSe(R.raw.common_se_ok);
		sound.playSoundExec(context);
		sound.playSoundExec(context);
		assertEquals(R.raw.bjack_bgm_game, shadowOf(bgm(sound)).getSourceResId());
		assertTrue(bgm(sound).isPlaying());
		MediaPlayer se = GameTestBase.get(sound, "mSeMp");
		assertEquals(R.raw.common_se_ok, shadowOf(se).getSourceResId());
		assertTrue(se.isPlaying());
	}

	@Test
	public void everyMessageTheScreensAskForIsThere() {
		String[] keys = { "License.0", "License.1", "License.2", "License.4", "License.5", "License.6", "License.7",
				"License.8", "License.9", "License.10", "ProcLTE.0", "ProcLTE.37", "ProcG.100", "ProcG.101", "ProcG.102",
				"ProcG.103", "ProcG.104", "ProcG.105", "ProcG.106", "ProcG.119", "ProcG.120", "ProcG.121", "ProcG.123",
				"ProcG.124", "ProcG.125", "ProcG.126", "ProcG.129" };
		for (String key : keys) {
			// A result starting with "!" counts as a missing key.
			assertFalse(key, Messages.getString(key).startsWith("!"));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fontHeightIsTheWholeLine() {
		// Drawn into an RGB_565 bitmap of the game's screen size; size 16 must give a line height
		// of at least 16.
		LibGraphics g = new LibGraphics(Bitmap.createBitmap(480, 320, Bitmap.Config.RGB_565));
		g.setFont(16);
		assertTrue(g.getFontHeight() >= 16);
	}

	@Test
	public void wipesTakeSixteenFrames() {
		Main main = new Main();
		// wipeIn returns 0 for fifteen calls and 1 on the sixteenth; wipeOut then counts the same
		// sixteen afresh.
		for (int frame = 1; frame < 16; frame++) {
			assertEquals(0, main.wipeIn());
		}
		assertEquals(1, main.wipeIn());
		for (int frame = 1; frame < 16; frame++) {
			assertEquals(0, main.wipeOut());
		}
		assertEquals(1, main.wipeOut());
	}

	@Test
	public void addStringOverlaysDigitsAndReturnCountTurnsAtTheEnds() {
		Main main = new Main();
		// addString lays the number's digits right-aligned over the template: 42 over "00000"
		// gives "00042", and 123 over "00" keeps only the last two, "23".
		assertEquals("00042", main.addString("00000", 42));
		assertEquals("23", main.addString("00", 123));
		// The returnCount cases cover both ends: inputs 1 and 0 give 0 and 2, and 8 gives 9
		// whether the limit is 10 or 9.
		assertEquals(9, main.returnCount(8, 10));
		assertEquals(1, main.returnCount(3, 10));
		assertEquals(0, main.returnCount(1, 10));
		assertEquals(2, main.returnCount(0, 10));
		assertEquals(9, main.returnCount(8, 9));
	}
}
