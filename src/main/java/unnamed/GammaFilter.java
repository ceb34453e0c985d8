package unnamed;

/** c to the power gamma per channel: above 1 darkens, below 1 lightens. */
public class GammaFilter extends PixelFilter {
	private final float gamma;

	public GammaFilter(float gamma) {
		this.gamma = gamma;
	}

	@Override
	void color(float[] c, float x, float y) {
		for (int k = 0; k < 3; k++) {
			// For example, gamma 2 turns 0.5 into 0.25, and 0 and 1 stay put for any positive
			// gamma.
			c[k] = (float) Math.pow(c[k], gamma);
		}
	}
}
