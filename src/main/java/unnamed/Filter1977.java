/*
 * Hands LookFilter a fixed set of two numbers and three arrays for the 1977 look.
 */
package unnamed;

import android.content.Context;

/** 1977: faded and pink, lifted reds. */
public class Filter1977 extends LookFilter {

	public Filter1977(Context context) {
		// These arrays hold six values each, where Brannan's hold eight.
		super(1, 0,
				new float[]{0, 0.14f, 0.5f, 0.6f, 1, 1},
				new float[]{0, 0.05f, 0.5f, 0.5f, 1, 0.95f},
				new float[]{0, 0.1f, 0.5f, 0.52f, 1, 0.9f});
	}
}
