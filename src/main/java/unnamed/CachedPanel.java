package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel slot that EditorActivity keeps in a static field and disposes in clearPanels. It holds
 * no content of its own, so disposing it only detaches it from its parent.
 */
public class CachedPanel extends FrameLayout {

	public CachedPanel(Context context) {
		super(context);
	}

	public void dispose() {
		removeAllViews();
		// The parent may be null or not a ViewGroup; the instanceof check covers both.
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
