/*
 * Walden look: red and green map 0.5 to 0.6, blue lowers 0.5 to 0.48.
 */
package unnamed;

import android.content.Context;

/** Walden: brighter with a yellow wash. */
public class WaldenFilter extends LookFilter {

	public WaldenFilter(Context context) {
		super(0.85f, 0,
				new float[]{0, 0.1f, 0.5f, 0.6f, 1, 1},
				new float[]{0, 0.1f, 0.5f, 0.6f, 1, 1},
				new float[]{0, 0.2f, 0.5f, 0.48f, 1, 0.8f});
	}
}
