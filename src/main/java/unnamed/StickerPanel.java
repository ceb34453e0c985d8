package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab for each sticker set with a close control, above a scrolling row of the chosen set's
 * stickers (EMOJI first). A tap on a sticker reports its ImageItem; the close control reports
 * onClose. Removing the panel is left to the listener.
 */
public class StickerPanel extends LinearLayout {
	public interface OnStickerChooseListener {
		void onClose();

		void onStickerChosen(EditorItem item);
	}

	private final StickerProvider provider;
	private final List<TextView> tabs = new ArrayList<>();
	private final LinearLayout row;
	private OnStickerChooseListener listener;

	public StickerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(BackgroundPanel.PANEL_COLOR);
		provider = new StickerProvider(context);
		LinearLayout header = new LinearLayout(context);
		for (StickerProvider.Type type : StickerProvider.Type.values()) {
			// EMOJI becomes "Emoji". This toLowerCase uses the device's default locale.
			TextView tab = label(context, type.name().charAt(0) + type.name().substring(1).toLowerCase());
			// A tab's index equals the enum ordinal; showSet relies on this to mark the chosen
			// tab.
			tab.setOnClickListener(v -> showSet(type));
			tabs.add(tab);
			header.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		TextView close = label(context, "\u2715");
		close.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClose();
			}
		});
		// The close control is 48dp wide; the set tabs share the rest equally.
		header.addView(close, new LinearLayout.LayoutParams(BackgroundPanel.dp(context, 48), ViewGroup.LayoutParams.MATCH_PARENT));
		addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BackgroundPanel.dp(context, 40)));
		// Height 0 with weight 1: the sticker row takes whatever height the 40dp header leaves.
		row = BackgroundPanel.addRow(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		showSet(StickerProvider.Type.EMOJI);
	}

	public void setOnStickerChooseListener(OnStickerChooseListener listener) {
		this.listener = listener;
	}

	/** Drops the tabs, the thumbnails and their bitmaps; the panel is empty afterwards. */
	public void dispose() {
		// After dispose, taps report nothing, because the click handlers check listener for null.
		listener = null;
		BackgroundPanel.clearRow(row);
		tabs.clear();
		removeAllViews();
	}

	/** Marks the set's tab and fills the row with its stickers. */
	private void showSet(StickerProvider.Type type) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setBackgroundColor(i == type.ordinal() ? 0xFF505050 : Color.TRANSPARENT);
		}
		// The old thumbnails are cleared first, so switching tabs never stacks two sets in the
		// row.
		BackgroundPanel.clearRow(row);
		// Each call builds a new loader and reads the asset folder again; nothing is cached.
		StickerLoader loader = provider.getLoader(type);
		loader.loadItems();
		for (ImageItem item : loader.getItems()) {
			View thumb = BackgroundPanel.thumbnail(getContext(), item);
			// listener is read at tap time, so a listener set later still receives taps on
			// existing thumbnails.
			thumb.setOnClickListener(v -> {
				if (listener != null) {
					listener.onStickerChosen(item);
				}
			});
			row.addView(thumb);
		}
	}

	private static TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		return label;
	}
}
