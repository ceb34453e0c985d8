package unnamed;

/**
 * Looks of ColorPickerDialog. FLOWER shows the colours as round swatches.
 */
public class ColorPickerStyles {
	public enum Style {
		/**
		 * Without a style (null) the swatches are square.
		 */
		FLOWER
	}
}
