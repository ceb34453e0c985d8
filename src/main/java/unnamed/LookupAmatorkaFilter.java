package unnamed;

/**
 * Maps each colour through the second image, a 512 x 512 lookup table of 8 x 8 tiles of 64 x 64:
 * blue picks the tile, red the column and green the row inside it. Neighbouring tiles, columns and
 * rows are mixed linearly.
 */
public class LookupAmatorkaFilter extends BitmapFilter {

	@Override
	void apply(int[] px, int w, int h) {
		// Expects the second image to be 512 x 512.
		int[] lut = pixels(512, 512);
		float[] c = new float[3];
		float[] out = new float[3];
		float[] tile = new float[3];
		for (int i = 0; i < px.length; i++) {
			unpack(px[i], c);
			float blue = c[2] * 63;
			// Capped at 62 so t + 1 is still a tile: blue 1 gives t 62 with weight 1 on tile 63.
			int t = Math.min(62, (int) blue);
			sample(lut, t, c[0] * 63, c[1] * 63, out);
			sample(lut, t + 1, c[0] * 63, c[1] * 63, tile);
			for (int k = 0; k < 3; k++) {
				out[k] += (tile[k] - out[k]) * (blue - t);
			}
			px[i] = pack(px[i], out);
		}
	}

	/** The colour at column x, row y (0..63, mixed linearly) of tile t. */
	private static void sample(int[] lut, int t, float x, float y, float[] out) {
		// Capped at 62 so the right and lower neighbours stay inside the tile.
		int x0 = Math.min(62, (int) x);
		int y0 = Math.min(62, (int) y);
		float fx = x - x0;
		float fy = y - y0;
		// Tile t sits at tile row t / 8, column t % 8: tile 10 starts at pixel (128, 64).
		int i = ((t / 8) * 64 + y0) * 512 + (t % 8) * 64 + x0;
		for (int k = 0; k < 3; k++) {
			int shift = 16 - 8 * k;
			float top = ((lut[i] >> shift) & 255) * (1 - fx) + ((lut[i + 1] >> shift) & 255) * fx;
			float bottom = ((lut[i + 512] >> shift) & 255) * (1 - fx) + ((lut[i + 513] >> shift) & 255) * fx;
			out[k] = (top + (bottom - top) * fy) / 255;
		}
	}
}
