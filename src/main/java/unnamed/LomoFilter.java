/*
 * A LookFilter preset: saturation 1.3 and vignette 0.7 over S-shaped tone curves.
 */
package unnamed;

import android.content.Context;

/** Lomo: strong contrast and saturation, heavy vignette. */
public class LomoFilter extends LookFilter {

	public LomoFilter(Context context) {
		// Blue starts at 0.05 and ends at 0.95, so blacks turn faintly blue and whites faintly
		// yellow.
		super(1.3f, 0.7f,
				new float[]{0, 0, 0.25f, 0.15f, 0.75f, 0.88f, 1, 1},
				new float[]{0, 0, 0.25f, 0.18f, 0.75f, 0.85f, 1, 1},
				new float[]{0, 0.05f, 0.25f, 0.2f, 0.75f, 0.78f, 1, 0.95f});
	}
}
