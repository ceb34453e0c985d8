package unnamed;

/**
 * Lightens the shadows (shadows 0 = unchanged .. 1) and darkens the highlights (highlights 1 =
 * unchanged .. 0) by reshaping the luminance and scaling the colour with it.
 */
public class HighlightShadowFilter extends PixelFilter {
	private final float shadows;
	private final float highlights;

	public HighlightShadowFilter(float shadows, float highlights) {
		this.shadows = shadows;
		this.highlights = highlights;
	}

	@Override
	void color(float[] c, float x, float y) {
		float l = luminance(c);
		// Black is left as it is, which also avoids dividing by l = 0 below.
		if (l <= 0) {
			return;
		}
		double s = 1.0 / (shadows + 1);
		double hl = 1.0 / (2 - highlights);
		float shadow = (float) Math.min(1, Math.max(0, Math.pow(l, s) - 0.76 * Math.pow(l, 2 * s) - l));
		float highlight = (float) Math.min(0, Math.max(-1, 1 - (Math.pow(1 - l, hl) - 0.8 * Math.pow(1 - l, 2 * hl)) - l));
		// One factor for all channels keeps the hue and changes only the brightness: a new
		// luminance 0.3 from 0.2 gives scale 1.5.
		float scale = (l + shadow + highlight) / l;
		for (int k = 0; k < 3; k++) {
			c[k] *= scale;
		}
	}
}
