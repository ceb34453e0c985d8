/*
 * Hands LookFilter two fixed numbers and three six-entry arrays; every array's even entries are 0,
 * 0.5 and 1.
 */
package unnamed;

import android.content.Context;

/** Sutro: dark, purple-brown, burnt edges. */
public class SutroFilter extends LookFilter {

	public SutroFilter(Context context) {
		super(0.6f, 0.6f,
				new float[]{0, 0, 0.5f, 0.45f, 1, 0.9f},
				new float[]{0, 0, 0.5f, 0.38f, 1, 0.82f},
				new float[]{0, 0.05f, 0.5f, 0.42f, 1, 0.85f});
	}
}
