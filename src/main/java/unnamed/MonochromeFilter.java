package unnamed;

/**
 * Tints the luminance grey with a colour (overlay of the grey on the colour) and mixes that with the
 * original by intensity (0 = unchanged, 1 = fully tinted). color is r, g, b(, a) in 0..1.
 */
public class MonochromeFilter extends PixelFilter {
	private final float intensity;
	private final float[] color;

	public MonochromeFilter(float intensity, float[] color) {
		this.intensity = intensity;
		this.color = color;
	}

	@Override
	void color(float[] c, float x, float y) {
		float l = luminance(c);
		for (int k = 0; k < 3; k++) {
			// Overlay per channel: a luminance of 0.5 gives the colour itself. color needs at
			// least 3 entries.
			float tint = l < 0.5f ? 2 * l * color[k] : 1 - 2 * (1 - l) * (1 - color[k]);
			// A linear mix: intensity 0.5 moves halfway toward the tint.
			c[k] += (tint - c[k]) * intensity;
		}
	}
}
