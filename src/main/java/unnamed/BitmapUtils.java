package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding at a target size, and recycling.
 */
public class BitmapUtils {
	/**
	 * Recycles the bitmap unless it is null or already recycled. With runGc the VM is also asked to
	 * collect garbage now.
	 */
	public static void recycle(Bitmap bitmap, boolean runGc) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (runGc) {
			// This only asks the VM to collect; it may do nothing.
			System.gc();
		}
	}

	/**
	 * Decodes the file so that its longer side is at most size pixels. Returns null when the file
	 * cannot be read or decoded.
	 */
	public static Bitmap decodeFile(final String path, int size) {
		try {
			return decode(new Source() {
				@Override
				public InputStream open() throws IOException {
					return new FileInputStream(path);
				}
			}, size, 0);
		} catch (IOException e) {
			// Covers a missing or unreadable file; data that is not a picture already gives null
			// from decode.
			return null;
		}
	}

	/**
	 * Opens the encoded picture; decode reads it twice, for its size and for its pixels.
	 */
	interface Source {
		InputStream open() throws IOException;
	}

	/**
	 * Decodes a mutable ARGB_8888 bitmap whose longer side is at most size, turned clockwise by
	 * degrees. It is sampled down by the largest power of two that keeps the longer side at size or
	 * more, then scaled exactly. Returns null when the data is not a picture.
	 */
	static Bitmap decode(Source source, int size, int degrees) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		try (InputStream in = source.open()) {
			BitmapFactory.decodeStream(in, null, options);
		}
		// When the bounds pass cannot parse the data, it leaves no positive size.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: longer side 4000, size 1000: sample goes to 2 (2000), then 4 (1000), and stops
		// because 500 < 1000.
		while (longer / (sample * 2) >= size) {
			sample *= 2;
		}
		// Fresh options: reusing the first ones would keep inJustDecodeBounds set and decode no
		// pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inMutable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap;
		// Opened again because the bounds pass consumed the first stream.
		try (InputStream in = source.open()) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		return bitmap == null ? null : scaleDown(bitmap, size, degrees);
	}

	/**
	 * Scales the bitmap so that its longer side is at most size, and turns it clockwise by degrees.
	 * Returns the bitmap itself when nothing changes; otherwise the source is recycled.
	 */
	private static Bitmap scaleDown(Bitmap bitmap, int size, int degrees) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		// Only shrinks; a bitmap already within size keeps its size.
		if (longer > size) {
			float scale = size / (float) longer;
			matrix.postScale(scale, scale);
		}
		matrix.postRotate(degrees);
		// No scale and no rotation: the decoded bitmap is returned without a copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the source itself; recycling it then would destroy the
		// result.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}
}
