/*
 * Difference blend; swapping base and top gives the same result.
 */
package unnamed;

/** |base - top|. */
public class DifferenceBlendFilter extends BlendFilter {

	public DifferenceBlendFilter() {
		super((b, s) -> Math.abs(b - s));
	}
}
