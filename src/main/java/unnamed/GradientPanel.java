/*
 * Builds everything in its constructor: a 48 x 56 dp close cell, then a scrolling row that holds
 * only the GradientItem entries of the backgrounds list. Both click handlers read the listener
 * field at tap time, so a listener set after construction still hears taps, and taps made before
 * one is set are dropped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A close control and a scrolling row of the background gradients. A tap on a gradient reports
 * its GradientItem; the close control reports onClose and leaves removing the panel to the
 * listener.
 */
public class GradientPanel extends LinearLayout {
	public interface OnGradientBgChangedListener {
		void onClose();

		void onGradientChanged(EditorItem item);
	}

	private final LinearLayout row;
	private OnGradientBgChangedListener listener;

	public GradientPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(BackgroundPanel.PANEL_COLOR);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView close = new TextView(context);
		close.setText("\u2715");
		close.setTextColor(Color.WHITE);
		close.setTextSize(20);
		close.setGravity(Gravity.CENTER);
		close.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClose();
			}
		});
		addView(close, new LinearLayout.LayoutParams(BackgroundPanel.dp(context, 48), BackgroundPanel.dp(context, 56)));
		// Width 0 with weight 1 gives the row all the width left after the close cell.
		row = BackgroundPanel.addRow(this, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ItemProvider provider = new ItemProvider(context, ItemProvider.BACKGROUNDS, null);
		for (int i = 0; i < provider.getCount(); i++) {
			EditorItem item = provider.getItem(i);
			// Colours and textures from the same list are skipped, so the shown list yields four
			// gradient thumbnails.
			if (!(item instanceof GradientItem)) {
				continue;
			}
			View thumb = BackgroundPanel.thumbnail(context, item);
			thumb.setOnClickListener(v -> {
				if (listener != null) {
					listener.onGradientChanged(item);
				}
			});
			row.addView(thumb);
		}
	}

	public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
		this.listener = listener;
	}
}
