/*
 * Plays each feature of the game from start to finish through a Device. Each test drives the game
 * with keys, touches, drags and trackball moves, then checks the game's private state by
 * reflection, the saved preferences, sampled screen pixels and the shadowed media players. Each
 * test launches afresh, either with new Device or through the GameTestBase helpers agree, toTitle
 * and toBet, which carry the app through licence, logo and loading. await lets frames pass until a
 * condition holds, so its frame counts are upper bounds and not exact timings. Tests that need a
 * known hand call stack before dealing, so the shuffle leaves the listed cards on top.
 */
package jp.obrivio.android.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.ads.GoogleAdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test a job of the game (shared/jobs.md), each played through the activity as a player would. */
public class GameTest extends GameTestBase {

	/**
	 * The player comes from LibSound's private field; bgmPlays guards against it being null before
	 * use.
	 */
	private MediaPlayer bgm() {
		return get(LibSound.getInstance(), "mBgmMp");
	}

	/**
	 * True only while the music player holds this raw resource and is in the STARTED state; a
	 * paused or stopped player, or one with other music, gives false.
	 */
	private boolean bgmPlays(int resId) {
		MediaPlayer mp = bgm();
		return mp != null && shadowOf(mp).getSourceResId() == resId && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void startRunsLicenceLogoAndMainOnA480x320ScreenAt15FramesASecond() {
		agree();
		assertEquals(480, device.screen().getWidth());
		assertEquals(320, device.screen().getHeight());
		await("logo", 10, () -> stage() == 1);
		await("main", 200, () -> stage() == 2);
		await("title", 200, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		// nProcCounter advances once per pass of the game loop, so its gain over wall-clock time
		// gives the real frame rate.
		int before = main().nProcCounter;
		long start = System.currentTimeMillis();
		device.frames(15);
		// Example: 15 passes in 1000 ms give 15 * 1000 / 1000 = 15. The 1000L keeps the product in
		// long arithmetic, and the range 11 to 16 allows for the sleeps in Device.frames drifting.
		int perSecond = (int) ((main().nProcCounter - before) * 1000L / (System.currentTimeMillis() - start));
		assertTrue("frames a second: " + perSecond, perSecond >= 11 && perSecond <= 16);
	}

	@Test
	public void licenceAgreementIsSavedAndSkippedOnTheNextLaunch() {
		// A bare Device, not agree, so the licence screen stays up for the test to work with.
		device = new Device();
		device.frames(3);
		assertTrue("licence text drawn", litPixels(20, 40, 420, 240) > 100);
		// Ends on LEFT, which the scroll test shows to set mAgree, before CENTER confirms.
		keys(RIGHT, LEFT, CENTER);
		await("logo", 10, () -> stage() == 1);
		assertTrue(prefs("LICENSE").getBoolean("License", false));
		// restart keeps preferences, so reaching the logo stage within 5 frames shows that the
		// licence was skipped.
		device.restart();
		await("licence skipped", 5, () -> stage() == 1);
	}

	@Test
	public void decliningTheLicenceClosesTheApp() {
		device = new Device();
		device.frames(3);
		// Ends on RIGHT, the opposite of agree. Device marks itself closed once the activity
		// reports isFinishing during the frames of the touch.
		keys(LEFT, RIGHT);
		device.touch(340, 300);
		assertTrue(device.closed());
		assertFalse(prefs("LICENSE").getBoolean("License", false));
	}

	@Test
	public void licenceTextScrollsByKeyTrackballDragAndSlider() {
		device = new Device();
		device.frames(3);
		// mTextpos is the scroll offset, running from 0 down to the negative mMaxTextpos, so each
		// scroll by key, trackball or upward drag must make it smaller than before.
		java.lang.Object licence = get(device.view(), "mLicense");
		int max = get(licence, "mMaxTextpos");
		assertTrue(max < 0);
		device.key(DOWN);
		int afterKey = get(licence, "mTextpos");
		assertTrue(afterKey < 0);
		device.trackball(0, 2);
		int afterTrackball = get(licence, "mTextpos");
		assertTrue(afterTrackball < afterKey);
		device.drag(200, 200, 200, 140);
		assertTrue((int) get(licence, "mTextpos") < afterTrackball);
		// Touches in the slider column at x 448 jump straight to the ends: near the bottom gives
		// mMaxTextpos and near the top gives 0.
		device.touch(448, 262);
		assertEquals(max, (int) get(licence, "mTextpos"));
		device.touch(448, 50);
		assertEquals(0, (int) get(licence, "mTextpos"));
		// A leftward move selects agreement; trackballPress then confirms it, falling back to the
		// centre key if the view leaves the press unhandled.
		device.trackball(-2, 0);
		assertTrue(get(licence, "mAgree"));
		device.trackballPress();
		await("logo", 10, () -> stage() == 1);
	}

	@Test
	public void logoFadesInWaitsAndFadesOut() {
		agree();
		await("logo", 10, () -> stage() == 1);
		// The logo is recognised by two sampled colours, one at a corner and one at the centre,
		// each within the tolerance of shows.
		await("logo shown", 20, () -> shows(5, 5, Color.WHITE) && shows(240, 160, 0x203060));
		// Either sign is accepted: the corner losing its colour, or the game stage having already
		// begun.
		await("faded out", 60, () -> stage() == 2 || !shows(5, 5, Color.WHITE));
		await("game", 20, () -> stage() == 2);
	}

	@Test
	public void loadingShowsProgressThenReadsTheSavedSettings() {
		agree();
		// Written just after agreeing, while the logo runs, so the values are in place before
		// loading reads them into Main.
		prefs("blackjack.sp").edit().putInt("nCredit", 1234).putInt("nStateSound", 1).putInt("nVolumeOfs", 97).putFloat("nVolume", 5f).commit();
		await("loading", 100, () -> stage() == 2 && lte("nState") == ProcLTE.STATE_LOAD);
		await("progress bar", 30, () -> shows(162, 130, 0x30d030));
		await("title", 100, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		// Once the title is reached, no image slot in aGif may be left null.
		for (Bitmap image : main().aGif) {
			assertNotNull(image);
		}
		assertNotNull(main().aDat[0]);
		assertEquals(1234, main().nCredit);
		assertEquals(1, main().nStateSound);
		assertEquals(97, main().nVolumeOfs);
		assertEquals(5f, main().nVolume, 0.01f);
	}

	@Test
	public void titleMenuIsChosenByKeysTrackballAndTouchWithTitleMusic() {
		toTitle();
		await("title music", 10, () -> bgmPlays(R.raw.bjack_bgm_title));
		// nOptionMode2 follows the cursor: DOWN from the start gives 1, a rightward trackball then
		// gives 3, and the touch on (300, 190) opens options with nMode 2.
		device.key(DOWN);
		assertEquals(1, main().nOptionMode2);
		device.trackball(1, 0);
		assertEquals(3, main().nOptionMode2);
		device.touch(300, 190);
		await("options", 10, () -> atTitle(ProcLTE.SUBSTATE_OPTION));
		assertEquals(2, main().nMode);
	}

	@Test
	public void rulesPageThroughTenPagesAndReturn() {
		toTitle();
		keys(DOWN, CENTER);
		await("rules", 60, () -> lte("nState") == ProcLTE.STATE_RULE && lte("nSubState") == ProcLTE.SUBSTATE_RULE_MAIN);
		// The title colour is checked at one pixel first, then anywhere in the top band that
		// litYellow scans.
		assertTrue("yellow page title", shows(240, 18, 0xffff00) || litYellow());
		device.key(RIGHT);
		assertEquals(2, lte("nSelectPage"));
		device.frames(2);
		assertTrue("card pictures on page 2", shows(58, 66, 0xf4f4f4));
		// Nine presses from page 2 would reach 11, yet the page stays at 10, so paging stops at
		// the last page.
		for (int i = 0; i < 9; i++) {
			device.key(RIGHT);
		}
		assertEquals(10, lte("nSelectPage"));
		// A touch at the lower left and a leftward trackball each go back one page: 10 to 9, then
		// 9 to 8.
		device.touch(160, 290);
		assertEquals(9, lte("nSelectPage"));
		device.trackball(-1, 0);
		assertEquals(8, lte("nSelectPage"));
		String[] rule = get(lte(), "stRule");
		// Each page's text starts at index page * RULE_1PAGE, and its first line must not be
		// empty.
		for (int page = 1; page <= 10; page++) {
			assertFalse(rule[page * ProcLTE.RULE_1PAGE].isEmpty());
		}
		device.touch(420, 296);
		await("title", 60, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
	}

	/**
	 * Scans the band x 120-359, y 5-29 for a near-pure yellow pixel: red and green above 230, blue
	 * below 40.
	 */
	private boolean litYellow() {
		Bitmap screen = device.screen();
		for (int x = 120; x < 360; x++) {
			for (int y = 5; y < 30; y++) {
				int p = screen.getPixel(x, y);
				if (Color.red(p) > 230 && Color.green(p) > 230 && Color.blue(p) < 40) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void optionsSwitchSoundAndSetTheVolumeThatBackSaves() {
		toTitle();
		keys(RIGHT, CENTER);
		await("options", 10, () -> atTitle(ProcLTE.SUBSTATE_OPTION));
		// On the sound row, LEFT sets nStateSound to 1 and saves it at once; the touch at (240,
		// 120) switches it back to 0.
		device.key(LEFT);
		assertEquals(1, main().nStateSound);
		assertEquals(1, prefs("blackjack.sp").getInt("nStateSound", 0));
		device.touch(240, 120);
		assertEquals(0, main().nStateSound);
		// On the volume row, LEFT gives 184 and the trackball takes 20 more to 164. The drag's end
		// at x 287 sets the value directly to 100, not as a further step.
		keys(DOWN, LEFT);
		assertEquals(184, main().nVolumeOfs);
		device.trackball(-1, 0);
		assertEquals(164, main().nVolumeOfs);
		device.drag(300, 183, 287, 183);
		assertEquals(100, main().nVolumeOfs);
		keys(DOWN, CENTER);
		await("title", 10, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		assertEquals(100, prefs("blackjack.sp").getInt("nVolumeOfs", 0));
		// The saved float is nVolumeOfs scaled from 194 onto 10: 100 * 10 / 194 ≈ 5.15.
		assertEquals(100 * 10f / 194f, prefs("blackjack.sp").getFloat("nVolume", 0), 0.01f);
	}

	@Test
	public void exitAsksAndNoReturnsWhileYesCloses() {
		toTitle();
		keys(UP, CENTER);
		await("exit dialog", 10, () -> atTitle(ProcLTE.SUBSTATE_END_DLG));
		// CENTER at once answers no. Back at the title, CENTER alone reopens the dialog, since the
		// cursor is still on the exit item; LEFT then CENTER answers yes.
		device.key(CENTER);
		await("title", 10, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		keys(CENTER);
		await("exit dialog", 10, () -> atTitle(ProcLTE.SUBSTATE_END_DLG));
		keys(LEFT, CENTER);
		device.frames(5);
		assertTrue(device.closed());
	}

	@Test
	public void betIsRaisedAndLoweredByTheSelectedDigitCappedAndDealt() {
		toBet(20000);
		// UP raises the selected digit: 1 on the start digit, then after LEFT the next digit up, 1
		// + 10 = 11, and DOWN takes the 10 off again.
		device.key(UP);
		assertEquals(1, game("nBetWork"));
		keys(LEFT, UP);
		assertEquals(11, game("nBetWork"));
		device.key(DOWN);
		assertEquals(1, game("nBetWork"));
		// The touch selects digit 2 directly. From there two LEFTs and two UPs end at 10000, with
		// the credit already lowered from 20000 by the working bet.
		device.touch(180, 135);
		assertEquals(2, game("nBetSelect"));
		keys(LEFT, LEFT, UP, UP);
		assertEquals(10000, game("nBetWork"));
		assertEquals(10000, main().nCredit);
		// CENTER shows deal or cancel (nSelectSub 1); RIGHT and CENTER cancel back to the bet. The
		// credit reaches preferences only once the deal goes through.
		device.key(CENTER);
		await("deal or cancel", 10, () -> game("nSelectSub") == 1);
		keys(RIGHT, CENTER);
		await("back to the bet", 10, () -> game("nSelectSub") == 0);
		device.key(CENTER);
		await("deal or cancel", 10, () -> game("nSelectSub") == 1);
		device.key(CENTER);
		awaitTurn();
		assertEquals(10000, game("nBetCoin"));
		assertEquals(10000, prefs("blackjack.sp").getInt("nCredit", 0));
	}

	@Test
	public void handIsDealtPlayedAndJudgedWithTheDealerDrawingTo17() {
		toBet();
		// Dealt in order: player ten, the burnt dealer card, player six, dealer ten. Then the hole
		// card is drawn anew as a six, giving 16, so the dealer draws the two: 18 with three
		// cards. Player 16 loses and the credit drops to 1000 - 100 = 900.
		stack(new int[] { card(0, 10), BURN, card(0, 6), card(1, 10), card(2, 6), card(2, 2) });
		betAndDeal(1);
		int[][] player = get(game(), "nPlayerCard");
		int[] dealer = get(game(), "nDealerCard");
		assertEquals(2, ((int[]) get(game(), "nPlayerDrawNum"))[0]);
		assertEquals(2, game("nDealerDrawNum"));
		// The hidden hole card is held as -1 in the dealer's first slot.
		assertEquals(-1, dealer[0]);
		assertEquals(card(1, 10), dealer[1]);
		assertEquals(card(0, 6), player[0][1]);
		assertEquals(4, game("nCommandMax"));
		assertEquals(ProcG.COMMAND_HIT, game("nCommandIdx"));
		command(ProcG.COMMAND_STAND);
		await("result", 120, () -> game("nState") == ProcG.STATE_RESULT);
		assertEquals(3, game("nDealerDrawNum"));
		assertEquals(18, game("nDealerTotal"));
		assertEquals(ProcG.RESULT_LOSE, ((int[]) get(game(), "nResult"))[0]);
		assertEquals(900, main().nCredit);
	}

	@Test
	public void winIsPaidAfterTheDoubleOrNothingQuestionThenRebet() {
		toBet();
		// Two rounds: setSeed moves to the next array while more than one remains. Round one gives
		// player 20 against dealer 17 and pays 200 for the bet of 100. Round two is dealt after
		// the rebet.
		stack(new int[] { card(0, 10), BURN, card(0, 13), card(1, 10), card(2, 7) },
				new int[] { card(0, 10), BURN, card(0, 6), card(1, 10), card(2, 7) });
		betAndDeal(1);
		command(ProcG.COMMAND_STAND);
		await("double or nothing", 150, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_ASK_DLG));
		assertEquals(200L, (long) get(game(), "nWinCoin"));
		// RIGHT then CENTER turns the question down, so 900 + 200 = 1100 is credited and saved.
		keys(RIGHT, CENTER);
		await("paid", 60, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_RESULT_MAIN));
		assertEquals(1100, main().nCredit);
		assertEquals(1100, prefs("blackjack.sp").getInt("nCredit", 0));
		assertEquals("rebet dialog", 1, game("nSelectSub"));
		// CENTER on the rebet dialog bets the same 100 again, taking the credit to 1000.
		device.key(CENTER);
		awaitTurn();
		assertEquals(1000, main().nCredit);
		assertEquals(100, game("nBetCoin"));
	}

	@Test
	public void outOfCreditOffersTheRefillTo1000() {
		// A credit of 100 all bet leaves 0. Player 16 loses to 17, so leaving the result offers
		// the refill, and CENTER accepts it.
		toBet(100);
		stack(new int[] { card(0, 10), BURN, card(0, 6), card(1, 10), card(2, 7) });
		betAndDeal(1);
		assertEquals(0, main().nCredit);
		command(ProcG.COMMAND_STAND);
		await("result", 120, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_RESULT_MAIN));
		device.key(CENTER);
		await("refill dialog", 10, () -> inGame(ProcG.STATE_RESULT, ProcG.SUBSTATE_SHORTDLG));
		device.key(CENTER);
		await("bet screen", 20, () -> inGame(ProcG.STATE_START, ProcG.SUBSTATE_BET));
		assertEquals(1000, main().nCredit);
		assertEquals(1000, prefs("blackjack.sp").getInt("nCredit", 0));
	}

	@Test
	public void inGameMenuClosesSwitchesSoundSetsVolumeAndReturnsTheBet() {
		toBet();
		// These keys bet 100, taking the credit to 900. Leaving through the menu's end dialog
		// returns the bet, restoring 1000.
		keys(LEFT, LEFT, UP);
		assertEquals(900, main().nCredit);
		device.touch(330, 234);
		await("menu", 10, () -> game("nMenuState") == ProcG.MENUSTATE_MAIN);
		device.key(CENTER);
		await("menu closed", 10, () -> game("nMenuState") == ProcG.MENUSTATE_NONE);
		device.touch(330, 234);
		await("menu", 10, () -> game("nMenuState") == ProcG.MENUSTATE_MAIN);
		// The menu's sound and volume rows act as in options: LEFT gives sound state 1, then
		// volume 184.
		keys(DOWN, LEFT);
		assertEquals(1, main().nStateSound);
		keys(DOWN, LEFT);
		assertEquals(184, main().nVolumeOfs);
		keys(DOWN, CENTER);
		await("confirm", 10, () -> game("nMenuState") == ProcG.MENUSTATE_END_DLG);
		device.key(CENTER);
		await("title", 60, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		assertEquals(1000, main().nCredit);
	}

	@Test
	public void soundPlaysMusicPerScreenAndEffectsSwitchedAndAtTheVolume() {
		toTitle();
		await("title music", 10, () -> bgmPlays(R.raw.bjack_bgm_title));
		// RIGHT plays the cursor effect through the separate effect player.
		device.key(RIGHT);
		MediaPlayer se = get(LibSound.getInstance(), "mSeMp");
		assertEquals(R.raw.common_se_cur, shadowOf(se).getSourceResId());
		device.key(CENTER);
		await("options", 10, () -> atTitle(ProcLTE.SUBSTATE_OPTION));
		// The first LEFT switches sound so the title music stops; the second brings it back.
		device.key(LEFT);
		assertFalse(bgmPlays(R.raw.bjack_bgm_title));
		device.key(LEFT);
		await("music again", 10, () -> bgmPlays(R.raw.bjack_bgm_title));
		keys(DOWN, LEFT);
		// The volume reaches the player scaled: 184 * 10 / 194 ≈ 9.48.
		assertEquals(184 * 10f / 194f, shadowOf(bgm()).getLeftVolume(), 0.01f);
		keys(DOWN, CENTER);
		await("title", 10, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		keys(LEFT, CENTER);
		await("game music", 100, () -> bgmPlays(R.raw.bjack_bgm_game));
	}

	@Test
	public void adIsShownOnMenusHiddenInPlayMovedRechannelledAndPaused() {
		toTitle();
		// The ad view is read from the activity's private field and checked through its parent and
		// visibility.
		GoogleAdView ad = get(device.activity(), "adView");
		device.frames(2);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertNotNull(ad.getParent());
		// The new position takes effect on the next frame; the layout's y matches the second
		// argument, 34.
		BlackJackMain.setAdPosition(12, 34);
		device.frames(1);
		assertEquals(34, ((AbsoluteLayout.LayoutParams) ad.getLayoutParams()).y);
		// Pausing detaches the ad from its parent, and resuming attaches it again.
		device.pause();
		device.frames(1);
		assertNull(ad.getParent());
		device.resume();
		await("ad back", 10, () -> ad.getParent() != null);
		device.key(CENTER);
		await("bet screen", 100, () -> inGame(ProcG.STATE_START, ProcG.SUBSTATE_BET));
		assertNull(ad.getParent());
		assertNotEquals(View.VISIBLE, ad.getVisibility());
		// Once play begins, the ad is hidden and detached and its text names the second spot id.
		assertTrue(ad.getText().toString().contains("YOUR_AD_SPOT_ID_2"));
	}

	@Test
	public void dealerDealsThenShowsItsFaceThenBlinks() {
		toBet();
		stack(new int[] { card(0, 10), BURN, card(0, 6), card(1, 10), card(2, 7) });
		keys(LEFT, LEFT, UP, CENTER);
		await("deal button", 20, () -> game("nSelectSub") == 1);
		device.key(CENTER);
		// Either of two colours at this point counts as the deal being drawn.
		await("dealing", 30, () -> shows(170, 100, 0x4040a0) || shows(170, 100, 0x6060c0));
		awaitTurn();
		command(ProcG.COMMAND_STAND);
		// Dealer 17 beats player 16, so its winning face is drawn, and later the blink colour
		// appears at nearly the same spot.
		await("dealer's winning face", 150, () -> shows(228, 42, 0xd02020));
		await("blink", 100, () -> shows(230, 43, 0x202020));
	}

	@Test
	public void pauseStopsTheLoopAndSoundAndResumeGoesOnWithTheMusic() {
		toTitle();
		await("title music", 10, () -> bgmPlays(R.raw.bjack_bgm_title));
		MediaPlayer music = bgm();
		device.pause();
		// While paused, five frames must leave the loop counter unchanged and the music player out
		// of STARTED.
		int counter = main().nProcCounter;
		device.frames(5);
		assertEquals(counter, main().nProcCounter);
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		device.resume();
		await("music again", 10, () -> bgmPlays(R.raw.bjack_bgm_title));
		assertTrue(main().nProcCounter > counter);
		assertTrue(atTitle(ProcLTE.SUBSTATE_MAIN));
	}

	@Test
	public void recreatedActivityGoesOnAtTheTitleAndWithTheHand() {
		toTitle();
		// DOWN selects the rules item. After recreation CENTER enters the rules, so the selection
		// survived.
		device.key(DOWN);
		device.recreate();
		await("title", 20, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		device.key(CENTER);
		await("rules", 60, () -> lte("nState") == ProcLTE.STATE_RULE && lte("nSubState") == ProcLTE.SUBSTATE_RULE_MAIN);
		device.key(CENTER);
		await("title", 60, () -> atTitle(ProcLTE.SUBSTATE_MAIN));
		// From the rules item, UP returns the cursor to PLAY.
		keys(UP, CENTER);
		await("bet screen", 100, () -> inGame(ProcG.STATE_START, ProcG.SUBSTATE_BET));
		stack(new int[] { card(0, 10), BURN, card(0, 6), card(1, 10), card(2, 7) });
		betAndDeal(1);
		// Copied so that the comparison after recreation uses the cards as dealt, whatever the
		// game does with its own array.
		int[] cards = ((int[][]) get(game(), "nPlayerCard"))[0].clone();
		device.recreate();
		// the game thread restores the hand in its first frame; mBundle is cleared once it is done
		await("turn again", 20, () -> main() != null && game().mBundle == null && game("nState") == ProcG.STATE_GAME);
		awaitTurn();
		assertEquals(cards[0], ((int[][]) get(game(), "nPlayerCard"))[0][0]);
		assertEquals(cards[1], ((int[][]) get(game(), "nPlayerCard"))[0][1]);
		// The bet taken before recreation stays taken: 1000 - 100 = 900.
		assertEquals(900, main().nCredit);
		command(ProcG.COMMAND_STAND);
		await("result", 150, () -> game("nState") == ProcG.STATE_RESULT);
	}
}
