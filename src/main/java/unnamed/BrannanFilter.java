/*
 * Hands LookFilter a fixed set of two numbers and three number arrays, which make up the Brannan
 * look.
 */
package unnamed;

import android.content.Context;

/** Brannan: contrasty and metallic yellow, muted colours. */
public class BrannanFilter extends LookFilter {

	public BrannanFilter(Context context) {
		super(0.8f, 0,
				new float[]{0, 0.14f, 0.3f, 0.25f, 0.7f, 0.82f, 1, 1},
				new float[]{0, 0.05f, 0.3f, 0.22f, 0.7f, 0.75f, 1, 0.95f},
				new float[]{0, 0.1f, 0.3f, 0.2f, 0.7f, 0.65f, 1, 0.8f});
	}
}
