package unnamed;

/** Square blocks of 1/40 of the longer side, each filled with the colour of its centre pixel. */
public class PixelationFilter extends GpuFilter {

	@Override
	void apply(int[] px, int w, int h) {
		// A 1000x600 image uses 25-pixel blocks. Images under 40 pixels use 1-pixel blocks, which
		// change nothing.
		int size = Math.max(1, Math.max(w, h) / 40);
		for (int by = 0; by < h; by += size) {
			for (int bx = 0; bx < w; bx += size) {
				int ey = Math.min(h, by + size);
				int ex = Math.min(w, bx + size);
				// Edge blocks are cut short and sample the centre of the part that exists.
				int color = px[((by + ey) / 2) * w + (bx + ex) / 2];
				for (int y = by; y < ey; y++) {
					for (int x = bx; x < ex; x++) {
						px[y * w + x] = color;
					}
				}
			}
		}
	}
}
