package unnamed;

/** The smaller of base and top. */
public class DarkenBlendFilter extends BlendFilter {

	public DarkenBlendFilter() {
		// Per channel, so the result can take some channels from the base and others from the top.
		super((b, s) -> Math.min(b, s));
	}
}
