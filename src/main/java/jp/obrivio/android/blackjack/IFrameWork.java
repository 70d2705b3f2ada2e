/*
 * Lifecycle contract: set up, run frames against a service, tear down, and save or restore Bundle
 * state.
 */
package jp.obrivio.android.blackjack;

import android.os.Bundle;

public interface IFrameWork {

	int initialize();
	int mainLoop(BlackJackMain service);
	int destruct();

	void restoreState(Bundle icicle);
	Bundle saveState();

}
