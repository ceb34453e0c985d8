package unnamed;

/** The base's hue and saturation with the top's luminosity. */
public class LuminosityBlendFilter extends BlendFilter {

	public LuminosityBlendFilter() {
		super(null);
	}

	@Override
	void blend(float[] b, float[] s, float[] out, int i) {
		// Only the luminosity comes from the top; the base's hue and saturation stay.
		setLum(b, lum(s), out);
	}
}
