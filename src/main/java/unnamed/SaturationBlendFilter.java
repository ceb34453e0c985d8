package unnamed;

/** The base's hue and luminosity with the top's saturation. */
public class SaturationBlendFilter extends BlendFilter {

	public SaturationBlendFilter() {
		// There is no per-channel function; blend below works on whole colours.
		super(null);
	}

	@Override
	void blend(float[] b, float[] s, float[] out, int i) {
		setSat(b, sat(s), out);
		// Luminosity is restored last, because setSat changes it.
		setLum(out, lum(b), out);
	}
}
