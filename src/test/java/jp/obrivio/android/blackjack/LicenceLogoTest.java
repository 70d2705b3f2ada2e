/*
 * Checks that the licence screen and the logo after it still draw and take input after a pause and
 * resume, or after the activity is recreated. Licence tests agree on screen through agreeOnScreen;
 * logo tests agree first, then pause or recreate at stage 1.
 */
package jp.obrivio.android.blackjack;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

/** The licence and the logo after a pause and after the activity is recreated. */
public class LicenceLogoTest extends GameTestBase {

	/**
	 * More than 100 lit pixels in the given area must show the licence text before LEFT then
	 * CENTER agrees. Reaching stage 1 and the saved License flag confirm that the agreement took
	 * effect.
	 */
	private void agreeOnScreen() {
		assertTrue("licence text drawn", litPixels(20, 40, 420, 240) > 100);
		keys(LEFT, CENTER);
		await("logo", 10, () -> stage() == 1);
		assertTrue(prefs("LICENSE").getBoolean("License", false));
	}

	@Test
	public void licenceDrawsAndTakesInputAfterPauseAndResume() {
		device = new Device();
		device.frames(3);
		device.pause();
		device.frames(2);
		device.resume();
		device.frames(3);
		agreeOnScreen();
	}

	@Test
	public void recreatedLicenceShowsItsTextAndTakesInput() {
		device = new Device();
		device.frames(3);
		device.recreate();
		device.frames(3);
		agreeOnScreen();
	}

	@Test
	public void logoDrawsAfterPauseAndResume() {
		agree();
		await("logo", 10, () -> stage() == 1);
		device.frames(2);
		device.pause();
		device.frames(2);
		device.resume();
		await("logo shown", 30, () -> shows(5, 5, Color.WHITE));
	}

	@Test
	public void recreatedLogoGoesOnToTheGame() {
		agree();
		await("logo", 10, () -> stage() == 1);
		device.frames(2);
		device.recreate();
		await("logo shown", 30, () -> shows(5, 5, Color.WHITE));
		await("title", 300, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
	}
}
