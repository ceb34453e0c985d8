package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapFilter;
import unnamed.EditorActivity;
import unnamed.FilterRenderer;
import unnamed.FrameResource;
import unnamed.ImageItem;
import unnamed.OverlayView;
import unnamed.SoftLightBlendFilter;
import unnamed.StickerCallback;
import unnamed.StickerItem;
import unnamed.StickerTextView;
import unnamed.TemplateItem;
import unnamed.TextItem;

/**
 * The template collage: one PictureView per slot of the current template, over a background
 * (colour, gradient or texture), under a frame image and the sticker layer.
 *
 * The picture being edited is static state that EditorActivity's buttons read and write:
 * selectedPictureView, selectedBitmap (what the selected picture shows, an edit preview
 * included) and backupBitmap (a copy taken when a tool opens). The bitmap list given to
 * setBitmapList is the model: getSelBitmap reads the selected slot from it, and edits that are
 * applied are written back to it.
 */
public class TemplateViewFrame extends FrameLayout {
    public static Bitmap backupBitmap;
    public static Bitmap selectedBitmap;
    public static PictureView selectedPictureView;
    /** The crop overlay while it is open. */
    public static OverlayView filterView;

    public Context context;
    public StickerCanvasView stickerView;
    public FilterHost filterHost = new FilterHost();
    public OnItemTouchListener onItemTouchListener;
    public OnItemChangeListener onItemChangeListener;
    /**
     * Kept in step by PictureView.setPictureBitmap, which writes each slot's new bitmap back here.
     */
    public int pictureCount;
    public List<Bitmap> pictureBitmaps;

    private List<Bitmap> bitmapList;
    private final List<PictureView> pictures = new ArrayList<PictureView>();
    private TemplateItem template;
    private int collageWidth;
    private int collageHeight;
    /** Border widths in px. */
    private int outerWidth = 10;
    private int innerWidth = 10;
    private int cornerRadius;
    private int rotationDegree;
    private boolean shadow;
    private int shadowValue = 10;
    private int backgroundColor = Color.WHITE;
    private Drawable gradient;
    private Bitmap texture;
    private boolean textureTiled;
    private final ImageView frameView;
    private Bitmap frameBitmap;
    private FilterPanelListener filterPanelListener;
    private StickerTextView textStickerView;
    private final SparseArray<EditState> savedStates = new SparseArray<EditState>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public TemplateViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // FrameLayout skips onDraw unless this is cleared, and the background and shadows are
        // drawn in onDraw.
        setWillNotDraw(false);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Child order: the frame image, then the sticker layer above it. Pictures are inserted
        // later at the front, below both.
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView = new StickerCanvasView(context, null);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView.initCanvas();
        // Stickers stay editable here from the start.
        stickerView.enableEditing();
        // Sticker selection is forwarded to the text side. Deleting or deselecting a sticker tells
        // it that nothing is selected.
        stickerView.setStickerCallBack(new StickerCallback() {
            @Override
            public void onStickerDeleted() {
                selectText(null);
            }

            @Override
            public void onStickerChanged() {
            }

            @Override
            public void onStickerDeselected() {
                selectText(null);
            }

            @Override
            public void onStickerSelected(StickerItem sticker) {
                selectText(sticker);
            }

            @Override
            public void onStickerTouched(StickerItem sticker) {
            }
        });
    }

    private void selectText(StickerItem sticker) {
        if (textStickerView != null) {
            textStickerView.select(sticker);
        }
    }

    // ---- template and pictures

    /**
     * Lays the pictures out in the template's slots at width x height px. A null template keeps
     * the current one (used when the collage is resized).
     */
    public void setTemplate(TemplateItem item, int height, int width) {
        if (item != null) {
            template = item;
        }
        collageWidth = width;
        collageHeight = height;
        if (template == null) {
            return;
        }
        // Views are rebuilt only when the slot count changes. With the same count, the pictures
        // and their images are kept and only laid out again.
        if (pictures.size() != template.getSlotCount()) {
            for (PictureView picture : pictures) {
                removeView(picture);
                // A removed picture must not remain selectedPictureView.
                if (picture == selectedPictureView) {
                    selectedPictureView = null;
                }
            }
            pictures.clear();
            for (int i = 0; i < template.getSlotCount(); i++) {
                PictureView picture = new PictureView(this, i);
                // Slots beyond the end of pictureBitmaps start empty.
                if (pictureBitmaps != null && i < pictureBitmaps.size()) {
                    picture.image = pictureBitmaps.get(i);
                }
                pictures.add(picture);
                // Index i keeps the pictures below the frame image and sticker layer, so stickers
                // get touches first.
                addView(picture, i);
            }
        }
        layoutPictures();
    }

    /** The model list: slot i of the collage shows list.get(i). */
    public void setBitmapList(List<Bitmap> list) {
        bitmapList = list;
    }

    /** Puts the bitmaps in the pictures; notify tells onItemChangeListener about each picture. */
    public void setPictureBitmaps(List<Bitmap> list, boolean notify) {
        pictureBitmaps = list;
        // Stops at the shorter of the two lists; extra bitmaps or extra slots are left alone.
        for (int i = 0; i < pictures.size() && i < list.size(); i++) {
            pictures.get(i).setPictureBitmap(list.get(i), notify);
        }
    }

    public void refreshViews() {
        layoutPictures();
        for (PictureView picture : pictures) {
            picture.invalidate();
        }
        stickerView.invalidate();
        invalidate();
    }

    private void layoutPictures() {
        if (template == null) {
            return;
        }
        // Slots are fractions of the area inside the border. With a collage 1000 px wide and outer
        // and inner both 10, the area is 980, so a slot edge at 0.5 lies at 10 + 490 = 500.
        float areaWidth = collageWidth - 2 * outerWidth;
        float areaHeight = collageHeight - 2 * outerWidth;
        float half = innerWidth / 2f;
        for (int i = 0; i < pictures.size(); i++) {
            RectF slot = template.getSlot(i);
            // Edges inside the collage give up half the spacing each. Two slots meeting at 0.5 end
            // at 495 and start at 505, a gap of innerWidth. Edges at 0 or 1 get only the outer
            // border.
            float left = outerWidth + slot.left * areaWidth + (slot.left > 0.001f ? half : 0);
            float top = outerWidth + slot.top * areaHeight + (slot.top > 0.001f ? half : 0);
            float right = outerWidth + slot.right * areaWidth - (slot.right < 0.999f ? half : 0);
            float bottom = outerWidth + slot.bottom * areaHeight - (slot.bottom < 0.999f ? half : 0);
            // At least 1 px, so a slot squeezed by wide borders never gets a zero size.
            LayoutParams params = new LayoutParams(Math.max(1, Math.round(right - left)), Math.max(1, Math.round(bottom - top)));
            params.leftMargin = Math.round(left);
            params.topMargin = Math.round(top);
            PictureView picture = pictures.get(i);
            picture.setLayoutParams(params);
            // Each picture turns about its own centre, not about the collage's.
            picture.setRotation(rotationDegree);
        }
        invalidate();
    }

    // ---- adjust values

    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        for (PictureView picture : pictures) {
            picture.setRotation(degree);
        }
        invalidate();
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    /** In slider units: half the border in px. */
    public float getOuterWidth() {
        // Example: a 10 px border reads as 5 on the slider.
        return outerWidth / 2f;
    }

    /** In slider units: half the spacing in px. */
    public float getInnerWidth() {
        return innerWidth / 2f;
    }

    /** In dp. */
    public float getRadius() {
        // Example: 30 px at density 3 reads as 10 dp.
        return cornerRadius / getResources().getDisplayMetrics().density;
    }

    /**
     * value is the slider value the widths come from; inner (spacing between pictures) and outer
     * (border around the collage) are in px, and -1 keeps the current width.
     */
    public void setBorderWidths(int value, int inner, int outer) {
        if (inner >= 0) {
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerWidth = outer;
        }
        layoutPictures();
    }

    /** In px. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        for (PictureView picture : pictures) {
            picture.invalidate();
        }
        invalidate();
    }

    public void setShadow(boolean show) {
        shadow = show;
        invalidate();
    }

    /** Shadow size in px, 0 to 25. */
    public void setShadowValue(int value) {
        shadowValue = value;
        invalidate();
    }

    // ---- background and frame

    @Override
    public void setBackgroundColor(int color) {
        // A colour also drops the gradient and the texture. onDraw always paints the colour first,
        // under either of them.
        backgroundColor = color;
        gradient = null;
        dropTexture();
        invalidate();
    }

    public void setViewGradientBackground(Drawable drawable) {
        gradient = drawable;
        dropTexture();
        invalidate();
    }

    /** A texture over the background colour: tiled when the item's type is TITLE, else stretched. type is 1. */
    public void setBackgroundItem(int type, TextItem item) {
        Bitmap bitmap = item.getBitmap();
        if (bitmap == null) {
            return;
        }
        // The previous texture is recycled. From here the item's bitmap belongs to this frame and
        // is recycled on the next background change or on release.
        dropTexture();
        gradient = null;
        texture = bitmap;
        textureTiled = item.getType() == ImageItem.ImageItemType.TITLE;
        invalidate();
    }

    private void dropTexture() {
        if (texture != null) {
            texture.recycle();
            texture = null;
        }
    }

    /** Draws the frame's image stretched over the collage; "ori" or null removes it. */
    public void setFrame(FrameResource frame) {
        setFrameWithSize(frame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setFrameWithSize(FrameResource frame, int width, int height) {
        // The ImageView drops the old bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        frameView.setImageBitmap(null);
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        // A frame named "ori" leaves the collage without a frame image.
        if (frame != null && !"ori".equals(frame.getName())) {
            frame.setContext(context);
            frameBitmap = frame.getBitmap();
            frameView.setImageBitmap(frameBitmap);
        }
        // width and height are layout param values, so MATCH_PARENT or a size in px.
        frameView.setLayoutParams(new LayoutParams(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order: colour, then gradient or texture, then shadows. Children are drawn after
        // onDraw, so the shadows sit under the pictures.
        canvas.drawColor(backgroundColor);
        if (gradient != null) {
            gradient.setBounds(0, 0, getWidth(), getHeight());
            gradient.draw(canvas);
        } else if (texture != null) {
            if (textureTiled) {
                Paint tile = new Paint();
                tile.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(0, 0, getWidth(), getHeight(), tile);
            } else {
                canvas.drawBitmap(texture, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            }
        }
        if (shadow && shadowValue > 0) {
            Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Alpha per layer: with shadowValue 10 it is 120 / 10 + 1 = 13, and with 1 it is 121,
            // capped at 120. Layers overlap, so the shadow darkens toward the picture.
            shade.setColor(Color.argb(Math.min(120, 120 / shadowValue + 1), 0, 0, 0));
            for (PictureView picture : pictures) {
                canvas.save();
                // The canvas is turned like the picture, about the picture's centre, so the shadow
                // follows the rotation.
                canvas.rotate(picture.getRotation(), (picture.getLeft() + picture.getRight()) / 2f,
                        (picture.getTop() + picture.getBottom()) / 2f);
                // Layers grow from 1 to shadowValue px beyond the picture, and all of them shift
                // down-right by half the size: 5 px when shadowValue is 10.
                for (int i = shadowValue; i > 0; i--) {
                    RectF box = new RectF(picture.getLeft(), picture.getTop(), picture.getRight(), picture.getBottom());
                    box.inset(-i, -i);
                    box.offset(shadowValue / 2f, shadowValue / 2f);
                    canvas.drawRoundRect(box, cornerRadius + i, cornerRadius + i, shade);
                }
                canvas.restore();
            }
        }
    }

    // ---- stickers

    /** Centred, a third of the collage wide. */
    public void addStickerBitmap(Bitmap bitmap) {
        addSticker(bitmap, 3);
    }

    /** Centred, half the collage wide; the text side (setTextStickerView) learns it is text. */
    public void addTextBitmap(Bitmap bitmap) {
        StickerItem item = addSticker(bitmap, 2);
        if (textStickerView != null) {
            textStickerView.addText(item);
        }
    }

    /** Centred, 1/part of the collage wide. */
    private StickerItem addSticker(Bitmap bitmap, int part) {
        StickerItem stickerItem = new StickerItem(720);
        stickerItem.setBitmap(bitmap);
        stickerItem.setShowBorder(false);
        // Example: with the view 900 px wide and part 3, the sticker is 300 px wide. A 600 x 400
        // bitmap is then 200 px tall, and placed at (300, (height - 200) / 2).
        float width = getWidth() / (float) part;
        float scale = width / stickerItem.getBitmapWidth();
        float height = bitmap.getHeight() * width / bitmap.getWidth();
        Matrix cropMatrix = new Matrix();
        cropMatrix.postScale(scale, scale);
        Matrix viewMatrix = new Matrix();
        viewMatrix.postTranslate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
        stickerView.addSticker(stickerItem, new Matrix(), viewMatrix, cropMatrix);
        return stickerItem;
    }

    public int getStickerCount() {
        return stickerView.getStickersCount();
    }

    public void clearStickers() {
        stickerView.removeAllStickers();
        stickerView.invalidate();
    }

    public StickerCanvasView getStickerView() {
        return stickerView;
    }

    public void setTextStickerView(StickerTextView view) {
        textStickerView = view;
    }

    public void setFilterOnClickListener(FilterPanelListener listener) {
        filterPanelListener = listener;
    }

    /** Drops the stickers' canvas, the background texture, the frame and the pictures. The photo bitmaps are the caller's. */
    public void releaseResources() {
        stickerView.release();
        // setFrame(null) recycles the frame bitmap.
        setFrame(null);
        dropTexture();
        gradient = null;
        for (PictureView picture : pictures) {
            removeView(picture);
            if (picture == selectedPictureView) {
                selectedPictureView = null;
                // The static edit state is cleared with the picture it refers to.
                selectedBitmap = null;
                backupBitmap = null;
            }
        }
        pictures.clear();
        if (filterView != null) {
            filterView.release();
            filterHost.removeFilterView(filterView);
            filterView = null;
        }
    }

    // ---- the selected picture

    private void select(PictureView picture) {
        PictureView old = selectedPictureView;
        if (old != null && old != picture) {
            old.highlighted = false;
            // The previous picture goes back to its model bitmap, dropping any edit preview that
            // was not applied.
            old.image = bitmapAt(old.index, old.image);
            old.invalidate();
        }
        // Selecting a picture closes an open crop overlay, and its confirm bar with it.
        if (filterView != null) {
            filterView.release();
            filterHost.removeFilterView(filterView);
            filterView = null;
        }
        selectedPictureView = picture;
        picture.highlighted = true;
        selectedBitmap = getSelBitmap();
        // backupBitmap is a separate copy, so it keeps the picture as it was at selection for the
        // press-and-hold compare.
        backupBitmap = selectedBitmap == null ? null : copy(selectedBitmap);
        picture.invalidate();
        if (onItemTouchListener != null) {
            onItemTouchListener.onItemTouch(picture, "picture_" + picture.index);
        }
        // The edit controls replace the bottom bar, with no tool panel open yet.
        if (EditorActivity.controlsPanel != null) {
            EditorActivity.bottomBar.setVisibility(View.GONE);
            EditorActivity.controlsPanel.setVisibility(View.VISIBLE);
            EditorActivity.bottomActionPanel.setVisibility(View.VISIBLE);
            EditorActivity.filterPanel.setVisibility(View.GONE);
            EditorActivity.shadowPanel.setVisibility(View.GONE);
            EditorActivity.opacityPanel.setVisibility(View.GONE);
            EditorActivity.rotatePanel.setVisibility(View.GONE);
        }
    }

    /** The selected slot's bitmap in the model list, or null when nothing is selected. */
    public Bitmap getSelBitmap() {
        if (selectedPictureView == null) {
            return null;
        }
        return bitmapAt(selectedPictureView.index, null);
    }

    private Bitmap bitmapAt(int index, Bitmap fallback) {
        // Falls back when there is no model list or the list is shorter than the slot index.
        if (bitmapList == null || index >= bitmapList.size()) {
            return fallback;
        }
        return bitmapList.get(index);
    }

    /** Applies bitmap to the selected picture: the model slot, the picture and selectedBitmap, keeping the selection. */
    public void setPictureImageBitmapNoReset(Bitmap bitmap) {
        if (selectedPictureView == null || bitmap == null) {
            return;
        }
        int index = selectedPictureView.index;
        // When the model list is shorter, the picture and selectedBitmap still change, but the
        // model does not.
        if (bitmapList != null && index < bitmapList.size()) {
            bitmapList.set(index, bitmap);
        }
        selectedPictureView.setPictureBitmap(bitmap, false);
        selectedBitmap = bitmap;
    }

    /** Shows an edit of the selected picture without applying it. */
    private void preview(Bitmap bitmap) {
        // A preview leaves the model alone, so getSelBitmap still returns the unedited picture and
        // each slider step starts from it rather than stacking.
        selectedBitmap = bitmap;
        if (selectedPictureView != null) {
            selectedPictureView.invalidate();
        }
    }

    /** Mirrors the selected picture across an axis at the given angle (90 = vertical axis, left-right). Applied at once. */
    public void flipSelected(float axisDegrees) {
        Bitmap source = getSelBitmap();
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // A mirror across the horizontal axis, turned by twice the axis angle, mirrors across the
        // axis. At 90 the turn is 180, which together with the mirror flips left and right.
        matrix.setScale(1, -1);
        matrix.postRotate(2 * axisDegrees);
        setPictureImageBitmapNoReset(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** Turns the selected picture by degrees. Applied at once. */
    public void rotateSelected(float degrees) {
        Bitmap source = getSelBitmap();
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // createBitmap with a rotate matrix sizes the result to the turned bounds. At 90 the width
        // and height swap.
        setPictureImageBitmapNoReset(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** Previews the selected picture with its shadows (dark tones) lifted; 0 is no change, 100 strong. */
    public void setSelectedShadow(int value) {
        Bitmap source = getSelBitmap();
        if (source == null) {
            return;
        }
        // The curve leaves 0 and 255 unchanged and lifts the middle tones. At value 100 (amount
        // 2), x = 0.25 maps to 0.25 + 2 x 0.25 x 0.75 x 0.75 = 0.53, so 64 becomes 135. Value 0
        // changes nothing.
        float amount = value / 50f;
        int[] curve = new int[256];
        for (int v = 0; v < 256; v++) {
            float x = v / 255f;
            curve[v] = Math.min(255, Math.round((x + amount * x * (1 - x) * (1 - x)) * 255));
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Alpha is kept; red, green and blue each go through the curve.
            pixels[i] = (c & 0xff000000) | curve[(c >> 16) & 0xff] << 16 | curve[(c >> 8) & 0xff] << 8 | curve[c & 0xff];
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        preview(result);
    }

    /** Previews bitmap at an opacity of value / 400 (0 to 400), as the selected picture. */
    public void setBitmapOpacity(Bitmap bitmap, int value) {
        if (bitmap == null) {
            return;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint alpha = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Example: 200 gives 200 x 255 / 400 = 127. Values outside 0 to 400 clamp to 0 or 255.
        alpha.setAlpha(Math.max(0, Math.min(255, value * 255 / 400)));
        new Canvas(result).drawBitmap(bitmap, 0, 0, alpha);
        preview(result);
    }

    /** Previews the selected picture turned by degrees about its centre, keeping its size. */
    public void setSelectedRotation(int degrees) {
        Bitmap source = getSelBitmap();
        if (source == null) {
            return;
        }
        // Kept at the same size, so the turned corners are cut off and the uncovered areas stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.rotate(degrees, source.getWidth() / 2f, source.getHeight() / 2f);
        canvas.drawBitmap(source, 0, 0, paint);
        preview(result);
    }

    /** Previews the drawable soft-light blended over the selected picture. */
    public void applyOverlayResource(int drawableId) {
        Bitmap source = getSelBitmap();
        if (source == null) {
            return;
        }
        BitmapFilter filter = new SoftLightBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(getResources(), drawableId));
        FilterRenderer renderer = new FilterRenderer(context);
        renderer.setFilter(filter);
        preview(renderer.applyFilter(source));
    }

    /** Removes the selection highlight; the selected picture stays the target of the edit tools. */
    public void resetSelectedState() {
        if (selectedPictureView != null) {
            selectedPictureView.highlighted = false;
            selectedPictureView.invalidate();
        }
    }

    /** Remembers, under mode, which picture is selected, its highlight and its long-click setting. */
    public void saveEditState(int mode) {
        EditState state = new EditState();
        state.picture = selectedPictureView;
        if (state.picture != null) {
            state.highlighted = state.picture.highlighted;
            state.longClick = state.picture.isLongClickable();
        }
        savedStates.put(mode, state);
    }

    /** Brings back what saveEditState stored under mode, if that picture is still in this collage. */
    public void restoreEditState(int mode) {
        EditState state = savedStates.get(mode);
        // A picture that was replaced or released since the save is left alone.
        if (state == null || state.picture == null || state.picture.getParent() != this) {
            return;
        }
        selectedPictureView = state.picture;
        state.picture.highlighted = state.highlighted;
        state.picture.setlongclickEnable(state.longClick);
    }

    private static Bitmap copy(Bitmap bitmap) {
        // getConfig can be null for some bitmaps; ARGB_8888 is used then. The copy is mutable.
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    private static final class EditState {
        PictureView picture;
        boolean highlighted;
        boolean longClick;
    }

    /**
     * One slot's picture, centre-cropped into the slot with the collage's corner radius. A tap
     * selects it. While long-click is enabled (an edit tool is open), pressing and holding shows
     * backupBitmap, the picture before the edit, until the finger lifts.
     */
    public static class PictureView extends View {
        private final TemplateViewFrame frame;
        private final int index;
        private Bitmap image;
        private boolean highlighted;
        private boolean comparing;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        PictureView(TemplateViewFrame frame, int index) {
            super(frame.getContext());
            this.frame = frame;
            this.index = index;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureView.this.frame.select(PictureView.this);
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long click, so the tap's select does not also
                    // run.
                    comparing = true;
                    invalidate();
                    return true;
                }
            });
            // Compare stays off until an edit tool enables long click.
            setLongClickable(false);
        }

        /** Shows bitmap (null: nothing) and keeps the selection and long-click state. */
        public void setImageBitmapWithStateKeep(Bitmap bitmap) {
            image = bitmap;
            invalidate();
        }

        /** Makes bitmap this slot's picture; notify tells the frame's onItemChangeListener. */
        public void setPictureBitmap(Bitmap bitmap, boolean notify) {
            image = bitmap;
            if (frame.pictureBitmaps != null && index < frame.pictureBitmaps.size()) {
                frame.pictureBitmaps.set(index, bitmap);
            }
            if (notify && frame.onItemChangeListener != null) {
                frame.onItemChangeListener.onItemChange(this, index, "picture_" + index);
            }
            invalidate();
        }

        public void setlongclickEnable(boolean enable) {
            setLongClickable(enable);
            if (!enable) {
                comparing = false;
            }
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            // Lift or cancel ends the compare. super still handles the event, so click and
            // long-click detection work as usual.
            if (comparing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                comparing = false;
                invalidate();
            }
            return super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap shown = image;
            // What is shown, in priority order: the pre-edit copy while comparing, then the
            // preview for the selected picture, then the picture's own image.
            if (comparing && backupBitmap != null) {
                shown = backupBitmap;
            } else if (this == selectedPictureView && selectedBitmap != null) {
                shown = selectedBitmap;
            }
            int w = getWidth();
            int h = getHeight();
            if (shown == null || shown.isRecycled() || w == 0 || h == 0) {
                return;
            }
            float radius = frame.cornerRadius;
            canvas.save();
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
            // Centre crop: a view of 300 x 200 showing a 600 x 600 bitmap gives scale 0.5. The
            // source rect is then 600 x 400 starting at top 100.
            float scale = Math.max(w / (float) shown.getWidth(), h / (float) shown.getHeight());
            float srcWidth = w / scale;
            float srcHeight = h / scale;
            float left = (shown.getWidth() - srcWidth) / 2f;
            float top = (shown.getHeight() - srcHeight) / 2f;
            canvas.drawBitmap(shown, new Rect(Math.round(left), Math.round(top), Math.round(left + srcWidth),
                    Math.round(top + srcHeight)), new Rect(0, 0, w, h), paint);
            canvas.restore();
            if (highlighted) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setStyle(Paint.Style.STROKE);
                border.setStrokeWidth(4);
                border.setColor(0xFFFF9800);
                // Inset by 2, half the 4 px stroke, so the border lies inside the view.
                canvas.drawRoundRect(new RectF(2, 2, w - 2, h - 2), radius, radius, border);
            }
        }
    }

    /**
     * Shows the crop overlay over the collage, with a confirm bar (LibCollageViewSelectorFilterFrame)
     * given to the FilterPanelListener. Confirm crops the picture that was selected when the
     * overlay opened; the overlay stays until the crop button, done or another tool closes it.
     */
    public class FilterHost {
        private LibCollageViewSelectorFilterFrame bar;

        public void addFilterView(final OverlayView overlay) {
            addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The target is the picture selected when the overlay opened. Confirm applies the crop
            // only if that picture is still selected.
            final PictureView target = selectedPictureView;
            bar = new LibCollageViewSelectorFilterFrame(context, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap cropped = overlay.getCroppedBitmap();
                    if (cropped != null && target != null && target == selectedPictureView) {
                        setPictureImageBitmapNoReset(cropped);
                    }
                }
            });
            if (filterPanelListener != null) {
                filterPanelListener.addPanelLayout(bar);
            }
        }

        public void removeFilterView(OverlayView overlay) {
            removeView(overlay);
            if (bar != null) {
                if (filterPanelListener != null) {
                    filterPanelListener.removeLayoutView(bar);
                }
                bar = null;
                // Clears the static button together with the bar it belongs to.
                LibCollageViewSelectorFilterFrame.confirmButton = null;
            }
        }
    }

    public interface FilterPanelListener {
        void addPanelLayout(RelativeLayout panel);

        void removeLayoutView(RelativeLayout panel);
    }

    public interface OnItemTouchListener {
        void onItemTouch(View view, String name);
    }

    public interface OnItemChangeListener {
        void onItemChange(View view, int index, String name);
    }
}
