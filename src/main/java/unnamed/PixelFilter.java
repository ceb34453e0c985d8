package unnamed;

/** A filter that maps each pixel's colour on its own (alpha is kept). */
abstract class PixelFilter extends GpuFilter {

	/** Changes c (red, green, blue in 0..1) in place; x and y are the pixel centre in 0..1 of the image. */
	abstract void color(float[] c, float x, float y);

	@Override
	void apply(int[] px, int w, int h) {
		float[] c = new float[3];
		for (int y = 0; y < h; y++) {
			// Pixel centres rather than edges: the rows of a 4-pixel-high image map to 0.125,
			// 0.375, 0.625 and 0.875.
			float fy = (y + 0.5f) / h;
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				unpack(px[i], c);
				color(c, (x + 0.5f) / w, fy);
				px[i] = pack(px[i], c);
			}
		}
	}

	static float luminance(float[] c) {
		// The weights sum to 1, so white stays 1 and a grey keeps its own value.
		return 0.2125f * c[0] + 0.7154f * c[1] + 0.0721f * c[2];
	}

	/** Mixes c from its grey (s = 0) to itself (s = 1); s above 1 pushes the colours apart. */
	static void saturate(float[] c, float s) {
		float l = luminance(c);
		for (int k = 0; k < 3; k++) {
			c[k] = l + (c[k] - l) * s;
		}
	}

	/** c = m * c for the row-major 3x3 matrix m. */
	static void multiply(float[] c, float[] m) {
		// Copied first because c is overwritten while the later rows still need the old values.
		float r = c[0], g = c[1], b = c[2];
		for (int k = 0; k < 3; k++) {
			c[k] = m[3 * k] * r + m[3 * k + 1] * g + m[3 * k + 2] * b;
		}
	}

	static float smoothstep(float e0, float e1, float v) {
		// v halfway between the edges gives 0.5; v outside them gives 0 or 1.
		float t = Math.min(1, Math.max(0, (v - e0) / (e1 - e0)));
		return t * t * (3 - 2 * t);
	}
}
