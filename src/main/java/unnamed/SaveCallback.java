package unnamed;

import android.net.Uri;

/**
 * Result of ImageSaver.save, delivered on the main thread.
 */
public interface SaveCallback {
	void onSaved(String path, Uri uri);

	void onError(Exception e);
}
