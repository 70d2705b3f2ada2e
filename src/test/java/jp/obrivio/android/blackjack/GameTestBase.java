package jp.obrivio.android.blackjack;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What the game tests share: the device, a look at the game's state, and a player's moves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {

	static final int UP = KeyEvent.KEYCODE_DPAD_UP;
	static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	static final int CENTER = KeyEvent.KEYCODE_DPAD_CENTER;

	protected Device device;

	@After
	public void closeDevice() {
		if (device != null) {
			device.close();
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T get(java.lang.Object target, String name) {
		try {
			return (T) field(target.getClass(), name).get(target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(java.lang.Object target, String name, java.lang.Object value) {
		try {
			field(target.getClass(), name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) {
		// getDeclaredField sees only the class's own fields, so the superclasses are searched up
		// to Object.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		// A missing field fails the test instead of reading as null.
		throw new AssertionError("no field " + name);
	}

	int stage() {
		return get(device.view(), "mSystemSwitch");
	}

	Main main() {
		return get(device.view(), "mMain");
	}

	ProcLTE lte() {
		return get(main(), "procLTE");
	}

	ProcG game() {
		return get(main(), "procG");
	}

	int lte(String name) {
		return get(lte(), name);
	}

	int game(String name) {
		return get(game(), name);
	}

	boolean atTitle(int subState) {
		// the game thread sets the stage before it creates Main and its processes
		return stage() == 2 && main() != null && lte() != null && get(main(), "procRef") == lte()
				&& lte("nState") == ProcLTE.STATE_TITLE && lte("nSubState") == subState;
	}

	boolean inGame(int state, int subState) {
		return stage() == 2 && main() != null && game() != null && get(main(), "procRef") == game()
				&& game("nState") == state && game("nSubState") == subState;
	}

	/** Lets frames pass until the condition holds; fails after the given number of frames. */
	void await(String what, int frames, BooleanSupplier condition) {
		for (int i = 0; i < frames; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			device.frames(1);
		}
		// Checked once more after the last frame. The screenshot is best effort, and a failed
		// write is ignored so the failure message stands.
		if (!condition.getAsBoolean()) {
			try {
				device.shot("target/not-reached-" + what.replace(' ', '-') + ".png");
			} catch (java.io.IOException e) {
			}
			fail("not reached: " + what);
		}
	}

	void keys(int... codes) {
		for (int code : codes) {
			device.key(code);
		}
	}

	SharedPreferences prefs(String name) {
		return device.activity().getSharedPreferences(name, Activity.MODE_PRIVATE);
	}

	/** The colour the screen shows at x, y. */
	int pixel(int x, int y) {
		return device.screen().getPixel(x, y);
	}

	/** Whether the screen shows about this colour at x, y (the game draws in RGB 565). */
	boolean shows(int x, int y, int rgb) {
		int p = pixel(x, y);
		// RGB 565 rounds red and blue to steps of 8 and green to steps of 4. A margin of 12 per
		// channel absorbs that.
		return Math.abs(Color.red(p) - Color.red(rgb)) < 12 && Math.abs(Color.green(p) - Color.green(rgb)) < 12
				&& Math.abs(Color.blue(p) - Color.blue(rgb)) < 12;
	}

	/** How many of the sampled pixels in the area are lit white, as text is. */
	int litPixels(int x, int y, int w, int h) {
		Bitmap screen = device.screen();
		int n = 0;
		for (int i = x; i < x + w; i += 2) {
			for (int j = y; j < y + h; j += 2) {
				// Only red and blue are tested, so white and any colour high in both count as lit.
				if (Color.red(screen.getPixel(i, j)) > 200 && Color.blue(screen.getPixel(i, j)) > 200) {
					n++;
				}
			}
		}
		return n;
	}

	/** Starts the game and agrees to the licence through its own screen. */
	void agree() {
		device = new Device();
		await("licence", 20, () -> get(device.view(), "mLicense") != null && get(get(device.view(), "mLicense"), "mText") != null);
		keys(LEFT, CENTER);
	}

	void toTitle() {
		agree();
		await("title", 300, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
	}

	/** From the title, PLAY: the bet screen. */
	void toBet() {
		toBet(1000);
	}

	/** The bet screen, with the given credit saved before the game loads it. */
	void toBet(int credit) {
		agree();
		// Saved before the title is reached, because loading reads the credit.
		prefs("blackjack.sp").edit().putInt("nCredit", credit).commit();
		await("title", 300, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		device.key(CENTER);
		await("bet screen", 100, () -> inGame(ProcG.STATE_START, ProcG.SUBSTATE_BET));
	}

	/** On the bet screen: a bet of the given hundreds (from 0), BET, then deal. */
	void betAndDeal(int hundreds) {
		keys(LEFT, LEFT);
		for (int i = 0; i < hundreds; i++) {
			device.key(UP);
		}
		keys(CENTER);
		await("deal button", 20, () -> game("nSelectSub") == 1);
		keys(CENTER);
		awaitTurn();
	}

	void awaitTurn() {
		await("player's turn", 120, () -> inGame(ProcG.STATE_GAME, ProcG.SUBSTATE_PLAYER_TURN));
	}

	/** In the player's turn: moves to the command and confirms it. */
	void command(int command) {
		assertTrue(inGame(ProcG.STATE_GAME, ProcG.SUBSTATE_PLAYER_TURN));
		// At most five RIGHTs. If the command is never reached, CENTER confirms whatever is
		// selected.
		for (int i = 0; i < 5 && game("nCommandIdx") != command; i++) {
			device.key(RIGHT);
		}
		device.key(CENTER);
	}

	/**
	 * Stacks the shoe: each following round is dealt from a deck whose top cards are the given
	 * ones (card = suit * 13 + rank, rank 0 the ace). The game shuffles with its own public random
	 * (Main.random), reseeding it each round; this one answers the shuffle so that it leaves the
	 * cards in that order. Dealing order: player, dealer (face down, drawn anew when revealed),
	 * player, dealer; then hits, then the dealer's hole card and draws. Its other answers are 99.
	 */
	void stack(int[]... rounds) {
		Main.random = new Shoe(rounds);
	}

	static class Shoe extends Random {
		private List<int[]> scripts;
		private int[] script;
		private int next;

		Shoe(int[]... rounds) {
			scripts = new ArrayList<>();
			for (int[] top : rounds) {
				scripts.add(shuffleFor(top));
			}
		}

		private static int[] shuffleFor(int[] top) {
			// The order wanted: the given top cards first, then every other card in increasing
			// order.
			int[] wanted = new int[ProcG.CARD_MAX];
			int n = 0;
			for (int card : top) {
				wanted[n++] = card;
			}
			for (int card = 0; card < ProcG.CARD_MAX; card++) {
				final int c = card;
				if (Arrays.stream(top).noneMatch(t -> t == c)) {
					wanted[n++] = card;
				}
			}
			int[] deck = new int[ProcG.CARD_MAX];
			for (int i = 0; i < deck.length; i++) {
				deck[i] = i;
			}
			int[] values = new int[ProcG.CARD_MAX];
			for (int i = 0; i < deck.length; i++) {
				int r = i;
				// The wanted card is searched at slot i or later, because slots before i are
				// already fixed by the forward swaps.
				while (deck[r] != wanted[i]) {
					r++;
				}
				// ProcG.initCard swaps slot i with abs(value % 128) * 52 / 128
				values[i] = (r * 128 + 51) / 52;
				// This is the same swap the game makes, so later searches run over the deck it
				// will hold. For example, r = 1 gives a value of 3, and 3 * 52 / 128 = 1.
				int box = deck[i];
				deck[i] = deck[r];
				deck[r] = box;
			}
			return values;
		}

		@Override
		public synchronized void setSeed(long seed) {
			super.setSeed(seed);
			// Random's constructor calls setSeed before scripts is assigned, hence the null check.
			if (scripts != null && !scripts.isEmpty()) {
				// Each reseed uses up one script. The last script is kept for every later round.
				script = scripts.size() > 1 ? scripts.remove(0) : scripts.get(0);
				next = 0;
			}
		}

		@Override
		public int nextInt() {
			if (script != null && next < script.length) {
				return script[next++];
			}
			// This is returned before the first reseed and after the script runs out.
			return 99;
		}
	}

	/** The card dealt to the dealer face down: it is never shown, the hole card is drawn anew. */
	static final int BURN = card(3, 13);

	/** A card: suit 0-3 (clubs, spades, diamonds, hearts) and rank 1-13 (ace to king). */
	static int card(int suit, int rank) {
		// For example, the ace of clubs is 0, and BURN, the king of hearts, is 51.
		return suit * 13 + rank - 1;
	}
}
