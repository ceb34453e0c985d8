package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a finished collage to the shared pictures folder.
 */
public class ImageSaver {
	/**
	 * The app's folder inside the pictures folder.
	 */
	private static final String APP_FOLDER = "PhotoCollage";

	/**
	 * Compresses the bitmap in the given format (quality 95) into a new file of the location, on a
	 * background thread, and tells the media scanner about it. On the main thread the callback then
	 * hears onSaved(path, file Uri), or onError with the failure. The bitmap must stay unrecycled
	 * until then.
	 */
	public static void save(final Context context, final Bitmap bitmap, final SaveLocation location, final Bitmap.CompressFormat format, final SaveCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Writing and scanning stay on this thread; only the callbacks hop to the main
					// thread.
					final File file = write(bitmap, directory(location), format);
					// No scan callback is given, so onSaved does not wait for the scan to finish.
					MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSaved(file.getAbsolutePath(), Uri.fromFile(file));
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(e);
						}
					});
				}
			}
		}, "ImageSaver").start();
	}

	/**
	 * PICTURESAPPDIR, the only location, is the app's folder in the pictures folder.
	 */
	private static File directory(SaveLocation location) throws IOException {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER);
		// An existing folder is used as is. If it cannot be created, the save ends in onError.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		return dir;
	}

	private static File write(Bitmap bitmap, File dir, Bitmap.CompressFormat format) throws IOException {
		// Any format other than JPEG and PNG gets ".webp".
		String extension = format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
		// Named by the millisecond, so two saves in the same millisecond would target the same
		// file.
		File file = new File(dir, "collage_" + System.currentTimeMillis() + extension);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality of 95.
			if (!bitmap.compress(format, 95, out)) {
				throw new IOException("Cannot compress the picture into " + file);
			}
		}
		return file;
	}
}
