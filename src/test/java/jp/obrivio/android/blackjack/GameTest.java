package jp.obrivio.android.blackjack;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The jobs of the game, each played through the activity as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	private Device device;

	@After
	public void close() {
		if (device != null) {
			device.close();
		}
	}

	@Test
	public void activityStarts() {
		device = new Device();
		device.frames(3);
		assertFalse(device.activity().isFinishing());
	}
}
