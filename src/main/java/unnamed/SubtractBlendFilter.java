/*
 * Negative differences clamp to 0: 0.3 - 0.5 gives 0.
 */
package unnamed;

/** base - top. */
public class SubtractBlendFilter extends BlendFilter {

	public SubtractBlendFilter() {
		super((b, s) -> Math.max(0, b - s));
	}
}
