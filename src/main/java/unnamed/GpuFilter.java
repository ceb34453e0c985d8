package unnamed;

/**
 * An image filter computed on the CPU: FilterRenderer hands it the ARGB pixels of an image and it
 * rewrites them in place.
 */
public abstract class GpuFilter {

	/** Filters the w x h ARGB pixels px (row by row) in place. */
	abstract void apply(int[] px, int w, int h);

	/** Reads the red, green and blue of p into c, each in 0..1. */
	static void unpack(int p, float[] c) {
		c[0] = ((p >> 16) & 255) / 255f;
		c[1] = ((p >> 8) & 255) / 255f;
		c[2] = (p & 255) / 255f;
	}

	/** The colour c (0..1, clamped) with the alpha of p. */
	static int pack(int p, float[] c) {
		// Shifts bind tighter than |, so each channel lands in its own byte, and the alpha byte of
		// p is kept as it is.
		return (p & 0xff000000) | channel(c[0]) << 16 | channel(c[1]) << 8 | channel(c[2]);
	}

	/** 0..1 to a 0..255 channel, rounded and clamped. */
	static int channel(float v) {
		// The + 0.5 rounds to nearest, so 0.5 gives 128.
		return v <= 0 ? 0 : v >= 1 ? 255 : (int) (v * 255 + 0.5f);
	}

	/** Runs the 3x3 kernel k (row by row) over the colour channels; edge pixels repeat, alpha is kept. */
	static void convolve(int[] px, int w, int h, float[] k) {
		// Reads from a copy so that pixels already filtered never feed into their neighbours.
		int[] src = px.clone();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float r = 0, g = 0, b = 0;
				for (int j = 0; j < 9; j++) {
					// j / 3 - 1 and j % 3 - 1 step the row and column offsets through -1..1, and
					// clamping repeats the edge pixels.
					int yy = Math.min(h - 1, Math.max(0, y + j / 3 - 1));
					int xx = Math.min(w - 1, Math.max(0, x + j % 3 - 1));
					int p = src[yy * w + xx];
					r += k[j] * ((p >> 16) & 255);
					g += k[j] * ((p >> 8) & 255);
					b += k[j] * (p & 255);
				}
				int i = y * w + x;
				// The sums are in 0..255 units, so they are divided by 255 before channel().
				px[i] = (src[i] & 0xff000000) | channel(r / 255) << 16 | channel(g / 255) << 8 | channel(b / 255);
			}
		}
	}
}
