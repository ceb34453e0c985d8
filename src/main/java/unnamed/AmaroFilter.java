package unnamed;

import android.content.Context;

/** Amaro: brighter and airy, lifted blue shadows, soft vignette. */
public class AmaroFilter extends LookFilter {

	public AmaroFilter(Context context) {
		super(0.9f, 0.3f,
				new float[]{0, 0.08f, 0.5f, 0.58f, 1, 1},
				new float[]{0, 0.06f, 0.5f, 0.55f, 1, 1},
				new float[]{0, 0.16f, 0.5f, 0.6f, 1, 0.95f});
	}
}
