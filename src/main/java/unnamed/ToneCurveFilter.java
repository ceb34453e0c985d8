package unnamed;

/** A gentle S curve on all channels: (0,0) (0.25,0.2) (0.75,0.8) (1,1), a little more contrast. */
public class ToneCurveFilter extends LookFilter {
	/**
	 * One array is passed for all three curves, so changing it changes every instance.
	 */
	private static final float[] S_CURVE = {0, 0, 0.25f, 0.2f, 0.75f, 0.8f, 1, 1};

	public ToneCurveFilter() {
		super(1, 0, S_CURVE, S_CURVE, S_CURVE);
	}
}
