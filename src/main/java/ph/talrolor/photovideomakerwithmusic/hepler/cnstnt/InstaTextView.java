package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.StickerTextView;

/**
 * Holds the text side of the template canvas (a StickerTextView) and the label typefaces.
 */
public class InstaTextView extends FrameLayout {
    /** The label typefaces, in FontList order. */
    public static List<Typeface> tfList;
    /**
     * Each view holds its own StickerTextView, made along with the view.
     */
    private final StickerTextView showTextView = new StickerTextView();

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is static, so it is shared by every InstaTextView, and a new call replaces it for
     * all of them.
     */
    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public StickerTextView getShowTextView() {
        return showTextView;
    }

    /** Ends the editing of a selected text sticker; false when there was none, so back goes on. */
    public boolean handleBackPressed() {
        return showTextView.endEditing();
    }
}
