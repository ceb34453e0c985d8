package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Conversions between dp and pixels, and screen sizes.
 */
public class DensityUtils {
	/**
	 * dp to pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds: 1 dp at density 2.625 gives 3.125, so 3.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Screen height in dp.
	 */
	public static int getScreenHeightDp(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Truncates: 2340 pixels at density 2.75 give 850 dp.
		return (int) (metrics.heightPixels / metrics.density);
	}

	/**
	 * Screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Height of the sticker panel in pixels: 120 dp, like the other panels.
	 */
	public static int getStickerPanelHeight(Context context) {
		return dip2px(context, 120.0f);
	}
}
