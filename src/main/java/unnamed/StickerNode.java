package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

/**
 * One sticker on the canvas: its StickerItem and the matrix that maps the item's rectangle
 * (0, 0, bitmapWidth, bitmapHeight) to view pixels. Gestures change the matrix in place.
 */
public class StickerNode {
	private static final int SHADOW_STEPS = 4;
	public final Matrix matrix = new Matrix();
	private final StickerItem sticker;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * matrix = view * T(p) * base * crop * T(-p): crop scales and base rotates about the pivot p,
	 * then view translates. p is the rectangle's centre for a photo, so FreeView.layoutStickers'
	 * translation (rectangle centre on the slot centre) leaves the photo centred on its slot,
	 * tilted and scaled about its centre; p is the top-left corner for other stickers, so
	 * FreeView.addSticker's translation is where their top-left corner goes.
	 */
	public StickerNode(StickerItem sticker, Matrix base, Matrix view, Matrix crop) {
		this.sticker = sticker;
		// For a 400x300 photo the pivot p is (200, 150).
		float px = sticker.isPhoto() ? sticker.bitmapWidth / 2f : 0;
		float py = sticker.isPhoto() ? sticker.bitmapHeight / 2f : 0;
		matrix.set(crop);
		// pre puts T(-p) on the right, so it is applied first; the post steps add on the left.
		// This order builds the formula above, and swapping pre and post moves the pivot.
		matrix.preTranslate(-px, -py);
		matrix.postConcat(base);
		matrix.postTranslate(px, py);
		matrix.postConcat(view);
		// SRC_IN with black keeps each pixel's alpha but makes it black, so the shadow takes the
		// sticker's shape.
		shadowPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
		// About 16% opacity per copy. Where the copies overlap, nearest the sticker, the shadow is
		// darker.
		shadowPaint.setAlpha(40);
	}

	public StickerItem getSticker() {
		return sticker;
	}

	/** The drawn rectangle in item coordinates: the bitmap plus the border, if shown. */
	private RectF getBounds() {
		// Divided by the matrix scale so the border stays borderWidth view pixels wide: at scale
		// 2, borderWidth 10 is 5 item units.
		float border = sticker.isShowBorder() ? sticker.borderWidth / matrix.mapRadius(1f) : 0;
		RectF rect = new RectF(0, 0, sticker.bitmapWidth, sticker.bitmapHeight);
		rect.inset(-border, -border);
		return rect;
	}

	/** The corners of getBounds in view pixels: top-left, top-right, bottom-right, bottom-left. */
	public float[] getCorners() {
		RectF r = getBounds();
		float[] corners = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
		matrix.mapPoints(corners);
		return corners;
	}

	public PointF getCenter() {
		float[] c = {sticker.bitmapWidth / 2f, sticker.bitmapHeight / 2f};
		matrix.mapPoints(c);
		return new PointF(c[0], c[1]);
	}

	/** Whether the view point (x, y) lies on the drawn rectangle. */
	public boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		// A matrix that cannot be inverted (zero scale) never reports a hit.
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] p = {x, y};
		inverse.mapPoints(p);
		return getBounds().contains(p[0], p[1]);
	}

	/**
	 * Draws the shadow (SHADOW_STEPS translucent black copies, each shadowSize / SHADOW_STEPS view
	 * pixels further right and down, so the shadow fades towards its edge), the border and the
	 * bitmap. A missing or recycled bitmap draws nothing.
	 */
	public void draw(Canvas canvas, float shadowSize) {
		Bitmap bitmap = sticker.getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		RectF rect = new RectF(0, 0, sticker.bitmapWidth, sticker.bitmapHeight);
		RectF bounds = getBounds();
		// The border counts as shown only when getBounds grew the rectangle; borderWidth 0 counts
		// as no border.
		boolean border = !bounds.equals(rect);
		if (sticker.isShowShadow()) {
			for (int i = 1; i <= SHADOW_STEPS; i++) {
				canvas.save();
				// Translated before concat, so the offset is in view pixels and always points down
				// and right, whatever the sticker's rotation.
				canvas.translate(i * shadowSize / SHADOW_STEPS, i * shadowSize / SHADOW_STEPS);
				canvas.concat(matrix);
				// With a border the shadow is a plain rectangle; without one it follows the
				// bitmap's alpha.
				if (border) {
					canvas.drawRect(bounds, shadowPaint);
				} else {
					canvas.drawBitmap(bitmap, null, rect, shadowPaint);
				}
				canvas.restore();
			}
		}
		canvas.save();
		canvas.concat(matrix);
		// The border rectangle is drawn first and the bitmap over it, so only its rim stays
		// visible.
		if (border) {
			borderPaint.setColor(sticker.borderColor);
			canvas.drawRect(bounds, borderPaint);
		}
		canvas.drawBitmap(bitmap, null, rect, paint);
		canvas.restore();
	}
}
