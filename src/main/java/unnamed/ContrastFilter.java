package unnamed;

/** Stretches each channel away from mid grey: (c - 0.5) * contrast + 0.5. */
public class ContrastFilter extends PixelFilter {
	private final float contrast;

	public ContrastFilter() {
		this(1.2f);
	}

	public ContrastFilter(float contrast) {
		this.contrast = contrast;
	}

	@Override
	void color(float[] c, float x, float y) {
		for (int k = 0; k < 3; k++) {
			// Example: contrast 1.2 turns 0.9 into 0.98 and 0.1 into 0.02; nothing here clamps the
			// result.
			c[k] = (c[k] - 0.5f) * contrast + 0.5f;
		}
	}
}
