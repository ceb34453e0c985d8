package unnamed;

import android.content.Context;

/** Hudson: cool and icy, bright blues, soft vignette. */
public class HudsonFilter extends LookFilter {

	public HudsonFilter(Context context) {
		// Blue is lifted most: 0.5 maps to 0.62 and black to 0.12.
		super(0.9f, 0.3f,
				new float[]{0, 0.05f, 0.5f, 0.5f, 1, 0.92f},
				new float[]{0, 0.05f, 0.5f, 0.53f, 1, 1},
				new float[]{0, 0.12f, 0.5f, 0.62f, 1, 1});
	}
}
