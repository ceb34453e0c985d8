package unnamed;

/** Top added to base. */
public class AddBlendFilter extends BlendFilter {

	public AddBlendFilter() {
		// The sum is capped at 1: 0.7 plus 0.5 gives 1, not 1.2.
		super((b, s) -> Math.min(1, b + s));
	}
}
