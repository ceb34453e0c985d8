package unnamed;

import android.content.Context;

/**
 * Sizes and layout choices of the free collage screen.
 */
public class LayoutUtils {
	/**
	 * Width in pixels of an exported collage: "small" 640, "middle" 1080, "large" 1440.
	 */
	public static int getOutputSize(String quality) {
		// A null quality throws NullPointerException; an unknown name throws
		// IllegalArgumentException.
		switch (quality) {
			case "small":
				return 640;
			case "middle":
				return 1080;
			case "large":
				return 1440;
			default:
				throw new IllegalArgumentException("Unknown output size: " + quality);
		}
	}

	/**
	 * Whether the screen keeps room for a banner ad. A banner needs an ad, and no ad ever loads in
	 * this app (the ads library is a stand-in), so the screen always uses its layout without one,
	 * whatever AppConfig.premium says.
	 */
	public static boolean isBannerEnabled(Context context) {
		return false;
	}
}
