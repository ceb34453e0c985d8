package unnamed;

/** Multiply or screen by the top, doubled. */
public class HardLightBlendFilter extends BlendFilter {

	public HardLightBlendFilter() {
		// s is the top. A top of 0.5 leaves the base unchanged: base 0.4 stays 0.4.
		super((b, s) -> s <= 0.5 ? 2 * b * s : 1 - 2 * (1 - b) * (1 - s));
	}
}
