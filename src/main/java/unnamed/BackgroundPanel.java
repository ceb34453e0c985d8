package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of the background items of ItemProvider kind 2: colours, gradients and
 * textures. A tap reports the item and its position. The static helpers build the thumbnails of
 * the other panels too.
 */
public class BackgroundPanel extends LinearLayout {
	public interface OnNewBgItemClickListener {
		void onBgItemClick(EditorItem item, int position);
	}

	/**
	 * Package-visible so the other panels share this colour.
	 */
	static final int PANEL_COLOR = 0xFF303030;

	private final LinearLayout row;
	private OnNewBgItemClickListener listener;

	public BackgroundPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(PANEL_COLOR);
		setGravity(Gravity.CENTER_VERTICAL);
		row = addRow(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Read once here; the panel's items stay fixed for its life.
		ItemProvider provider = new ItemProvider(context, ItemProvider.BACKGROUNDS, null);
		for (int i = 0; i < provider.getCount(); i++) {
			EditorItem item = provider.getItem(i);
			// A per-iteration copy, since the lambda cannot capture the changing i.
			int position = i;
			View thumb = thumbnail(context, item);
			thumb.setOnClickListener(v -> {
				if (listener != null) {
					listener.onBgItemClick(item, position);
				}
			});
			row.addView(thumb);
		}
	}

	public void setOnNewBgItemClickListener(OnNewBgItemClickListener listener) {
		this.listener = listener;
	}

	/** Drops the thumbnails and their bitmaps; the panel is empty afterwards. */
	public void dispose() {
		// Cleared first so no tap reaches the caller once teardown starts.
		listener = null;
		clearRow(row);
		// Also removes the scroll view that holds the row, leaving the panel empty.
		removeAllViews();
	}

	static int dp(Context context, float dp) {
		// Rounded to whole pixels: 56 dp at density 2.75 is 154 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** Adds a horizontally scrolling row to the parent and returns the row. */
	static LinearLayout addRow(ViewGroup parent, ViewGroup.LayoutParams params) {
		HorizontalScrollView scroll = new HorizontalScrollView(parent.getContext());
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		scroll.addView(row);
		parent.addView(scroll, params);
		return row;
	}

	/**
	 * A 56 dp square showing the item: its colour, its gradient or its image. An image item without
	 * a picture (the "ori" frame) shows its name, "None" for "ori".
	 */
	static View thumbnail(Context context, EditorItem item) {
		View view;
		if (item instanceof ColorItem) {
			view = new View(context);
			view.setBackgroundColor(((ColorItem) item).getColor());
		} else if (item instanceof GradientItem) {
			view = new View(context);
			view.setBackground(((GradientItem) item).getGradient());
		} else {
			// Anything that is neither a colour nor a gradient is cast to ImageItem; another
			// EditorItem type throws ClassCastException here.
			Bitmap bitmap = ((ImageItem) item).getBitmap();
			if (bitmap == null) {
				TextView label = new TextView(context);
				label.setText("ori".equals(item.getName()) ? "None" : item.getName());
				label.setGravity(Gravity.CENTER);
				label.setTextColor(Color.WHITE);
				label.setBackgroundColor(0xFF555555);
				view = label;
			} else {
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageBitmap(bitmap);
				view = image;
			}
		}
		int size = dp(context, 56);
		int margin = dp(context, 4);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(margin, margin, margin, margin);
		view.setLayoutParams(params);
		return view;
	}

	/** Removes the row's thumbnails and recycles the bitmaps they showed. */
	static void clearRow(LinearLayout row) {
		// Bitmaps are collected first and recycled only after their views are gone, so no view
		// still shows a recycled bitmap.
		List<Bitmap> bitmaps = new ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			// Only image thumbnails hold bitmaps; colour, gradient and label thumbnails are just
			// removed.
			if (child instanceof ImageView && ((ImageView) child).getDrawable() instanceof BitmapDrawable) {
				bitmaps.add(((BitmapDrawable) ((ImageView) child).getDrawable()).getBitmap());
				((ImageView) child).setImageDrawable(null);
			}
		}
		row.removeAllViews();
		for (Bitmap bitmap : bitmaps) {
			// A recycled bitmap cannot be drawn again by anything that still holds it.
			bitmap.recycle();
		}
	}
}
