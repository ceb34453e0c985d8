package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: three passes of a box blur whose radius grows with the intensity (intensity
 * pixels per 300 pixels of the longer side), close to a Gaussian. Intensity 0 gives an unchanged copy.
 */
public class BitmapIntensityFilter {
	private final Bitmap source;
	private int intensity;
	private Bitmap result;

	public BitmapIntensityFilter(Bitmap source) {
		this.source = source;
	}

	public void setIntensity(int intensity) {
		this.intensity = intensity;
		result = null;
	}

	/** The blurred bitmap, a new mutable ARGB_8888 one computed once per intensity. */
	public Bitmap getResult() {
		if (result == null) {
			int w = source.getWidth();
			int h = source.getHeight();
			int[] px = new int[w * h];
			source.getPixels(px, 0, w, 0, 0, w, h);
			// Example: intensity 2 on a 1200 x 800 image gives 2 * 1200 / 300 = 8 pixels; any
			// positive intensity gives at least 1.
			int radius = intensity <= 0 ? 0 : Math.max(1, Math.round(intensity * Math.max(w, h) / 300f));
			if (radius > 0) {
				int[] tmp = new int[w * h];
				// Each blurRows call writes its output transposed, so the second call (w and h
				// swapped) blurs columns and leaves px back in w x h order.
				for (int pass = 0; pass < 3; pass++) {
					blurRows(px, tmp, w, h, radius);
					blurRows(tmp, px, h, w, radius);
				}
			}
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			result.setPixels(px, 0, w, 0, 0, w, h);
		}
		return result;
	}

	/** Box-blurs each row of the w x h image in (edge pixels repeat) and writes it transposed, h x w, to out. */
	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		// Window of 2r+1 pixels; adding r before dividing rounds to the nearest value.
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Sum for x = 0; clamped indices repeat the first pixel to the left of the row.
			for (int k = -r; k <= r; k++) {
				int p = in[row + Math.min(w - 1, Math.max(0, k))];
				// The unsigned shift keeps alpha in 0..255 instead of going negative.
				sa += p >>> 24;
				sr += (p >> 16) & 255;
				sg += (p >> 8) & 255;
				sb += p & 255;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (sa + r) / div << 24 | (sr + r) / div << 16 | (sg + r) / div << 8 | (sb + r) / div;
				// Slide the window by one: add the pixel entering at x+r+1, drop the one leaving
				// at x-r, both clamped to the row.
				int add = in[row + Math.min(w - 1, x + r + 1)];
				int sub = in[row + Math.max(0, x - r)];
				sa += (add >>> 24) - (sub >>> 24);
				sr += ((add >> 16) & 255) - ((sub >> 16) & 255);
				sg += ((add >> 8) & 255) - ((sub >> 8) & 255);
				sb += (add & 255) - (sub & 255);
			}
		}
	}
}
