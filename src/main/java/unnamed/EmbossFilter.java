/*
 * Embosses by passing a fixed 3x3 kernel to the inherited convolve.
 */
package unnamed;

/** Embosses with the 3x3 kernel -2 -1 0 / -1 1 1 / 0 1 2. */
public class EmbossFilter extends GpuFilter {
	/**
	 * The weights sum to 1, so flat areas keep their colour.
	 */
	private static final float[] KERNEL = {-2, -1, 0, -1, 1, 1, 0, 1, 2};

	@Override
	void apply(int[] px, int w, int h) {
		convolve(px, w, h, KERNEL);
	}
}
