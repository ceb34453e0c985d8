package unnamed;

import android.content.Context;

/** X-Pro II: vivid and contrasty, yellow-green highlights, vignette. */
public class XProIIFilter extends LookFilter {

	public XProIIFilter(Context context) {
		// The first two curves have four points, making S shapes. The third has three points.
		super(1.2f, 0.5f,
				new float[]{0, 0, 0.25f, 0.18f, 0.75f, 0.85f, 1, 1},
				new float[]{0, 0, 0.25f, 0.2f, 0.75f, 0.8f, 1, 1},
				new float[]{0, 0.12f, 0.5f, 0.5f, 1, 0.88f});
	}
}
