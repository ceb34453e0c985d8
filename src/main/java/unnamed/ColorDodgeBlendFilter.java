/*
 * Colour dodge, given to BlendFilter as its per-channel function.
 */
package unnamed;

/** base / (1 - top). */
public class ColorDodgeBlendFilter extends BlendFilter {

	public ColorDodgeBlendFilter() {
		// A black base gives 0 even when the top is 1.
		super((b, s) -> b <= 0 ? 0 : s >= 1 ? 1 : Math.min(1, b / (1 - s)));
	}
}
