package unnamed;

import java.util.function.DoubleBinaryOperator;

/**
 * Blends the second image (the top layer, scaled to the image) over the image (the base), with the
 * top layer's alpha as opacity. A separable mode is a function of (base, top) per channel, all in
 * 0..1; the other modes override blend.
 */
abstract class BlendFilter extends BitmapFilter {
	/**
	 * Null for subclasses that override blend; the default blend needs it set.
	 */
	private final DoubleBinaryOperator mode;

	BlendFilter(DoubleBinaryOperator mode) {
		this.mode = mode;
	}

	/** Writes the blend of base b and top s to out; i is the pixel index. */
	void blend(float[] b, float[] s, float[] out, int i) {
		for (int k = 0; k < 3; k++) {
			out[k] = (float) mode.applyAsDouble(b[k], s[k]);
		}
	}

	@Override
	void apply(int[] px, int w, int h) {
		// Scaled to w x h so index i is the same pixel in both arrays; a bitmap must have been
		// set.
		int[] top = pixels(w, h);
		float[] b = new float[3];
		float[] s = new float[3];
		float[] out = new float[3];
		for (int i = 0; i < px.length; i++) {
			unpack(px[i], b);
			unpack(top[i], s);
			blend(b, s, out, i);
			// Top alpha as opacity: 0 keeps the base, 255 takes the full blend, 128 about half of
			// each.
			float a = (top[i] >>> 24) / 255f;
			for (int k = 0; k < 3; k++) {
				out[k] = b[k] + (out[k] - b[k]) * a;
			}
			px[i] = pack(px[i], out);
		}
	}

	// The non-separable modes' helpers, as in the W3C compositing spec.

	static float lum(float[] c) {
		return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
	}

	static float sat(float[] c) {
		return Math.max(c[0], Math.max(c[1], c[2])) - Math.min(c[0], Math.min(c[1], c[2]));
	}

	/** out = c with luminosity l, clipped into 0..1 keeping l (out may be c). */
	static void setLum(float[] c, float l, float[] out) {
		float d = l - lum(c);
		for (int k = 0; k < 3; k++) {
			out[k] = c[k] + d;
		}
		// Luminosity is recomputed after the shift, then channels are pulled toward it to fit 0..1
		// without changing it.
		l = lum(out);
		float n = Math.min(out[0], Math.min(out[1], out[2]));
		float x = Math.max(out[0], Math.max(out[1], out[2]));
		for (int k = 0; k < 3; k++) {
			if (n < 0) {
				// Scales distances from l so the lowest channel lands on 0.
				out[k] = l + (out[k] - l) * l / (l - n);
			}
			if (x > 1) {
				out[k] = l + (out[k] - l) * (1 - l) / (x - l);
			}
		}
	}

	/** out = c with saturation s: its smallest channel 0, its largest s (out is not c). */
	static void setSat(float[] c, float s, float[] out) {
		float n = Math.min(c[0], Math.min(c[1], c[2]));
		float x = Math.max(c[0], Math.max(c[1], c[2]));
		for (int k = 0; k < 3; k++) {
			// A grey input (all channels equal) has no hue, so every channel becomes 0.
			out[k] = x > n ? (c[k] - n) * s / (x - n) : 0;
		}
	}
}
