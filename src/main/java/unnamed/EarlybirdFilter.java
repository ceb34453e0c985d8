package unnamed;

import android.content.Context;

/** Earlybird: warm faded sepia tint with a vignette. */
public class EarlybirdFilter extends LookFilter {

	public EarlybirdFilter(Context context) {
		// The even positions (0, 0.5, 1) match in all three arrays; only the odd ones differ.
		super(0.7f, 0.4f,
				new float[]{0, 0.1f, 0.5f, 0.6f, 1, 0.95f},
				new float[]{0, 0.07f, 0.5f, 0.5f, 1, 0.85f},
				new float[]{0, 0.05f, 0.5f, 0.38f, 1, 0.7f});
	}
}
