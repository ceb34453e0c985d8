package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * State shared by the editor screens and the share screen.
 */
public class EditorState {
	/**
	 * Index into the screens' 29 font file names, 0 to 28.
	 */
	public static int fontIndex;
	/**
	 * Colour of new text. White, like the hints of both text dialogs, until the colour picker sets
	 * another.
	 */
	public static int textColor = Color.WHITE;
	/**
	 * When true, the free collage screen makes its background from the first photo, blurred.
	 */
	public static boolean blurOn;
	/**
	 * The last collage exported for saving.
	 */
	public static Bitmap backgroundBitmap;
	/**
	 * File path of the last saved collage; the share screen shows it when no uri is given.
	 */
	public static String savedPath;
	/**
	 * Passed to TemplateViewFrame.saveEditState and restoreEditState.
	 */
	public static int editMode;
}
