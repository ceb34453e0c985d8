package unnamed;

/** Rounds each channel to the nearest of 10 levels: round(c * 10) / 10. */
public class PosterizeFilter extends PixelFilter {
	private static final int LEVELS = 10;

	@Override
	void color(float[] c, float x, float y) {
		for (int k = 0; k < 3; k++) {
			// 0.33 becomes 0.3 and 0.36 becomes 0.4; there are 11 possible values from 0 to 1.
			c[k] = Math.round(c[k] * LEVELS) / (float) LEVELS;
		}
	}
}
