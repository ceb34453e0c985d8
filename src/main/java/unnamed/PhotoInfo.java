package unnamed;

import android.net.Uri;

/**
 * What the free collage remembers of one photo: its Uri and the flips applied to it, so that a
 * copy reloaded from the Uri can be flipped the same way. Rotation 180 records a top-bottom flip.
 */
public class PhotoInfo {
	/**
	 * Values are stored exactly as given; nothing here toggles or checks them.
	 */
	private boolean flipped;
	private int rotation;
	private Uri uri;

	public boolean isFlipped() {
		return flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
