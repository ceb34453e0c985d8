package unnamed;

/**
 * Sharpens with the 3x3 kernel centre 1 + 4s, the four side neighbours -s (s = sharpness, 0 leaves
 * the image unchanged).
 */
public class SharpenFilter extends GpuFilter {
	private float sharpness;

	public void setSharpness(float sharpness) {
		this.sharpness = sharpness;
	}

	@Override
	void apply(int[] px, int w, int h) {
		float s = sharpness;
		// The weights sum to 1, so flat areas keep their colour. s 0.5 gives a centre of 3 and
		// sides of -0.5.
		convolve(px, w, h, new float[]{0, -s, 0, -s, 1 + 4 * s, -s, 0, -s, 0});
	}
}
