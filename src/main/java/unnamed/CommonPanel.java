package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.IntConsumer;

/**
 * The common options of a collage screen, one labelled item per option. The free screen and the
 * template screen handle different option codes, so the listener that is set decides which items
 * show; a tap reports the item's code.
 */
public class CommonPanel extends LinearLayout {

	public CommonPanel(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(0xFF333333);
	}

	/**
	 * Free collage screen, codes 0 to 6 as FreeCollageActivity.onCommonItemClicked reads them.
	 */
	public void setOnCommonClickedListener(Listener listener) {
		showItems(new int[] { 0, 1, 2, 3, 4, 5, 6 },
				new String[] { "White", "Ratio", "Blur", "Gradient", "Shadow", "Re-layout", "Sticker shadow" },
				listener::onCommonItemClicked);
	}

	/**
	 * Template screen, codes 0, 1, 3 and 4 as EditorActivity.onShadowOrFilterChanged reads them.
	 */
	public void setOnCommonClickedListener(OnCommonClickedListener listener) {
		showItems(new int[] { 0, 1, 3, 4 },
				new String[] { "White", "Ratio", "Gradient", "Shadow" },
				listener::onShadowOrFilterChanged);
	}

	private void showItems(int[] codes, String[] labels, IntConsumer onClick) {
		// Setting a listener again replaces the items instead of adding more.
		removeAllViews();
		// Codes and labels pair by position, so both arrays must have the same length and order.
		for (int i = 0; i < codes.length; i++) {
			int code = codes[i];
			TextView item = new TextView(getContext());
			item.setText(labels[i]);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			// code is a fresh local each iteration, so every item reports its own value.
			item.setOnClickListener(v -> onClick.accept(code));
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
	}

	public interface Listener {
		void onCommonItemClicked(int code);
	}

	public interface OnCommonClickedListener {
		void onShadowOrFilterChanged(int code);
	}
}
