package unnamed;

/** Leaves the colours as they are and scales the alpha by the opacity (1 leaves the image unchanged). */
public class NormalFilter extends GpuFilter {
	private final float opacity;

	public NormalFilter(float opacity) {
		this.opacity = opacity;
	}

	@Override
	void apply(int[] px, int w, int h) {
		for (int i = 0; i < px.length; i++) {
			// >>> reads the alpha unsigned; opacity 0.5 turns alpha 255 into 128.
			int a = Math.min(255, Math.max(0, Math.round((px[i] >>> 24) * opacity)));
			px[i] = a << 24 | (px[i] & 0xffffff);
		}
	}
}
