package unnamed;

/** The standard sepia matrix: r' = .393r+.769g+.189b, g' = .349r+.686g+.168b, b' = .272r+.534g+.131b. */
public class SepiaFilter extends PixelFilter {
	private static final float[] SEPIA = {
			0.393f, 0.769f, 0.189f,
			0.349f, 0.686f, 0.168f,
			0.272f, 0.534f, 0.131f};

	@Override
	void color(float[] c, float x, float y) {
		// The rows sum to more than 1: white becomes 1.351, 1.203, 0.937 before packing.
		multiply(c, SEPIA);
	}
}
