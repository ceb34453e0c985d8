/*
 * A LookFilter preset: saturation 1.3, vignette 0.4, and an S-shaped tone curve per channel.
 */
package unnamed;

import android.content.Context;

/** Hefe: high contrast, warm and saturated, vignette. */
public class HefeFilter extends LookFilter {

	public HefeFilter(Context context) {
		// Blue ends at 0.9, so white comes out slightly yellow.
		super(1.3f, 0.4f,
				new float[]{0, 0, 0.25f, 0.2f, 0.75f, 0.85f, 1, 1},
				new float[]{0, 0, 0.25f, 0.18f, 0.75f, 0.78f, 1, 1},
				new float[]{0, 0, 0.25f, 0.15f, 0.75f, 0.7f, 1, 0.9f});
	}
}
