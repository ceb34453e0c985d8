/*
 * Hands LookFilter two fixed numbers and three six-entry arrays; every array's even entries are 0,
 * 0.5 and 1.
 */
package unnamed;

import android.content.Context;

/** Sierra: faded and soft, vignette. */
public class SierraFilter extends LookFilter {

	public SierraFilter(Context context) {
		super(0.8f, 0.3f,
				new float[]{0, 0.12f, 0.5f, 0.55f, 1, 0.95f},
				new float[]{0, 0.1f, 0.5f, 0.52f, 1, 0.92f},
				new float[]{0, 0.12f, 0.5f, 0.5f, 1, 0.88f});
	}
}
