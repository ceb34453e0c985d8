/*
 * Colour burn, given to BlendFilter as its per-channel function.
 */
package unnamed;

/** 1 - (1 - base) / top. */
public class ColorBurnBlendFilter extends BlendFilter {

	public ColorBurnBlendFilter() {
		// A white base gives 1 first; otherwise a black top gives 0.
		super((b, s) -> b >= 1 ? 1 : s <= 0 ? 0 : 1 - Math.min(1, (1 - b) / s));
	}
}
