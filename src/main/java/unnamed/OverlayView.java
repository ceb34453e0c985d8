package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop overlay: shows a bitmap fitted into the view with a crop rectangle over it. Dragging
 * near a corner moves that corner, dragging inside moves the rectangle. getCroppedBitmap cuts the
 * rectangle out of the bitmap. The rectangle starts as the whole bitmap.
 */
public class OverlayView extends View {
	private Bitmap bitmap;
	/** The crop rectangle in bitmap pixels. */
	private final RectF crop = new RectF();
	/**
	 * Maps bitmap pixels to view pixels. Every onDraw rebuilds it, so a touch before the first
	 * draw works with the identity.
	 */
	private final Matrix toView = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * The corner being dragged, as numbered in nearestCorner; -1 moves the whole rectangle.
	 */
	private int corner = -1;
	/**
	 * The last touch point in bitmap pixels; MOVE subtracts it to get the drag step.
	 */
	private float lastX;
	private float lastY;

	public OverlayView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		if (bitmap != null) {
			crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	/** The part of the bitmap inside the crop rectangle, or null without a bitmap. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int left = Math.round(crop.left);
		int top = Math.round(crop.top);
		// Clamped so the cut stays inside the bitmap and is at least 1 pixel, as createBitmap
		// requires.
		int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
		int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/** Drops the bitmap; the overlay draws nothing afterwards. The bitmap is not recycled. */
	public void release() {
		bitmap = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0x99000000);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// CENTER keeps the aspect: a 200x100 bitmap in a 400x400 view scales by 2 and covers y
		// 100..300.
		toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		canvas.drawBitmap(bitmap, toView, paint);
		RectF box = new RectF();
		toView.mapRect(box, crop);
		RectF image = new RectF();
		toView.mapRect(image, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		// Four strips darken the image outside the box: the full-width strips above and below it,
		// then the strips left and right of it.
		canvas.drawRect(image.left, image.top, image.right, box.top, paint);
		canvas.drawRect(image.left, box.bottom, image.right, image.bottom, paint);
		canvas.drawRect(image.left, box.top, box.left, box.bottom, paint);
		canvas.drawRect(box.right, box.top, image.right, box.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawRect(box, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		// The touch is converted to bitmap pixels so it moves crop in the units crop is stored in.
		Matrix toBitmap = new Matrix();
		toView.invert(toBitmap);
		float[] p = {event.getX(), event.getY()};
		toBitmap.mapPoints(p);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 48 view pixels converted to bitmap pixels, so the grab radius looks the same at
				// any scale.
				corner = nearestCorner(p[0], p[1], 48 * toBitmap.mapRadius(1));
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = p[0] - lastX;
				float dy = p[1] - lastY;
				// Each corner moves its own two edges. The 20-pixel minimum keeps an edge from
				// passing its opposite edge.
				if (corner == 0 || corner == 3) {
					crop.left = Math.min(crop.left + dx, crop.right - 20);
				}
				if (corner == 1 || corner == 2) {
					crop.right = Math.max(crop.right + dx, crop.left + 20);
				}
				if (corner == 0 || corner == 1) {
					crop.top = Math.min(crop.top + dy, crop.bottom - 20);
				}
				if (corner == 2 || corner == 3) {
					crop.bottom = Math.max(crop.bottom + dy, crop.top + 20);
				}
				if (corner == -1) {
					crop.offset(dx, dy);
				}
				keepInside();
				invalidate();
				break;
			default:
				break;
		}
		// Stored for every action, so DOWN sets the origin for the first MOVE.
		lastX = p[0];
		lastY = p[1];
		return true;
	}

	/** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, or -1 when none is within reach. */
	private int nearestCorner(float x, float y, float reach) {
		float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
		// Checked in order, so when reach areas overlap the lower index wins.
		for (int i = 0; i < corners.length; i++) {
			if (Math.hypot(corners[i][0] - x, corners[i][1] - y) <= reach) {
				return i;
			}
		}
		return -1;
	}

	private void keepInside() {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		// A moved rectangle is shifted back whole and keeps its size; a dragged corner is clipped
		// to the bitmap.
		if (corner == -1) {
			crop.offset(Math.max(0, -crop.left) - Math.max(0, crop.right - w), Math.max(0, -crop.top) - Math.max(0, crop.bottom - h));
		} else {
			crop.intersect(0, 0, w, h);
		}
	}
}
