package unnamed;

/**
 * Replaces the green of the base with the top: the closer a base pixel's chroma (Cr, Cb) is to pure
 * green's, the more of the top it shows (threshold 0.4, smoothing 0.1).
 */
public class ChromaKeyBlendFilter extends BlendFilter {
	private static final float THRESHOLD = 0.4f;
	private static final float SMOOTHING = 0.1f;
	// Cr and Cb of the key colour, pure green.
	private static final float KEY_CR = 0.7132f * -0.5866f;
	/**
	 * From pure green (0, 1, 0): luma is 0.5866, so R - Y and B - Y are both -0.5866.
	 */
	private static final float KEY_CB = 0.5647f * -0.5866f;

	public ChromaKeyBlendFilter() {
		super(null);
	}

	@Override
	void blend(float[] b, float[] s, float[] out, int i) {
		float y = 0.2989f * b[0] + 0.5866f * b[1] + 0.1145f * b[2];
		float cr = 0.7132f * (b[0] - y) - KEY_CR;
		float cb = 0.5647f * (b[2] - y) - KEY_CB;
		// Chroma distance below 0.4 shows all of the top, above 0.5 none, with a smooth ramp
		// between.
		float key = 1 - PixelFilter.smoothstep(THRESHOLD, THRESHOLD + SMOOTHING, (float) Math.sqrt(cr * cr + cb * cb));
		for (int k = 0; k < 3; k++) {
			out[k] = b[k] + (s[k] - b[k]) * key;
		}
	}
}
