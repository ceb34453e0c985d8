package unnamed;

import android.graphics.Bitmap;

/** A filter with a second input image. */
public abstract class BitmapFilter extends GpuFilter {
	private Bitmap bitmap;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The second image's pixels, scaled to w x h. */
	int[] pixels(int w, int h) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] px = new int[w * h];
		scaled.getPixels(px, 0, w, 0, 0, w, h);
		// When the size already matches, the same bitmap may come back; only a new copy is
		// recycled.
		if (scaled != bitmap) {
			scaled.recycle();
		}
		return px;
	}
}
