/*
 * Builds a dark bar holding two text buttons, each as tall as the bar and pinned to one edge by a
 * RelativeLayout rule; a tap passes that button's TopBarItem to whatever listener is set at tap
 * time.
 */
package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DensityUtils;

/**
 * Top bar of both collage screens: "Back" on the left reports TOP_BACK, "Share" on the right
 * reports TOP_SHARE.
 */
public class TemplateTopBar extends RelativeLayout {
    /**
     * While null, taps are ignored.
     */
    private OnTemplateTopBarListener listener;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF222222);
        addButton(context, "Back", TopBarItem.TOP_BACK, ALIGN_PARENT_LEFT);
        addButton(context, "Share", TopBarItem.TOP_SHARE, ALIGN_PARENT_RIGHT);
    }

    /**
     * alignRule is a RelativeLayout rule such as ALIGN_PARENT_LEFT, added to the button's params
     * to pin it to that edge.
     */
    private void addButton(Context context, String text, TopBarItem item, int alignRule) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // Only side padding, converted from 16 dp to px, since MATCH_PARENT height already fills
        // the bar vertically.
        int padding = DensityUtils.dip2px(context, 16.0F);
        view.setPadding(padding, 0, padding, 0);
        // The listener field is read on each click, so a listener set after construction still
        // receives taps.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopBarClick(item);
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(alignRule);
        addView(view, params);
    }

    public void setOnTemplateTopBarListener(OnTemplateTopBarListener listener) {
        this.listener = listener;
    }

    /**
     * Lays the controls out again, e.g. after the caller changed the bar's height.
     */
    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    public enum TopBarItem {
        TOP_SHARE, TOP_BACK
    }

    public interface OnTemplateTopBarListener {
        void onTopBarClick(TopBarItem item);
    }
}
