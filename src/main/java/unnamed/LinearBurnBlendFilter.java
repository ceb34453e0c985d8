/*
 * Linear burn, floored at 0: base 0.3 and top 0.5 give 0.
 */
package unnamed;

/** base + top - 1. */
public class LinearBurnBlendFilter extends BlendFilter {

	public LinearBurnBlendFilter() {
		super((b, s) -> Math.max(0, b + s - 1));
	}
}
