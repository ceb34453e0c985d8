package unnamed;

/**
 * A fixed colour look: a tone curve per channel, then a saturation change, then an optional dark
 * vignette. A curve is points x0, y0, x1, y1 ... from x = 0 to x = 1, joined by a monotone cubic.
 */
class LookFilter extends PixelFilter {
	private final float[][] curves;
	private final float saturation;
	private final float vignette;

	/** vignette is how much the corners darken (0 none, 1 to black). */
	LookFilter(float saturation, float vignette, float[] red, float[] green, float[] blue) {
		this.saturation = saturation;
		this.vignette = vignette;
		curves = new float[][]{curve(red), curve(green), curve(blue)};
	}

	@Override
	void color(float[] c, float x, float y) {
		for (int k = 0; k < 3; k++) {
			// Channels must be within 0..1 here; a value above 1 rounds past index 255.
			c[k] = curves[k][Math.round(c[k] * 255)];
		}
		saturate(c, saturation);
		// x and y are 0..1 positions. Within 0.3 of the centre nothing darkens, and from 0.75 the
		// darkening is full; the corners, at 0.707, fall just short.
		float dark = 1 - vignette * smoothstep(0.3f, 0.75f, (float) Math.hypot(x - 0.5f, y - 0.5f));
		for (int k = 0; k < 3; k++) {
			c[k] *= dark;
		}
	}

	/** The curve through the points p sampled at 0/255 .. 255/255 (Fritsch-Carlson monotone cubic). */
	static float[] curve(float[] p) {
		// Needs at least two points with strictly rising x; the eight-value curves give n = 4.
		int n = p.length / 2;
		float[] d = new float[n - 1];
		for (int k = 0; k < n - 1; k++) {
			d[k] = (p[2 * k + 3] - p[2 * k + 1]) / (p[2 * k + 2] - p[2 * k]);
		}
		float[] m = new float[n];
		m[0] = d[0];
		m[n - 1] = d[n - 2];
		for (int k = 1; k < n - 1; k++) {
			// A zero slope at a peak, a dip or a flat stretch keeps the curve monotone.
			m[k] = d[k - 1] * d[k] <= 0 ? 0 : (d[k - 1] + d[k]) / 2;
		}
		for (int k = 0; k < n - 1; k++) {
			if (d[k] == 0) {
				m[k] = 0;
				m[k + 1] = 0;
			} else {
				float a = m[k] / d[k];
				float b = m[k + 1] / d[k];
				float s = a * a + b * b;
				// Keeping a² + b² at 9 or below stops the cubic from overshooting between points.
				if (s > 9) {
					float t = 3 / (float) Math.sqrt(s);
					m[k] = t * a * d[k];
					m[k + 1] = t * b * d[k];
				}
			}
		}
		float[] lut = new float[256];
		int k = 0;
		for (int i = 0; i < 256; i++) {
			float x = i / 255f;
			// i rises, so the segment only moves forward; the last segment is n - 2.
			while (k < n - 2 && x > p[2 * k + 2]) {
				k++;
			}
			float span = p[2 * k + 2] - p[2 * k];
			// Clamped so that an x before the first point or after the last stays on the end
			// value.
			float t = Math.min(1, Math.max(0, (x - p[2 * k]) / span));
			float t2 = t * t;
			float t3 = t2 * t;
			float v = (2 * t3 - 3 * t2 + 1) * p[2 * k + 1] + (t3 - 2 * t2 + t) * span * m[k]
					+ (-2 * t3 + 3 * t2) * p[2 * k + 3] + (t3 - t2) * span * m[k + 1];
			// Clamped so any remaining overshoot stays within 0..1.
			lut[i] = Math.min(1, Math.max(0, v));
		}
		return lut;
	}
}
