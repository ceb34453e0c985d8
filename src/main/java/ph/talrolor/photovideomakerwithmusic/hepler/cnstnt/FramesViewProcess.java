package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FrameResource;

/**
 * Draws the chosen frame image stretched over the whole view, above the collage.
 */
public class FramesViewProcess extends View {
    /**
     * The size getBitmap renders the frame at; FreeView sets them to its own size. Either at 0
     * means this view's size.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * FILTER_BITMAP_FLAG smooths the frame when it is stretched to a size other than its own.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private FrameResource currentRes;
    private Bitmap frameBitmap;

    public FramesViewProcess(Context context) {
        super(context);
    }

    public FramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the frame's image in place of the previous one; null removes the frame. */
    public void setFrameResource(FrameResource frame) {
        // releaseFrame recycles the old image and also clears currentRes, so currentRes must be
        // set after it.
        releaseFrame();
        currentRes = frame;
        if (frame != null) {
            frameBitmap = frame.getBitmap();
        }
        invalidate();
    }

    public FrameResource getCurrentRes() {
        return currentRes;
    }

    /** Removes the frame and recycles its image. */
    public void releaseFrame() {
        // The isRecycled check lets releaseFrame run twice without recycling twice.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        currentRes = null;
        invalidate();
    }

    /**
     * A new bitmap of frameWidth x frameHeight (else this view's size, else the image's size) with
     * the frame stretched over it, or null when there is no frame. The caller recycles it.
     */
    public Bitmap getBitmap() {
        if (frameBitmap == null || frameBitmap.isRecycled()) {
            return null;
        }
        int width = frameWidth;
        int height = frameHeight;
        // The size falls back in order: frameWidth x frameHeight, then this view's size (0 before
        // layout), then the image's own size.
        if (width <= 0 || height <= 0) {
            width = getWidth();
            height = getHeight();
        }
        if (width <= 0 || height <= 0) {
            width = frameBitmap.getWidth();
            height = frameBitmap.getHeight();
        }
        // This is a new bitmap, so the caller can recycle it without touching frameBitmap.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(frameBitmap, null, new Rect(0, 0, width, height), paint);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
