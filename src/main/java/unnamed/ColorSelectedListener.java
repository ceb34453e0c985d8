package unnamed;

import android.content.DialogInterface;

/**
 * ColorPickerDialog's positive button: the chosen colour, and the colours chosen in the dialog.
 */
public interface ColorSelectedListener {
	/**
	 * In ColorPickerDialog, colors always holds exactly one item, equal to color.
	 */
	void onColorsSelected(DialogInterface dialog, int color, Integer[] colors);
}
