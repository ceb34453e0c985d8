package unnamed;

import android.content.Context;
import android.widget.SeekBar;

/**
 * The shadow-strength slider that EditorActivity may keep in overlayContainer; clearPanels and
 * onShadowOrFilterChanged remove it from there.
 */
public class ShadowSeekPanel extends SeekBar {

	public ShadowSeekPanel(Context context) {
		super(context);
	}
}
