package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Bottom bar of the template screen: one labelled item per Item, left to right in enum order.
 * Hidden items take no room, so the shown ones share the width.
 */
public class ViewTemplateBottomBar extends LinearLayout {
    private static final int BAR_COLOR = 0xFF222222;
    private static final int SELECTED_COLOR = 0xFF3F7FBF;

    /**
     * Indexed by ordinal, so there is always one slot per Item constant.
     */
    private final TextView[] itemViews = new TextView[Item.values().length];
    private OnTemplateBottomBarItemClickListener listener;

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(BAR_COLOR);
        for (Item item : Item.values()) {
            TextView view = new TextView(context);
            // The lowercase constant "label" is the text tool.
            view.setText(item == Item.label ? "Text" : item.name());
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            // The listener is read at tap time; with none set, taps are ignored.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            itemViews[item.ordinal()] = view;
            // Zero width with weight 1: shown items share the width equally, e.g. five left out of
            // seven get a fifth each.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        }
    }

    public void setOnTemplateBottomBarItemClickListener(OnTemplateBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the other items as they are; clearSelection resets every item.
     */
    public void setItemSelected(Item item, boolean selected) {
        TextView view = itemViews[item.ordinal()];
        view.setSelected(selected);
        view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    public void clearSelection() {
        for (Item item : Item.values()) {
            setItemSelected(item, false);
        }
    }

    /**
     * Hides the listed items and shows every other one; null hides none.
     */
    public void setUnShowItems(List<Item> items) {
        for (Item item : Item.values()) {
            // Every item is set on each call, so one hidden earlier shows again unless listed
            // again; duplicates in the list change nothing.
            boolean hidden = items != null && items.contains(item);
            itemViews[item.ordinal()].setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Lays the items out again, e.g. after the caller changed the bar's height.
     */
    public void refreshLayout() {
        // requestLayout measures the items again and invalidate redraws them.
        requestLayout();
        invalidate();
    }

    public enum Item {
        /**
         * Constant order is both the on-screen order and the array index.
         */
        Template, Adjust, Background, label, Frame, Sticker, Common
    }

    public interface OnTemplateBottomBarItemClickListener {
        void onItemClick(Item item);
    }
}
