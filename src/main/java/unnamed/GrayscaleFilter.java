package unnamed;

/** Each channel becomes the luminance 0.2125 r + 0.7154 g + 0.0721 b. */
public class GrayscaleFilter extends PixelFilter {

	@Override
	void color(float[] c, float x, float y) {
		float l = luminance(c);
		// One value in all three channels keeps the pixel a neutral grey.
		c[0] = c[1] = c[2] = l;
	}
}
