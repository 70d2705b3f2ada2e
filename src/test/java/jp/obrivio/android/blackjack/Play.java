package jp.obrivio.android.blackjack;

import android.view.KeyEvent;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game on Robolectric with the input file named by -Dplay, one command a line
 * (wait N, key NAME, touch X Y, drag X1 Y1 X2 Y2, trackball DX DY, trackball press, shot FILE,
 * pause, resume, recreate, restart). See README.md.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		ShadowLog.stream = out;
		Device device = new Device();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")), StandardCharsets.UTF_8)) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped; once the app has closed itself,
			// the remaining commands are still read but ignored.
			if (line.isEmpty() || line.startsWith("#") || device.closed()) {
				continue;
			}
			out.println("> " + line);
			// Words split on any run of whitespace; a missing argument fails with an index error
			// and a bad number with NumberFormatException.
			String[] w = line.split("\\s+");
			switch (w[0]) {
			case "wait":
				device.frames(Integer.parseInt(w[1]));
				break;
			case "key":
				// The name is written without its prefix, so "key DPAD_CENTER" sends
				// KEYCODE_DPAD_CENTER.
				device.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
				break;
			case "touch":
				device.touch(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "drag":
				device.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
				break;
			case "trackball":
				if (w[1].equals("press")) {
					device.trackballPress();
				} else {
					device.trackball(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				}
				break;
			case "shot":
				device.shot(w[1]);
				break;
			case "pause":
				device.pause();
				break;
			case "resume":
				device.resume();
				break;
			case "recreate":
				device.recreate();
				break;
			case "restart":
				device.restart();
				break;
			default:
				throw new IllegalArgumentException("unknown command: " + line);
			}
		}
		// Read before close(), so the message tells whether the app ended on its own.
		boolean closed = device.closed();
		device.close();
		out.println(closed ? "The app closed itself." : "The app is still running; closed at the end of the input.");
	}
}
