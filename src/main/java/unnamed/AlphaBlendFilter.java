package unnamed;

/** Top mixed half and half into the base (times the top's alpha). */
public class AlphaBlendFilter extends BlendFilter {

	public AlphaBlendFilter() {
		// The midpoint of base and top: 0.2 and 0.6 give 0.4.
		super((b, s) -> b + (s - b) * 0.5);
	}
}
