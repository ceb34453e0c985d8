package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the photos a screen was opened with.
 */
public class ImageLoader {
	public interface Callback {
		void onBitmapsLoaded(List<Bitmap> bitmaps);

		void onLoadFinished();

		void onLoadStarted();
	}

	/**
	 * Decodes each Uri on a background thread with ThumbnailLoader (longer side at most size,
	 * mutable ARGB_8888) and skips those that cannot be read or decoded. On the main thread, the
	 * callback hears onLoadStarted first, then onBitmapsLoaded with the decoded bitmaps in the Uris'
	 * order, then onLoadFinished.
	 */
	public static void load(final Context context, final List<Uri> uris, final int size, final Callback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Posted rather than called, so it runs on the main thread from any caller and, through
		// the same queue, before the results.
		mainHandler.post(callback::onLoadStarted);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Filled only by the worker thread and handed over once through the post. The
				// caller must not change uris while this runs.
				final List<Bitmap> bitmaps = new ArrayList<>();
				for (Uri uri : uris) {
					try {
						Bitmap bitmap = ThumbnailLoader.loadBitmap(context, uri, size);
						if (bitmap != null) {
							bitmaps.add(bitmap);
						}
					} catch (RuntimeException e) {
						// For example a SecurityException for a Uri this app may not read.
						Log.w("ImageLoader", "Skipped " + uri, e);
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Called even when every Uri failed, then with an empty list.
						callback.onBitmapsLoaded(bitmaps);
						callback.onLoadFinished();
					}
				});
			}
		}, "ImageLoader").start();
	}
}
