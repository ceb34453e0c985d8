package unnamed;

/** c * 2^exposure: each step of 1 doubles or halves the light. */
public class ExposureFilter extends PixelFilter {
	private final float factor;

	public ExposureFilter(float exposure) {
		// Computed once: exposure 1 gives a factor of 2, -1 gives 0.5, and 0 changes nothing.
		factor = (float) Math.pow(2, exposure);
	}

	@Override
	void color(float[] c, float x, float y) {
		for (int k = 0; k < 3; k++) {
			c[k] *= factor;
		}
	}
}
