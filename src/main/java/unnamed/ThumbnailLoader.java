package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one picture from a Uri, on the calling thread.
 */
public class ThumbnailLoader {
	/**
	 * Decodes the picture so that its longer side is at most size pixels, upright as the media
	 * store's orientation column says (when the Uri has one). The result is a mutable ARGB_8888
	 * bitmap, or null when the picture cannot be read or decoded.
	 */
	public static Bitmap loadBitmap(Context context, final Uri uri, int size) {
		// Final so that the anonymous Source can open the Uri through it.
		final ContentResolver resolver = context.getContentResolver();
		try {
			return BitmapUtils.decode(new BitmapUtils.Source() {
				@Override
				public InputStream open() throws IOException {
					return resolver.openInputStream(uri);
				}
			}, size, getOrientation(resolver, uri));
		} catch (IOException e) {
			// Only a read failure becomes null. Other exceptions from the resolver still propagate
			// to the caller.
			return null;
		}
	}

	/**
	 * The orientation column of the Uri's row in degrees, or 0 when there is no row, no such column
	 * or no value.
	 */
	private static int getOrientation(ContentResolver resolver, Uri uri) {
		// A null projection asks for all columns, so a missing orientation column shows up below
		// as index -1 rather than as an error.
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor == null) {
			return 0;
		}
		try {
			int column = cursor.getColumnIndex("orientation");
			// moveToFirst is checked so that an empty cursor gives 0 instead of reading past the
			// end.
			if (column < 0 || !cursor.moveToFirst() || cursor.isNull(column)) {
				return 0;
			}
			return cursor.getInt(column);
		} finally {
			cursor.close();
		}
	}
}
