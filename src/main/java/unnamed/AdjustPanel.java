/*
 * Builds a vertical white panel of two equal rows: outer and inner sliders on top, corner and
 * rotation below. Each slider is a grey label followed by a bar that fills the rest of its row.
 * Each bar keeps its type number and passes it with the progress to onAdjustListener. The setters
 * move a bar from code, and Android reports such a change through onProgressChanged, so the
 * listener hears those changes too.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Four sliders for the template collage: outer border, inner border, corner radius (dp) and
 * rotation. Every change goes to onAdjustListener with its type: 1 outer, 2 inner, 3 corner,
 * 4 rotation. The rotation slider runs 0 to 30, the angle plus 15.
 */
public class AdjustPanel extends LinearLayout {
	/**
	 * Public and read on every change, so it can be assigned at any time; while it is null,
	 * changes are dropped.
	 */
	public OnAdjustListener onAdjustListener;
	private final SeekBar outerBar;
	private final SeekBar innerBar;
	private final SeekBar cornerBar;
	private final SeekBar rotationBar;

	public AdjustPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout top = row();
		LinearLayout bottom = row();
		outerBar = slider(top, "Outer", 1);
		innerBar = slider(top, "Inner", 2);
		cornerBar = slider(bottom, "Corner", 3);
		rotationBar = slider(bottom, "Rotate", 4);
	}

	public void setOuterValue(int value) {
		outerBar.setProgress(value);
	}

	public void setInnerValue(int value) {
		innerBar.setProgress(value);
	}

	public void setCornerValue(int value) {
		cornerBar.setProgress(value);
	}

	public void setRotationValue(int value) {
		rotationBar.setProgress(value);
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Height 0 with weight 1 gives each of the two rows half of the panel's height.
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		return row;
	}

	private SeekBar slider(LinearLayout row, String label, final int type) {
		TextView text = new TextView(getContext());
		text.setText(label);
		text.setTextColor(Color.DKGRAY);
		row.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		SeekBar bar = new SeekBar(getContext());
		// All four bars share the range 0 to 30, and setProgress clamps values outside it, so
		// setCornerValue(40) ends at 30.
		bar.setMax(30);
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is ignored, so changes made from code reach the listener as well.
				if (onAdjustListener != null) {
					onAdjustListener.onAdjust(type, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		return bar;
	}

	public interface OnAdjustListener {
		void onAdjust(int type, int value);
	}
}
