package unnamed;

/** Mixes each colour from its luminance grey (0) to itself (1); above 1 oversaturates. */
public class SaturationFilter extends PixelFilter {
	private final float saturation;

	public SaturationFilter(float saturation) {
		this.saturation = saturation;
	}

	@Override
	void color(float[] c, float x, float y) {
		// 1 leaves colours unchanged; 0 gives greys of the same luminance.
		saturate(c, saturation);
	}
}
