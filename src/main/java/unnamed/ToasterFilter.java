/*
 * Toaster look from LookFilter curves given as x,y pairs: red lifts 0.5 to 0.65, blue lowers it to
 * 0.35.
 */
package unnamed;

import android.content.Context;

/** Toaster: warm orange with burnt edges. */
public class ToasterFilter extends LookFilter {

	public ToasterFilter(Context context) {
		super(1, 0.5f,
				new float[]{0, 0.15f, 0.5f, 0.65f, 1, 1},
				new float[]{0, 0.05f, 0.5f, 0.45f, 1, 0.9f},
				new float[]{0, 0, 0.5f, 0.35f, 1, 0.75f});
	}
}
