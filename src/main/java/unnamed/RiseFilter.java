/*
 * Passes LookFilter fixed values; its three arrays share even entries 0, 0.5, 1 and differ only at
 * odd ones.
 */
package unnamed;

import android.content.Context;

/** Rise: soft warm glow. */
public class RiseFilter extends LookFilter {

	public RiseFilter(Context context) {
		super(0.9f, 0.15f,
				new float[]{0, 0.1f, 0.5f, 0.58f, 1, 1},
				new float[]{0, 0.08f, 0.5f, 0.54f, 1, 0.98f},
				new float[]{0, 0.06f, 0.5f, 0.48f, 1, 0.9f});
	}
}
