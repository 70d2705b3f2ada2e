/*
 * Checks the blackjack rules in two ways: by playing ProcG through the device, and by calling its
 * private methods directly. Each round is dealt from a stacked deck, and ProcG fields are read by
 * name to check totals, results, payouts and credit. The call helper reaches private methods by
 * reflection. dealerTotal runs a ProcG outside the activity, one frame at a time.
 */
package jp.obrivio.android.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rules that the card game rests on. */
public class RulesTest extends GameTestBase {

	/**
	 * Takes the first method that getDeclaredMethods returns with this name and argument count.
	 * Overloads with the same count are not told apart, and inherited methods are never found. A
	 * missing method or a failed invoke becomes an AssertionError, so the test fails instead of
	 * erroring.
	 */
	private static java.lang.Object call(java.lang.Object target, String name, java.lang.Object... args) {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.setAccessible(true);
					return m.invoke(target, args);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}

	private int total(int... cards) {
		// The varargs array goes in as one int[] argument after the count, so getTotal receives
		// two arguments.
		return (int) call(new ProcG(), "getTotal", cards.length, cards);
	}

	@Test
	public void cardValuesAndSoftAces() {
		// Ace with a 13 makes 21, so face cards count 10 and an ace counts 11 when it fits. Ace,
		// 5, 10 falls back to 1+5+10=16. Four aces and a 7 make 11+1+1+1+7=21. 11, 12, 2 bust at
		// 22.
		assertEquals(21, total(card(0, 1), card(1, 13)));
		assertEquals(12, total(card(0, 1), card(1, 1)));
		assertEquals(16, total(card(0, 1), card(1, 5), card(2, 10)));
		assertEquals(21, total(card(0, 1), card(1, 1), card(2, 1), card(3, 1), card(0, 7)));
		assertEquals(22, total(card(0, 11), card(1, 12), card(2, 2)));
		assertEquals(19, total(card(3, 9), card(3, 10)));
	}

	@Test
	public void payoutsForBlackjackDoubleOrNothingPushAndSurrender() {
		toBet();
		int[] lose = { card(0, 10), BURN, card(0, 6), card(1, 10), card(2, 7) };
		stack(new int[] { card(0, 1), BURN, card(0, 13), card(1, 10), card(2, 7) }, lose,
				new int[] { card(0, 10), BURN, card(0, 12), card(1, 10), card(2, 12) }, lose);
		betAndDeal(1);
		command(ProcG.COMMAND_STAND);
		await("double or nothing", 150, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_ASK_DLG));
		assertEquals(ProcG.RESULT_BLACKJACK, ((int[]) get(game(), "nResult"))[0]);
		assertEquals(300L, (long) get(game(), "nWinCoin"));
		// Accepting double or nothing stakes the 300 won on the next hand, so nBetCoin is 300 and
		// credit stays 900. Losing that hand leaves 900.
		device.key(CENTER);
		awaitTurn();
		assertEquals(300, game("nBetCoin"));
		assertEquals(900, main().nCredit);
		command(ProcG.COMMAND_STAND);
		await("lost", 150, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_RESULT_MAIN));
		assertEquals(900, main().nCredit);
		// Each rebet takes the same 100 from credit, 900 to 800. A push returns it to 900. A
		// surrender returns half: 800+50=850.
		rebet();
		assertEquals(800, main().nCredit);
		command(ProcG.COMMAND_STAND);
		await("push paid", 150, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_RESULT_MAIN) && (long) get(game(), "nWinCoin") == 0);
		assertEquals(ProcG.RESULT_PUSH, ((int[]) get(game(), "nResult"))[0]);
		assertEquals(900, main().nCredit);
		rebet();
		command(ProcG.COMMAND_SURRENDER);
		await("half back", 150, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_RESULT_MAIN) && (long) get(game(), "nWinCoin") == 0);
		assertEquals(850, main().nCredit);
	}

	private void rebet() {
		// CENTER leaves the result, then a second CENTER on the rebet dialog deals again with the
		// same stake.
		device.key(CENTER);
		await("rebet dialog", 10, () -> game("nSelectSub") == 1);
		device.key(CENTER);
		awaitTurn();
	}

	@Test
	public void splitHandsAreJudgedApartAndBothBustIsAPush() {
		toBet();
		stack(new int[] { card(0, 8), BURN, card(1, 8), card(1, 10), card(2, 5), card(2, 10), card(0, 13), card(3, 6), card(3, 10) });
		betAndDeal(1);
		// A pair offers all five commands with the cursor on SPLIT. Splitting takes a second 100
		// (credit 800) and leaves two commands per hand.
		assertEquals(5, game("nCommandMax"));
		assertEquals(ProcG.COMMAND_SPLIT, game("nCommandIdx"));
		command(ProcG.COMMAND_SPLIT);
		awaitTurn();
		assertTrue(get(game(), "fSplit"));
		assertEquals(800, main().nCredit);
		assertEquals(2, game("nCommandMax"));
		command(ProcG.COMMAND_HIT);
		await("second hand", 60, () -> game("nSplitHand") == ProcG.SPLIT_2 && inGame(ProcG.STATE_GAME, ProcG.SUBSTATE_PLAYER_TURN));
		command(ProcG.COMMAND_STAND);
		await("judged", 150, () -> game("nState") == ProcG.STATE_RESULT);
		// The dealer busts at 26. The first hand is judged a push rather than a loss, and the
		// standing second hand wins 300.
		assertEquals(26, game("nDealerTotal"));
		int[] result = get(game(), "nResult");
		assertEquals(ProcG.RESULT_PUSH, result[0]);
		assertEquals(ProcG.RESULT_WIN, result[1]);
		assertEquals(300L, (long) get(game(), "nWinCoin"));
	}

	@Test
	public void commandListFollowsTheHandAndCreditRefusingDoubleAndSplitWithoutCredit() {
		// Credit 100 with a stake of 1 offers three commands, leaving out surrender, and a total
		// of 15 after a hit offers two.
		toBet(100);
		stack(new int[] { card(0, 10), BURN, card(0, 3), card(1, 10), card(2, 2), card(2, 7) },
				new int[] { card(0, 8), BURN, card(1, 8), card(1, 10), card(2, 7) });
		keys(UP, CENTER);
		await("deal button", 20, () -> game("nSelectSub") == 1);
		device.key(CENTER);
		awaitTurn();
		assertEquals("a bet of 1 leaves out surrender", 3, game("nCommandMax"));
		command(ProcG.COMMAND_HIT);
		awaitTurn();
		assertEquals(15, ((int[]) get(game(), "nPlayerTotal"))[0]);
		assertEquals(2, game("nCommandMax"));
		command(ProcG.COMMAND_STAND);
		await("result", 150, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_RESULT_MAIN));
		device.key(CENTER);
		await("rebet dialog", 10, () -> game("nSelectSub") == 1);
		keys(RIGHT, CENTER);
		await("bet screen", 20, () -> inGame(ProcG.STATE_START, ProcG.SUBSTATE_BET));
		// RIGHT on the rebet dialog goes back to the bet screen with the stake of 1 still taken.
		// Credit is 100-1 lost-1 staked=98.
		assertEquals("the stake stays on the bet screen", 1, game("nBetWork"));
		assertEquals(98, main().nCredit);
		keys(LEFT, LEFT, UP, CENTER);
		assertEquals(0, main().nCredit);
		await("deal button", 20, () -> game("nSelectSub") == 1);
		device.key(CENTER);
		awaitTurn();
		assertEquals(5, game("nCommandMax"));
		assertFalse(get(game(), "fCommandSelect"));
		// With credit at 0 and 99 staked, SPLIT and DOUBLE DOWN are refused: the turn goes on, no
		// split happens and the bet stays 99.
		command(ProcG.COMMAND_SPLIT);
		command(ProcG.COMMAND_DOUBLE_DOWN);
		device.frames(3);
		assertTrue(inGame(ProcG.STATE_GAME, ProcG.SUBSTATE_PLAYER_TURN));
		assertFalse(get(game(), "fSplit"));
		assertEquals(99, game("nBetCoin"));
	}

	@Test
	public void betNeverTakesCreditBelowZeroNorGoesBelowZeroAndAZeroBetDoesNotDeal() {
		toBet(1500);
		// The stake moves credit back and forth. It stops at 0 going down, and at 1500 with credit
		// 0 going up. Dealing with a stake of 0 goes back to the bet screen.
		device.key(DOWN);
		assertEquals(0, game("nBetWork"));
		assertEquals(1500, main().nCredit);
		keys(LEFT, LEFT, LEFT, UP, UP);
		assertEquals(1500, game("nBetWork"));
		assertEquals(0, main().nCredit);
		keys(DOWN, DOWN);
		assertEquals(0, game("nBetWork"));
		assertEquals(1500, main().nCredit);
		device.key(CENTER);
		await("deal button", 20, () -> game("nSelectSub") == 1);
		device.key(CENTER);
		await("bet again", 20, () -> game("nSelectSub") == 0);
		device.frames(3);
		assertTrue(inGame(ProcG.STATE_START, ProcG.SUBSTATE_BET));
	}

	/** Plays the dealer's turn of a hand dealt from the stacked deck, with the given lose streak. */
	private int dealerTotal(int loseStreak) {
		// The built activity is destroyed in finally. Each phase runs at most 200 frames, so a
		// stuck state still returns whatever total was reached.
		ActivityController<BlackJack> controller = Robolectric.buildActivity(BlackJack.class).create();
		try {
			Main main = new Main();
			ProcG game = new ProcG();
			game.owner = main;
			game.init();
			// the dealer shows 10, has 6 below, draws 5 (21), and 2 would come next
			Main.random = new Shoe(new int[] { card(0, 10), BURN, card(0, 9), card(1, 10), card(2, 6), card(3, 5), card(3, 2) });
			call(game, "setState", ProcG.STATE_GAME, ProcG.SUBSTATE_DEAL_CARD);
			for (int i = 0; i < 200 && (int) get(game, "nSubState") != ProcG.SUBSTATE_PLAYER_TURN; i++) {
				call(game, "FrameMove");
			}
			set(game, "nLoseNum", loseStreak);
			// nLoseNum is set before SCROLL_UP, so the dealer's turn is played with the chosen
			// streak.
			call(game, "setState", ProcG.STATE_GAME, ProcG.SUBSTATE_SCROLL_UP);
			for (int i = 0; i < 200 && (int) get(game, "nState") != ProcG.STATE_RESULT; i++) {
				call(game, "FrameMove");
			}
			return get(game, "nDealerTotal");
		} finally {
			controller.destroy();
		}
	}

	@Test
	public void afterALoseStreakTheDealersDrawnTwentyOneIsReplaced() {
		// With no streak the dealer keeps the drawn 5: 16+5=21. With a streak of 1 the 5 is
		// replaced by the next card, 2: 16+2=18.
		assertEquals(21, dealerTotal(0));
		assertEquals(18, dealerTotal(1));
	}
}
