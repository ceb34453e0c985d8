package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The text panel slot of EditorActivity, kept in a static field and disposed in
 * clearPanels. It holds no content of its own, so disposing it only detaches it from its parent.
 */
public class TextPanel extends FrameLayout {

	public TextPanel(Context context) {
		super(context);
	}

	public void dispose() {
		// Only a ViewGroup parent can remove it. With no parent, nothing more happens.
		removeAllViews();
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
