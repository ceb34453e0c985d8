/*
 * Saturation 1.1 and no vignette; mid-grey 0.5 maps to red 0.7, green 0.5 and blue 0.3.
 */
package unnamed;

import android.content.Context;

/** Lord Kelvin: strongly warm and orange. */
public class LordKelvinFilter extends LookFilter {

	public LordKelvinFilter(Context context) {
		super(1.1f, 0,
				new float[]{0, 0.2f, 0.5f, 0.7f, 1, 1},
				new float[]{0, 0.1f, 0.5f, 0.5f, 1, 0.9f},
				new float[]{0, 0.05f, 0.5f, 0.3f, 1, 0.6f});
	}
}
