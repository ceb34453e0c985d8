/*
 * Saturation 0.9 and no vignette; black lifts to red 0.22, green 0.1 and blue 0.3.
 */
package unnamed;

import android.content.Context;

/** Nashville: washed-out peach with pink shadows. */
public class NashvilleFilter extends LookFilter {

	public NashvilleFilter(Context context) {
		super(0.9f, 0,
				new float[]{0, 0.22f, 0.5f, 0.6f, 1, 1},
				new float[]{0, 0.1f, 0.5f, 0.52f, 1, 0.95f},
				new float[]{0, 0.3f, 0.5f, 0.5f, 1, 0.75f});
	}
}
