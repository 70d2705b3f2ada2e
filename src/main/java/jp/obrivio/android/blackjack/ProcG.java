/*
 * Runs one blackjack screen as a state machine driven once per frame. loop() first builds every
 * field with init() and overlays any saved Bundle through restoreState(); after that, each frame
 * reads input in KeyMove(), advances timers and card logic in FrameMove(), and paints with draw().
 * A round moves through betting (STATE_START), dealing and play (STATE_GAME), and payout or
 * follow-up dialogs (STATE_RESULT), and each change of nState or nSubState goes through setState()
 * so that the target substate's entry work runs first. The overlay menu tracked by nMenuState
 * takes input before the game does. Coins live in the shared owner.nCredit, which is debited when
 * chips move onto the bet and credited as winnings count up. The deck is a shuffled array of card
 * indices 0..51, consumed in order through nAllDrawNum.
 */
package jp.obrivio.android.blackjack;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;

public class ProcG extends IProcess {
	/**
	 * Input and sound singletons, fetched again at the start of every loop() call.
	 */
	private LibKey mKey = null;

	private LibTouch mTouch = null;

	private LibSound mSound = null;

	private LibTrackballToKey mTrackToKey = null;

	/**
	 * 0 means the next loop() call must run init() and then restoreState(). 1 means the screen is
	 * live. loop() sets it back to 0 when it hands control to another process, so the next visit
	 * starts from scratch.
	 */
	private int mGState = 0;

	/**
	 * Dealer face overlays. Each ManagerAnimation holds frames, and the matching ObjectEx holds
	 * the position and drawable flag that drawBG() feeds it each frame. Win, Lost and Push are
	 * switched on by the judge step, and Deal while cards are handed out. Blink restarts itself
	 * whenever it stops.
	 */
	private ManagerAnimation mDealerWinAnim = null;

	private ManagerAnimation mDealerLostAnim = null;

	private ManagerAnimation mDealerBlinkAnim = null;

	private ManagerAnimation mDealerDealAnim = null;

	private ManagerAnimation mDealerPushAnim = null;

	private ObjectEx mDealerWin = null;

	private ObjectEx mDealerLost = null;

	private ObjectEx mDealerBlink = null;

	private ObjectEx mDealerDeal = null;

	private ObjectEx mDealerPush = null;

	/**
	 * Process id handed back from loop(). -1 keeps this screen running; FrameMove() sets a real id
	 * only when an exit wipe finishes.
	 */
	private int nNextProc;

	private int nState;

	private int nSubState;

	/**
	 * Label of soft key 1 saved just before the overlay menu opens; setMenuState(MENUSTATE_NONE)
	 * puts it back.
	 */
	private int nSoftKeyOld;

	/**
	 * nSelectIdx is the chosen button of a two-button row (0 or 1). nSelectSub is the step within
	 * the current screen or dialog, for example adjusting versus confirming the bet.
	 */
	private int nSelectIdx;

	private int nSelectSub;

	/**
	 * Short-lived frame counters. On the bet screen and the command bar they hold a signed value
	 * (+2, -2, +4, -4) that marks which arrow was pressed, and FrameMove() moves it one step
	 * toward 0 each frame. While dealing, nCounter counts the eight deal frames; in SUBSTATE_WAIT
	 * it counts the pause before the ask dialog.
	 */
	private int nCounter;

	private int nCounter2;

	/**
	 * Which overlay layer is open (MENUSTATE_*). Anything other than MENUSTATE_NONE takes input
	 * and stops normal FrameMove() handling.
	 */
	private int nMenuState;

	private int nMenuSelectIdx;

	private int nMenuSelectSub;

	/**
	 * Scrolling help text on the bet screen, and one message per command plus a warning line at
	 * index COMMAND_MAX.
	 */
	private String stBetMes;

	private String[] stCommandMes;

	/**
	 * Marquee offset in pixels. It grows by 5 per frame until it passes nMesLength (text width
	 * plus the 480-pixel screen width), then wraps to 0.
	 */
	private int nMesPos;

	private int nMesLength;

	/**
	 * nBetSelect (0..4) picks the digit being changed, and nBetRate is always 10 to that power.
	 * For example, nBetSelect 3 adds or removes 1000 per press.
	 */
	private int nBetSelect;

	private int nBetCoin;

	/**
	 * nBetWork is the amount already moved out of nCredit on the bet screen and kept for the rebet
	 * offer. nBetCoin is the stake of the round in play; double down doubles it.
	 */
	private int nBetWork;

	private int nBetRate;

	private int[] nBetCountChips;

	/**
	 * Set to 0 per round by initCard() and incremented on each split.
	 */
	private int nSplitVal;

	public static final int SPLIT_1 = 0;

	public static final int SPLIT_2 = 1;

	public static final int SPLIT_MAX = 2;

	/**
	 * Player hands, indexed by SPLIT_1 and SPLIT_2, each with CARD_DRAW_MAX slots. A slot holding
	 * -1 is drawn as a card back.
	 */
	private int[][] nPlayerCard = null;

	/**
	 * Flip frame per card (0..8 while flipping) and a bitmask per hand whose bit n, when set,
	 * means card n is turning over; turnPlayerCard() advances both.
	 */
	private int[][] nPlayerTurnAnim = null;

	private int[] nPlayerTurnCard = null;

	/**
	 * Cards held per hand, and the best total for each hand from getTotal(); 0 means no total has
	 * been computed yet.
	 */
	private int[] nPlayerDrawNum = null;

	private int[] nPlayerTotal = null;

	/**
	 * Dealer hand. Slot 0 is the hole card: it stays -1 during the deal and is filled only when
	 * the dealer's turn begins.
	 */
	private int[] nDealerCard = null;

	private int[] nDealerTurnAnim = null;

	private int nDealerTurnCard;

	private int nDealerDrawNum;

	private int nDealerTotal;

	/**
	 * Index into the vertical bob table in drawBG() (valid 0..8).
	 */
	private int nDealerMove;

	/**
	 * Shuffled card indices 0..51. nAllDrawNum is the position of the next card to hand out and
	 * only grows during a round.
	 */
	private int[] nDeck = null;

	private int nAllDrawNum;

	/**
	 * nCommandIdx is cycled modulo nCommandMax, so only the first nCommandMax commands can be
	 * reached. setState() lowers nCommandMax after the opening decision.
	 */
	private int nCommandIdx;

	private int nCommandMax;

	/**
	 * False when nCredit cannot cover another stake of nBetCoin. drawAll() then shows the warning
	 * text in red while double down or split is highlighted.
	 */
	private boolean fCommandSelect;

	/**
	 * fSplit is set once the hand is split. nSplitHand is the hand that receives commands; it
	 * starts at SPLIT_1 and moves to SPLIT_2 after the first hand stands, busts or hits 21.
	 */
	private boolean fSplit;

	private int nSplitHand;

	private boolean fDoubleDown;

	private boolean fSurrender;

	/**
	 * RESULT_* per hand; -1 until SUBSTATE_JUDGE fills it, except surrender, which marks the first
	 * hand lost at once.
	 */
	private int[] nResult = null;

	/**
	 * Vertical scroll of the table scene, 0..120. Scrolling up to 120 precedes the dealer's turn,
	 * and scrolling down to 0 precedes the next deal or the bet screen.
	 */
	private int nScrollY;

	/**
	 * Consecutive rounds in which every hand lost and the dealer ended on 21. It feeds the redraw
	 * chance in the dealer-turn code and is reset to 0 by any other outcome.
	 */
	private int nLoseNum;

	/**
	 * Coins owed to the player. SUBSTATE_PAYOUT moves them into nCredit step by step; surrender
	 * sets it to half the stake.
	 */
	private long nWinCoin;

	/**
	 * Size of the payout when counting started; it fixes the count-up step.
	 */
	private int nGetCoin;

	private boolean fDebugKey;

	private int nDebugCard;

	public static final int MENUSTATE_NONE = 0;

	public static final int MENUSTATE_MAIN = 1;

	public static final int MENUSTATE_END_DLG = 2;

	public static final int MENUSTATE_WIPEOUT = 3;

	public static final int MENUSTATE_OPTION = 4;

	/**
	 * nSubState values are shared across the three states, so each handler reads the pair. For
	 * example, SUBSTATE_SCROLL_DOWN leads to the bet screen under STATE_START but to a new deal
	 * under STATE_GAME.
	 */
	public static final int STATE_START = 0;

	public static final int STATE_GAME = 1;

	public static final int STATE_RESULT = 2;

	public static final int SUBSTATE_WIPEIN = 0x0000;

	public static final int SUBSTATE_WIPEOUT = 0x0001;

	public static final int SUBSTATE_BET = 0x0002;

	public static final int SUBSTATE_SHORTDLG = 0x0003;

	public static final int SUBSTATE_SCROLL_DOWN = 0x0004;

	public static final int SUBSTATE_DEAL_CARD = 0x000A;

	public static final int SUBSTATE_TURN_CARD = 0x000B;

	public static final int SUBSTATE_PLAYER_TURN = 0x000C;

	public static final int SUBSTATE_DEALER_TURN = 0x000D;

	public static final int SUBSTATE_DRAW_CARD = 0x000E;

	public static final int SUBSTATE_SPLIT_CARD = 0x000F;

	public static final int SUBSTATE_JUDGE = 0x0010;

	public static final int SUBSTATE_SCROLL_UP = 0x0011;

	public static final int SUBSTATE_RESULT_MAIN = 0x0014;

	public static final int SUBSTATE_PAYOUT = 0x0015;

	public static final int SUBSTATE_ASK_DLG = 0x0016;

	public static final int SUBSTATE_WAIT = 0x0017;

	/**
	 * Command ids are also the row of the command strip image (nCommandIdx * 40) and the index
	 * into stCommandMes.
	 */
	public static final int COMMAND_STAND = 0;

	public static final int COMMAND_HIT = 1;

	public static final int COMMAND_DOUBLE_DOWN = 2;

	public static final int COMMAND_SURRENDER = 3;

	public static final int COMMAND_SPLIT = 4;

	public static final int COMMAND_MAX = 5;

	public static final int RESULT_WIN = 0;

	public static final int RESULT_LOSE = 1;

	public static final int RESULT_BUST = 2;

	public static final int RESULT_PUSH = 3;

	public static final int RESULT_BLACKJACK = 4;

	public static final int CARD_MAX = 52;

	/**
	 * Also the number of bits used in the flip bitmasks, one per card slot.
	 */
	public static final int CARD_DRAW_MAX = 12;

	/**
	 * Divisor for the payout step. A large payout counts into the credit in roughly this many
	 * frames.
	 */
	public static final int COUNTUP_VALUE = 15;

	/**
	 * Nonzero while the bet screen wipes out. drawAll() hides the bet window while it is nonzero.
	 */
	private int mWipeDrawable;

	public static final int MENU_EXIT = 0;

	public static final int MENU_SOUND = 1;

	public static final int MENU_TITLE = 2;

	public static final int MENU_MAX = 3;

	/**
	 * Digit styles for drawNum(): the two bet styles are 34 pixels apart, the game style 20 and
	 * the result style 14.
	 */
	public static final int NUM_BET_1 = 0;

	public static final int NUM_BET_2 = 1;

	public static final int NUM_GAME = 2;

	public static final int NUM_RESULT = 3;

	/**
	 * Copies the round, bet, menu and timer fields, plus the owner's credit and cursor, into a new
	 * Bundle keyed by field name. restoreState() reads them back with the same keys. The two-row
	 * hand arrays are stored one row per key, such as "nPlayerCard[0]" and "nPlayerCard[1]".
	 */
	public Bundle saveState() {
		Bundle map = new Bundle();
		int i;

		map.putInt("nState", nState);
		map.putInt("nSubState", nSubState);
		map.putInt("nSoftKeyOld", nSoftKeyOld);
		map.putInt("nNextProc", nNextProc);
		map.putInt("nSelectIdx", nSelectIdx);
		map.putInt("nSelectSub", nSelectSub);
		map.putInt("nCounter", nCounter);
		map.putInt("nCounter2", nCounter2);
		map.putInt("nMenuState", nMenuState);
		map.putInt("nMenuSelectIdx", nMenuSelectIdx);
		map.putInt("nMenuSelectSub", nMenuSelectSub);
		map.putString("stBetMes", stBetMes);
		map.putStringArray("stCommandMes", stCommandMes);
		map.putInt("nMesPos", nMesPos);
		map.putInt("nMesLength", nMesLength);
		map.putInt("nBetSelect", nBetSelect);
		map.putInt("nBetCoin", nBetCoin);
		map.putInt("nBetWork", nBetWork);
		map.putInt("nBetRate", nBetRate);
		map.putIntArray("nBetCountChips[]", nBetCountChips);
		// The rows exist only after init() has allocated the outer arrays, so nothing is stored
		// for them before that.
		if (nPlayerCard != null) {
			for (i = 0; i < SPLIT_MAX; i++) {
				map.putIntArray("nPlayerCard[" + i + "]", nPlayerCard[i]);
			}
		}
		if (nPlayerTurnAnim != null) {
			for (i = 0; i < SPLIT_MAX; i++) {
				map.putIntArray("nPlayerTurnAnim[" + i + "]", nPlayerTurnAnim[i]);
			}
		}
		map.putIntArray("nPlayerTurnCard", nPlayerTurnCard);
		map.putIntArray("nPlayerDrawNum", nPlayerDrawNum);
		map.putIntArray("nPlayerTotal", nPlayerTotal);
		map.putIntArray("nDealerCard", nDealerCard);
		map.putIntArray("nDealerTurnAnim", nDealerTurnAnim);
		map.putInt("nDealerTurnCard", nDealerTurnCard);
		map.putInt("nDealerDrawNum", nDealerDrawNum);
		map.putInt("nDealerTotal", nDealerTotal);
		map.putInt("nDealerMove", nDealerMove);
		map.putIntArray("nDeck", nDeck);
		map.putInt("nAllDrawNum", nAllDrawNum);
		map.putInt("nCommandIdx", nCommandIdx);
		map.putInt("nCommandMax", nCommandMax);
		map.putBoolean("fCommandSelect", fCommandSelect);
		map.putBoolean("fSplit", fSplit);
		map.putInt("nSplitHand", nSplitHand);
		map.putBoolean("fDoubleDown", fDoubleDown);
		map.putBoolean("fSurrender", fSurrender);
		map.putIntArray("nResult", nResult);
		map.putInt("nScrollY", nScrollY);
		map.putInt("nLoseNum", nLoseNum);
		map.putLong("nWinCoin", nWinCoin);
		map.putInt("nGetCoin", nGetCoin);
		map.putBoolean("fDebugKey", fDebugKey);
		map.putInt("nDebugCard", nDebugCard);
		map.putInt("mGState", mGState);
		map.putInt("owner.nCredit", owner.nCredit);
		map.putInt("owner.nOptionMode", owner.nOptionMode);
		map.putInt("mWipeDrawable", mWipeDrawable);
		return map;
	}

	/**
	 * Called by loop() right after init(), so bundle values overwrite the fresh defaults. A null
	 * bundle leaves those defaults in place. Missing keys read as 0 or false for scalars and null
	 * for arrays and strings, as Bundle getters do.
	 */
	public void restoreState(Bundle map) {
		int i;

		if (map != null) {
			nState = map.getInt("nState");
			nSubState = map.getInt("nSubState");
			nSoftKeyOld = map.getInt("nSoftKeyOld");
			nNextProc = map.getInt("nNextProc");
			nSelectIdx = map.getInt("nSelectIdx");
			nSelectSub = map.getInt("nSelectSub");
			nCounter = map.getInt("nCounter");
			nCounter2 = map.getInt("nCounter2");
			nMenuState = map.getInt("nMenuState", MENUSTATE_NONE);
			nMenuSelectIdx = map.getInt("nMenuSelectIdx");
			nMenuSelectSub = map.getInt("nMenuSelectSub");
			stBetMes = map.getString("stBetMes");
			stCommandMes = map.getStringArray("stCommandMes");
			nMesPos = map.getInt("nMesPos");
			nMesLength = map.getInt("nMesLength");
			nBetSelect = map.getInt("nBetSelect");
			nBetCoin = map.getInt("nBetCoin");
			nBetWork = map.getInt("nBetWork");
			nBetRate = map.getInt("nBetRate");
			nBetCountChips = map.getIntArray("nBetCountChips[]");
			// Rows go into the outer arrays that init() has just allocated.
			if (nPlayerCard != null) {
				for (i = 0; i < SPLIT_MAX; i++) {
					nPlayerCard[i] = map.getIntArray("nPlayerCard[" + i + "]");
				}
			}
			if (nPlayerTurnAnim != null) {
				for (i = 0; i < SPLIT_MAX; i++) {
					nPlayerTurnAnim[i] = map.getIntArray("nPlayerTurnAnim[" + i + "]");
				}
			}
			nPlayerTurnCard = map.getIntArray("nPlayerTurnCard");
			nPlayerDrawNum = map.getIntArray("nPlayerDrawNum");
			nPlayerTotal = map.getIntArray("nPlayerTotal");
			nDealerCard = map.getIntArray("nDealerCard");
			nDealerTurnAnim = map.getIntArray("nDealerTurnAnim");
			nDealerTurnCard = map.getInt("nDealerTurnCard");
			nDealerDrawNum = map.getInt("nDealerDrawNum");
			nDealerTotal = map.getInt("nDealerTotal");
			nDealerMove = map.getInt("nDealerMove");
			nDeck = map.getIntArray("nDeck");
			nAllDrawNum = map.getInt("nAllDrawNum");
			nCommandIdx = map.getInt("nCommandIdx");
			nCommandMax = map.getInt("nCommandMax");
			fCommandSelect = map.getBoolean("fCommandSelect");
			fSplit = map.getBoolean("fSplit");
			nSplitHand = map.getInt("nSplitHand");
			fDoubleDown = map.getBoolean("fDoubleDown");
			fSurrender = map.getBoolean("fSurrender");
			nResult = map.getIntArray("nResult");
			nScrollY = map.getInt("nScrollY");
			nLoseNum = map.getInt("nLoseNum");
			nWinCoin = map.getLong("nWinCoin");
			nGetCoin = map.getInt("nGetCoin");
			fDebugKey = map.getBoolean("fDebugKey");
			nDebugCard = map.getInt("nDebugCard");
			mGState = map.getInt("mGState");
			// The restored credit is written to persistent game data immediately.
			owner.nCredit = map.getInt("owner.nCredit");
			owner.saveGameData();
			// init() resets the cursor, so the saved one is put back
			owner.nOptionMode = map.getInt("owner.nOptionMode");
			mWipeDrawable = map.getInt("mWipeDrawable");
			// Every image in the table is decoded again from the app's resources.
			for (i = 0; i < Define.IMG_MAX; i++) {
				owner.aGif[i] = BitmapFactory.decodeResource(BlackJackMain.getCurrentActivity().getApplicationContext().getResources(), Main.IMAGE_ID_TBL[i]);
			}
		}
	}

	/**
	 * Only clears references. All arrays are allocated later by init() on the first loop() call,
	 * so no other method may run before that.
	 */
	public ProcG() {
		mDealerWinAnim = null;
		mDealerLostAnim = null;
		mDealerBlinkAnim = null;
		mDealerDealAnim = null;
		mDealerWin = null;
		mDealerLost = null;
		mDealerBlink = null;
		mDealerDeal = null;
		nNextProc = -1;
	}

	/**
	 * Resets every field for a new visit, allocates the hand, deck and result arrays, and starts
	 * in STATE_START with SUBSTATE_WIPEIN. It refills the credit to Define.INIT_COIN when the
	 * credit is at or below zero, and builds the dealer animations.
	 */
	public void init() {
		nNextProc = -1;
		nSoftKeyOld = Define.LABEL_NULL;
		nSelectIdx = 0;
		nSelectSub = 0;
		nCounter = 0;
		nCounter2 = 0;
		nMenuState = MENUSTATE_NONE;
		nMenuSelectIdx = 0;
		nMenuSelectSub = 0;
		// Six texts: five command messages, then the warning shown at index COMMAND_MAX.
		stBetMes = Messages.getString("ProcG.100");
		stCommandMes = new String[] { Messages.getString("ProcG.101"), Messages.getString("ProcG.102"), Messages.getString("ProcG.103"), Messages.getString("ProcG.104"), Messages.getString("ProcG.105"),
				Messages.getString("ProcG.106"), };
		nMesPos = 0;
		nMesLength = 0;
		nBetSelect = 0;
		nBetCoin = 0;
		nBetWork = 0;
		nBetRate = 1;
		nPlayerCard = new int[SPLIT_MAX][CARD_DRAW_MAX];
		nPlayerTurnAnim = new int[SPLIT_MAX][CARD_DRAW_MAX];
		nPlayerTurnCard = new int[SPLIT_MAX];
		nPlayerDrawNum = new int[SPLIT_MAX];
		nPlayerTotal = new int[SPLIT_MAX];
		for (int i = 0; i < SPLIT_MAX; i++) {
			for (int j = 0; j < CARD_DRAW_MAX; j++) {
				nPlayerCard[i][j] = 0;
				nPlayerTurnAnim[i][j] = 0;
			}
			nPlayerTurnCard[i] = 0;
			nPlayerDrawNum[i] = 0;
			nPlayerTotal[i] = 0;
		}
		nDealerCard = new int[CARD_DRAW_MAX];
		nDealerTurnAnim = new int[CARD_DRAW_MAX];
		for (int i = 0; i < CARD_DRAW_MAX; i++) {
			nDealerCard[i] = 0;
			nDealerTurnAnim[i] = 0;
		}
		nDealerTurnCard = 0;
		nDealerDrawNum = 0;
		nDealerTotal = 0;
		nDealerMove = 0;
		nDeck = new int[CARD_MAX];
		for (int i = 0; i < CARD_MAX; i++) {
			nDeck[i] = 0;
		}
		nAllDrawNum = 0;
		nCommandIdx = 0;
		nCommandMax = COMMAND_MAX;
		fCommandSelect = false;
		fSplit = false;
		nSplitHand = SPLIT_1;
		fDoubleDown = false;
		fSurrender = false;
		nResult = new int[SPLIT_MAX];
		for (int i = 0; i < SPLIT_MAX; i++) {
			nResult[i] = RESULT_WIN;
		}
		nScrollY = 0;
		nLoseNum = 0;
		nWinCoin = 0;
		nGetCoin = 0;
		fDebugKey = false;
		nDebugCard = 0;
		// STATE_START with SUBSTATE_WIPEIN has no entry work in setState(), so this only records
		// the state.
		setState(STATE_START, SUBSTATE_WIPEIN);
		// -1 means no button is highlighted. The bet screen and menu code use this to tell
		// "nothing chosen" apart from buttons 0 and 1.
		owner.nOptionMode = -1;
		if (owner.nCredit <= 0) {
			owner.nCredit = Define.INIT_COIN;
			owner.saveGameData();
		}
		// The deal animation gets two image slots and the rest one. Win, Lost, Deal and Push start
		// hidden, while Blink stays drawable.
		mDealerWinAnim = new ManagerAnimation(1, 1);
		mDealerLostAnim = new ManagerAnimation(1, 1);
		mDealerBlinkAnim = new ManagerAnimation(1, 1);
		mDealerDealAnim = new ManagerAnimation(2, 1);
		mDealerPushAnim = new ManagerAnimation(1, 1);
		mDealerWin = new ObjectEx();
		mDealerLost = new ObjectEx();
		mDealerBlink = new ObjectEx();
		mDealerDeal = new ObjectEx();
		mDealerPush = new ObjectEx();
		mDealerWinAnim.entryImageId(R.drawable.bg_dealer_win, 0);
		mDealerLostAnim.entryImageId(R.drawable.bg_dealer_lost, 0);
		mDealerBlinkAnim.entryImageId(R.drawable.bg_dealer_blink, 0);
		mDealerDealAnim.entryImageId(R.drawable.bg_dealer_deal2, 0);
		mDealerDealAnim.entryImageId(R.drawable.bg_dealer_deal, 1);
		mDealerPushAnim.entryImageId(R.drawable.bg_dealer_push, 0);
		mDealerWinAnim.entryResourceId(R.raw.dealer_win, 0);
		mDealerLostAnim.entryResourceId(R.raw.dealer_lost, 0);
		mDealerBlinkAnim.entryResourceId(R.raw.dealer_blink, 0);
		mDealerDealAnim.entryResourceId(R.raw.dealer_deal, 0);
		mDealerPushAnim.entryResourceId(R.raw.dealer_push, 0);
		mDealerWinAnim.initialize();
		mDealerLostAnim.initialize();
		mDealerBlinkAnim.initialize();
		mDealerDealAnim.initialize();
		mDealerPushAnim.initialize();
		mDealerWin._drawable = Object.OBJECT_DRAWABLE_OFF;
		mDealerLost._drawable = Object.OBJECT_DRAWABLE_OFF;
		mDealerDeal._drawable = Object.OBJECT_DRAWABLE_OFF;
		mDealerPush._drawable = Object.OBJECT_DRAWABLE_OFF;
		mWipeDrawable = 0;
	}

	/**
	 * Empties both hands and the dealer (slots -1, no flips, results -1), clears the round flags,
	 * then shuffles a full deck. It is called only from the SUBSTATE_DEAL_CARD entry in
	 * setState(), so every round starts with a fresh 52-card deck.
	 */
	private void initCard() {
		int i;
		int j;
		int nRand;
		int nBox;

		for (i = 0; i < SPLIT_MAX; i++) {
			for (j = 0; j < CARD_DRAW_MAX; j++) {
				nPlayerCard[i][j] = -1;
				nPlayerTurnAnim[i][j] = 0;
			}
			nPlayerTurnCard[i] = 0;
			nPlayerDrawNum[i] = 0;
			nPlayerTotal[i] = 0;
			nResult[i] = -1;
		}
		for (i = 0; i < CARD_DRAW_MAX; i++) {
			nDealerCard[i] = -1;
			nDealerTurnAnim[i] = 0;
		}
		nDealerTurnCard = 0;
		nDealerDrawNum = 0;
		nDealerTotal = 0;
		nAllDrawNum = 0;
		fSplit = false;
		nSplitVal = 0;
		nSplitHand = SPLIT_1;
		fDoubleDown = false;
		fSurrender = false;
		nGetCoin = 0;
		fDebugKey = false;
		nDebugCard = 0;
		// Starts from the identity order, then swaps each position with a random one.
		// abs(nextInt() % 128) is 0..127, and scaling by 52/128 maps it to 0..51; for example, 127
		// * 52 / 128 = 6604 / 128 = 51.
		for (i = 0; i < CARD_MAX; i++) {
			nDeck[i] = i;
		}
		Main.random.setSeed(System.currentTimeMillis());
		for (i = 0; i < CARD_MAX; i++) {
			nRand = Math.abs(Main.random.nextInt() % 128) * CARD_MAX / 128;
			nBox = nDeck[i];
			nDeck[i] = nDeck[nRand];
			nDeck[nRand] = nBox;
		}
	}

	/**
	 * Called once per frame. It returns -1 to stay on this screen, or the next process id.
	 */
	@Override
	public int loop() {
		mKey = LibKey.getInstance();
		mTouch = LibTouch.getInstance();
		mSound = LibSound.getInstance();
		mTrackToKey = LibTrackballToKey.getInstance();
		switch (mGState) {
			// First frame of a visit: build defaults, overlay any saved state, then drop the
			// bundle so a later visit does not reapply it.
			case 0:
				mGState++;
				init();
				restoreState(mBundle);
				mBundle = null;
				break;
			case 1:
				// On resume, with the menu label on soft key 2, setMenuState(nMenuState) reapplies
				// the soft key labels of whichever menu layer was open.
				if (owner.nResum == 1 && owner.getSoftLabel(Define.SOFTKEY_2) == Define.LABEL_MENU) {
					nMenuSelectIdx = 0;
					nSoftKeyOld = owner.getSoftLabel(Define.SOFTKEY_1);
					setMenuState(nMenuState);
				}
				// Input is read only when owner.updateKey() reports it, but FrameMove() runs on
				// every frame.
				if (owner.updateKey()) {
					KeyMove();
				}
				FrameMove();
				// nNextProc is set only when an exit wipe completes. Resetting mGState makes the
				// next visit run init() again.
				if (nNextProc > -1) {
					mGState = 0;
					return nNextProc;
				}
				if (owner.nResum == 1) {
					BlackJackMain.setAdHidden(owner.bAdHidden);
					BlackJackMain.setAdType("AD_SPOT_ID_GAME");
				}
				owner.resumeSound();
				draw(BlackJackMain.getCurrentGraphics());
				break;
			default:
				break;
		}
		return -1;
	}

	/**
	 * Routes input by layer: the overlay menu first, otherwise by nState and nSubState. Nothing is
	 * read while a wipe runs. A choice rarely acts at once: it raises owner.nOptionCnt to 1, the
	 * action runs a few frames later, and the drawing code uses the nonzero counter to show the
	 * pressed look in the meantime.
	 */
	private void KeyMove() {
		if ((nMenuState != MENUSTATE_WIPEOUT) && (nSubState != SUBSTATE_WIPEIN) && (nSubState != SUBSTATE_WIPEOUT)) {
			if (nMenuState != MENUSTATE_NONE) {
				if (nMenuState == MENUSTATE_MAIN) {
					// owner.nOptionCnt 0 means no choice is pending, so the cursor may move.
					if (owner.nOptionCnt == 0) {
						if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_UP) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_UP)) {
							// The menu cursor covers four rows, 0..3, and wraps at both ends.
							owner.nOptionMode--;
							if (owner.nOptionMode < 0) {
								owner.nOptionMode = 3;
							}
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_DOWN) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_DOWN)) {
							owner.nOptionMode++;
							if (owner.nOptionMode > 3) {
								owner.nOptionMode = 0;
							}
							owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
						} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)) {
							if (owner.nOptionMode == 1) {
								owner.changeSound(0);
								owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
							}
							if (owner.nOptionMode == 2) {
								// A key press moves the slider 10 steps; the trackball moves it by
								// twice its horizontal power times 10. The offset is clamped to
								// 0..194 (16*12+2), and nVolume = offset * 10 / 194 gives
								// 0.0..10.0. For example, offset 97 gives 5.0.
								if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)) {
									owner.nVolumeOfs -= 10;
								} else {
									owner.nVolumeOfs += 2.0f * (mTrackToKey.getPowX() * 10.0f);
								}
								if (owner.nVolumeOfs < 0) {
									owner.nVolumeOfs = 0;
								}
								if (owner.nVolumeOfs > (16 * 12 + 2)) {
									owner.nVolumeOfs = (16 * 12 + 2);
								}
								owner.nVolume = owner.nVolumeOfs * (10.0f / 194);
								mSound.setBgmVolume(owner.nVolume);
								mSound.setSeVolume(owner.nVolume);
							}
						} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
							if (owner.nOptionMode == 1) {
								owner.changeSound(0);
								owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
							}
							if (owner.nOptionMode == 2) {
								if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
									owner.nVolumeOfs += 10;
								} else {
									owner.nVolumeOfs += 2.0f * (mTrackToKey.getPowX() * 10.0f);
								}
								if (owner.nVolumeOfs < 0) {
									owner.nVolumeOfs = 0;
								}
								if (owner.nVolumeOfs > (16 * 12 + 2)) {
									owner.nVolumeOfs = (16 * 12 + 2);
								}
								owner.nVolume = owner.nVolumeOfs * (10.0f / 194);
								mSound.setBgmVolume(owner.nVolume);
								mSound.setSeVolume(owner.nVolume);
							}
						} else if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
							// Rows 0 and 3 write the current volume to the "blackjack.sp"
							// preferences first. The delayed action then closes the menu (row 0)
							// or opens the end dialog (row 3).
							if (owner.nOptionMode == 0) {
								owner.nOptionCnt++;
								SharedPreferences prefs = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp", Activity.MODE_PRIVATE);
								SharedPreferences.Editor ed = prefs.edit();
								ed.putInt("nVolumeOfs", owner.nVolumeOfs);
								ed.putFloat("nVolume", owner.nVolume);
								ed.commit();
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
							}
							if (owner.nOptionMode == 3) {
								owner.nOptionCnt++;
								SharedPreferences prefs = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp", Activity.MODE_PRIVATE);
								SharedPreferences.Editor ed = prefs.edit();
								ed.putInt("nVolumeOfs", owner.nVolumeOfs);
								ed.putFloat("nVolume", owner.nVolume);
								ed.commit();
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
							}
						} else {
							// Touch targets follow the rows: the top button, the two sound
							// buttons, the bottom button, and last the volume bar.
							if (mTouch.touchCheckSquare(140, 62, 200, 50)) {
								owner.nOptionMode = 0;
								owner.nOptionCnt++;
								mTouch.clearTouchPosition();
								SharedPreferences prefs = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp", Activity.MODE_PRIVATE);
								SharedPreferences.Editor ed = prefs.edit();
								ed.putInt("nVolumeOfs", owner.nVolumeOfs);
								ed.putFloat("nVolume", owner.nVolume);
								ed.commit();
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
							} else if (mTouch.touchCheckSquare(194, 135, 100, 50)) {
								owner.nOptionMode = 1;
								owner.changeSound(1, 0);
								mTouch.clearTouchPosition();
							} else if (mTouch.touchCheckSquare(304, 135, 100, 50)) {
								owner.nOptionMode = 1;
								owner.changeSound(1, 1);
								mTouch.clearTouchPosition();
							} else if (mTouch.touchCheckSquare(86, 259, 308, 50)) {
								owner.nOptionMode = 3;
								owner.nOptionCnt++;
								mTouch.clearTouchPosition();
								SharedPreferences prefs = BlackJackMain.getCurrentActivity().getSharedPreferences("blackjack.sp", Activity.MODE_PRIVATE);
								SharedPreferences.Editor ed = prefs.edit();
								ed.putInt("nVolumeOfs", owner.nVolumeOfs);
								ed.putFloat("nVolume", owner.nVolume);
								ed.commit();
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
							} else {
								// Dragging along the bar sets the offset to x - 187, the same 187
								// that drawMenu() adds when placing the knob, so the knob stays
								// under the finger. For example, x = 284 gives offset 97 and
								// volume 5.0.
								if (mTouch.flickCheckSquare(0, 198, 480, 50)) {
									if (mTouch.getFlickPositionX() > -256) {
										owner.nOptionMode = 2;
										owner.nVolumeOfs = mTouch.getFlickPositionX() - 187;
										if (owner.nVolumeOfs < 0) {
											owner.nVolumeOfs = 0;
										}
										if (owner.nVolumeOfs > (16 * 12 + 2)) {
											owner.nVolumeOfs = (16 * 12 + 2);
										}
										owner.nVolume = owner.nVolumeOfs * (10.0f / 194);
										mSound.setBgmVolume(owner.nVolume);
										mSound.setSeVolume(owner.nVolume);
									}
								} else {
									if (mTouch.touchCheckSquare(0, 198, 480, 50)) {
										owner.nOptionMode = 2;
										owner.nVolumeOfsTemp = 0;
										mTouch.clearTouchPosition();
									}
								}
							}
						}
					} else if (owner.nOptionCnt++ > 2) {
						if (owner.nOptionMode == 0) {
							// On the bet screen, -1 restores the "nothing highlighted" look;
							// during play, 0 puts focus back on the command bar.
							if (nState == STATE_START) {
								owner.nOptionMode = -1;
							} else {
								owner.nOptionMode = 0;
							}
							setMenuState(MENUSTATE_NONE);
						} else {
							if (owner.nOptionMode == 3) {
								owner.nOptionMode = 0;
								setMenuState(MENUSTATE_END_DLG);
							}
						}
						mTouch.clearTouchPosition();
						owner.nOptionCnt = 0;
					}
				} else {
					// End confirmation with two buttons toggled by left and right: 0 leaves the
					// screen, 1 returns to the main menu.
					if (nMenuState == MENUSTATE_END_DLG) {
						if (owner.nOptionCnt == 0) {
							if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
								nMenuSelectSub = nMenuSelectSub ^ 1;
								owner.nOptionMode = nMenuSelectSub;
								owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
							} else if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
								if (nMenuSelectSub == 0) {
									owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
									owner.nOptionCnt++;
								} else {
									owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
									owner.nOptionCnt++;
								}
							} else if (mTouch.touchCheckSquare(91, 208, 84, 48)) {
								owner.nOptionMode = 0;
								nMenuSelectSub = 0;
								owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
								mTouch.clearTouchPosition();
								owner.nOptionCnt++;
							} else if (mTouch.touchCheckSquare(305, 208, 84, 48)) {
								owner.nOptionMode = 1;
								nMenuSelectSub = 1;
								owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
								mTouch.clearTouchPosition();
								owner.nOptionCnt++;
							}
						} else if (owner.nOptionCnt++ > 2) {
							if (nMenuSelectSub == 0) {
								if (nState == STATE_START) {
									// Coins already moved onto nBetWork were taken out of nCredit,
									// so they are handed back before leaving; otherwise they would
									// be lost.
									owner.nCredit += nBetWork;
								}
								setMenuState(MENUSTATE_WIPEOUT);
							} else {
								if (nMenuSelectSub == 1) {
									setMenuState(MENUSTATE_MAIN);
								}
							}
							mTouch.clearTouchPosition();
							owner.nOptionMode = 0;
							owner.nOptionCnt = 0;
						}
					}
				}
			} else {
				if (nState == STATE_START) {
					// The bet screen has two steps: nSelectSub 0 adjusts the amount, and
					// nSelectSub 1 confirms it.
					if (nSubState == SUBSTATE_BET) {
						if (owner.nOptionCnt == 0) {
							if (nSelectSub == 0) {
								if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_UP) || mKey.pressKey(KeyEvent.KEYCODE_DPAD_UP)) {
									if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_UP)) {
										mKey.clearKeyStat(KeyEvent.KEYCODE_DPAD_UP);
									}
									// Chips move from the credit to the bet. Bets are capped at
									// 10000, with the excess returned. If the credit goes
									// negative, the deficit is taken back off the bet. For
									// example, with credit 30 and rate 100, the bet first grows by
									// 100 and the credit drops to -70; the bet then gives back 70,
									// so it grows by only 30 and the credit ends at 0.
									nBetWork += nBetRate;
									owner.nCredit -= nBetRate;
									nCounter = 2;
									if (nBetWork >= 10000) {
										owner.nCredit += (nBetWork - 10000);
										nBetWork = 10000;
									}
									if (owner.nCredit <= 0) {
										nBetWork += owner.nCredit;
										owner.nCredit = 0;
									}
								} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_DOWN) || mKey.pressKey(KeyEvent.KEYCODE_DPAD_DOWN)) {
									if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_DOWN)) {
										mKey.clearKeyStat(KeyEvent.KEYCODE_DPAD_DOWN);
									}
									// Chips go back to the credit, but never more than the bet
									// holds. For example, with bet 30 and rate 100, the bet drops
									// to -70 and the credit rises by 100; the correction then adds
									// -70 to the credit, for a net +30, and sets the bet to 0.
									nBetWork -= nBetRate;
									owner.nCredit += nBetRate;
									nCounter = -2;
									if (nBetWork <= 0) {
										owner.nCredit += nBetWork;
										nBetWork = 0;
									}
								} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)) {
									// Left moves to the next higher digit (rate times 10),
									// wrapping from digit 4 back to the units; right does the
									// reverse.
									nCounter2 = 2;
									if (nBetSelect < 4) {
										nBetSelect++;
										nBetRate *= 10;
									} else {
										nBetSelect = 0;
										nBetRate = 1;
									}
								} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
									nCounter2 = -2;
									if (nBetSelect > 0) {
										nBetSelect--;
										nBetRate /= 10;
									} else {
										nBetSelect = 4;
										nBetRate = 10000;
									}
								} else if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
									owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
									nSelectIdx = NUM_BET_1;
									owner.nOptionCnt++;
								} else {
									// The chip column sits at 337 - 34 * nBetSelect, so it follows
									// the selected digit. The upper box adds and the lower box
									// removes.
									if (mTouch.touchCheckSquare(337 - (34 * nBetSelect), 67, 58, 48)) {
										nBetWork += nBetRate;
										owner.nCredit -= nBetRate;
										nCounter = 2;
										if (nBetWork >= 10000) {
											owner.nCredit += (nBetWork - 10000);
											nBetWork = 10000;
										}
										if (owner.nCredit <= 0) {
											nBetWork += owner.nCredit;
											owner.nCredit = 0;
										}
									} else if (mTouch.touchCheckSquare(337 - (34 * nBetSelect), 160, 58, 48)) {
										nBetWork -= nBetRate;
										owner.nCredit += nBetRate;
										nCounter = -2;
										if (nBetWork <= 0) {
											owner.nCredit += nBetWork;
											nBetWork = 0;
										}
									} else if (mTouch.touchCheckSquare(337 - (34 * nBetSelect), 67, 58, 48)) {
										owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
										mTouch.clearTouchPosition();
									} else if (mTouch.touchCheckSquare(337 - (34 * nBetSelect), 160, 58, 48)) {
										owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
										mTouch.clearTouchPosition();
									} else if (mTouch.touchCheckSquare(162, 115, 48, 48)) {
										nCounter2 = 2;
										if (nBetSelect < 4) {
											nBetSelect++;
											nBetRate *= 10;
										} else {
											nBetSelect = 0;
											nBetRate = 1;
										}
										mTouch.clearTouchPosition();
									} else if (mTouch.touchCheckSquare(390, 115, 48, 48)) {
										nCounter2 = -2;
										if (nBetSelect > 0) {
											nBetSelect--;
											nBetRate /= 10;
										} else {
											nBetSelect = 4;
											nBetRate = 10000;
										}
										mTouch.clearTouchPosition();
									} else if (mTouch.touchCheckSquare(67, 204, 154, 60)) {
										owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
										owner.nOptionMode = 0;
										nSelectIdx = NUM_BET_1;
										owner.nOptionCnt++;
										mTouch.clearTouchPosition();
									} else if (mTouch.touchCheckSquare(254, 204, 154, 60)) {
										owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
										owner.nOptionMode = 1;
										nSelectIdx = NUM_BET_2;
										owner.nOptionCnt++;
										mTouch.clearTouchPosition();
									}
								}
								// Up and down are read with pressKey(), and their key state is
								// cleared every frame.
								mKey.clearKeyStat(KeyEvent.KEYCODE_DPAD_UP);
								mKey.clearKeyStat(KeyEvent.KEYCODE_DPAD_DOWN);
							} else {
								if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)) {
									owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
									nSelectIdx = nSelectIdx ^ 1;
									owner.nOptionMode = nSelectIdx;
								} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
									owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
									nSelectIdx = nSelectIdx ^ 1;
									owner.nOptionMode = nSelectIdx;
								} else if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
									owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
									owner.nOptionCnt++;
								} else {
									if (mTouch.touchCheckSquare(67, 204, 154, 60)) {
										owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
										owner.nOptionMode = 0;
										nSelectIdx = NUM_BET_1;
										owner.nOptionCnt++;
										mTouch.clearTouchPosition();
									} else if (mTouch.touchCheckSquare(254, 204, 154, 60)) {
										owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
										owner.nOptionMode = 1;
										nSelectIdx = NUM_BET_2;
										owner.nOptionCnt++;
										mTouch.clearTouchPosition();
									}
								}
							}
						} else if (owner.nOptionCnt++ > 2) {
							if (nSelectSub == 0) {
								if (nSelectIdx == 1) {
									nSoftKeyOld = owner.getSoftLabel(Define.SOFTKEY_1);
									setMenuState(MENUSTATE_MAIN);
									owner.nOptionMode = 0;
								} else {
									nSelectSub++;
									owner.nOptionMode = 0;
								}
							} else {
								// In the confirm step, button 0 starts the round only when the bet
								// is nonzero. nBetCoin takes the amount, and nBetWork keeps it for
								// the rebet offer later.
								if (nSelectIdx == 0) {
									if (nBetWork != 0) {
										nBetCoin = nBetWork;
										owner.saveGameData();
										setState(STATE_GAME, SUBSTATE_DEAL_CARD);
										nSelectSub = 0;
										owner.nOptionMode = 0;
									} else {
										nSelectSub = 0;
										owner.nOptionMode = -1;
										nBetSelect = 0;
										nBetRate = 1;
									}
								} else {
									if (nSelectIdx == 1) {
										nSelectSub = 0;
										owner.nOptionMode = -1;
										nBetSelect = 0;
										nBetRate = 1;
									}
								}
							}
							mTouch.clearTouchPosition();
							owner.nOptionCnt = 0;
							nSelectIdx = 0;
						}
					}
					// A tap or the center key sets nScrollY to 0, so the next FrameMove() ends the
					// scroll and opens the bet screen at once.
					if (nSubState == SUBSTATE_SCROLL_DOWN) {
						if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
							nScrollY = 0;
							mTouch.clearTouchPosition();
						} else if (mTouch.touchCheckSquare(0, 0, 480, 320)) {
							nScrollY = 0;
							mTouch.clearTouchPosition();
						}
					}
				} else {
					if (nState == STATE_GAME) {
						// Up and down toggle focus between the command bar (nOptionMode 0) and the
						// menu button (1). Left, right and the center command work only while the
						// bar has focus.
						if (nSubState == SUBSTATE_PLAYER_TURN) {
							if (owner.nOptionCnt == 0) {
								if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_UP) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_UP)) {
									owner.nOptionMode = owner.nOptionMode ^ 1;
								} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_DOWN) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_DOWN)) {
									owner.nOptionMode = owner.nOptionMode ^ 1;
								} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT)) {
									if (owner.nOptionMode == 0) {
										nCounter = 4;
										nMesPos = 0;
										// Adding nCommandMax before subtracting keeps the modulo
										// non-negative. For example, index 0 with 4 commands goes
										// to 3.
										nCommandIdx = (nCommandIdx + nCommandMax - 1) % nCommandMax;
										owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
									}
								} else if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
									if (owner.nOptionMode == 0) {
										nCounter = -4;
										nMesPos = 0;
										nCommandIdx = (nCommandIdx + nCommandMax + 1) % nCommandMax;
										owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
									}
								} else if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
									if (owner.nOptionMode == 0) {
										// Standing on an unsplit hand or on the second split hand
										// scrolls the table up before the dealer plays. Standing
										// on the first split hand moves play to the second.
										if (nCommandIdx == COMMAND_STAND) {
											if ((!fSplit) || (nSplitHand == SPLIT_2)) {
												setState(STATE_GAME, SUBSTATE_SCROLL_UP);
											} else {
												nSplitHand = SPLIT_2;
												setState(STATE_GAME, SUBSTATE_PLAYER_TURN);
											}
											owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
										} else {
											if (nCommandIdx == COMMAND_HIT) {
												// The next deck card goes into the active hand with
												// its flip bit set. SUBSTATE_DRAW_CARD waits for the
												// flip and then recomputes the total.
												nPlayerCard[nSplitHand][nPlayerDrawNum[nSplitHand]] = nDeck[nAllDrawNum];
												nPlayerTurnCard[nSplitHand] ^= (1 << nPlayerDrawNum[nSplitHand]);
												nPlayerDrawNum[nSplitHand]++;
												nAllDrawNum++;
												owner.playSound(Define.TRACK_SE, Define.SND_SE_TURN, 0);
												setState(STATE_GAME, SUBSTATE_DRAW_CARD);
											} else {
												if (nCommandIdx == COMMAND_DOUBLE_DOWN) {
													// Allowed only when the credit covers a second
													// stake, which is charged at once while nBetCoin
													// doubles. Exactly one card goes to the first hand,
													// and because fDoubleDown is set, SUBSTATE_DRAW_CARD
													// then goes straight to the dealer.
													if (nBetCoin <= owner.nCredit) {
														fDoubleDown = true;
														owner.nCredit -= nBetCoin;
														owner.saveGameData();
														nBetCoin <<= 1;
														nPlayerCard[SPLIT_1][nPlayerDrawNum[SPLIT_1]] = nDeck[nAllDrawNum];
														nPlayerTurnCard[SPLIT_1] ^= (1 << nPlayerDrawNum[SPLIT_1]);
														nPlayerDrawNum[SPLIT_1]++;
														nAllDrawNum++;
														owner.playSound(Define.TRACK_SE, Define.SND_SE_TURN, 0);
														setState(STATE_GAME, SUBSTATE_DRAW_CARD);
													}
												} else {
													if (nCommandIdx == COMMAND_SURRENDER) {
														// The hand counts as lost, and half the stake
														// (nBetCoin >> 1, so 25 gives 12) is set aside as a
														// refund. It is paid once the dealer-turn step
														// routes to SUBSTATE_RESULT_MAIN and from there to
														// SUBSTATE_PAYOUT.
														fSurrender = true;
														nResult[SPLIT_1] = RESULT_LOSE;
														nWinCoin = nBetCoin >> 1;
														setState(STATE_GAME, SUBSTATE_DEALER_TURN);
													} else {
														if (nCommandIdx == COMMAND_SPLIT) {
															// The second stake must be affordable. The
															// SUBSTATE_SPLIT_CARD entry in setState() charges it
															// and deals the cards.
															if (nBetCoin <= owner.nCredit) {
																owner.playSound(Define.TRACK_SE, Define.SND_SE_TURN, 0);
																setState(STATE_GAME, SUBSTATE_SPLIT_CARD);
															}
														}
													}
												}
											}
										}
									}
									if (owner.nOptionMode == 1) {
										owner.nOptionCnt++;
										nMenuSelectIdx = 0;
										owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
									}
								}
								// Tapping the command box runs the highlighted command exactly as
								// the center key does above.
								if (mTouch.touchCheckSquare(134, 106, 212, 64)) {
									if (nCommandIdx == COMMAND_STAND) {
										if ((!fSplit) || (nSplitHand == SPLIT_2)) {
											setState(STATE_GAME, SUBSTATE_SCROLL_UP);
										} else {
											nSplitHand = SPLIT_2;
											setState(STATE_GAME, SUBSTATE_PLAYER_TURN);
										}
										owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
									} else {
										if (nCommandIdx == COMMAND_HIT) {
											nPlayerCard[nSplitHand][nPlayerDrawNum[nSplitHand]] = nDeck[nAllDrawNum];
											nPlayerTurnCard[nSplitHand] ^= (1 << nPlayerDrawNum[nSplitHand]);
											nPlayerDrawNum[nSplitHand]++;
											nAllDrawNum++;
											owner.playSound(Define.TRACK_SE, Define.SND_SE_TURN, 0);
											setState(STATE_GAME, SUBSTATE_DRAW_CARD);
										} else {
											if (nCommandIdx == COMMAND_DOUBLE_DOWN) {
												if (nBetCoin <= owner.nCredit) {
													fDoubleDown = true;
													owner.nCredit -= nBetCoin;
													owner.saveGameData();
													nBetCoin <<= 1;
													nPlayerCard[SPLIT_1][nPlayerDrawNum[SPLIT_1]] = nDeck[nAllDrawNum];
													nPlayerTurnCard[SPLIT_1] ^= (1 << nPlayerDrawNum[SPLIT_1]);
													nPlayerDrawNum[SPLIT_1]++;
													nAllDrawNum++;
													owner.playSound(Define.TRACK_SE, Define.SND_SE_TURN, 0);
													setState(STATE_GAME, SUBSTATE_DRAW_CARD);
												}
											} else {
												if (nCommandIdx == COMMAND_SURRENDER) {
													fSurrender = true;
													nResult[SPLIT_1] = RESULT_LOSE;
													nWinCoin = nBetCoin >> 1;
													setState(STATE_GAME, SUBSTATE_DEALER_TURN);
												} else {
													if (nCommandIdx == COMMAND_SPLIT) {
														if (nBetCoin <= owner.nCredit) {
															owner.playSound(Define.TRACK_SE, Define.SND_SE_TURN, 0);
															setState(STATE_GAME, SUBSTATE_SPLIT_CARD);
														}
													}
												}
											}
										}
									}
									mTouch.clearTouchPosition();
								} else if (mTouch.touchCheckSquare(29, 106, 64, 64)) {
									nCounter = 4;
									nMesPos = 0;
									nCommandIdx = (nCommandIdx + nCommandMax - 1) % nCommandMax;
									owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
									mTouch.clearTouchPosition();
								} else if (mTouch.touchCheckSquare(387, 106, 64, 64)) {
									nCounter = -4;
									nMesPos = 0;
									nCommandIdx = (nCommandIdx + nCommandMax + 1) % nCommandMax;
									owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
									mTouch.clearTouchPosition();
								} else if (mTouch.touchCheckSquare(412, 57, 68, 50)) {
									owner.nOptionCnt++;
									nMenuSelectIdx = 0;
									owner.nOptionMode = 1;
									owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
									mTouch.clearTouchPosition();
								}
							} else if (owner.nOptionCnt++ > 2) {
								if (owner.nOptionMode == 1) {
									nSoftKeyOld = owner.getSoftLabel(Define.SOFTKEY_1);
									setMenuState(MENUSTATE_MAIN);
								}
								mTouch.clearTouchPosition();
								owner.nOptionMode = 0;
								owner.nOptionCnt = 0;
							}
						} else {
							// A tap or the center key sets nScrollY to 120, so the next
							// FrameMove() starts the dealer's turn.
							if (nSubState == SUBSTATE_SCROLL_UP) {
								if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
									nScrollY = 120;
									mTouch.clearTouchPosition();
								} else if (mTouch.touchCheckSquare(0, 0, 480, 320)) {
									nScrollY = 120;
									mTouch.clearTouchPosition();
								}
							} else {
								if (nSubState == SUBSTATE_SCROLL_DOWN) {
									if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
										nScrollY = 0;
										mTouch.clearTouchPosition();
									} else if (mTouch.touchCheckSquare(0, 0, 480, 320)) {
										nScrollY = 0;
										mTouch.clearTouchPosition();
									}
								}
							}
						}
					} else {
						if (nState == STATE_RESULT) {
							// Out-of-coins dialog. Option 0 refills the credit to
							// Define.INIT_COIN; both options clear the pending bet and hide the
							// ad.
							if (nSubState == SUBSTATE_SHORTDLG) {
								if (owner.nOptionCnt == 0) {
									if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
										owner.nOptionMode = owner.nOptionMode ^ 1;
										owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
									} else if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
										if (owner.nOptionMode == 0) {
											owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
											owner.nOptionCnt++;
											nBetSelect = 0;
											nBetRate = 1;
											nBetWork = 0;
											nSelectSub = 0;
											owner.nCredit = Define.INIT_COIN;
											owner.saveGameData();
										} else {
											owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
											owner.nOptionCnt++;
											nBetSelect = 0;
											nBetRate = 1;
											nBetWork = 0;
											nSelectSub = 0;
										}
										BlackJackMain.setAdHidden(true);
										owner.bAdHidden = true;
										BlackJackMain.setAdType("AD_SPOT_ID_TITLE");
										owner.saveGameData();
									} else {
										if (mTouch.touchCheckSquare(91, 208, 84, 48)) {
											owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
											mTouch.clearTouchPosition();
											owner.nOptionCnt++;
											owner.nOptionMode = 0;
											nBetSelect = 0;
											nBetRate = 1;
											nBetWork = 0;
											nSelectSub = 0;
											owner.nCredit = Define.INIT_COIN;
											owner.saveGameData();
											BlackJackMain.setAdHidden(true);
											owner.bAdHidden = true;
										} else if (mTouch.touchCheckSquare(305, 208, 84, 48)) {
											owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
											mTouch.clearTouchPosition();
											owner.nOptionCnt++;
											owner.nOptionMode = 1;
											nBetSelect = 0;
											nBetRate = 1;
											nBetWork = 0;
											nSelectSub = 0;
											BlackJackMain.setAdHidden(true);
											owner.bAdHidden = true;
											BlackJackMain.setAdType("AD_SPOT_ID_TITLE");
										}
									}
								} else if (owner.nOptionCnt++ > 2) {
									if (owner.nOptionMode == 0) {
										if (nScrollY != 0) {
											owner.nOptionMode = 0;
											setState(STATE_START, SUBSTATE_SCROLL_DOWN);
										} else {
											setState(STATE_START, SUBSTATE_BET);
										}
									}
									if (owner.nOptionMode == 1) {
										owner.nOptionMode = 0;
										setState(STATE_START, SUBSTATE_WIPEOUT);
									}
									mTouch.clearTouchPosition();
									owner.nOptionCnt = 0;
								}
							} else {
								if (nSubState == SUBSTATE_RESULT_MAIN) {
									if (owner.nOptionCnt == 0) {
										// Shown with nothing left to pay. The first center press
										// or tap sets nSelectSub to 1, which reveals the rebet
										// dialog and the ad, or opens the out-of-coins dialog when
										// the credit is at or below 0.
										if ((nWinCoin == 0) && (nSelectSub == 0)) {
											if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
												nSelectSub = 1;
												BlackJackMain.setAdHidden(false);
												owner.bAdHidden = false;
												if (owner.nCredit <= 0) {
													setState(STATE_RESULT, SUBSTATE_SHORTDLG);
													nSelectSub = 0;
												}
											} else if (mTouch.touchCheckSquare(0, 0, 480, 320)) {
												nSelectSub = 1;
												mTouch.clearTouchPosition();
												BlackJackMain.setAdHidden(false);
												owner.bAdHidden = false;
												if (owner.nCredit <= 0) {
													setState(STATE_RESULT, SUBSTATE_SHORTDLG);
													nSelectSub = 0;
												}
											}
										} else {
											if ((nWinCoin == 0) && (nSelectSub == 1)) {
												if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
													owner.nOptionMode = owner.nOptionMode ^ 1;
													owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
												} else if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
													if (owner.nOptionMode == 0) {
														owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
														owner.nOptionCnt++;
													} else {
														owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
														owner.nOptionCnt++;
													}
													nSelectSub = owner.nOptionMode;
												} else {
													if (mTouch.touchCheckSquare(91, 208, 84, 48)) {
														owner.nOptionMode = 0;
														nSelectSub = 0;
														owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
														mTouch.clearTouchPosition();
														owner.nOptionCnt++;
													} else {
														if (mTouch.touchCheckSquare(305, 208, 84, 48)) {
															owner.nOptionMode = 1;
															nSelectSub = 1;
															owner.playSound(Define.TRACK_SE, Define.SND_SE_CANCEL, 0);
															mTouch.clearTouchPosition();
															owner.nOptionCnt++;
														}
													}
												}
											}
										}
									} else if (owner.nOptionCnt++ > 2) {
										// Option 0 replays the same stake when the credit covers
										// it. Otherwise, and for option 1, it opens the bet screen
										// with the last stake moved from the credit into nBetWork
										// if affordable, or 0. For example, credit 50 with
										// nBetWork 80 cannot replay, so the bet screen opens at 0.
										if (owner.nOptionMode == 0) {
											owner.nOptionMode = 0;
											if (owner.nCredit - nBetWork >= 0) {
												owner.nCredit -= nBetWork;
												nBetCoin = nBetWork;
												owner.saveGameData();
												if (nScrollY != 0) {
													setState(STATE_GAME, SUBSTATE_SCROLL_DOWN);
												} else {
													setState(STATE_GAME, SUBSTATE_DEAL_CARD);
												}
											} else {
												if (nBetWork > owner.nCredit) {
													nBetWork = 0;
												}
												owner.nCredit -= nBetWork;
												nBetSelect = 0;
												nBetRate = 1;
												nSelectIdx = 0;
												if (nScrollY != 0) {
													setState(STATE_START, SUBSTATE_SCROLL_DOWN);
												} else {
													setState(STATE_START, SUBSTATE_BET);
												}
											}
										} else {
											if (owner.nOptionMode == 1) {
												owner.nOptionMode = 0;
												if (nBetWork > owner.nCredit) {
													nBetWork = 0;
												}
												owner.nCredit -= nBetWork;
												nBetSelect = 0;
												nBetRate = 1;
												nSelectIdx = 0;
												if (nScrollY != 0) {
													setState(STATE_START, SUBSTATE_SCROLL_DOWN);
												} else {
													setState(STATE_START, SUBSTATE_BET);
												}
											}
										}
										mTouch.clearTouchPosition();
										owner.nOptionCnt = 0;
										BlackJackMain.setAdHidden(true);
										owner.bAdHidden = true;
									}
								} else {
									// Shown after a win. Option 0 stakes the whole winnings on the
									// next round; option 1 pays them into the credit. nOptionMode
									// and nSelectSub move together here.
									if (nSubState == SUBSTATE_ASK_DLG) {
										if (owner.nOptionCnt == 0) {
											if (mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_LEFT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_LEFT) || mTrackToKey.pressTrackKey(LibTrackballToKey.KEYCODE_DPAD_RIGHT) || mKey.trgKey(KeyEvent.KEYCODE_DPAD_RIGHT)) {
												owner.nOptionMode = owner.nOptionMode ^ 1;
												nSelectSub = nSelectSub ^ 1;
												owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
											} else {
												if (mKey.trgKey(KeyEvent.KEYCODE_DPAD_CENTER)) {
													if (nSelectSub == 0) {
														owner.nOptionCnt++;
														owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
														mTouch.clearTouchPosition();
														BlackJackMain.setAdHidden(true);
														owner.bAdHidden = true;
													}
													if (nSelectSub == 1) {
														owner.nOptionCnt++;
														owner.playSound(Define.TRACK_SE, Define.SND_SE_MONEY, 0);
														mTouch.clearTouchPosition();
													}
												}
											}
											if (mTouch.touchCheckSquare(91, 208, 84, 48)) {
												owner.nOptionMode = 0;
												nSelectSub = 0;
												owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
												if (nSelectSub == 0) {
													owner.nOptionCnt++;
													owner.playSound(Define.TRACK_SE, Define.SND_SE_OK, 0);
													mTouch.clearTouchPosition();
												}
											}
											if (mTouch.touchCheckSquare(305, 208, 84, 48)) {
												owner.nOptionMode = 1;
												nSelectSub = 1;
												owner.playSound(Define.TRACK_SE, Define.SND_SE_CURSOR, 0);
												if (nSelectSub == 1) {
													owner.nOptionCnt++;
													owner.playSound(Define.TRACK_SE, Define.SND_SE_MONEY, 0);
													mTouch.clearTouchPosition();
												}
											}
										} else if (owner.nOptionCnt++ > 2) {
											// The winnings become the stake directly, with no
											// change to nCredit. SUBSTATE_SCROLL_DOWN then leads
											// to SUBSTATE_DEAL_CARD, whose entry sets nWinCoin to
											// 0.
											if (owner.nOptionMode == 0) {
												nBetCoin = (int)nWinCoin;
												setState(STATE_GAME, SUBSTATE_SCROLL_DOWN);
											}
											if (owner.nOptionMode == 1) {
												setState(STATE_RESULT, SUBSTATE_PAYOUT);
											}
											BlackJackMain.setAdHidden(true);
											owner.bAdHidden = true;
											mTouch.clearTouchPosition();
											owner.nOptionMode = 0;
											owner.nOptionCnt = 0;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Advances one frame. While a menu is open, only its exit wipe progresses. Otherwise one
	 * substate handler runs, followed by owner.controlSound().
	 */
	private void FrameMove() {
		if (nMenuState != MENUSTATE_NONE) {
			// When the wipe completes, the music stops and control passes to Define.PROCESS_LTE,
			// which is also recorded as the recovery target.
			if (nMenuState == MENUSTATE_WIPEOUT && owner.wipeOut() == 1) {
				owner.stopSound(Define.TRACK_BGM);
				owner.nMode = -1;
				nNextProc = Define.PROCESS_LTE;
				owner.nRecoverProc = nNextProc;
				BlackJackMain.setAdType("AD_SPOT_ID_TITLE");
			}
		} else {
			if (nState == STATE_START) {
				if (nSubState == SUBSTATE_WIPEIN) {
					// Once the wipe-in ends, the game music starts and betting begins.
					if (owner.wipeIn() == 1) {
						owner.playSound(Define.TRACK_BGM, Define.SND_BGM_GAME, 1);
						setState(STATE_START, SUBSTATE_BET);
						mWipeDrawable = 0;
					}
					return;
				}
				if (nSubState == SUBSTATE_WIPEOUT) {
					// Counting up while the wipe runs keeps the bet window hidden until the screen
					// is gone.
					mWipeDrawable++;
					if (owner.wipeOut() == 1) {
						owner.stopSound(Define.TRACK_BGM);
						owner.nMode = -1;
						nNextProc = Define.PROCESS_LTE;
						owner.nRecoverProc = nNextProc;
						mWipeDrawable = 0;
					}
					return;
				}
				if (nSubState == SUBSTATE_BET) {
					// With neither credit nor a pending bet there is nothing to play with, so the
					// out-of-coins dialog state is set instead.
					if ((owner.nCredit + nBetWork) == 0) {
						setState(STATE_START, SUBSTATE_SHORTDLG);
						return;
					}
					if (nCounter != 0) {
						nCounter += nCounter < 0 ? 1 : -1;
					}
					if (nCounter2 != 0) {
						nCounter2 += nCounter2 < 0 ? 1 : -1;
					}
					BlackJackMain.getCurrentGraphics().setFont(24);
					// For example, text 300 pixels wide gives nMesLength 780, so one pass takes
					// 156 frames at 5 pixels per frame. It is drawn at 480 - nMesPos, so it enters
					// at the right edge and has fully left on the left before wrapping.
					nMesLength = BlackJackMain.getCurrentGraphics().stringWidth(stBetMes) + 480;
					BlackJackMain.getCurrentGraphics().setFont(24);
					nMesPos += 5;
					if (nMesPos > nMesLength) {
						nMesPos = 0;
					}
				} else {
					if (nSubState == SUBSTATE_SCROLL_DOWN) {
						nScrollY -= 6;
						if (nScrollY <= 0) {
							nScrollY = 0;
							setState(STATE_START, SUBSTATE_BET);
						}
					}
				}
			} else {
				if (nState == STATE_GAME) {
					boolean bPlayerTurn;
					boolean bDealerTurn;
					if (nSubState == SUBSTATE_DEAL_CARD) {
						// Deal frames 0..7: frames 0 and 4 give the player a card, and frames 2
						// and 6 the dealer. The dealer's first card uses up a deck position, but
						// its slot stays -1 as the hole card. After frame 7 the cards turn over.
						if ((nCounter % 4) == 0) {
							nPlayerCard[SPLIT_1][nPlayerDrawNum[SPLIT_1]] = nDeck[nAllDrawNum];
							nPlayerDrawNum[SPLIT_1]++;
							nAllDrawNum++;
						} else {
							if ((nCounter % 4) == 2) {
								if (nDealerDrawNum != 0) {
									nDealerCard[nDealerDrawNum] = nDeck[nAllDrawNum];
								}
								nDealerDrawNum++;
								nAllDrawNum++;
							}
						}
						nCounter++;
						if (nCounter > 7) {
							owner.playSound(Define.TRACK_SE, Define.SND_SE_TURN, 0);
							setState(STATE_GAME, SUBSTATE_TURN_CARD);
						}
					} else {
						if (nSubState == SUBSTATE_TURN_CARD) {
							// The SUBSTATE_TURN_CARD entry set flip bits on every player slot and
							// on dealer slots 1..11, and all of them advance together. On the
							// ninth frame, index 1 finishes for both, the player's total is
							// computed and play begins.
							for (int i = 0; i < CARD_DRAW_MAX; i++) {
								bPlayerTurn = turnPlayerCard(SPLIT_1, i);
								bDealerTurn = turnDealerCard(i);
								if (bPlayerTurn && bDealerTurn) {
									nPlayerTotal[SPLIT_1] = getTotal(nPlayerDrawNum[SPLIT_1], nPlayerCard[SPLIT_1]);
									setState(STATE_GAME, SUBSTATE_PLAYER_TURN);
								}
							}
						} else {
							if (nSubState == SUBSTATE_PLAYER_TURN) {
								if (nCounter != 0) {
									nCounter += nCounter < 0 ? 1 : -1;
								}
								BlackJackMain.getCurrentGraphics().setFont(24);
								nMesLength = BlackJackMain.getCurrentGraphics().stringWidth(stCommandMes[nCommandIdx]) + 480;
								BlackJackMain.getCurrentGraphics().setFont(24);
								nMesPos += 5;
								if (nMesPos > nMesLength) {
									nMesPos = 0;
								}
							} else {
								if (nSubState == SUBSTATE_DEALER_TURN) {
									// The dealer plays in two phases. First the hole card (bit 0,
									// set by the entry code) flips. When it lands, the dealer
									// draws if under 17 while a player hand is 21 or less and no
									// surrender happened; otherwise the round goes to the result
									// (surrender) or to judging.
									bDealerTurn = turnDealerCard(0);
									if (bDealerTurn) {
										if (((nDealerTotal < 17) && ((nPlayerTotal[SPLIT_1] < 22) || (fSplit && (nPlayerTotal[SPLIT_2] < 22))) && (!fSurrender))) {
											nDealerCard[nDealerDrawNum] = nDeck[nAllDrawNum];
											nDealerTurnCard ^= (1 << nDealerDrawNum);
											nDealerDrawNum++;
											nAllDrawNum++;
											nDealerTotal = getTotal(nDealerDrawNum, nDealerCard);
											// after a losing streak against 21, the dealer's 21 may be replaced by other cards
											if ((nDealerTotal == 21) && (nLoseNum != 0) && (Math.abs(Main.random.nextInt() % 100) >= (nLoseNum * 25))) {
												// The chance is measured against 0..99: one recorded
												// loss redraws at 75 in 100, two at 50, three at 25,
												// and four or more never. The newest card is
												// replaced by later deck cards until the total is no
												// longer 21 or the deck runs out.
												while ((nAllDrawNum < CARD_MAX) && (nDealerTotal == 21)) {
													nDealerCard[nDealerDrawNum - 1] = nDeck[nAllDrawNum++];
													nDealerTotal = getTotal(nDealerDrawNum, nDealerCard);
												}
											}
										} else {
											if (fSurrender) {
												owner.playSound(Define.TRACK_SE, Define.SND_SE_LOSE, 0);
												setState(STATE_RESULT, SUBSTATE_RESULT_MAIN);
											} else {
												setState(STATE_GAME, SUBSTATE_JUDGE);
											}
										}
									}
									// Second phase: each newly drawn card flips. When it lands,
									// the dealer keeps drawing below 17, using getTotal(), which
									// counts an ace as 11 when it fits, so A+6 stands on 17.
									if (turnDealerCard(nDealerDrawNum - 1)) {
										if (nDealerTotal < 17) {
											nDealerCard[nDealerDrawNum] = nDeck[nAllDrawNum];
											nDealerTurnCard ^= (1 << nDealerDrawNum);
											nDealerDrawNum++;
											nAllDrawNum++;
											nDealerTotal = getTotal(nDealerDrawNum, nDealerCard);
										} else {
											// The dealer bust sound plays here only in split
											// rounds.
											if (fSplit && (nDealerTotal > 21)) {
												owner.playSound(Define.TRACK_SE, Define.SND_SE_BUST, 0);
											}
											setState(STATE_GAME, SUBSTATE_JUDGE);
										}
									}
								} else {
									if (nSubState == SUBSTATE_DRAW_CARD) {
										// Waits for the newest card of the active hand to finish
										// turning before totaling.
										if (turnPlayerCard(nSplitHand, nPlayerDrawNum[nSplitHand] - 1)) {
											nPlayerTotal[nSplitHand] = getTotal(nPlayerDrawNum[nSplitHand], nPlayerCard[nSplitHand]);
											// Play continues while the hand is 21 or less and not
											// doubled. A bust, 21 or a double ends the hand: the
											// first split hand passes to the second, and anything
											// else goes to the dealer.
											if (((!fDoubleDown) && (nPlayerTotal[nSplitHand] <= 21))) {
												setState(STATE_GAME, SUBSTATE_PLAYER_TURN);
											} else {
												if (nPlayerTotal[nSplitHand] > 21) {
													owner.playSound(Define.TRACK_SE, Define.SND_SE_BUST, 0);
												}
												if ((!fDoubleDown) && (fSplit) && (nSplitHand == SPLIT_1)) {
													nSplitHand = SPLIT_2;
													setState(STATE_GAME, SUBSTATE_PLAYER_TURN);
												} else {
													setState(STATE_GAME, SUBSTATE_DEALER_TURN);
												}
											}
										}
									} else {
										if (nSubState == SUBSTATE_SPLIT_CARD) {
											// After a split, both new second cards flip together.
											// When slot 1 finishes in both hands, the totals are
											// computed and play resumes on the first hand.
											for (int i = 0; i < CARD_DRAW_MAX; i++) {
												boolean bSplitTurn1 = turnPlayerCard(SPLIT_1, i);
												boolean bSplitTurn2 = turnPlayerCard(SPLIT_2, i);
												if ((bSplitTurn1 != false) && (bSplitTurn2 != false)) {
													nPlayerTotal[SPLIT_1] = getTotal(nPlayerDrawNum[SPLIT_1], nPlayerCard[SPLIT_1]);
													nPlayerTotal[SPLIT_2] = getTotal(nPlayerDrawNum[SPLIT_2], nPlayerCard[SPLIT_2]);
													setState(STATE_GAME, SUBSTATE_PLAYER_TURN);
												}
											}
										} else {
											if (nSubState == SUBSTATE_JUDGE) {
												// Payouts include the stake, which left the credit
												// when the bet was placed: 1x for a push, 2x for a
												// win, 3x for an unbeaten natural (21 with exactly
												// two cards). A dealer natural beats any other hand,
												// and a hand where both sides bust is a push. For
												// example, stake 100 with 20 against 19 returns 200.
												long nTempCoin = nBetCoin;
												nWinCoin = 0;
												if ((nPlayerTotal[SPLIT_1] == 21) && (nPlayerDrawNum[SPLIT_1] == 2)) {
													if ((nDealerTotal == 21) && (nDealerDrawNum == 2)) {
														nWinCoin += nTempCoin;
														nResult[SPLIT_1] = RESULT_PUSH;
														mDealerPush.initialize();
														mDealerPush._drawable = Object.OBJECT_DRAWABLE_ON;
													} else {
														nWinCoin += 3 * nTempCoin;
														nResult[SPLIT_1] = RESULT_BLACKJACK;
														mDealerLost.initialize();
														mDealerLost._drawable = Object.OBJECT_DRAWABLE_ON;
													}
												} else {
													if ((nDealerTotal == 21) && (nDealerDrawNum == 2)) {
														nResult[SPLIT_1] = RESULT_LOSE;
														mDealerWin.initialize();
														mDealerWin._drawable = Object.OBJECT_DRAWABLE_ON;
													} else {
														if (((nPlayerTotal[SPLIT_1] == nDealerTotal) || ((nDealerTotal > 21) && (nPlayerTotal[SPLIT_1] > 21)))) {
															nWinCoin += nTempCoin;
															nResult[SPLIT_1] = RESULT_PUSH;
															mDealerPush.initialize();
															mDealerPush._drawable = Object.OBJECT_DRAWABLE_ON;
														} else {
															if (((((nPlayerTotal[SPLIT_1] < 22) && (nPlayerTotal[SPLIT_1] > nDealerTotal)) || (nDealerTotal > 21)))) {
																nWinCoin += 2 * nTempCoin;
																nResult[SPLIT_1] = RESULT_WIN;
																mDealerLost.initialize();
																mDealerLost._drawable = Object.OBJECT_DRAWABLE_ON;
															} else {
																nResult[SPLIT_1] = RESULT_LOSE;
																mDealerWin.initialize();
																mDealerWin._drawable = Object.OBJECT_DRAWABLE_ON;
															}
														}
													}
												}
												if (fSplit) {
													if ((nPlayerTotal[SPLIT_2] == 21) && (nPlayerDrawNum[SPLIT_2] == 2)) {
														if ((nDealerTotal == 21) && (nDealerDrawNum == 2)) {
															nWinCoin += nTempCoin;
															nResult[SPLIT_2] = RESULT_PUSH;
															mDealerPush.initialize();
															mDealerPush._drawable = Object.OBJECT_DRAWABLE_ON;
														} else {
															nWinCoin += 3 * nTempCoin;
															nResult[SPLIT_2] = RESULT_BLACKJACK;
															mDealerLost.initialize();
															mDealerLost._drawable = Object.OBJECT_DRAWABLE_ON;
														}
													} else {
														if ((nDealerTotal == 21) && (nDealerDrawNum == 2)) {
															nResult[SPLIT_2] = RESULT_LOSE;
															mDealerWin.initialize();
															mDealerWin._drawable = Object.OBJECT_DRAWABLE_ON;
														} else {
															if (((nPlayerTotal[SPLIT_2] == nDealerTotal) || ((nDealerTotal > 21) && (nPlayerTotal[SPLIT_2] > 21)))) {
																nWinCoin += nTempCoin;
																nResult[SPLIT_2] = RESULT_PUSH;
																mDealerPush.initialize();
																mDealerPush._drawable = Object.OBJECT_DRAWABLE_ON;
															} else {
																if (((((nPlayerTotal[SPLIT_2] < 22) && (nPlayerTotal[SPLIT_2] > nDealerTotal)) || (nDealerTotal > 21)))) {
																	nWinCoin += 2 * nTempCoin;
																	nResult[SPLIT_2] = RESULT_WIN;
																	mDealerLost.initialize();
																	mDealerLost._drawable = Object.OBJECT_DRAWABLE_ON;
																} else {
																	nResult[SPLIT_2] = RESULT_LOSE;
																	mDealerWin.initialize();
																	mDealerWin._drawable = Object.OBJECT_DRAWABLE_ON;
																}
															}
														}
													}
												}
												// The streak grows only when every hand lost and the
												// dealer finished on 21; any other outcome resets
												// it.
												if ((nResult[SPLIT_1] == RESULT_LOSE) && ((!fSplit) || (fSplit && (nResult[SPLIT_2] == RESULT_LOSE))) && (nDealerTotal == 21)) {
													nLoseNum++;
												} else {
													nLoseNum = 0;
												}
												// Winnings are clipped so the credit ends at exactly
												// Define.CREDIT_MAX when it would pass it.
												if (owner.nCredit + nWinCoin > Define.CREDIT_MAX) {
													nWinCoin = Define.CREDIT_MAX - owner.nCredit;
												}
												// Any won hand waits in SUBSTATE_WAIT and then asks
												// about letting the winnings ride. Other outcomes go
												// to SUBSTATE_RESULT_MAIN, where a nonzero refund
												// from a push is paid out first. Outcome sounds play
												// only in unsplit rounds.
												if (((nResult[SPLIT_1] == RESULT_WIN) || (nResult[SPLIT_1] == RESULT_BLACKJACK) || (fSplit && ((nResult[SPLIT_2] == RESULT_WIN) || (nResult[SPLIT_2] == RESULT_BLACKJACK))))) {
													if ((!fSplit) && (nResult[SPLIT_1] == RESULT_WIN)) {
														owner.playSound(Define.TRACK_SE, Define.SND_SE_WIN, 0);
													}
													if ((!fSplit) && (nResult[SPLIT_1] == RESULT_BLACKJACK)) {
														owner.playSound(Define.TRACK_SE, Define.SND_SE_BLACKJACK, 0);
													}
													setState(STATE_RESULT, SUBSTATE_WAIT);
												} else {
													if ((!fSplit) && (nResult[SPLIT_1] == RESULT_PUSH)) {
														owner.playSound(Define.TRACK_SE, Define.SND_SE_PUSH, 0);
													}
													if ((!fSplit) && (nPlayerTotal[SPLIT_1] <= 21) && (nResult[SPLIT_1] == RESULT_LOSE)) {
														owner.playSound(Define.TRACK_SE, Define.SND_SE_LOSE, 0);
													}
													setState(STATE_RESULT, SUBSTATE_RESULT_MAIN);
												}
											} else {
												if (nSubState == SUBSTATE_SCROLL_UP) {
													// Rising 6 per frame from 0 to 120 takes 20 frames.
													nScrollY += 6;
													if (nScrollY >= 120) {
														nScrollY = 120;
														setState(STATE_GAME, SUBSTATE_DEALER_TURN);
													}
												} else {
													if (nSubState == SUBSTATE_SCROLL_DOWN) {
														nScrollY -= 6;
														if (nScrollY <= 0) {
															nScrollY = 0;
															setState(STATE_GAME, SUBSTATE_DEAL_CARD);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					if (nState == STATE_RESULT) {
						// Pushes and surrender refunds leave nWinCoin nonzero, so they are counted
						// into the credit before the result screen takes input.
						if ((nSubState == SUBSTATE_RESULT_MAIN) && (nWinCoin != 0)) {
							setState(STATE_RESULT, SUBSTATE_PAYOUT);
							return;
						}
						if (nSubState == SUBSTATE_PAYOUT) {
							if ((nWinCoin == 0)) {
								owner.saveGameData();
								owner.stopSound(Define.TRACK_SE);
								setState(STATE_RESULT, SUBSTATE_RESULT_MAIN);
								return;
							}
							// For payouts above 15, the step is the tenth-precise quotient of
							// nGetCoin / 15 rounded up to a whole number, and the last step is cut
							// to what remains. For example, 100 gives (1000 / 15 + 9) / 10 = (66 +
							// 9) / 10 = 7 per frame, about 15 frames. Payouts of 15 or less move 1
							// coin per frame.
							long nValue = nGetCoin;
							if (nValue > COUNTUP_VALUE) {
								nValue = (10 * nValue / COUNTUP_VALUE + 9) / 10;
								if ((nWinCoin - nValue < 0)) {
									nValue = nWinCoin;
								}
							} else {
								nValue = 1;
							}
							nWinCoin -= nValue;
							owner.nCredit += nValue;
						} else {
							if (nSubState == SUBSTATE_WAIT) {
								// After 17 frames the ask dialog opens and the ad is shown.
								if (++nCounter > 16) {
									setState(STATE_RESULT, SUBSTATE_ASK_DLG);
									BlackJackMain.setAdHidden(false);
									owner.bAdHidden = false;
								}
							}
						}
					}
				}
			}
			owner.controlSound();
		}
	}

	/**
	 * Applies the owner's font, then paints the whole frame.
	 */
	@Override
	public void draw(LibGraphics g) {
		g.setFont(owner.nFont);
		drawAll(g);
	}

	/**
	 * Clears the screen to black and paints the layers for the current state, then the menu and
	 * the wipe on top so they cover everything else.
	 */
	public void drawAll(LibGraphics g) {
		int i;
		int nWidth;

		g.setColor(LibGraphics.getColorOfRGB(0, 0, 0));
		g.fillRect(0, 0, 480, 320);
		if (nState == STATE_START) {
			drawBG(g, nScrollY);
			// The credit strip is sized by digit count: nWidth + 2 tiles, 20 pixels each, extend
			// left from x = 470, with an end cap and a coin icon at the strip's left end. For
			// example, credit 1000 has 4 digits, so 6 tiles.
			nWidth = getDigit(owner.nCredit, 9, NUM_GAME, false);
			for (i = 0; i < nWidth + 2; i++) {
				g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((470) - (i * 20)), 22, 110, 40, 20, 12);
			}
			g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((470) - ((nWidth + 1) * 20)) - 8, 22, 104, 40, 8, 12);
			g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((450) - (nWidth * 20)), 1, 0, 0, 32, 32);
			drawNum(g, owner.nCredit, 300, 6, 9, NUM_GAME, false);
			if (mWipeDrawable == 0) {
				g.drawImage(owner.aGif[Define.IMG_WINDOW_BET], 40, 41, 0, 0, 400, 236);
				// The first button takes its image from source row 120 in the adjust step and row
				// 0 in the confirm step. It is highlighted only when nOptionMode selects it and no
				// menu is open.
				if (nSelectSub == 0) {
					if (nMenuState == MENUSTATE_NONE) {
						if (owner.nOptionMode == 0) {
							g.drawImage(owner.aGif[Define.IMG_FONT2_1], 67, 204, 0, 120, 154, 60);
						} else {
							g.drawImage(owner.aGif[Define.IMG_FONT2_2], 67, 204, 0, 120, 154, 60);
						}
					} else {
						g.drawImage(owner.aGif[Define.IMG_FONT2_2], 67, 204, 0, 120, 154, 60);
					}
				} else {
					if (nMenuState == MENUSTATE_NONE) {
						if (owner.nOptionMode == 0) {
							g.drawImage(owner.aGif[Define.IMG_FONT2_1], 67, 204, 0, 0, 154, 60);
						} else {
							g.drawImage(owner.aGif[Define.IMG_FONT2_2], 67, 204, 0, 0, 154, 60);
						}
					} else {
						g.drawImage(owner.aGif[Define.IMG_FONT2_2], 67, 204, 0, 0, 154, 60);
					}
				}
				if (nMenuState == MENUSTATE_NONE) {
					if (owner.nOptionMode == 1) {
						g.drawImage(owner.aGif[Define.IMG_FONT2_1], 254, 204, 154, 120, 154, 60);
					} else {
						g.drawImage(owner.aGif[Define.IMG_FONT2_2], 254, 204, 154, 120, 154, 60);
					}
				} else {
					g.drawImage(owner.aGif[Define.IMG_FONT2_2], 254, 204, 154, 120, 154, 60);
				}
				g.drawImage(owner.aGif[Define.IMG_WINDOW_BET2], 67, 92, 0, 0, 346, 96);
				// While adjusting, the digit marker moves 34 pixels per digit with nBetSelect.
				// Pressed-arrow images are drawn while nCounter or nCounter2 is nonzero.
				if (nSelectSub == 0) {
					g.drawImage(owner.aGif[Define.IMG_CHIP_BET], (350 - (nBetSelect * 34)), 90, 272, 0, 32, 102);
					g.drawImage(owner.aGif[Define.IMG_CHIP_BET], 390, 123, 240, 64, 32, 32);
					g.drawImage(owner.aGif[Define.IMG_CHIP_BET], 178, 123, 240, 96, 32, 32);
					if (nCounter2 > 0) {
						g.drawImage(owner.aGif[Define.IMG_CHIP_BET], 178, 123, 208, 96, 32, 32);
					}
					if (nCounter2 < 0) {
						g.drawImage(owner.aGif[Define.IMG_CHIP_BET], 390, 123, 208, 64, 32, 32);
					}
					if (nCounter > 0) {
						g.drawImage(owner.aGif[Define.IMG_CHIP_BET], (350 - (nBetSelect * 34)), 91, 240, 7, 32, 24);
					}
					if (nCounter < 0) {
						g.drawImage(owner.aGif[Define.IMG_CHIP_BET], (350 - (nBetSelect * 34)), 160, 240, 32, 32, 24);
					}
				}
				// Five zero-padded digits, so 305 shows as 00305. The digit style depends on
				// nSelectIdx.
				drawNum(g, nBetWork, 218, 123, 5, (nSelectIdx == 0 ? NUM_BET_2 : NUM_BET_1), true);
				g.setColor(LibGraphics.getColorOfRGB(255, 255, 255));
				g.fillRect(0, 292, 480, 28);
				g.setColor(LibGraphics.getColorOfRGB(0, 0, 0));
				g.fillRect(0, 292 + 2, 480, 24);
				if (nSubState == SUBSTATE_BET) {
					g.setColor(LibGraphics.getColorOfRGB(0x8c, 0x8c, 0x8c));
					owner.drawString(g, stBetMes, (480 - nMesPos), (292 + 3), Define.G_TL);
				}
			}
		} else {
			if (nState == STATE_GAME) {
				int j;
				drawBG(g, nScrollY);
				// Stake strip, built the same way as the credit strip but with three extra tiles.
				nWidth = getDigit(nBetCoin, 9, NUM_GAME, false);
				for (i = 0; i < nWidth + 3; i++) {
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((435) - (i * 20)), 54, 110, 40, 20, 12);
				}
				g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 455, 54, 128, 40, 8, 12);
				g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((420) - ((nWidth + 1) * 20)), 38, 56, 40, 48, 24);
				drawNum(g, nBetCoin, 345, 38, 5, NUM_GAME, false);
				if (fSplit) {
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 445, 46, 202, 24, 16, 16);
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 461, 46, 64, 24, 16, 16);
				}
				nWidth = getDigit(owner.nCredit, 9, NUM_GAME, false);
				for (i = 0; i < nWidth + 2; i++) {
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((470) - (i * 20)), 22, 110, 40, 20, 12);
				}
				g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((470) - ((nWidth + 1) * 20)) - 8, 22, 104, 40, 8, 12);
				g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((450) - (nWidth * 20)), 1, 0, 0, 32, 32);
				drawNum(g, owner.nCredit, 300, 6, 9, NUM_GAME, false);
				// The menu button switches to its alternate image while it has focus and either a
				// choice is pending or owner.checkMenuBlindProc() is true.
				if ((nSubState == SUBSTATE_PLAYER_TURN) && (nMenuState == MENUSTATE_NONE)) {
					if (owner.nOptionMode == 1) {
						if (!owner.checkMenuBlindProc() && (owner.nOptionCnt <= 0)) {
							g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 412, 72, 0, 64, 68, 20);
						} else {
							g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 412, 72, 68, 64, 68, 20);
						}
					} else {
						g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 412, 72, 0, 64, 68, 20);
					}
				} else {
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 412, 72, 0, 64, 68, 20);
				}
				// During the deal only card backs are drawn, one per card dealt so far.
				if (nSubState == SUBSTATE_DEAL_CARD) {
					for (i = 0; i < nPlayerDrawNum[SPLIT_1]; i++) {
						g.drawImage(owner.aGif[Define.IMG_CARD_PATTERN], ((196) + (i * 30)), 176, 0, 0, 62, 86);
					}
					for (i = 0; i < nDealerDrawNum; i++) {
						g.drawImage(owner.aGif[Define.IMG_CARD_PATTERN], ((26) + (i * 30)), 27, 0, 0, 62, 86);
					}
				} else {
					// Cards are skipped while scrolling down, so the previous round's cards are
					// not shown before the next deal clears them.
					if (nSubState != SUBSTATE_SCROLL_DOWN) {
						if (!fSplit) {
							for (j = 0; j < nPlayerDrawNum[SPLIT_1]; j++) {
								drawCard(g, nPlayerCard[SPLIT_1], j, ((196) + (j * 30)), 176, nPlayerTurnAnim[SPLIT_1][j], nPlayerTurnCard[SPLIT_1]);
							}
							if (nPlayerTotal[SPLIT_1] != 0) {
								drawNum(g, nPlayerTotal[SPLIT_1], 291, 266, 2, NUM_GAME, true);
							}
							if (nPlayerTotal[SPLIT_1] > 21) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 336, 268, 196, 0, 50, 22);
							}
							if (fSurrender) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 191, (88 + 54), 98, 0, 98, 36);
							}
						} else {
							// In split rounds, hand 1 fans left from x = 178 and hand 2 right from
							// x = 250. The active hand is drawn last and 3 pixels higher (y 176
							// against 179) so it sits in front.
							if (nSplitHand == SPLIT_1) {
								for (int k = 0; k < nPlayerDrawNum[SPLIT_2]; k++) {
									drawCard(g, nPlayerCard[SPLIT_2], k, ((250) + (k * 20)), 179, nPlayerTurnAnim[SPLIT_2][k], nPlayerTurnCard[SPLIT_2]);
								}
								for (int k = nPlayerDrawNum[SPLIT_1] - 1; k >= 0; k--) {
									drawCard(g, nPlayerCard[SPLIT_1], k, ((178) - (k * 20)), 176, nPlayerTurnAnim[SPLIT_1][k], nPlayerTurnCard[SPLIT_1]);
								}
							} else {
								for (int k = nPlayerDrawNum[SPLIT_1] - 1; k >= 0; k--) {
									drawCard(g, nPlayerCard[SPLIT_1], k, ((178) - (k * 20)), 179, nPlayerTurnAnim[SPLIT_1][k], nPlayerTurnCard[SPLIT_1]);
								}
								for (int k = 0; k < nPlayerDrawNum[SPLIT_2]; k++) {
									drawCard(g, nPlayerCard[SPLIT_2], k, ((250) + (k * 20)), 176, nPlayerTurnAnim[SPLIT_2][k], nPlayerTurnCard[SPLIT_2]);
								}
							}
							if (nPlayerTotal[SPLIT_1] != 0) {
								drawNum(g, nPlayerTotal[SPLIT_1], 149, 266, 2, NUM_GAME, true);
							}
							if (nPlayerTotal[SPLIT_1] > 21) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 99, 268, 196, 0, 50, 22);
							}
							if (nPlayerTotal[SPLIT_2] != 0) {
								drawNum(g, nPlayerTotal[SPLIT_2], 291, 266, 2, NUM_GAME, true);
							}
							if (nPlayerTotal[SPLIT_2] > 21) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 336, 268, 196, 0, 50, 22);
							}
						}
						for (j = 0; j < nDealerDrawNum; j++) {
							drawCard(g, nDealerCard, j, ((26) + (j * 30)), 27, nDealerTurnAnim[j], nDealerTurnCard);
						}
					}
				}
				g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 199, 268, 136, 40, 82, 20);
				g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 30, 4, 136, 60, 82, 20);
				if (nSubState == SUBSTATE_PLAYER_TURN) {
					g.drawImage(owner.aGif[Define.IMG_CHIP_COMMAND], 126, 113, 0, 200, 228, 50);
					g.drawImage(owner.aGif[Define.IMG_CHIP_COMMAND], 134, 118, 0, (nCommandIdx * 40), 212, 40);
					g.drawImage(owner.aGif[Define.IMG_CHIP_COMMAND], 45, 114, 212, (nCounter > 0 ? 144 : 0), 48, 48);
					g.drawImage(owner.aGif[Define.IMG_CHIP_COMMAND], 387, 114, 212, (nCounter < 0 ? 96 : 48), 48, 48);
					g.setColor(LibGraphics.getColorOfRGB(255, 255, 255));
					g.fillRect(0, 292, 480, 28);
					g.setColor(LibGraphics.getColorOfRGB(0, 0, 0));
					g.fillRect(0, (292 + 2), 480, 24);
					// While the credit cannot cover another stake, highlighting double down or
					// split shows the warning text in red instead of the command help.
					if ((fCommandSelect == false) && (nCommandIdx == COMMAND_DOUBLE_DOWN || nCommandIdx == COMMAND_SPLIT)) {
						g.setColor(LibGraphics.getColorOfRGB(255, 0, 0));
						owner.drawString(g, stCommandMes[COMMAND_MAX], (480 - nMesPos), (292 + 3), Define.G_TL);
					} else {
						g.setColor(LibGraphics.getColorOfRGB(0x8c, 0x8c, 0x8c));
						owner.drawString(g, stCommandMes[nCommandIdx], (480 - nMesPos), (292 + 3), Define.G_TL);
					}
				}
			} else {
				if (nState == STATE_RESULT) {
					int j;
					drawBG(g, nScrollY);
					// Shows the winnings while they are still counting down, and the stake
					// otherwise.
					if (nWinCoin != 0) {
						nWidth = getDigit(nWinCoin, 9, NUM_GAME, false);
						for (i = 0; i < nWidth + 3; i++) {
							g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((435) - (i * 20)), 54, 110, 40, 20, 12);
						}
						g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 455, 54, 128, 40, 8, 12);
						g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((420) - ((nWidth + 1) * 20)), 38, 56, 40, 48, 24);
						drawNum(g, (int) nWinCoin, 345, 38, 5, NUM_GAME, false);
					} else {
						nWidth = getDigit(nBetCoin, 9, NUM_GAME, false);
						for (j = 0; j < nWidth + 3; j++) {
							g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((435) - (j * 20)), 54, 110, 40, 20, 12);
						}
						g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 455, 54, 128, 40, 8, 12);
						g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((420) - ((nWidth + 1) * 20)), 38, 56, 40, 48, 24);
						drawNum(g, nBetCoin, 345, 38, 5, NUM_GAME, false);
					}
					nWidth = getDigit(owner.nCredit, 9, NUM_GAME, false);
					for (j = 0; j < nWidth + 2; j++) {
						g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((470) - (j * 20)), 22, 110, 40, 20, 12);
					}
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((470) - ((nWidth + 1) * 20)) - 8, 22, 104, 40, 8, 12);
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], ((450) - (nWidth * 20)), 1, 0, 0, 32, 32);
					drawNum(g, owner.nCredit, 300, 6, 9, NUM_GAME, false);
					if (!fSplit) {
						for (j = 0; j < nPlayerDrawNum[SPLIT_1]; j++) {
							drawCard(g, nPlayerCard[SPLIT_1], j, ((196) + (j * 30)), 176, nPlayerTurnAnim[SPLIT_1][j], nPlayerTurnCard[SPLIT_1]);
						}
						if (nPlayerTotal[SPLIT_1] != 0) {
							drawNum(g, nPlayerTotal[SPLIT_1], 291, 266, 2, NUM_GAME, true);
						}
					} else {
						for (j = 0; j < nPlayerDrawNum[SPLIT_2]; j++) {
							drawCard(g, nPlayerCard[SPLIT_2], j, ((250) + (j * 20)), 176, nPlayerTurnAnim[SPLIT_2][j], nPlayerTurnCard[SPLIT_2]);
						}
						for (j = nPlayerDrawNum[SPLIT_1] - 1; j >= 0; j--) {
							drawCard(g, nPlayerCard[SPLIT_1], j, ((178) - (j * 20)), 176, nPlayerTurnAnim[SPLIT_1][j], nPlayerTurnCard[SPLIT_1]);
						}
						if (nPlayerTotal[SPLIT_1] != 0) {
							drawNum(g, nPlayerTotal[SPLIT_1], 149, 266, 2, NUM_GAME, true);
						}
						if (nPlayerTotal[SPLIT_2] != 0) {
							drawNum(g, nPlayerTotal[SPLIT_2], 291, 266, 2, NUM_GAME, true);
						}
					}
					for (j = 0; j < nDealerDrawNum; j++) {
						drawCard(g, nDealerCard, j, ((26) + (j * 30)), 27, nDealerTurnAnim[j], nDealerTurnCard);
					}
					drawNum(g, nDealerTotal, 120 + 2, 2, 2, NUM_GAME, true);
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 199, 268, 136, 40, 82, 20);
					g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], 30, 4, 136, 60, 82, 20);
					if (!fSplit) {
						if (nPlayerTotal[SPLIT_1] > 21) {
							g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 336, 268, 196, 0, 50, 22);
						} else {
							if (nResult[SPLIT_1] == RESULT_WIN) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 191, (88 + 54), 0, 0, 98, 36);
							} else if (nResult[SPLIT_1] == RESULT_LOSE) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 191, (88 + 54), 98, 0, 98, 36);
							} else if (nResult[SPLIT_1] == RESULT_PUSH) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 191, (88 + 54), 0, 36, 98, 36);
							} else if (nResult[SPLIT_1] == RESULT_BLACKJACK) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 120, 213, 0, 72, 240, 36);
							}
						}
					} else {
						if (nPlayerTotal[SPLIT_1] > 21) {
							g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 99, 268, 196, 0, 50, 22);
						} else {
							if (nResult[SPLIT_1] == RESULT_WIN) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 132, (88 + 54), 0, 0, 98, 36);
							} else if (nResult[SPLIT_1] == RESULT_LOSE) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 132, (88 + 54), 98, 0, 98, 36);
							} else if (nResult[SPLIT_1] == RESULT_PUSH) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 132, (88 + 54), 0, 36, 98, 36);
							} else if (nResult[SPLIT_1] == RESULT_BLACKJACK) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 0, 213, 0, 72, 240, 36);
							}
						}
						if (nPlayerTotal[SPLIT_2] > 21) {
							g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 336, 268, 196, 0, 50, 22);
						} else {
							if (nResult[SPLIT_2] == RESULT_WIN) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 250, (88 + 54), 0, 0, 98, 36);
							} else if (nResult[SPLIT_2] == RESULT_LOSE) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 250, (88 + 54), 98, 0, 98, 36);
							} else if (nResult[SPLIT_2] == RESULT_PUSH) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 250, (88 + 54), 0, 36, 98, 36);
							} else if (nResult[SPLIT_2] == RESULT_BLACKJACK) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 240, 213, 0, 72, 240, 36);
							}
						}
					}
					// A dealer bust mark, or a dealer natural banner when the dealer made 21 with
					// two cards and no hand pushed.
					if (nDealerTotal > 21) {
						g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 164, 4, 196, 0, 50, 22);
					} else if ((nDealerTotal == 21) && (nDealerDrawNum == 2) && (nResult[SPLIT_1] != RESULT_PUSH) && (!fSplit || (nResult[SPLIT_2] != RESULT_PUSH))) {
						g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], 120, 100, 0, 72, 240, 36);
					}
					// Ask dialog: message lines, the pending winnings, and two buttons, with the
					// selected one redrawn highlighted.
					if (nSubState == SUBSTATE_ASK_DLG) {
						g.drawImage(owner.aGif[Define.IMG_WINDOW_DIALOG], 40, 102, 0, 0, 400, 156);
						owner.drawShadowString(g, Messages.getString("ProcG.119"), 240, 114, Define.G_THC, 0xFFFFFF, 0);
						owner.drawShadowString(g, Messages.getString("ProcG.120"), 240, 139, Define.G_THC, 0xFFFFFF, 0);
						owner.drawShadowString(g, Messages.getString("ProcG.121"), 140, 171, Define.G_TL, 0xFFFFFF, 0);
						owner.drawShadowString(g, "" + nWinCoin, 340, 171, Define.G_TR, 0xFFFFFF, 0);
						g.drawImage(owner.aGif[Define.IMG_FONT3_2], 81, 216, 84, 0, 84, 32);
						g.drawImage(owner.aGif[Define.IMG_FONT3_2], 315, 216, 168, 0, 84, 32);
						if (owner.nOptionMode == 0) {
							g.drawImage(owner.aGif[Define.IMG_FONT3_1], 81, 216, 84, 0, 84, 32);
						}
						if (owner.nOptionMode == 1) {
							g.drawImage(owner.aGif[Define.IMG_FONT3_1], 315, 216, 168, 0, 84, 32);
						}
					}
					if (nSubState == SUBSTATE_SHORTDLG) {
						owner.drawAskDlg(g, Messages.getString("ProcG.123"), Messages.getString("ProcG.124"), owner.nOptionMode);
					}
					if (nSubState == SUBSTATE_RESULT_MAIN) {
						if ((nWinCoin == 0) && (nSelectSub == 1)) {
							g.drawImage(owner.aGif[Define.IMG_WINDOW_DIALOG], 40, 102, 0, 0, 400, 156);
							owner.drawShadowString(g, Messages.getString("ProcG.125"), 240, 121, Define.G_THC, 0xFFFFFF, 0);
							owner.drawShadowString(g, Messages.getString("ProcG.126"), 140, 171, Define.G_TL, 0xFFFFFF, 0);
							owner.drawShadowString(g, "" + nBetWork, 340, 171, Define.G_TR, 0xFFFFFF, 0);
							g.drawImage(owner.aGif[Define.IMG_FONT3_2], 81, 216, 84, 0, 84, 32);
							g.drawImage(owner.aGif[Define.IMG_FONT3_2], 315, 216, 168, 0, 84, 32);
							if (owner.nOptionMode == 0) {
								g.drawImage(owner.aGif[Define.IMG_FONT3_1], 81, 216, 84, 0, 84, 32);
							}
							if (owner.nOptionMode == 1) {
								g.drawImage(owner.aGif[Define.IMG_FONT3_1], 315, 216, 168, 0, 84, 32);
							}
						}
					}
				}
			}
		}
		if (nMenuState != MENUSTATE_NONE) {
			drawMenu(g);
		}
		if (owner.nWipeState != 0) {
			owner.drawWipe(g);
		}
	}

	/**
	 * Layers the dealer scene with a vertical offset. At nScroll 0 the wall and dealer sit 120
	 * pixels higher than at 120, and the table top moves with them (y = nScroll + 125). The face
	 * overlays are placed over the dealer and advanced by their animation managers each call.
	 */
	private void drawBG(LibGraphics g, int nScroll) {
		// Vertical bob in pixels by nDealerMove: 0, 1, 2, 4, 4, 4, 2, 1, 0.
		int[] nMove = new int[9];
		nMove[1] = 1;
		nMove[2] = 2;
		nMove[3] = 4;
		nMove[4] = 4;
		nMove[5] = 4;
		nMove[6] = 2;
		nMove[7] = 1;
		try {
			// Overlays whose animation has ended are hidden, and Blink restarts with a random
			// animation number 0..5.
			if (!mDealerWin.isAnimation()) {
				mDealerWin._drawable = Object.OBJECT_DRAWABLE_OFF;
			}
			if (!mDealerLost.isAnimation()) {
				mDealerLost._drawable = Object.OBJECT_DRAWABLE_OFF;
			}
			if (!mDealerPush.isAnimation()) {
				mDealerPush._drawable = Object.OBJECT_DRAWABLE_OFF;
			}
			if (!mDealerDeal.isAnimation()) {
				mDealerDeal._drawable = Object.OBJECT_DRAWABLE_OFF;
			}
			if (!mDealerBlink.isAnimation()) {
				mDealerBlink.initialize();
				mDealerBlink.setAnimation(Math.abs(Main.random.nextInt() % 6));
			}
			g.drawImage(owner.aGif[Define.IMG_BG_WALL], 0, (nScroll - 120), 0, 0, 480, (nScroll + 255));
			g.drawImage(owner.aGif[Define.IMG_BG_DEALER], 156, (nMove[nDealerMove] + (nScroll - 120)), 0, 0, 172, 180);
			mDealerBlink.setPosition(226, (nScroll - 80) + nMove[nDealerMove]);
			mDealerBlinkAnim.mainLoop(g, mDealerBlink);
			mDealerWin.setPosition(226, (nScroll - 80) + nMove[nDealerMove]);
			mDealerWinAnim.mainLoop(g, mDealerWin);
			mDealerLost.setPosition(226, (nScroll - 80) + nMove[nDealerMove]);
			mDealerLostAnim.mainLoop(g, mDealerLost);
			mDealerPush.setPosition(226, (nScroll - 80) + nMove[nDealerMove]);
			mDealerPushAnim.mainLoop(g, mDealerPush);
			g.drawImage(owner.aGif[Define.IMG_BG_TABLE], 0, (nScroll + 125), 0, 0, 480, (195 - nScroll));
			mDealerDeal.setPosition(156, (nScroll + 60) + nMove[nDealerMove]);
			mDealerDealAnim.mainLoop(g, mDealerDeal);
			// When the deal animation is not drawn, the lower part of the dealer image (source
			// rows 180..247) is drawn over the table.
			if (!mDealerDeal.isDrawable()) {
				g.drawImage(owner.aGif[Define.IMG_BG_DEALER], 156, ((nScroll - 120) + nMove[nDealerMove]) + 180, 0, 180, 172, 68);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Paints the main menu: the top button, the sound pair with the active setting highlighted,
	 * the bottom button and the volume bar. For the end dialog it paints the owner's ask dialog
	 * with nMenuSelectSub as its cursor.
	 */
	private void drawMenu(LibGraphics g) {
		if (nMenuState == MENUSTATE_MAIN) {
			int n;
			g.drawImage(owner.aGif[Define.IMG_WINDOW_MENU], 40, 0, 0, 0, 400, 320);
			g.drawImage(owner.aGif[Define.IMG_P8], 190, 21, 0, 82, 100, 22);
			if (owner.nOptionMode == 0) {
				if (!owner.checkMenuBlindProc() && (owner.nOptionCnt <= 0)) {
					g.drawImage(owner.aGif[Define.IMG_FONT1_2], 140, 62, 0, 0, 200, 50);
				} else {
					g.drawImage(owner.aGif[Define.IMG_FONT1_1], 140, 62, 0, 0, 200, 50);
				}
			} else {
				g.drawImage(owner.aGif[Define.IMG_FONT1_2], 140, 62, 0, 0, 200, 50);
			}
			if (owner.nOptionMode == 1) {
				g.drawImage(owner.aGif[Define.IMG_P8], 69, 150, 0, 38, 110, 22);
			} else {
				g.drawImage(owner.aGif[Define.IMG_P8], 69, 150, 0, 38, 110, 22);
			}
			if (owner.nStateSound == 0) {
				if (!owner.checkMenuBlindProc() && (owner.nOptionMode == 1)) {
					g.drawImage(owner.aGif[Define.IMG_FONT1_2], 194, 135, 0, 50, 100, 50);
				} else {
					g.drawImage(owner.aGif[Define.IMG_FONT1_1], 194, 135, 0, 50, 100, 50);
				}
				g.drawImage(owner.aGif[Define.IMG_FONT1_2], 304, 135, 100, 50, 100, 50);
			} else {
				g.drawImage(owner.aGif[Define.IMG_FONT1_2], 194, 135, 0, 50, 100, 50);
				if (!owner.checkMenuBlindProc() && (owner.nOptionMode == 1)) {
					g.drawImage(owner.aGif[Define.IMG_FONT1_2], 304, 135, 100, 50, 100, 50);
				} else {
					g.drawImage(owner.aGif[Define.IMG_FONT1_1], 304, 135, 100, 50, 100, 50);
				}
			}
			if (owner.nOptionMode == 3) {
				if (!owner.checkMenuBlindProc() && (owner.nOptionCnt <= 0)) {
					g.drawImage(owner.aGif[Define.IMG_FONT1_2], 86, 259, 0, 100, 308, 50);
				} else {
					g.drawImage(owner.aGif[Define.IMG_FONT1_1], 86, 259, 0, 100, 308, 50);
				}
			} else {
				g.drawImage(owner.aGif[Define.IMG_FONT1_2], 86, 259, 0, 100, 308, 50);
			}
			g.drawImage(owner.aGif[Define.IMG_P8], 188, 218, 0, 28, 10, 10);
			// The bar is a left cap at 188, 19 middle tiles from 198 to 378 and a right cap at
			// 388. The knob sits at offset + 187, so offsets 0..194 place it from 187 to 381.
			for (n = 0; n < 19; n++) {
				g.drawImage(owner.aGif[Define.IMG_P8], ((198) + (n * 10)), 218, 10, 28, 10, 10);
			}
			g.drawImage(owner.aGif[Define.IMG_P8], 388, 218, 20, 28, 10, 10);
			g.drawImage(owner.aGif[Define.IMG_P8], (owner.nVolumeOfs + 187), 209, 28, 0, 28, 28);
			if (owner.nOptionMode == 2) {
				if (owner.checkMenuBlindProc()) {
					g.drawImage(owner.aGif[Define.IMG_P8], 160, 209, 56, 0, 28, 28);
				} else {
					g.drawImage(owner.aGif[Define.IMG_P8], 160, 209, 0, 0, 28, 28);
				}
			} else {
				g.drawImage(owner.aGif[Define.IMG_P8], 160, 209, 0, 0, 28, 28);
			}
		} else {
			if (nMenuState == MENUSTATE_END_DLG) {
				owner.drawAskDlg(g, Messages.getString("ProcG.129"), "", nMenuSelectSub);
			}
		}
	}

	/**
	 * Draws digits right to left from the rightmost slot, nPosX + (nLength - 1) * spacing. Leading
	 * zeros are skipped unless fZero is set, and the units digit is always drawn. For example, 305
	 * with 5 digits at x = 300 in the game style draws 5 at 380, 0 at 360 and 3 at 340, then
	 * stops.
	 */
	private void drawNum(LibGraphics g, int nNum, int nPosX, int nPosY, int nLength, int nType, boolean fZero) {
		int nDistX = 0;
		int nTemp = nNum;
		if (nType == NUM_BET_1 || nType == NUM_BET_2) {
			nDistX = nPosX + ((nLength - 1) * 34);
		} else {
			if (nType == NUM_GAME) {
				nDistX = nPosX + ((nLength - 1) * 20);
			} else {
				if (nType == NUM_RESULT) {
					nDistX = nPosX + ((nLength - 1) * 14);
				}
			}
		}
		for (int i = 0; i < nLength; i++) {
			if (fZero || (nNum != 0) || (i == 0)) {
				nTemp = nNum % 10;
				nNum /= 10;
				if (nType == NUM_BET_1) {
					g.drawImage(owner.aGif[Define.IMG_CHIP_BET], (nDistX - (i * 34)), nPosY, 24 * nTemp, 32, 24, 32);
				} else {
					if (nType == NUM_BET_2) {
						g.drawImage(owner.aGif[Define.IMG_CHIP_BET], (nDistX - (i * 34)), nPosY, 24 * nTemp, 0, 24, 32);
					} else {
						if (nType == NUM_GAME) {
							g.drawImage(owner.aGif[Define.IMG_CHIP_GAME], (nDistX - (i * 20)), nPosY, 20 * nTemp + 32, 0, 20, 24);
						} else {
							if (nType == NUM_RESULT) {
								g.drawImage(owner.aGif[Define.IMG_FONT_RESULT], (nDistX - (i * 14)), nPosY, 16 * nTemp, 0, 16, 16);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Counts digits the way drawNum() draws them, capped at nLength and never below 1. For
	 * example, 305 gives 3 and 0 gives 1.
	 */
	private int getDigit(int nNum, int nLength, int nType, boolean fZero) {
		int nDigit = 0;
		for (int i = 0; i < nLength; i++) {
			if (fZero || (nNum != 0) || (i == 0)) {
				nNum /= 10;
				nDigit++;
			}
		}
		return nDigit;
	}

	/**
	 * Same count for long values such as nWinCoin.
	 */
	private int getDigit(long nNum, int nLength, int nType, boolean fZero) {
		int nDigit = 0;
		for (int i = 0; i < nLength; i++) {
			if (fZero || (nNum != 0) || (i == 0)) {
				nNum /= 10;
				nDigit++;
			}
		}
		return nDigit;
	}

	/**
	 * Bit nIdx of nTurnCard set means the card is mid-flip. nAnim 0..3 picks from the top row of
	 * the back sheet and 4..8 from the second row. Otherwise suit = index/13 selects sheet
	 * aGif[Define.IMG_CARD_C + suit], and the rank is laid out 7 per row.
	 */
	private void drawCard(LibGraphics g, int[] nCard, int nIdx, int nPosX, int nPosY, int nAnim, int nTurnCard) {
		int nMark;
		int nNum;
		if (((nTurnCard >> nIdx) & 1) != 0) {
			if (nAnim <= 3) {
				g.drawImage(owner.aGif[Define.IMG_CARD_PATTERN], nPosX, nPosY, 62 * nAnim, 0, 62, 86);
			} else {
				g.drawImage(owner.aGif[Define.IMG_CARD_PATTERN], nPosX, nPosY, 62 * (nAnim - 4), 86, 62, 86);
			}
		} else {
			if (nCard[nIdx] == -1) {
				g.drawImage(owner.aGif[Define.IMG_CARD_PATTERN], nPosX, nPosY, 0, 0, 62, 86);
			} else {
				// For example, card 20 gives suit 1 and rank 7, which sits at column 0 of row 1 on
				// sheet IMG_CARD_C + 1.
				nMark = nCard[nIdx] / 13;
				nNum = nCard[nIdx] - (nMark * 13);
				g.drawImage(owner.aGif[nMark + Define.IMG_CARD_C], nPosX, nPosY, 62 * (nNum % 7), 86 * (nNum / 7), 62, 86);
			}
		}
	}

	/**
	 * Advances one flip frame for a card whose bit is set. On the ninth call it clears the bit,
	 * resets the frame and returns true, which happens exactly once per flip. A card that is not
	 * flipping returns false.
	 */
	private boolean turnPlayerCard(int nHand, int nIdx) {
		if (((nPlayerTurnCard[nHand] >> nIdx) & 1) != 0) {
			nPlayerTurnAnim[nHand][nIdx]++;
			if (nPlayerTurnAnim[nHand][nIdx] > 8) {
				nPlayerTurnCard[nHand] = nPlayerTurnCard[nHand] ^ (1 << nIdx);
				nPlayerTurnAnim[nHand][nIdx] = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * The dealer's version of turnPlayerCard(), using the single dealer bitmask.
	 */
	private boolean turnDealerCard(int nIdx) {
		if (((nDealerTurnCard >> nIdx) & 1) != 0) {
			nDealerTurnAnim[nIdx]++;
			if (nDealerTurnAnim[nIdx] > 8) {
				nDealerTurnCard = nDealerTurnCard ^ (1 << nIdx);
				nDealerTurnAnim[nIdx] = 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * Rank is card % 13. Rank 0 is an ace worth 11, ranks 1..8 are worth rank + 1 (2..9), and
	 * ranks 9..12 are worth 10. For example, card 22 has rank 9 and is worth 10.
	 */
	private int getValue(int nCard) {
		int nValue;
		if ((nCard % 13) == 0) {
			nValue = 11;
		} else {
			if ((nCard % 13) >= 9) {
				nValue = 10;
			} else {
				nValue = (nCard % 13) + 1;
			}
		}
		return nValue;
	}

	/**
	 * Counts each ace as 11 and drops one ace to 1 whenever the running total passes 21. For
	 * example, A, 6, 9 goes 11, 17, then 26 becomes 16; A, A goes 11, then 22 becomes 12.
	 */
	private int getTotal(int nCardNum, int[] nCard) {
		int nValue;
		int nTotal = 0;
		int nAceNum = 0;
		for (int i = 0; i < nCardNum; i++) {
			nValue = getValue(nCard[i]);
			if (nValue == 11) {
				nAceNum++;
			}
			nTotal += nValue;
			if ((nTotal > 21) && (nAceNum > 0)) {
				nTotal -= 10;
				nAceNum--;
			}
		}
		return nTotal;
	}

	/**
	 * Runs the entry work for the target state and substate, then records them. Entry code
	 * therefore still sees the previous nSubState; the result-screen entry uses this to stop the
	 * count-up sound only when coming from a payout.
	 */
	private void setState(int nSt, int nSub) {
		if (nSt == STATE_START) {
			if (nSub == SUBSTATE_WIPEOUT) {
				owner.stopSound(Define.TRACK_BGM);
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_BET) {
				nCounter = 0;
				nBetRate = 1;
				nMesPos = 0;
				nMesLength = 0;
				nSelectSub = 0;
				owner.nOptionMode = -1;
				// Soft key 1 offers start only when chips are already on the bet.
				if (nBetWork != 0) {
					owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_START);
				} else {
					owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				}
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_MENU);
			}
			if (nSub == SUBSTATE_SHORTDLG) {
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_YES);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NO);
			}
			if (nSub == SUBSTATE_SCROLL_DOWN) {
				nScrollY = 90;
				owner.nOptionMode = -1;
				nSelectSub = 0;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
		}
		if (nSt == STATE_GAME) {
			if (nSub == SUBSTATE_DEAL_CARD) {
				initCard();
				nWinCoin = 0;
				nCounter = 0;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
				mDealerDeal.initialize();
				mDealerDeal._drawable = Object.OBJECT_DRAWABLE_ON;
			}
			if (nSub == SUBSTATE_TURN_CARD) {
				mDealerDeal._drawable = Object.OBJECT_DRAWABLE_OFF;
				mDealerBlink.initialize();
				mDealerBlink._drawable = Object.OBJECT_DRAWABLE_ON;
				for (int i = 0; i < CARD_DRAW_MAX; i++) {
					// initCard() left the masks at 0, so this sets all 12 player bits and dealer
					// bits 1..11. Dealer bit 0 stays clear, so the hole card remains a back.
					nPlayerTurnCard[SPLIT_1] = nPlayerTurnCard[SPLIT_1] ^ (1 << i);
					if (i != 0) {
						nDealerTurnCard = nDealerTurnCard ^ (1 << i);
					}
				}
			}
			if (nSub == SUBSTATE_PLAYER_TURN) {
				nCounter = 0;
				nMesPos = 0;
				nMesLength = 0;
				fCommandSelect = true;
				// Double down and split stay listed but do nothing unless the credit covers
				// another stake.
				if (owner.nCredit < nBetCoin) {
					fCommandSelect = false;
				}
				// A two-card unsplit hand whose cards have equal value (10 and king both count 10)
				// opens with split selected and all five commands available.
				if ((!fSplit) && (nPlayerDrawNum[SPLIT_1] == 2) && (getValue(nPlayerCard[SPLIT_1][0]) == getValue(nPlayerCard[SPLIT_1][1]))) {
					nCommandIdx = COMMAND_SPLIT;
					nCommandMax = COMMAND_MAX;
				} else {
					if (nPlayerTotal[nSplitHand] < 17) {
						nCommandIdx = COMMAND_HIT;
					} else {
						nCommandIdx = COMMAND_STAND;
					}
					// Opening decisions allow stand, hit, double down and surrender. A stake of 1
					// drops surrender, since half of 1 rounds to 0. Later decisions allow only
					// stand and hit.
					if ((!fSplit) && (nPlayerDrawNum[SPLIT_1] == 2)) {
						if (nBetCoin == 1) {
							nCommandMax = 3;
						} else {
							nCommandMax = 4;
						}
					} else {
						nCommandMax = 2;
					}
				}
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_SELECT);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_MENU);
			}
			if (nSub == SUBSTATE_DEALER_TURN) {
				// The hole card is finally taken from the deck, and only bit 0 flips; the total
				// now includes it.
				nDealerTurnCard = 0;
				nDealerCard[0] = nDeck[nAllDrawNum];
				nDealerTurnCard ^= (1);
				nAllDrawNum++;
				nDealerTotal = getTotal(nDealerDrawNum, nDealerCard);
				// after a losing streak against 21, the dealer's hidden card may be swapped
				if ((nDealerTotal == 21) && (nLoseNum != 0) && (Math.abs(Main.random.nextInt() % 100) >= (nLoseNum * 25))) {
					while ((nAllDrawNum < CARD_MAX) && (nDealerTotal == 21)) {
						nDealerCard[0] = nDeck[nAllDrawNum++];
						nDealerTotal = getTotal(nDealerDrawNum, nDealerCard);
					}
				}
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_DRAW_CARD) {
				nDealerMove = 0;
				mDealerDeal.initialize();
				mDealerDeal._drawable = Object.OBJECT_DRAWABLE_ON;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_SPLIT_CARD) {
				// Hand 2 takes the old second card, and each hand gets a new second card with its
				// flip bit set. The second stake is charged here, while nBetCoin stays at one
				// stake, because judging pays each hand on nBetCoin.
				nPlayerDrawNum[SPLIT_2] = nPlayerDrawNum[SPLIT_1] = 1;
				nPlayerCard[SPLIT_2][0] = nPlayerCard[SPLIT_1][1];
				nPlayerCard[SPLIT_1][nPlayerDrawNum[SPLIT_1]] = nDeck[nAllDrawNum];
				nPlayerDrawNum[SPLIT_1]++;
				nAllDrawNum++;
				nPlayerTurnCard[SPLIT_1] ^= (1 << 1);
				nPlayerCard[SPLIT_2][nPlayerDrawNum[SPLIT_2]] = nDeck[nAllDrawNum];
				nPlayerDrawNum[SPLIT_2]++;
				nAllDrawNum++;
				nPlayerTurnCard[SPLIT_2] ^= (1 << 1);
				fSplit = true;
				nSplitVal++;
				owner.nCredit -= nBetCoin;
				owner.saveGameData();
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_JUDGE) {
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_SCROLL_UP) {
				// The scroll up starts from 0, and nSplitHand goes back to SPLIT_1 for judging and
				// drawing.
				nScrollY = 0;
				nSplitHand = SPLIT_1;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_SCROLL_DOWN) {
				// Falling 6 per frame from 90 takes 15 frames.
				nScrollY = 90;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
		}
		if (nSt == STATE_RESULT) {
			if (nSub == SUBSTATE_RESULT_MAIN) {
				// The count-up sound stops when the payout hands over to the result screen.
				if (nSubState == SUBSTATE_PAYOUT) {
					owner.stopSound(Define.TRACK_SE);
				}
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_GAME);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_MENU);
			}
			if (nSub == SUBSTATE_PAYOUT) {
				// Records the payout size so the count-up step stays fixed while nWinCoin shrinks.
				nGetCoin = (int) nWinCoin;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
			if (nSub == SUBSTATE_ASK_DLG) {
				nSelectSub = 0;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_YES);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NO);
			}
			if (nSub == SUBSTATE_WAIT) {
				nCounter = 0;
				owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
				owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
			}
		}
		nState = nSt;
		nSubState = nSub;
	}

	/**
	 * Sets the soft key labels for the new menu layer and records it. Closing the menu restores
	 * the label saved in nSoftKeyOld, and the end dialog always opens with its first button
	 * selected.
	 */
	private void setMenuState(int nSt) {
		if (nSt == MENUSTATE_NONE) {
			owner.setSoftLabel(Define.SOFTKEY_1, nSoftKeyOld);
			owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_MENU);
		}
		if (nSt == MENUSTATE_MAIN) {
			owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_SELECT);
			owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_BACK);
		}
		if (nSt == MENUSTATE_END_DLG) {
			nMenuSelectSub = 0;
		}
		if (nSt == MENUSTATE_WIPEOUT) {
			owner.stopSound(Define.TRACK_BGM);
			owner.setSoftLabel(Define.SOFTKEY_1, Define.LABEL_NULL);
			owner.setSoftLabel(Define.SOFTKEY_2, Define.LABEL_NULL);
		}
		nMenuState = nSt;
	}

}
