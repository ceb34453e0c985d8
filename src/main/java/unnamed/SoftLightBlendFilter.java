package unnamed;

/** Soft light, as in the W3C compositing spec: the top darkens or lightens the base gently. */
public class SoftLightBlendFilter extends BlendFilter {

	public SoftLightBlendFilter() {
		// s 0.5 leaves the base unchanged. The 0.25 split is the spec's D(b).
		super((b, s) -> s <= 0.5 ? b - (1 - 2 * s) * b * (1 - b)
				: b + (2 * s - 1) * ((b <= 0.25 ? ((16 * b - 12) * b + 4) * b : Math.sqrt(b)) - b));
	}
}
