package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.DensityUtils;

/**
 * The free collage screen's filter list: one entry per name of FreeView's filterList. A tap
 * applies that filter to the selected photo with FreeView.setFilter. It starts hidden; the photo
 * editor bar's filter button shows it.
 */
public class LibCollageViewSelectorFilterFreeee extends HorizontalScrollView {
    private final LinearLayout row;

    public LibCollageViewSelectorFilterFreeee(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0xCC000000 is black at 204 of 255 alpha, about 80%.
        setBackgroundColor(0xCC000000);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        setVisibility(View.GONE);
    }

    /**
     * The layout is inflated before the screen binds FreeCollageActivity.freeView, so the entries
     * are made here, once the screen's window takes the view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching again rebuilds the row instead of adding a second set of entries.
        row.removeAllViews();
        // FreeCollageActivity.freeView must be set before this view is attached to a window.
        List<String> names = FreeCollageActivity.freeView.filterList.names;
        int padding = DensityUtils.dip2px(getContext(), 12);
        for (int i = 0; i < names.size(); i++) {
            // Each entry keeps its own index, matching the name's position in filterList.names.
            final int index = i;
            TextView entry = new TextView(getContext());
            entry.setText(names.get(i));
            entry.setTextColor(Color.WHITE);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(padding, padding, padding, padding);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreeCollageActivity.freeView.setFilter(index);
                }
            });
            row.addView(entry);
        }
    }
}
