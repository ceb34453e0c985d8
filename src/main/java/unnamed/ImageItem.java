package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An item backed by an image file: a path inside the assets (Source.ASSERT) or a file name in the
 * cache folder (Source.CACHE). TITLE images are tiled, SCALE images are shown once.
 */
public class ImageItem extends EditorItem {
	public enum ImageItemType {
		TITLE,
		SCALE
	}

	public interface Callback {
		void onLoaded(Bitmap bitmap);

		void onError();
	}

	private Context context;
	private String fileName;
	/**
	 * By default an item is an asset shown once.
	 */
	private Source source = Source.ASSERT;
	private ImageItemType type = ImageItemType.SCALE;

	/**
	 * Only getBitmap uses this context; load takes its own.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/** The image's file name: an asset path such as "textures/tile_01.png", or a cache file name. */
	public String getTitle() {
		return fileName;
	}

	/**
	 * Sets the file name that getBitmap and load decode.
	 */
	public void setText(String fileName) {
		this.fileName = fileName;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public ImageItemType getType() {
		return type;
	}

	public void setMode(ImageItemType type) {
		this.type = type;
	}

	/** Decodes the image now; null when there is no context or file, or it cannot be read. */
	public Bitmap getBitmap() {
		return decode(context);
	}

	/** Decodes the image on the caller's thread and answers at once. */
	public void load(Context context, Callback callback) {
		// Synchronous: large images block the calling thread. One of the two callbacks fires
		// before this returns.
		Bitmap bitmap = decode(context);
		if (bitmap == null) {
			callback.onError();
		} else {
			callback.onLoaded(bitmap);
		}
	}

	private Bitmap decode(Context context) {
		if (context == null || fileName == null) {
			return null;
		}
		// CACHE reads from the cache directory; every other source, ASSERT included, reads from
		// the assets. The stream is always closed.
		try (InputStream in = source == Source.CACHE
				? new FileInputStream(new File(context.getCacheDir(), fileName))
				: context.getAssets().open(fileName)) {
			// Data that does not decode as an image also gives null.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
