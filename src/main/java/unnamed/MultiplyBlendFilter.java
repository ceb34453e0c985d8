/*
 * Multiply blend, which only darkens: base 0.5 and top 0.4 give 0.2.
 */
package unnamed;

/** base * top. */
public class MultiplyBlendFilter extends BlendFilter {

	public MultiplyBlendFilter() {
		super((b, s) -> b * s);
	}
}
