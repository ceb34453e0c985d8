package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One picture on a StickerCanvasView: a photo (with its index in the photo list as position) or an
 * added sticker. bitmapWidth x bitmapHeight is the sticker's own rectangle, the one its matrices act
 * on; it is fixed by the first bitmap, and a later bitmap (a flipped or filtered photo) is drawn
 * stretched into it.
 */
public class StickerItem {
	public int borderColor = Color.WHITE;
	/**
	 * In view pixels. StickerNode divides it by the matrix scale, so the border looks the same at
	 * any zoom.
	 */
	public int borderWidth;
	/**
	 * setBitmap sets these only while they are still 0. Writing them directly changes the
	 * rectangle the matrices act on.
	 */
	public float bitmapWidth;
	public float bitmapHeight;
	private final boolean photo;
	private final int position;
	private final int defaultSize;
	private Bitmap bitmap;
	private boolean showShadow;
	private boolean showBorder = true;

	/** An added sticker: its rectangle is defaultSize wide, with the first bitmap's aspect. */
	public StickerItem(int defaultSize) {
		this.photo = false;
		this.position = -1;
		// -1 because an added sticker has no place in the photo list.
		this.defaultSize = defaultSize;
	}

	/** A photo or not; its rectangle is the first bitmap's size. */
	public StickerItem(boolean isPhoto, int position) {
		this.photo = isPhoto;
		this.position = position;
		// With defaultSize 0, setBitmap takes the bitmap's own pixel size.
		this.defaultSize = 0;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// A null bitmap leaves the size unset, so the first non-null bitmap still fixes it.
		if (bitmapWidth <= 0 && bitmap != null) {
			if (defaultSize > 0) {
				bitmapWidth = defaultSize;
				// With defaultSize 200, a 400x100 bitmap gives a 200x50 rectangle.
				bitmapHeight = defaultSize * bitmap.getHeight() / (float) bitmap.getWidth();
			} else {
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
			}
		}
	}

	public boolean isPhoto() {
		return photo;
	}

	public int getPosition() {
		return position;
	}

	public float getBitmapWidth() {
		return bitmapWidth;
	}

	public boolean isShowShadow() {
		return showShadow;
	}

	public void setShowShadow(boolean showShadow) {
		this.showShadow = showShadow;
	}

	public boolean isShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
	}
}
