package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/** Runs a GpuFilter over a bitmap's pixels. */
public class FilterRenderer {
	private GpuFilter filter;

	public FilterRenderer(Context context) {
	}

	/** null means no filter: applyFilter then returns its input. */
	public void setFilter(GpuFilter filter) {
		this.filter = filter;
	}

	/** A new mutable ARGB_8888 bitmap with the filter applied, or source itself when there is no filter. */
	public Bitmap applyFilter(Bitmap source) {
		if (filter == null) {
			// Input and result are then one bitmap, so recycling either one recycles both.
			return source;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int[] px = new int[w * h];
		// Works on a copy of the pixels; source itself is never changed.
		source.getPixels(px, 0, w, 0, 0, w, h);
		filter.apply(px, w, h);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(px, 0, w, 0, 0, w, h);
		return result;
	}
}
