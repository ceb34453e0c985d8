package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A two-colour linear gradient background.
 */
public class GradientItem extends EditorItem {
	private final GradientDrawable.Orientation orientation;
	private final int startColor;
	private final int endColor;

	/**
	 * The colours are ARGB ints, fixed for the item's life.
	 */
	public GradientItem(String name, GradientDrawable.Orientation orientation, int startColor, int endColor) {
		setName(name);
		this.orientation = orientation;
		this.startColor = startColor;
		this.endColor = endColor;
	}

	/** A new drawable each time, so that every view can size it on its own. */
	public Drawable getGradient() {
		// With TOP_BOTTOM, startColor is at the top and endColor is at the bottom.
		return new GradientDrawable(orientation, new int[] {startColor, endColor});
	}
}
