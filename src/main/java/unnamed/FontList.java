/*
 * Maps a font index to one asset file and loads it: getFont wraps the name in a Font, whose
 * getTypeface reads that asset from the given context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The 29 label fonts at the asset root, in the same order as EditorActivity.fontFileNames.
 */
public class FontList {
	private static final String[] FILE_NAMES = {"1.otf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf",
			"8.ttf", "9.ttf", "10.ttf", "11.ttf", "12.ttf", "13.ttf", "14.ttf", "15.ttf", "16.ttf", "17.ttf",
			"18.otf", "19.ttf", "20.ttf", "21.ttf", "22.ttf", "23.ttf", "24.otf", "25.ttf", "26.ttf", "27.ttf",
			"28.ttf", "29.ttf"};

	public int getCount() {
		return FILE_NAMES.length;
	}

	/**
	 * index must lie in 0..getCount() - 1; any other value makes the array access throw.
	 */
	public Font getFont(int index) {
		return new Font(FILE_NAMES[index]);
	}

	public static class Font {
		private final String fileName;

		public Font(String fileName) {
			this.fileName = fileName;
		}

		public Typeface getTypeface(Context context) {
			return Typeface.createFromAsset(context.getAssets(), fileName);
		}
	}
}
