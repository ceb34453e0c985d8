package unnamed;

/**
 * Told each time the colour chosen in ColorPickerDialog changes, before the dialog is confirmed.
 */
public interface ColorChangedListener {
	/**
	 * Called on each swatch tap and alpha slider move, with alpha included.
	 */
	void onColorChanged(int color);
}
