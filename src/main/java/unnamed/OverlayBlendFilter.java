package unnamed;

/** Multiply or screen by the base, doubled (hard light with the layers swapped). */
public class OverlayBlendFilter extends BlendFilter {

	public OverlayBlendFilter() {
		// b 0.25 with s 0.5 gives 0.25; b 0.75 with s 0.5 gives 0.75.
		super((b, s) -> b <= 0.5 ? 2 * b * s : 1 - 2 * (1 - b) * (1 - s));
	}
}
