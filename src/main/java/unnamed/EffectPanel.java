package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A panel of the free collage screen that the screen only ever releases; nothing there opens
 * one.
 */
public class EffectPanel extends FrameLayout {
	public EffectPanel(Context context) {
		super(context);
	}

	/**
	 * Drops the panel's views.
	 */
	public void release() {
		// Only the child views go; the panel stays attached to its parent.
		removeAllViews();
	}
}
