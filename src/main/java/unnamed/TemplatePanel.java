/*
 * Builds a scrollable row of square thumbnails, one for each template a TemplateAdapter holds,
 * each painted as grey slot rectangles on white. setManager first calls dispose, so calling it
 * again replaces the old row instead of adding to it. The panel keeps every bitmap it creates in a
 * list so that dispose can recycle them. A tap on a thumbnail passes that bitmap and its template
 * to the listener set through setOnTemplateChangedListener, if one is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of template thumbnails, each drawn from its slot rectangles. A tap hands the
 * thumbnail and the template to the listener.
 */
public class TemplatePanel extends HorizontalScrollView {
	private final LinearLayout row;
	private final List<Bitmap> thumbnails = new ArrayList<Bitmap>();
	private Listener listener;

	public TemplatePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	/** Shows one thumbnail per template of the adapter. */
	public void setManager(TemplateAdapter adapter) {
		dispose();
		// Thumbnails are 60 dp squares with a 5 dp margin on every side, so two neighbours sit 10
		// dp apart.
		int size = DensityUtils.dip2px(getContext(), 60.0f);
		int margin = DensityUtils.dip2px(getContext(), 5.0f);
		for (int i = 0; i < adapter.getCount(); i++) {
			final TemplateItem item = adapter.getTemplate(i);
			final Bitmap thumbnail = drawThumbnail(item, size);
			thumbnails.add(thumbnail);
			ImageView view = new ImageView(getContext());
			view.setImageBitmap(thumbnail);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read when the tap happens, not when the view is built, so
					// setting it after setManager still works.
					if (listener != null) {
						listener.onTemplateSelected(thumbnail, item);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			row.addView(view, params);
		}
	}

	public void setOnTemplateChangedListener(Listener listener) {
		this.listener = listener;
	}

	/** Removes the thumbnails and recycles their bitmaps. */
	public void dispose() {
		// Views are detached before their bitmaps are recycled, so no ImageView is left showing a
		// recycled bitmap.
		row.removeAllViews();
		for (Bitmap thumbnail : thumbnails) {
			thumbnail.recycle();
		}
		thumbnails.clear();
	}

	private static Bitmap drawThumbnail(TemplateItem item, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		// Each slot is inset by size/30 on every side, so touching slots show a white gap. For
		// size 90 that is 3 px per edge and 6 px between two slots.
		float gap = size / 30f;
		for (int i = 0; i < item.getSlotCount(); i++) {
			RectF slot = item.getSlot(i);
			// Slot coordinates are fractions of the collage, so multiplying by size maps 0..1 onto
			// the square bitmap.
			canvas.drawRect(slot.left * size + gap, slot.top * size + gap, slot.right * size - gap,
					slot.bottom * size - gap, paint);
		}
		return bitmap;
	}

	public interface Listener {
		void onTemplateSelected(Bitmap bitmap, EditorItem item);
	}
}
