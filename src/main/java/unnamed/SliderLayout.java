package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The slider holder that the free collage screen removes from its seek-bar area; nothing there
 * creates one.
 */
public class SliderLayout extends FrameLayout {
	public SliderLayout(Context context) {
		super(context);
	}
}
