package unnamed;

/** The top's hue with the base's saturation and luminosity. */
public class HueBlendFilter extends BlendFilter {

	public HueBlendFilter() {
		super(null);
	}

	@Override
	void blend(float[] b, float[] s, float[] out, int i) {
		// out first gets the top's hue with the base's saturation; the base's luminosity is then
		// set on it.
		setSat(s, sat(b), out);
		setLum(out, lum(b), out);
	}
}
