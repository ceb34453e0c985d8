package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour chooser dialog, set up with the setters and then made by build(). Its view is a preview of
 * the chosen colour over a grid of swatches: one column per hue, rows from pale to dark, and a
 * last row of greys from white to black. Tapping a swatch chooses its colour; the alpha row, when
 * shown, sets the chosen colour's opacity. The dialog starts from the initial colour.
 */
public class ColorPickerDialog {
	/**
	 * Each pair is saturation and value for one swatch row: pale rows have low saturation, dark
	 * rows low value.
	 */
	private static final float[][] SATURATION_VALUE_ROWS = { { 0.3f, 1.0f }, { 0.6f, 1.0f }, { 1.0f, 1.0f },
			{ 1.0f, 0.7f }, { 1.0f, 0.45f } };

	private final Context context;
	private String title;
	private int initialColor = Color.WHITE;
	private ColorPickerStyles.Style style;
	private int columns = 12;
	private ColorChangedListener changedListener;
	private String positiveText;
	private ColorSelectedListener selectedListener;
	private String negativeText;
	private DialogInterface.OnClickListener negativeListener;
	private boolean showAlpha;
	private boolean showBorder;
	private int borderColor = Color.DKGRAY;
	/**
	 * An Integer, so null means the buttons keep their default text colour.
	 */
	private Integer buttonColor;

	private int selectedColor;
	private int alpha;
	private View preview;

	private ColorPickerDialog(Context context) {
		this.context = context;
	}

	public static ColorPickerDialog builder(Context context) {
		return new ColorPickerDialog(context);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setInitialColor(int color) {
		this.initialColor = color;
	}

	public void setStyle(ColorPickerStyles.Style style) {
		this.style = style;
	}

	/**
	 * Columns of the swatch grid, one hue each.
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setOnColorChangedListener(ColorChangedListener listener) {
		this.changedListener = listener;
	}

	/**
	 * The listener gets the chosen colour, and the same colour as the one-item colour list.
	 */
	public void setPositiveButton(String text, ColorSelectedListener listener) {
		this.positiveText = text;
		this.selectedListener = listener;
	}

	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

	/**
	 * Adds a slider under the swatches for the chosen colour's alpha, 0 to 255.
	 */
	public void setShowAlpha(boolean showAlpha) {
		this.showAlpha = showAlpha;
	}

	/**
	 * Draws a border, in the border colour, around the preview and each swatch.
	 */
	public void showBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
	}

	/**
	 * Text colour of the dialog's buttons.
	 */
	public void setButtonColor(int color) {
		this.buttonColor = color;
	}

	public AlertDialog build() {
		// Reset on every build, so each new dialog starts again from the initial colour.
		selectedColor = initialColor;
		// Without the alpha row, choose keeps swatch colours unchanged, and those are all opaque.
		alpha = showAlpha ? Color.alpha(initialColor) : 255;
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtils.dip2px(context, 16.0f);
		content.setPadding(padding, padding, padding, padding);
		preview = new View(context);
		preview.setBackground(shape(selectedColor, GradientDrawable.RECTANGLE));
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(context, 40.0f));
		previewParams.bottomMargin = DensityUtils.dip2px(context, 8.0f);
		content.addView(preview, previewParams);
		for (float[] row : SATURATION_VALUE_ROWS) {
			int[] rowColors = new int[columns];
			for (int c = 0; c < columns; c++) {
				// Hues spread evenly without repeating red at the end: 12 columns give 0, 30, ...
				// 330 degrees.
				rowColors[c] = Color.HSVToColor(new float[] { 360.0f * c / columns, row[0], row[1] });
			}
			content.addView(swatchRow(rowColors));
		}
		int[] greys = new int[columns];
		for (int c = 0; c < columns; c++) {
			// White to black: 12 columns give 255, 232, ... 0. The max(1, ...) avoids dividing by
			// zero with one column.
			int level = 255 - 255 * c / Math.max(1, columns - 1);
			greys[c] = Color.rgb(level, level, level);
		}
		content.addView(swatchRow(greys));
		if (showAlpha) {
			SeekBar alphaBar = new SeekBar(context);
			alphaBar.setMax(255);
			alphaBar.setProgress(alpha);
			// The listener is attached after setProgress, so the starting value reports no change.
			alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					alpha = progress;
					// Applies the new alpha to the current colour and tells the change listener.
					choose(selectedColor);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			content.addView(alphaBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
		if (title != null) {
			builder.setTitle(title);
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, (dialog, which) -> {
				if (selectedListener != null) {
					// Reports the colour chosen at the moment of the tap, alpha included when the
					// row shows.
					selectedListener.onColorsSelected(dialog, selectedColor, new Integer[] { selectedColor });
				}
			});
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		AlertDialog dialog = builder.create();
		if (buttonColor != null) {
			// An AlertDialog's buttons exist only once it shows, so their colour is set in the
			// show listener.
			dialog.setOnShowListener(d -> {
				for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
					Button button = dialog.getButton(which);
					// A button whose text was never set is not added, and getButton returns null
					// for it.
					if (button != null) {
						button.setTextColor(buttonColor);
					}
				}
			});
		}
		return dialog;
	}

	private LinearLayout swatchRow(int[] rowColors) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int margin = DensityUtils.dip2px(context, 2.0f);
		// Only FLOWER gives round swatches; the preview always stays a rectangle.
		int shapeType = style == ColorPickerStyles.Style.FLOWER ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
		for (int color : rowColors) {
			// Square swatches: the height follows the width that the row's weights give.
			View swatch = new View(context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height makes each swatch as tall as it is
					// wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			swatch.setBackground(shape(color, shapeType));
			// Each swatch reports its own colour; choose then applies the alpha row's value to it.
			swatch.setOnClickListener(v -> choose(color));
			// Zero width with weight 1 shares the row equally among the columns.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			params.setMargins(margin, margin, margin, margin);
			row.addView(swatch, params);
		}
		return row;
	}

	private GradientDrawable shape(int color, int shapeType) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shapeType);
		drawable.setColor(color);
		if (showBorder) {
			drawable.setStroke(DensityUtils.dip2px(context, 1.0f), borderColor);
		}
		return drawable;
	}

	/**
	 * The colour keeps the alpha row's opacity when that row shows.
	 */
	private void choose(int color) {
		// Example: alpha 128 with swatch 0xFFFF0000 gives 0x80FF0000.
		selectedColor = showAlpha ? (alpha << 24) | (color & 0xFFFFFF) : color;
		// preview is created in build, and only views made there call choose.
		preview.setBackground(shape(selectedColor, GradientDrawable.RECTANGLE));
		if (changedListener != null) {
			changedListener.onColorChanged(selectedColor);
		}
	}
}
