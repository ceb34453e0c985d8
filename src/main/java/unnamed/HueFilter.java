package unnamed;

/** Rotates the hue by the given degrees about the grey axis (the hue-rotate matrix of the W3C filter effects spec). */
public class HueFilter extends PixelFilter {
	private final float[] m;

	public HueFilter(float degrees) {
		float cos = (float) Math.cos(Math.toRadians(degrees));
		float sin = (float) Math.sin(Math.toRadians(degrees));
		// Row-major 3x3 with rows for the output r, g, b. At 0 degrees it is the identity, and
		// each row sums to 1 at any angle, so greys stay grey.
		m = new float[]{
				0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f,
				0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f,
				0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f};
	}

	@Override
	void color(float[] c, float x, float y) {
		multiply(c, m);
	}
}
