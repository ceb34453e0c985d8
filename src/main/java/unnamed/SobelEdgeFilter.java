package unnamed;

/**
 * Edges as white on black: the Sobel gradient magnitude sqrt(gx^2 + gy^2) of the luminance, edge
 * pixels repeated; alpha is kept.
 */
public class SobelEdgeFilter extends GpuFilter {

	@Override
	void apply(int[] px, int w, int h) {
		float[] lum = new float[w * h];
		float[] c = new float[3];
		// All luminance is read before any pixel is written, because the loop below overwrites px
		// in place.
		for (int i = 0; i < px.length; i++) {
			unpack(px[i], c);
			lum[i] = PixelFilter.luminance(c);
		}
		for (int y = 0; y < h; y++) {
			// Rows and columns clamp at the borders, so an edge pixel stands in for its missing
			// neighbours.
			int up = Math.max(0, y - 1) * w;
			int row = y * w;
			int down = Math.min(h - 1, y + 1) * w;
			for (int x = 0; x < w; x++) {
				int l = Math.max(0, x - 1);
				int r = Math.min(w - 1, x + 1);
				float gx = lum[up + r] + 2 * lum[row + r] + lum[down + r] - lum[up + l] - 2 * lum[row + l] - lum[down + l];
				float gy = lum[down + l] + 2 * lum[down + x] + lum[down + r] - lum[up + l] - 2 * lum[up + x] - lum[up + r];
				// gx and gy each lie in -4..4, so the magnitude can exceed 1.
				int e = channel((float) Math.sqrt(gx * gx + gy * gy));
				px[row + x] = (px[row + x] & 0xff000000) | e << 16 | e << 8 | e;
			}
		}
	}
}
