/*
 * Inverts the colour channels only, so alpha stays; 0.2 becomes 0.8.
 */
package unnamed;

/** 1 - c per channel. */
public class InvertFilter extends PixelFilter {

	@Override
	void color(float[] c, float x, float y) {
		for (int k = 0; k < 3; k++) {
			c[k] = 1 - c[k];
		}
	}
}
