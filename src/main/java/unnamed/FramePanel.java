package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A scrolling row of the frames: "None" (the "ori" item) first, then each frame of
 * assets/frames. A tap reports the FrameResource.
 */
public class FramePanel extends LinearLayout {
	public interface Listener {
		void onFrameSelected(EditorItem item);
	}

	private final LinearLayout row;
	private Listener listener;

	public FramePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(BackgroundPanel.PANEL_COLOR);
		setGravity(Gravity.CENTER_VERTICAL);
		row = BackgroundPanel.addRow(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A null folder means the default "frames" folder, and item 0 is always the "ori" no-frame
		// entry.
		ItemProvider provider = new ItemProvider(context, ItemProvider.FRAMES, null);
		for (int i = 0; i < provider.getCount(); i++) {
			EditorItem item = provider.getItem(i);
			View thumb = BackgroundPanel.thumbnail(context, item);
			// The listener is read at tap time, so one set after construction takes effect and a
			// cleared one reports nothing.
			thumb.setOnClickListener(v -> {
				if (listener != null) {
					listener.onFrameSelected(item);
				}
			});
			row.addView(thumb);
		}
	}

	public void setOnTemplateFrameSelectorListener(Listener listener) {
		this.listener = listener;
	}

	/** Drops the thumbnails and their bitmaps; the panel is empty afterwards. */
	public void dispose() {
		// Cleared before the views go, so a tap that was already queued reports nothing.
		listener = null;
		BackgroundPanel.clearRow(row);
		removeAllViews();
	}
}
