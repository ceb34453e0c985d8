package unnamed;

/** The top's hue and saturation with the base's luminosity. */
public class ColorBlendFilter extends BlendFilter {

	public ColorBlendFilter() {
		super(null);
	}

	@Override
	void blend(float[] b, float[] s, float[] out, int i) {
		// The top keeps its hue and saturation; only its luminosity moves to the base's.
		setLum(s, lum(b), out);
	}
}
