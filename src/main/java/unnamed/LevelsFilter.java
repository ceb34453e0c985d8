package unnamed;

/** Input levels 0.04 .. 0.96 stretched to 0 .. 1, a slight auto-levels. */
public class LevelsFilter extends PixelFilter {
	private static final float BLACK = 0.04f;
	private static final float WHITE = 0.96f;

	@Override
	void color(float[] c, float x, float y) {
		for (int k = 0; k < 3; k++) {
			// 0.04 maps to 0, 0.5 stays 0.5 and 0.96 maps to 1; values outside that range go past
			// 0..1.
			c[k] = (c[k] - BLACK) / (WHITE - BLACK);
		}
	}
}
