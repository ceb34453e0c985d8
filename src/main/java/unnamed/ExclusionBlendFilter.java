package unnamed;

/** base + top - 2 base top. */
public class ExclusionBlendFilter extends BlendFilter {

	public ExclusionBlendFilter() {
		// Stays in 0..1; a top of 0.5 gives 0.5 whatever the base.
		super((b, s) -> b + s - 2 * b * s);
	}
}
