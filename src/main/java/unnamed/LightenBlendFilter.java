package unnamed;

/** The larger of base and top. */
public class LightenBlendFilter extends BlendFilter {

	public LightenBlendFilter() {
		// Works per channel, so the result can take channels from both layers.
		super((b, s) -> Math.max(b, s));
	}
}
