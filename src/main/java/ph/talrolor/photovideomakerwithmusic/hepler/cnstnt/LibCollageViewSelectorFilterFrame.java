package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bar shown under the template canvas while the crop overlay is open. Its confirm button
 * applies the crop; it is static so that EditorActivity can press it before another tool runs.
 * It is set while the bar exists (that is, while TemplateViewFrame.filterView is set) and null
 * otherwise.
 */
public class LibCollageViewSelectorFilterFrame extends RelativeLayout {
    public static View confirmButton;

    public LibCollageViewSelectorFilterFrame(Context context, View.OnClickListener onConfirm) {
        super(context);
        setBackgroundColor(Color.WHITE);
        TextView confirm = new TextView(context);
        confirm.setText("\u2713");
        confirm.setTextSize(24.0f);
        confirm.setTextColor(Color.DKGRAY);
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(onConfirm);
        // The button fills the bar's height, so a tap anywhere above or below the tick still hits
        // it.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(confirm, params);
        // The field is static, so the last bar built wins. FilterHost.removeFilterView sets it
        // back to null.
        confirmButton = confirm;
    }
}
