package unnamed;

import android.content.Context;

/** Inkwell: black and white with a little more contrast. */
public class InkwellFilter extends LookFilter {

	private static final float[] CURVE = {0, 0, 0.25f, 0.2f, 0.75f, 0.82f, 1, 1};

	public InkwellFilter(Context context) {
		// Saturation 0 removes the colour, and one curve for all channels keeps the greys neutral.
		super(0, 0, CURVE, CURVE, CURVE);
	}
}
