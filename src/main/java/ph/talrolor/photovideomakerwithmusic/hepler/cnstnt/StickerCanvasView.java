package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.StickerCallback;
import unnamed.StickerItem;
import unnamed.StickerNode;

/**
 * The sticker layer of a collage: photos and stickers, drawn in list order (the last on top).
 * Once editing is enabled, a tap selects the topmost sticker under the finger and brings it to
 * the top, a drag moves it, two fingers or the handle at its bottom-right corner scale and rotate
 * it about its centre, and the control at its top-left corner deletes it. A touch on an empty area
 * clears the selection and is not consumed, so the view below still gets it.
 */
public class StickerCanvasView extends View {
    /**
     * What a move does: NONE ignores it, DRAG translates, HANDLE scales and rotates by the
     * finger's distance and angle from the centre, and PINCH uses the distance and angle between
     * two fingers.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int HANDLE = 2;
    private static final int PINCH = 3;
    private final List<StickerNode> stickers = new ArrayList<StickerNode>();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float controlRadius;
    private final float shadowSize;
    private StickerNode selected;
    private StickerCallback callback;
    private boolean editing;
    // The running gesture, and the matrix and touch points it started from.
    private int gesture = NONE;
    /**
     * Set by any handled move, so that onStickerChanged fires once per gesture, on lift, and only
     * if something moved.
     */
    private boolean moved;
    private final Matrix startMatrix = new Matrix();
    private PointF startCenter;
    private float startX;
    private float startY;
    private float startDistance;
    private float startAngle;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Control discs have a 12 dp radius, and this radius is also the hit distance for the
        // delete control and the handle.
        controlRadius = DensityUtils.dip2px(context, 12);
        shadowSize = DensityUtils.dip2px(context, 6);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtils.dip2px(context, 2));
        outlinePaint.setColor(Color.rgb(51, 181, 229));
        controlPaint.setStrokeWidth(DensityUtils.dip2px(context, 2));
    }

    /** Starts an empty canvas with nothing selected. */
    public void initCanvas() {
        removeAllStickers();
    }

    public void enableEditing() {
        editing = true;
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
    }

    /** Adds the sticker on top, unselected; StickerNode says how the three matrices combine. */
    public void addSticker(StickerItem item, Matrix base, Matrix view, Matrix crop) {
        stickers.add(new StickerNode(item, base, view, crop));
        invalidate();
    }

    public List<StickerNode> getStickers() {
        return stickers;
    }

    public int getStickersCount() {
        return stickers.size();
    }

    public void deselectAll() {
        selected = null;
        invalidate();
    }

    public void removeCurrentSticker() {
        if (selected != null) {
            stickers.remove(selected);
            selected = null;
            invalidate();
        }
    }

    public void removeAllStickers() {
        stickers.clear();
        selected = null;
        invalidate();
    }

    /** Drops every sticker. The bitmaps are left alone: their owners recycle them. */
    public void release() {
        removeAllStickers();
    }

    /** Turns every sticker's shadow on or off. */
    public void setIsShowShadow(boolean show) {
        for (StickerNode node : stickers) {
            node.getSticker().setShowShadow(show);
        }
        invalidate();
    }

    /** Redraws after the stickers' items changed (bitmap, border or shadow). */
    public void refresh() {
        invalidate();
    }

    /** A new bitmap of this view's size (1 x 1 before layout) with the stickers, without selection marks. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for (StickerNode node : stickers) {
            node.draw(canvas, shadowSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerNode node : stickers) {
            node.draw(canvas, shadowSize);
        }
        // The outline and controls are drawn only while editing. They are absent from
        // getResultBitmap. c holds four corner points as x,y pairs: the first pair is the delete
        // control, the third pair is the handle.
        if (selected != null && editing) {
            float[] c = selected.getCorners();
            Path outline = new Path();
            outline.moveTo(c[0], c[1]);
            outline.lineTo(c[2], c[3]);
            outline.lineTo(c[4], c[5]);
            outline.lineTo(c[6], c[7]);
            outline.close();
            canvas.drawPath(outline, outlinePaint);
            // Delete control: a red disc with a white cross.
            float r = controlRadius;
            controlPaint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(c[0], c[1], r, controlPaint);
            controlPaint.setColor(Color.WHITE);
            canvas.drawLine(c[0] - r / 2, c[1] - r / 2, c[0] + r / 2, c[1] + r / 2, controlPaint);
            canvas.drawLine(c[0] - r / 2, c[1] + r / 2, c[0] + r / 2, c[1] - r / 2, controlPaint);
            // Scale and rotate handle: a blue disc with a white dot.
            controlPaint.setColor(outlinePaint.getColor());
            canvas.drawCircle(c[4], c[5], r, controlPaint);
            controlPaint.setColor(Color.WHITE);
            canvas.drawCircle(c[4], c[5], r / 3, controlPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When editing is off, touches are never consumed, so they pass to the view below.
        if (!editing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger leaves the running gesture
                // as it is. The start values are taken from the sticker's current matrix.
                if (selected != null && event.getPointerCount() == 2) {
                    gesture = PINCH;
                    startMatrix.set(selected.matrix);
                    startCenter = selected.getCenter();
                    startDistance = distance(event);
                    startAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null || gesture == NONE) {
                    return true;
                }
                float x = event.getX();
                float y = event.getY();
                // Each move rebuilds the transform from the matrix the gesture started with, so
                // steps never accumulate and a drag is always relative to the down point.
                selected.matrix.set(startMatrix);
                if (gesture == DRAG) {
                    selected.matrix.postTranslate(x - startX, y - startY);
                } else if (gesture == HANDLE) {
                    float cx = startCenter.x;
                    float cy = startCenter.y;
                    // Example: the finger starts 100 px from the centre and is now 150 px away at
                    // 30 degrees further round, giving scale 1.5 and rotation 30.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(startX - cx, startY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(startY - cy, startX - cx));
                    transform(scale, degrees);
                } else if (event.getPointerCount() >= 2 && startDistance > 0) {
                    transform(distance(event) / startDistance, angle(event) - startAngle);
                }
                moved = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen does nothing until the next touch.
                gesture = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gesture = NONE;
                // Both up and cancel end the gesture; the callback hears of it once.
                if (moved && callback != null) {
                    callback.onStickerChanged();
                }
                moved = false;
                return true;
            default:
                return true;
        }
    }

    private boolean touchDown(float x, float y) {
        startX = x;
        startY = y;
        moved = false;
        gesture = NONE;
        // The selected sticker's controls are tested before the hit test, so a control lying over
        // another sticker still works. Delete wins where it overlaps the handle.
        if (selected != null) {
            float[] c = selected.getCorners();
            if (Math.hypot(x - c[0], y - c[1]) <= controlRadius) {
                removeCurrentSticker();
                if (callback != null) {
                    callback.onStickerDeleted();
                }
                return true;
            }
            if (Math.hypot(x - c[4], y - c[5]) <= controlRadius) {
                gesture = HANDLE;
                startMatrix.set(selected.matrix);
                startCenter = selected.getCenter();
                return true;
            }
        }
        // The search runs from the end, so the topmost sticker under the finger wins. It is then
        // moved to the end to draw on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerNode node = stickers.get(i);
            if (node.contains(x, y)) {
                stickers.remove(i);
                stickers.add(node);
                selected = node;
                gesture = DRAG;
                startMatrix.set(node.matrix);
                invalidate();
                if (callback != null) {
                    // onStickerTouched comes before onStickerSelected, even when the sticker was
                    // already selected.
                    callback.onStickerTouched(node.getSticker());
                    callback.onStickerSelected(node.getSticker());
                }
                return true;
            }
        }
        if (selected != null) {
            selected = null;
            invalidate();
            if (callback != null) {
                callback.onStickerDeselected();
            }
        }
        // Returning false leaves the touch to the views below, and this view gets no more events
        // from the gesture.
        return false;
    }

    // Scales and rotates the selected sticker about the centre it had when the gesture started.
    private void transform(float scale, float degrees) {
        selected.matrix.postScale(scale, scale, startCenter.x, startCenter.y);
        selected.matrix.postRotate(degrees, startCenter.x, startCenter.y);
    }

    private static float distance(MotionEvent event) {
        // Only pointers 0 and 1 count; further fingers are ignored.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
