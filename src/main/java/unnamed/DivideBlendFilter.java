/*
 * Divide blend as BlendFilter's per-channel function.
 */
package unnamed;

/** base / top. */
public class DivideBlendFilter extends BlendFilter {

	public DivideBlendFilter() {
		// A zero top gives 1; for example, 0.3 / 0.6 gives 0.5.
		super((b, s) -> s <= 0 ? 1 : Math.min(1, b / s));
	}
}
