package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the free screen's gradient dialog: a preview of the gradient, top colour to bottom
 * colour, and a row of colour swatches for each end. Tapping a swatch sets that end's colour.
 */
public class GradientPicker extends LinearLayout {
	private static final int[] PALETTE = { Color.WHITE, Color.LTGRAY, Color.BLACK, Color.RED, 0xFFFF9800,
			Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA };

	private final int[] initialColors;
	private final int[] colors;
	private final View preview;

	/**
	 * colors holds the top and the bottom colour to start from.
	 */
	public GradientPicker(Context context, int[] colors) {
		super(context);
		// Both are copies, so the caller's array never changes and reset() can restore the start.
		// Needs at least two entries: 0 is the top, 1 is the bottom.
		this.initialColors = colors.clone();
		this.colors = colors.clone();
		setOrientation(VERTICAL);
		int padding = DensityUtils.dip2px(context, 16.0f);
		setPadding(padding, padding, padding, padding);
		preview = new View(context);
		addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 120.0f)));
		// The last argument is the index into colors that this row's swatches write.
		addSwatchRow(context, "Top", 0);
		addSwatchRow(context, "Bottom", 1);
		showGradient();
	}

	private void addSwatchRow(Context context, String label, int end) {
		TextView title = new TextView(context);
		title.setText(label);
		title.setPadding(0, DensityUtils.dip2px(context, 8.0f), 0, DensityUtils.dip2px(context, 4.0f));
		addView(title);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int margin = DensityUtils.dip2px(context, 2.0f);
		for (int color : PALETTE) {
			View swatch = new View(context);
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(color);
			// A 1 pixel grey outline (pixels, not dp) keeps the white and light grey swatches
			// visible.
			shape.setStroke(1, Color.GRAY);
			swatch.setBackground(shape);
			swatch.setOnClickListener(v -> {
				// Writes the shared array and redraws the preview; nobody is notified, so the
				// caller reads getGradientDrawable() when it needs the result.
				colors[end] = color;
				showGradient();
			});
			// Width 0 with weight 1 shares the row equally among the 11 palette swatches.
			LayoutParams params = new LayoutParams(0, DensityUtils.dip2px(context, 28.0f), 1.0f);
			params.setMargins(margin, margin, margin, margin);
			row.addView(swatch, params);
		}
		addView(row);
	}

	private void showGradient() {
		preview.setBackground(getGradientDrawable());
	}

	/**
	 * A new drawable each call, from the top colour to the bottom colour.
	 */
	public GradientDrawable getGradientDrawable() {
		// Passes a copy, so later swatch taps never share an array with a drawable that was
		// already handed out.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors.clone());
	}

	/**
	 * Back to the colours the picker was built with.
	 */
	public void reset() {
		// Copies in place because colors is final and captured by every swatch listener.
		System.arraycopy(initialColors, 0, colors, 0, colors.length);
		showGradient();
	}
}
