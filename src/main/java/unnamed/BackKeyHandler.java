package unnamed;

import android.view.KeyEvent;

/**
 * Gets the back key before a screen does.
 */
public interface BackKeyHandler {
	/**
	 * Returns true when the key was handled and the screen must not act on it.
	 */
	boolean handleKey(int keyCode, KeyEvent event);
}
