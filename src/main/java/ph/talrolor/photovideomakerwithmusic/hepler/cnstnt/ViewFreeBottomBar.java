/*
 * Builds a horizontal bar with one white, centred TextView per BottomBarItem constant and passes
 * each tap to the registered listener along with its item. The views are stored by ordinal, so
 * setItemState can find the right one to mark and recolour, and resetSelection clears every item
 * through it. A tap changes no highlight by itself; the listener decides what to select.
 */
package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom bar of the free collage screen: one labelled item per BottomBarItem, left to right in
 * enum order. A highlighted item gets a lighter background and the selected state.
 */
public class ViewFreeBottomBar extends LinearLayout {
    private static final int BAR_COLOR = 0xFF222222;
    private static final int SELECTED_COLOR = 0xFF3F7FBF;

    /**
     * Indexed by ordinal and sized from the enum, so a new constant gets its own slot and view
     * with no other change.
     */
    private final TextView[] itemViews = new TextView[BottomBarItem.values().length];
    private OnFreeBottomBarItemClickListener listener;

    public ViewFreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(BAR_COLOR);
        for (BottomBarItem item : BottomBarItem.values()) {
            TextView view = new TextView(context);
            // The lowercase constant "label" is the text tool.
            view.setText(item == BottomBarItem.label ? "Text" : item.name());
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            // The lambda reads the field at click time, so a listener set after construction still
            // gets taps; with none set, taps do nothing.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBottomBarItemClick(item);
                }
            });
            itemViews[item.ordinal()] = view;
            // Zero width with weight 1 splits the bar evenly: five items each take a fifth of it.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        }
    }

    public void setOnFreeBottomBarItemClickListener(OnFreeBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemState(BottomBarItem item, boolean selected) {
        TextView view = itemViews[item.ordinal()];
        view.setSelected(selected);
        // Transparent lets the bar's dark colour show through again.
        view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    public void resetSelection() {
        for (BottomBarItem item : BottomBarItem.values()) {
            setItemState(item, false);
        }
    }

    public enum BottomBarItem {
        Background, label, Frame, Sticker, Common
    }

    public interface OnFreeBottomBarItemClickListener {
        void onBottomBarItemClick(BottomBarItem item);
    }
}
