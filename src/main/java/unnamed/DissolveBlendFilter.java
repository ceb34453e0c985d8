package unnamed;

/** Dissolve at 50 %: a fixed pseudo-random half of the pixels show the top, the rest the base. */
public class DissolveBlendFilter extends BlendFilter {

	public DissolveBlendFilter() {
		super(null);
	}

	@Override
	void blend(float[] b, float[] s, float[] out, int i) {
		// Depends only on the pixel index, so the same pixels show the top on every run.
		boolean top = ((i * 0x9E3779B1) >>> 31) == 1;
		System.arraycopy(top ? s : b, 0, out, 0, 3);
	}
}
