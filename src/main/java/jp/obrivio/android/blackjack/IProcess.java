/*
 * Base for each screen: draw paints onto LibGraphics, loop steps the logic, and subclasses share
 * the owner and mBundle fields.
 */
package jp.obrivio.android.blackjack;

import android.os.Bundle;

abstract class IProcess {
	public Main owner = null;
	public Bundle mBundle = null;

	public IProcess() {}

	public abstract void draw( LibGraphics g) ;
	// 何かイベントがあると制御を返す
	public abstract int loop();
}
