/*
 * Valencia look: red, green and blue curves map 0.5 to 0.56, 0.5 and 0.44, and lift black
 * slightly.
 */
package unnamed;

import android.content.Context;

/** Valencia: gently warm and faded. */
public class ValenciaFilter extends LookFilter {

	public ValenciaFilter(Context context) {
		super(0.9f, 0,
				new float[]{0, 0.1f, 0.5f, 0.56f, 1, 1},
				new float[]{0, 0.06f, 0.5f, 0.5f, 1, 0.96f},
				new float[]{0, 0.08f, 0.5f, 0.44f, 1, 0.86f});
	}
}
