/*
 * Hosts a photo collage editor made of three layers: a background image view, a sticker canvas
 * holding both the collage photos and decorative stickers, and a frame overlay, which
 * exportCollage flattens into one bitmap. setPhotos supplies the photo bitmaps and their content
 * Uris under matching indexes, and layoutStickers turns each photo into a sticker positioned from
 * layout slot geometry. Selection events from the canvas update the static currentSticker and are
 * passed on to listeners. Per-photo edits (flips, filters, intensity) use that sticker's position
 * to rebuild the bitmap, then put the result on both the sticker and the bitmaps list and recycle
 * the bitmap it replaces. The background setters share backgroundColor, backgroundDrawable and
 * backgroundBitmap, and release the previous background before installing a new one.
 */
package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AddBlendFilter;
import unnamed.AlphaBlendFilter;
import unnamed.AmaroFilter;
import unnamed.BitmapFilter;
import unnamed.BitmapIntensityFilter;
import unnamed.BitmapUtils;
import unnamed.BrannanFilter;
import unnamed.ChromaKeyBlendFilter;
import unnamed.ColorBlendFilter;
import unnamed.ColorBurnBlendFilter;
import unnamed.ColorDodgeBlendFilter;
import unnamed.ColorItem;
import unnamed.ContrastFilter;
import unnamed.DarkenBlendFilter;
import unnamed.DensityUtils;
import unnamed.DifferenceBlendFilter;
import unnamed.DissolveBlendFilter;
import unnamed.DivideBlendFilter;
import unnamed.EarlybirdFilter;
import unnamed.EditorItem;
import unnamed.EmbossFilter;
import unnamed.ExclusionBlendFilter;
import unnamed.ExposureFilter;
import unnamed.Filter1977;
import unnamed.FilterGroup;
import unnamed.FilterRenderer;
import unnamed.FrameResource;
import unnamed.GammaFilter;
import unnamed.GpuFilter;
import unnamed.GrayscaleFilter;
import unnamed.HardLightBlendFilter;
import unnamed.HefeFilter;
import unnamed.HighlightShadowFilter;
import unnamed.HudsonFilter;
import unnamed.HueBlendFilter;
import unnamed.HueFilter;
import unnamed.ImageItem;
import unnamed.InkwellFilter;
import unnamed.InvertFilter;
import unnamed.LayoutProvider;
import unnamed.LayoutSlot;
import unnamed.LayoutSpec;
import unnamed.LevelsFilter;
import unnamed.LightenBlendFilter;
import unnamed.LinearBurnBlendFilter;
import unnamed.LomoFilter;
import unnamed.LookupAmatorkaFilter;
import unnamed.LordKelvinFilter;
import unnamed.LuminosityBlendFilter;
import unnamed.MonochromeFilter;
import unnamed.MultiplyBlendFilter;
import unnamed.NashvilleFilter;
import unnamed.NormalFilter;
import unnamed.OverlayBlendFilter;
import unnamed.PhotoInfo;
import unnamed.PixelationFilter;
import unnamed.PosterizeFilter;
import unnamed.RiseFilter;
import unnamed.SaturationBlendFilter;
import unnamed.SaturationFilter;
import unnamed.ScreenBlendFilter;
import unnamed.SepiaFilter;
import unnamed.SharpenFilter;
import unnamed.SierraFilter;
import unnamed.SobelEdgeFilter;
import unnamed.SoftLightBlendFilter;
import unnamed.StickerCallback;
import unnamed.StickerItem;
import unnamed.SubtractBlendFilter;
import unnamed.SutroFilter;
import unnamed.ThumbnailLoader;
import unnamed.ToasterFilter;
import unnamed.ToneCurveFilter;
import unnamed.ValenciaFilter;
import unnamed.VignetteFilter;
import unnamed.WaldenFilter;
import unnamed.XProIIFilter;

/**
 * Implements StickerCallback so the sticker canvas can report selection, change and delete events
 * here. Those events drive which photo the editing methods act on.
 */
public class FreeView extends RelativeLayout implements StickerCallback {
    /**
     * Static, so each new FreeView overwrites it in initViews.
     */
    public static RelativeLayout overlayLayout;
    /**
     * Holds the latest output of the resource, intensity, level or intensity-blend filters, which
     * is shown on the selected sticker.
     */
    public static Bitmap filterBitmap;
    /**
     * The selected sticker, shared across every FreeView instance because it is static.
     * onStickerSelected sets it; deselection and deletion set it back to null.
     */
    public static StickerItem currentSticker;
    /**
     * A 300 px preview of the selected photo, loaded in onStickerSelected. The resource, intensity
     * and level filters all read it as their input, so a photo must have been selected before they
     * run.
     */
    public static Bitmap sourceBitmap;
    /**
     * Bitmaps added through addSticker, looked up by identity and recycled in onStickerDeleted.
     * Every constructor assigns a fresh list to this static field.
     */
    public static List<Bitmap> stickerBitmaps;
    /**
     * Callbacks that receive every canvas event a second time. initViews creates the list empty.
     */
    public List<StickerCallback> listeners;
    /**
     * The image background. It is recycled through BitmapUtils whenever another background
     * replaces it, so a bitmap handed in here belongs to this view afterwards.
     */
    public Bitmap backgroundBitmap;
    public ImageView previewImage;
    /**
     * The filter most recently built by setFilter. It keeps its previous value when createFilter
     * throws.
     */
    public GpuFilter currentFilter;
    public ImageView backgroundView;
    public ImageView overlayView;
    public FrameLayout frameContainer;
    /**
     * A drawable or gradient background. When set, it takes priority over backgroundBitmap and
     * backgroundColor in renderBackground.
     */
    public Drawable backgroundDrawable;
    public FramesViewProcess framesProcess;
    /**
     * Recorded by layoutStickers together with canvasWidth.
     */
    public int canvasHeight;
    /**
     * Recycled and cleared by releaseResources.
     */
    public Bitmap tempBitmap;
    public int canvasWidth;
    public Bitmap scratchBitmap;
    public EditorBarListener toolbarListener;
    public Bitmap overlayBitmap;
    public StickerCanvasView stickerView;
    /**
     * Starts white and is set to 0 when a drawable background is installed. renderBackground fills
     * with it only when neither a drawable nor a live bitmap background exists.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Maps a photo index to its Uri plus the rotation and flip flags that setFilter and
     * applyFilterWithIntensity replay after reloading. The keys match the indexes in bitmaps and
     * the photo sticker positions.
     */
    public Map<Integer, PhotoInfo> photoItems = new HashMap<>();
    /**
     * Null until setPhotos. Index i holds the current bitmap of the photo sticker at position i,
     * and the caller's list object is used directly.
     */
    public List<Bitmap> bitmaps = null;
    /**
     * Selects which layout spec layoutStickers uses next. It advances after each call and wraps to
     * 0.
     */
    public int layoutIndex = 0;
    public FilterList filterList = new FilterList();
    public boolean showShadow = false;
    /**
     * Only sets the length of the labels array in initViews.
     */
    public int slotCount = 9;
    /**
     * The photo count of the current collage, set by the activity before layoutStickers.
     */
    public int mode;
    /**
     * Passed to the StickerItem constructor for decorative stickers.
     */
    public int defaultSize = 720;
    /**
     * The decode size used when photos are reloaded from their Uri for filtering. Every
     * constructor sets it to 720.
     */
    public int cropSize;
    public Context context;

    /**
     * onEditorClosed runs first and onPhotoReady second whenever a different photo becomes
     * selected. onPhotoReady receives the 300 px preview and its Uri.
     */
    public interface EditorBarListener {
        public void onPhotoReady(Bitmap image, Uri loadedImageUri);

        public void onEditorClosed();
    }


    public void setViewFreePhotoEditorBarOnClickListener(EditorBarListener listener) {
        toolbarListener = listener;
    }


    /**
     * Called from each constructor after the field initializers have run, so backgroundColor and
     * filterList already exist here. The order of the addFilter calls below decides the index each
     * filter has; setFilter looks filters up by that index.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the child views into this layout, attaching them directly to it.
        inflater.inflate(2131493024, this, true);
        backgroundView = findViewById(2131296627);
        backgroundView.setBackgroundColor(backgroundColor);
        String[] labels = new String[slotCount];
        frameContainer = findViewById(2131296656);
        overlayView = findViewById(2131296635);
        framesProcess = findViewById(2131296558);
        stickerView = findViewById(2131296633);
        // Prepares the canvas, enables editing and registers this view as its callback, so canvas
        // events reach the onSticker methods below.
        stickerView.initCanvas();
        stickerView.enableEditing();
        stickerView.setStickerCallBack(this);
        listeners = new ArrayList<StickerCallback>();
        overlayLayout = findViewById(2131296265);
        // This is index 0. setFilter(0) therefore reloads the photo and renders it with
        // NormalFilter.
        filterList.addFilter("normal", FilterType.NORMAL);
        filterList.addFilter("1977", FilterType.I_1977);
        filterList.addFilter("Amaro", FilterType.I_AMARO);
        filterList.addFilter("Brannan", FilterType.I_BRANNAN);
        filterList.addFilter("Earlybird", FilterType.I_EARLYBIRD);
        filterList.addFilter("Hefe", FilterType.I_HEFE);
        filterList.addFilter("Hudson", FilterType.I_HUDSON);
        filterList.addFilter("Inkwell", FilterType.I_INKWELL);
        filterList.addFilter("Lomo", FilterType.I_LOMO);
        filterList.addFilter("LordKelvin", FilterType.I_LORDKELVIN);
        filterList.addFilter("Nashville", FilterType.I_NASHVILLE);
        filterList.addFilter("Rise", FilterType.I_RISE);
        filterList.addFilter("Sierra", FilterType.I_SIERRA);
        filterList.addFilter("sutro", FilterType.I_SUTRO);
        filterList.addFilter("Toaster", FilterType.I_TOASTER);
        filterList.addFilter("Valencia", FilterType.I_VALENCIA);
        filterList.addFilter("Walden", FilterType.I_WALDEN);
        filterList.addFilter("Xproll", FilterType.I_XPROII);

        filterList.addFilter("Contrast", FilterType.CONTRAST);
        filterList.addFilter("Invert", FilterType.INVERT);
        filterList.addFilter("Pixelation", FilterType.PIXELATION);
        filterList.addFilter("Hue", FilterType.HUE);
        filterList.addFilter("Gamma", FilterType.GAMMA);
        filterList.addFilter("Sepia", FilterType.SEPIA);
        filterList.addFilter("Grayscale", FilterType.GRAYSCALE);
        filterList.addFilter("Sharpness", FilterType.SHARPEN);
        filterList.addFilter("Sobel Edge Detection", FilterType.SOBEL_EDGE_DETECTION);
        filterList.addFilter("Emboss", FilterType.EMBOSS);
        filterList.addFilter("Posterize", FilterType.POSTERIZE);
        filterList.addFilter("Grouped fltr", FilterType.FILTER_GROUP);
        filterList.addFilter("Saturation", FilterType.SATURATION);
        filterList.addFilter("Exposure", FilterType.EXPOSURE);
        filterList.addFilter("Highlight Shadow", FilterType.HIGHLIGHT_SHADOW);
        filterList.addFilter("Monochrome", FilterType.MONOCHROME);
        filterList.addFilter("Vignette", FilterType.VIGNETTE);
        filterList.addFilter("ToneCurve", FilterType.TONE_CURVE);

        // createFilterFromClass gives each blend type below the same second image decoded from
        // resources.
        filterList.addFilter("Blend (Difference)", FilterType.BLEND_DIFFERENCE);
        filterList.addFilter("Blend (Color Burn)", FilterType.BLEND_COLOR_BURN);
        filterList.addFilter("Blend (Color Dodge)", FilterType.BLEND_COLOR_DODGE);
        filterList.addFilter("Blend (Darken)", FilterType.BLEND_DARKEN);
        filterList.addFilter("Blend (Dissolve)", FilterType.BLEND_DISSOLVE);
        filterList.addFilter("Blend (Exclusion)", FilterType.BLEND_EXCLUSION);
        filterList.addFilter("Blend (Hard Light)", FilterType.BLEND_HARD_LIGHT);
        filterList.addFilter("Blend (Lighten)", FilterType.BLEND_LIGHTEN);
        filterList.addFilter("Blend (Add)", FilterType.BLEND_ADD);
        filterList.addFilter("Blend (Divide)", FilterType.BLEND_DIVIDE);
        filterList.addFilter("Blend (Multiply)", FilterType.BLEND_MULTIPLY);
        filterList.addFilter("Blend (Overlay)", FilterType.BLEND_OVERLAY);
        filterList.addFilter("Blend (Screen)", FilterType.BLEND_SCREEN);
        filterList.addFilter("Blend (Alpha)", FilterType.BLEND_ALPHA);
        filterList.addFilter("Blend (Color)", FilterType.BLEND_COLOR);
        filterList.addFilter("Blend (Hue)", FilterType.BLEND_HUE);
        filterList.addFilter("Blend (Saturation)", FilterType.BLEND_SATURATION);
        filterList.addFilter("Blend (Luminosity)", FilterType.BLEND_LUMINOSITY);
        filterList.addFilter("Blend (Linear Burn)", FilterType.BLEND_LINEAR_BURN);
        filterList.addFilter("Blend (Soft Light)", FilterType.BLEND_SOFT_LIGHT);
        filterList.addFilter("Blend (Subtract)", FilterType.BLEND_SUBTRACT);
        filterList.addFilter("Blend (Chroma Key)", FilterType.BLEND_CHROMA_KEY);

        filterList.addFilter("Lookup (Amatorka)", FilterType.LOOKUP_AMATORKA);

        // Tapping the bare background resets the activity panels, shows its bottom bar and clears
        // the selection. The local onStickerDeselected runs before the canvas drops its own
        // selection, so listeners are notified first.
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeCollageActivity.clearPanels();
                FreeCollageActivity.bottomBar.setVisibility(View.VISIBLE);
                onStickerDeselected();
                stickerView.deselectAll();
                stickerView.invalidate();

            }
        });
    }

    /**
     * Like the other two constructors, it replaces the static stickerBitmaps list with a new empty
     * one, so the list only tracks stickers added after the most recent construction.
     */
    public FreeView(Context context) {
        super(context);
        stickerBitmaps = new ArrayList<Bitmap>();
        cropSize = 720;
        this.context = context;

        initViews();
    }

    public FreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stickerBitmaps = new ArrayList<Bitmap>();
        cropSize = 720;
        this.context = context;

        initViews();

    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickerBitmaps = new ArrayList<Bitmap>();
        cropSize = 720;
        this.context = context;

        initViews();
    }


    public StickerCanvasView getStickerView() {
        return stickerView;
    }

    /**
     * Replacing the canvas does not register this view as the new canvas's callback.
     */
    public void setStickerView(StickerCanvasView view) {
        stickerView = view;
    }

    /**
     * Removes the selected sticker from the canvas. If its bitmap was registered through
     * addSticker, that bitmap is also recycled. Listeners are notified even when nothing was
     * selected.
     */
    @Override
    public void onStickerDeleted() {
        if (currentSticker != null) {
            stickerView.removeCurrentSticker();
            Bitmap bitmap = currentSticker.getBitmap();
            // list.remove(Object) matches by equals, which for Bitmap is identity. bitmap is set
            // to null after the first match, so later iterations compare against null and at most
            // one entry is removed and recycled.
            for (int i = 0; i < stickerBitmaps.size(); i++) {
                if (bitmap == stickerBitmaps.get(i)) {
                    stickerBitmaps.remove(bitmap);

                    bitmap.recycle();
                    bitmap = null;
                }
            }
            currentSticker = null;
        }
        // Every listener receives the deletion after the local cleanup, by which point
        // currentSticker is already null.
        if (listeners != null) {
            for (StickerCallback callback : listeners) {
                callback.onStickerDeleted();
            }
        }
    }

    @Override
    public void onStickerChanged() {
        if (listeners != null) {
            for (StickerCallback callback : listeners) {
                callback.onStickerChanged();
            }
        }
    }

    /**
     * The static field is cleared before listeners run, so they observe no selection.
     */
    @Override
    public void onStickerDeselected() {
        currentSticker = null;
        if (listeners != null) {
            for (StickerCallback callback : listeners) {
                callback.onStickerDeselected();
            }
        }
    }

    /**
     * Listeners are told about the selection before currentSticker changes. The state update below
     * is skipped only when the old and new stickers are both photos at the same position.
     */
    @Override
    public void onStickerSelected(final StickerItem sticker) {

        if (listeners != null) {
            for (StickerCallback callback : listeners) {
                callback.onStickerSelected(sticker);
            }
        }

        // For example, tapping photo 2 while photo 2 is selected keeps the current preview,
        // tapping photo 3 reloads it, and tapping any decorative sticker always makes it current.
        if (currentSticker == null || !currentSticker.isPhoto() || !sticker.isPhoto()
                || currentSticker.getPosition() != sticker.getPosition()) {
            currentSticker = sticker;
            // Selecting a decorative sticker resets the activity panels and shows its bottom bar.
            if (!currentSticker.isPhoto())

            {
                FreeCollageActivity.clearPanels();
                FreeCollageActivity.bottomBar.setVisibility(View.VISIBLE);
            } else if (currentSticker.isPhoto())
            {
                // The editor bar is closed before the new preview is delivered through
                // onPhotoReady.
                if (toolbarListener != null)
                    toolbarListener.onEditorClosed();
                // Assumes setPhotos filled photoItems for this position. A missing entry makes
                // getUri throw.
                PhotoInfo photoItem = photoItems.get(currentSticker.getPosition());
                if (toolbarListener != null) {
                    // A 300 px version of the selected photo replaces the previous preview, which
                    // is not recycled: a confirm or cancel may have put it on a sticker.
                    // sourceBitmap is the input for the resource, intensity and level filters.
                    sourceBitmap = ThumbnailLoader.loadBitmap(context, photoItem.getUri(), 300);
                    toolbarListener.onPhotoReady(sourceBitmap, photoItem.getUri());
                }
            }
        }

    }

    @Override
    public void onStickerTouched(StickerItem sticker) {
    }

    /**
     * Mirrors the selected photo top to bottom about its centre. It records this by toggling
     * rotation between 0 and 180, and setFilter and applyFilterWithIntensity treat any rotation
     * above 0 as a vertical mirror to reapply after reloading.
     */
    public void flipVertical(float scale) {
        if (currentSticker != null) {
            int position = currentSticker.getPosition();
            Bitmap b = bitmaps.get(position);

            if (b != null) {
                PhotoInfo photoItem = photoItems.get(position);
                if (photoItem.getRotation() == 0) {
                    photoItem.setRotation(180);
                } else {
                    photoItem.setRotation(0);
                }

                Matrix rotateMatrix = new Matrix();
                // A y scale of -1 about the centre maps row y to height minus y. In a 100x50
                // bitmap, row 10 goes to row 40.
                rotateMatrix.postScale(1.0f, -1.0f, b.getWidth() / 2f, b.getHeight() / 2f);

                Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), rotateMatrix, true);

                // The guard keeps the input from being recycled if createBitmap hands back the
                // same instance.
                if (bmp != b) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                }

                // The sticker and the list are both pointed at the new bitmap, because the bitmap
                // they held is already recycled.
                currentSticker.setBitmap(bmp);
                bitmaps.set(position, bmp);

                stickerView.invalidate();
            }
        }
    }

    /**
     * Mirrors the selected photo left to right and toggles the flipped flag that filtering
     * replays. If the bitmap is already recycled it returns before the flag changes, so the flag
     * stays in step with the image.
     */
    public void flipHorizontal(float scale) {
        if (currentSticker != null) {
            int position = currentSticker.getPosition();
            Bitmap b = bitmaps.get(position);
            if (b != null) {
                if (b.isRecycled()) {
                    return;
                }
                PhotoInfo photoItem = photoItems.get(position);
                if (photoItem.isFlipped()) {
                    photoItem.setFlipped(false);
                } else {
                    photoItem.setFlipped(true);
                }

                Matrix rotateMatrix = new Matrix();
                float w = b.getWidth();
                float h = b.getHeight();
                float x = w / 2f;
                float y = h / 2f;
                // Flipping y and then rotating 180 about the centre gives a pure horizontal
                // mirror. In a 100x50 bitmap, point (0,0) goes to (0,50) and then to (100,0).
                rotateMatrix.postScale(1.0f, -1.0f, x, y);
                rotateMatrix.postRotate(180.0f, x, y);

                Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), rotateMatrix, true);
                if (bmp != b) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                }

                currentSticker.setBitmap(bmp);
                bitmaps.set(position, bmp);
                stickerView.invalidate();
            }
        }
    }

    public void clearStickers() {
        stickerView.removeAllStickers();
    }

    /**
     * Clears the local selection and notifies listeners first, then clears the canvas selection.
     */
    public void clearSelection() {
        onStickerDeselected();
        stickerView.deselectAll();
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Recycles each photo but leaves the entries in the list. releaseResources is the method that
     * also clears the list.
     */
    public void recyclePhotos() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap b = bitmaps.get(i);
                if (b != null) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                }
            }
        }
    }

    /**
     * A null frame, or one whose name is exactly "ori", removes the frame by zeroing its width and
     * clearing its resource. Any other frame is sized to this view's current width and height.
     * Both paths then refresh and redraw the overlay.
     */
    public void setFrame(FrameResource frame) {
        if (frame != null) {
            if (frame.getName().compareTo("ori") == 0) {
                framesProcess.frameWidth = 0;
                framesProcess.setFrameResource(null);
            } else {
                frameContainer.invalidate();
                framesProcess.frameWidth = getWidth();
                framesProcess.frameHeight = getHeight();
                framesProcess.setFrameResource(frame);
            }
        } else {
            framesProcess.frameWidth = 0;
            framesProcess.setFrameResource(null);
        }
        framesProcess.getCurrentRes();
        framesProcess.invalidate();
    }

    /**
     * View.setBackground needs API 16. Callers route older versions to setBackgroundDrawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void setViewBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * Overrides View's method so a colour goes to backgroundView rather than to this layout.
     * Before the colour is applied, any drawable background and bitmap background are released;
     * recycleDrawable only recycles the bitmap of a BitmapDrawable.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = Color.WHITE;
        if (backgroundDrawable != null) {
            recycleDrawable(backgroundDrawable);
            backgroundDrawable = null;
        }
        if (backgroundBitmap != null) {
            backgroundView.setImageBitmap(null);
            BitmapUtils.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }
        backgroundColor = color;
        backgroundView.setBackgroundColor(color);
    }

    /**
     * The old drawable is recycled only when it is a BitmapDrawable and differs from the new one,
     * so installing the same drawable again does not recycle the bitmap about to be shown.
     */
    public void setImageBackground(Drawable drawable, Bitmap bitmap) {
        if (backgroundDrawable != null && drawable != backgroundDrawable && backgroundDrawable instanceof BitmapDrawable) {
            recycleDrawable(backgroundDrawable);
        }
        backgroundView.setImageBitmap(null);
        if (backgroundBitmap != null) {
            backgroundView.setImageBitmap(null);
            BitmapUtils.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }

        backgroundDrawable = drawable;
        // On versions below API 16 the older setBackgroundDrawable is used. From API 16 the call
        // goes through the helper annotated for that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackgroundDrawable(drawable);
        } else {
            setImageViewBackground(backgroundView, drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void setImageViewBackground(ImageView view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Takes ownership of the bitmap, which is recycled on the next background change. A null
     * bitmap falls back to a white colour.
     */
    public void setBackgroundImageBitmap(Bitmap bitmap) {
        if (backgroundBitmap != null) {
            backgroundView.setImageBitmap(null);
            BitmapUtils.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }

        // The drawable is detached from the view before its bitmap is recycled, so the view does
        // not keep a recycled bitmap as its background.
        if (backgroundDrawable != null && (backgroundDrawable instanceof BitmapDrawable)) {
            setBackgroundViewDrawable(null);
            recycleDrawable(backgroundDrawable);
            backgroundDrawable = null;
        }
        if (bitmap != null) {
            // This must be assigned before createTiledBackground runs, because that method tiles
            // backgroundBitmap.
            backgroundBitmap = bitmap;
            if (bitmap != null) {
                // Shows the bitmap combined by XOR with a tiling of itself 1024 px wide. The
                // output keeps the bitmap's own size, so only the top-left part of the tiling is
                // used.
                backgroundView.setImageBitmap(applyXorMask(bitmap, createTiledBackground(1024)));
            }
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    public void resetBackground() {
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Re-bounds the current drawable to the view's present size and installs it again as the
     * background. It does nothing when no drawable is set.
     */
    public void refreshGradientBackground() {
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundColor = 0;
            if (backgroundBitmap != null) {
                backgroundView.setImageBitmap(null);
                BitmapUtils.recycle(backgroundBitmap, false);
                backgroundBitmap = null;
            }
            setBackgroundViewDrawable(backgroundDrawable);
        }
    }


    /**
     * Renders the background at the given width, with the height following the view's aspect ratio
     * rounded half up. For a 1080x1440 view and width 720, the height is 0.5 + 1.333 * 720, which
     * truncates to 960. A height of 0 (for example an unlaid view) falls back to a square.
     */
    public final Bitmap renderBackground(int width) {
        int height = (int) ((getHeight() / (float) getWidth()) * width + 0.5f);
        if (height == 0)
            height = width;
        // The drawable takes priority, and its bounds are left at the export size afterwards;
        // exportCollage restores them.
        if (backgroundDrawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            Rect bounds = new Rect();
            bounds.left = 0;
            bounds.right = width;
            bounds.top = 0;
            bounds.bottom = height;
            backgroundDrawable.setBounds(bounds);
            backgroundDrawable.draw(canvas);

            return bitmap;
        } else if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            return createTiledBackground(width);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(backgroundColor);
            paint.setDither(false);
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawRect(rect, paint);
            return bitmap;
        }
    }

    /**
     * Tiles backgroundBitmap from the top-left corner, using ceiling division for the tile counts.
     * For width 1024 and a 300 px tile, (1024 + 299) / 300 gives 4 columns, and the last column is
     * clipped. backgroundBitmap must be non-null and have a nonzero size.
     */
    public final Bitmap createTiledBackground(int width) {
        int height = (int) ((getHeight() / (float) getWidth()) * width + 0.5f);
        int tileWidth = backgroundBitmap.getWidth();
        int tileHeight = backgroundBitmap.getHeight();

        int xCount = (width + tileWidth - 1) / tileWidth;
        int yCount = (height + tileHeight - 1) / tileHeight;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < xCount; i++) {
            float x = i * tileWidth;
            // The outer loop draws row 0 of each column, and the inner loop adds rows 1 to yCount
            // - 1 below it.
            canvas.drawBitmap(backgroundBitmap, x, 0, null);
            for (int j = 1; j < yCount; j++) {
                float y = j * tileHeight;
                canvas.drawBitmap(backgroundBitmap, x, y, null);
            }
        }
        return bitmap;
    }

    /**
     * Only a BitmapDrawable's bitmap is recycled; other drawables are left alone. After this call
     * the drawable must not be drawn again.
     */
    public final void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    /**
     * Full teardown. It recycles and clears the photos, detaches and recycles the background and
     * auxiliary bitmaps, releases the canvas and the frame, and finally resets to a white
     * background.
     */
    public void releaseResources() {
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) {
                if (b != null) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                }
            }
            bitmaps.clear();
        }
        if (backgroundView != null) {
            // The image is detached before backgroundBitmap is recycled, so the view is not left
            // holding a recycled bitmap.
            backgroundView.setImageBitmap(null);
        }
        if (backgroundBitmap != null) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
            backgroundBitmap = null;
        }
        if (tempBitmap != null) {
            if (!tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
            tempBitmap = null;
        }
        if (backgroundDrawable instanceof BitmapDrawable) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundView.setBackgroundDrawable(null);
            } else {
                setImageViewBackground(backgroundView, null);
            }
            // backgroundDrawable keeps its reference here. When resetBackground later calls
            // recycleDrawable on it, the isRecycled check skips the bitmap recycled here.
            recycleDrawable(backgroundDrawable);
        }

        if (overlayBitmap != null) {
            if (!overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }
            overlayBitmap = null;
        }

        if (scratchBitmap != null) {
            if (!scratchBitmap.isRecycled()) {
                scratchBitmap.recycle();
            }
            scratchBitmap = null;
        }

        if (previewImage != null) {
            previewImage = null;
        }
        if (stickerView != null) {
            stickerView.release();
        }
        // Expects framesProcess to have been found in initViews.
        framesProcess.releaseFrame();
        resetBackground();
    }

    public interface ItemClickListener {

    }

    public void setItemOnClickListener(ItemClickListener l) {
    }


    /**
     * Returns 0 when there is no canvas.
     */
    public int getStickerCount() {
        if (stickerView != null) {
            return stickerView.getStickersCount();
        }
        return 0;
    }

    /**
     * Builds a jpg path at the root of external storage, named with a timestamp to the minute, so
     * two saves in the same minute get the same name. Returns null if that directory is missing
     * and cannot be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator
                + "photoslideshow_" + timeStamp + ".jpg");
    }

    // Draws the mask first, then the image with XOR so overlapping pixels cancel out.
    public Bitmap applyXorMask(Bitmap image, Bitmap mask) {
        // The output has the image's size. The mask is drawn unscaled from the origin, so any part
        // of it beyond the image is cut off.
        Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // On a non-alpha bitmap, drawBitmap applies the paint's alpha, so both layers are drawn at
        // 240/255 opacity.
        paint.setColor(Color.argb(240, 255, 255, 255));
        paint.setDither(false);
        Canvas canvas = new Canvas(output);

        paint.setAntiAlias(true);
        canvas.drawBitmap(mask, 0, 0, paint);
        // Under XOR, the alpha where both layers cover a pixel is Sa(1-Da) + Da(1-Sa). With both
        // near 0.94 this gives about 0.94*0.06*2, roughly 0.11, so overlapping areas become nearly
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(image, 0, 0, paint);

        return output;
    }

    /**
     * Reapplies a filter to the selected photo, starting from the image reloaded from its Uri at
     * cropSize, so filters replace each other rather than stack. typeIndex is a position in
     * filterList in the order initViews registers them; 0 is "normal".
     */
    public void setFilter(int typeIndex) {
        // Any exception in the body, such as a null bitmap from loadBitmapFromUri, is logged below
        // and leaves the photo as it was.
        try {
            if (currentSticker != null) {
                int position = currentSticker.getPosition();
                PhotoInfo photoItem = photoItems.get(position);
                Bitmap source = loadBitmapFromUri(photoItem.getUri(), cropSize);
                Bitmap filteredBitmap;
                Matrix rotateMatrix = new Matrix();
                // With no flip recorded, the reloaded photo goes straight to the renderer.
                if (photoItem.getRotation() <= 0 && !photoItem.isFlipped()) {
                    try {
                        // An out-of-range index or a failing createFilter is swallowed here, so
                        // currentFilter keeps whatever the previous call built (null on the first
                        // call).
                        currentFilter = createFilter(getContext(), filterList.types.get(typeIndex));
                    } catch (Exception e) {

                    }
                    FilterRenderer renderer = new FilterRenderer(getContext());
                    renderer.setFilter(currentFilter);

                    filteredBitmap = renderer.applyFilter(source);
                    // The reloaded source is recycled only when the renderer returned a different
                    // bitmap.
                    if (filteredBitmap != source) {
                        if (!source.isRecycled()) {
                            source.recycle();
                        }
                    }
                } else {
                    // Replays the recorded flips on the freshly decoded image so the filtered
                    // result matches what the sticker showed. The flipped flag adds the
                    // horizontal-mirror matrix and a rotation above 0 adds a vertical mirror; both
                    // can be present at once.
                    float w = source.getWidth();
                    float h = source.getHeight();

                    if (photoItem.isFlipped()) {
                        float x = w / 2f;
                        float y = h / 2f;
                        rotateMatrix.postScale(1.0f, -1.0f, x, y);
                        rotateMatrix.postRotate(180.0f, x, y);
                    }

                    if (photoItem.getRotation() > 0) {
                        rotateMatrix.postScale(1.0f, -1.0f, w / 2f, h / 2f);
                    }

                    Bitmap b = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotateMatrix, true);
                    if (b != source) {
                        if (!source.isRecycled()) {
                            source.recycle();
                        }
                    }

                    try {
                        currentFilter = createFilter(getContext(), filterList.types.get(typeIndex));
                    } catch (Exception e) {

                    }
                    FilterRenderer renderer = new FilterRenderer(getContext());
                    renderer.setFilter(currentFilter);


                    // filterBitmap receives the first render and the sticker shows it until a
                    // second render from the same input replaces it on the sticker further down.
                    filterBitmap = renderer.applyFilter(b);
                    currentSticker.setBitmap(filterBitmap);
                    filteredBitmap = renderer.applyFilter(b);
                    if (b != filteredBitmap) {
                        if (!b.isRecycled()) {
                            b.recycle();
                        }
                    }
                }

                // The sticker switches to the new bitmap before the old list entry is recycled, so
                // the canvas never holds a recycled bitmap.
                currentSticker.setBitmap(filteredBitmap);
                Bitmap oldBitmap = bitmaps.get(position);
                if (oldBitmap != null) {
                    if (!oldBitmap.isRecycled()) {
                        oldBitmap.recycle();
                    }
                }
                bitmaps.set(position, filteredBitmap);
                stickerView.invalidate();
            }
        } catch (Exception ex) {
            Log.w("FreeView", "Filter not applied", ex);
        }
    }

    /**
     * Maps each type to a configured filter instance. BRIGHTNESS, OPACITY, RGB, WHITE_BALANCE,
     * BLEND_SOURCE_OVER and BLEND_NORMAL have no case, so they reach the IllegalStateException at
     * the end; initViews registers none of these six.
     */
    public static GpuFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new ContrastFilter(2.0f);
            case GAMMA:
                return new GammaFilter(1.0f);
            case NORMAL:
                return new NormalFilter(1.0f);
            case INVERT:
                return new InvertFilter();
            case PIXELATION:
                return new PixelationFilter();
            case HUE:
                return new HueFilter(140.0f);
            case GRAYSCALE:
                return new GrayscaleFilter();
            case SEPIA:
                return new SepiaFilter();
            case SHARPEN:
                SharpenFilter f = new SharpenFilter();
                f.setSharpness(2f);
                return f;
            case SOBEL_EDGE_DETECTION:
                return new SobelEdgeFilter();
            case EMBOSS:
                return new EmbossFilter();
            case POSTERIZE:
                return new PosterizeFilter();
            case FILTER_GROUP:
                // The three filters are created with their default constructors and wrapped as one
                // group.
                List<GpuFilter> filters = new LinkedList<GpuFilter>();
                filters.add(new ContrastFilter());
                filters.add(new LevelsFilter());
                filters.add(new GrayscaleFilter());
                return new FilterGroup(filters);
            case SATURATION:
                return new SaturationFilter(1.0f);
            case EXPOSURE:
                return new ExposureFilter(0.0f);
            case HIGHLIGHT_SHADOW:
                return new HighlightShadowFilter(0.0f, 1.0f);
            case MONOCHROME:
                return new MonochromeFilter(1f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case VIGNETTE:
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                return new VignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case TONE_CURVE:
                return new ToneCurveFilter();
            case BLEND_DIFFERENCE:
                return createFilterFromClass(context, DifferenceBlendFilter.class);
            case BLEND_COLOR_BURN:
                return createFilterFromClass(context, ColorBurnBlendFilter.class);
            case BLEND_COLOR_DODGE:
                return createFilterFromClass(context, ColorDodgeBlendFilter.class);
            case BLEND_DARKEN:
                return createFilterFromClass(context, DarkenBlendFilter.class);
            case BLEND_DISSOLVE:
                return createFilterFromClass(context, DissolveBlendFilter.class);
            case BLEND_EXCLUSION:
                return createFilterFromClass(context, ExclusionBlendFilter.class);
            case BLEND_HARD_LIGHT:
                return createFilterFromClass(context, HardLightBlendFilter.class);
            case BLEND_LIGHTEN:
                return createFilterFromClass(context, LightenBlendFilter.class);
            case BLEND_ADD:
                return createFilterFromClass(context, AddBlendFilter.class);
            case BLEND_DIVIDE:
                return createFilterFromClass(context, DivideBlendFilter.class);
            case BLEND_MULTIPLY:
                return createFilterFromClass(context, MultiplyBlendFilter.class);
            case BLEND_OVERLAY:
                return createFilterFromClass(context, OverlayBlendFilter.class);
            case BLEND_SCREEN:
                return createFilterFromClass(context, ScreenBlendFilter.class);
            case BLEND_ALPHA:
                return createFilterFromClass(context, AlphaBlendFilter.class);
            case BLEND_COLOR:
                return createFilterFromClass(context, ColorBlendFilter.class);
            case BLEND_HUE:
                return createFilterFromClass(context, HueBlendFilter.class);
            case BLEND_SATURATION:
                return createFilterFromClass(context, SaturationBlendFilter.class);
            case BLEND_LUMINOSITY:
                return createFilterFromClass(context, LuminosityBlendFilter.class);
            case BLEND_LINEAR_BURN:
                return createFilterFromClass(context, LinearBurnBlendFilter.class);
            case BLEND_SOFT_LIGHT:
                return createFilterFromClass(context, SoftLightBlendFilter.class);
            case BLEND_SUBTRACT:
                return createFilterFromClass(context, SubtractBlendFilter.class);
            case BLEND_CHROMA_KEY:
                return createFilterFromClass(context, ChromaKeyBlendFilter.class);
            case LOOKUP_AMATORKA:
                // This type is the only one given its own decoded resource image rather than the
                // shared blend image.
                BitmapFilter amatorka = new LookupAmatorkaFilter();
                amatorka.setBitmap(BitmapFactory.decodeResource(context.getResources(), 2131231151));
                return amatorka;
            case I_1977:
                return new Filter1977(context);
            case I_AMARO:
                return new AmaroFilter(context);
            case I_BRANNAN:
                return new BrannanFilter(context);
            case I_EARLYBIRD:
                return new EarlybirdFilter(context);
            case I_HEFE:
                return new HefeFilter(context);
            case I_HUDSON:
                return new HudsonFilter(context);
            case I_INKWELL:
                return new InkwellFilter(context);
            case I_LOMO:
                return new LomoFilter(context);
            case I_LORDKELVIN:
                return new LordKelvinFilter(context);
            case I_NASHVILLE:
                return new NashvilleFilter(context);
            case I_RISE:
                return new RiseFilter(context);
            case I_SIERRA:
                return new SierraFilter(context);
            case I_SUTRO:
                return new SutroFilter(context);
            case I_TOASTER:
                return new ToasterFilter(context);
            case I_VALENCIA:
                return new ValenciaFilter(context);
            case I_WALDEN:
                return new WaldenFilter(context);
            case I_XPROII:
                return new XProIIFilter(context);
        }

        throw new IllegalStateException("No filter of that type!");
    }

    /**
     * Instantiates the class through its no-argument constructor and gives it a freshly decoded
     * resource image on every call. Any failure, including a class without an accessible
     * no-argument constructor, prints the stack trace and returns null.
     */
    public static GpuFilter createFilterFromClass(Context context, Class<? extends BitmapFilter> bmpFilterClass) {
        try {
            BitmapFilter bmpFilter = bmpFilterClass.newInstance();
            bmpFilter.setBitmap(BitmapFactory.decodeResource(context.getResources(), 2131230823));
            return bmpFilter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates one photo sticker per bitmap at its slot in the current layout. Stickers are added
     * on top of the existing ones; clearStickers removes earlier ones. layoutIndex must be a valid
     * index into the layouts returned for this photo count, and the bitmap list must be set.
     */
    public void layoutStickers(int canvasWidth, int canvasHeight) {
        this.canvasHeight = canvasHeight;
        this.canvasWidth = canvasWidth;

        // Slot coordinates are scaled by canvasWidth / 306. On a 918 px canvas the factor is 3, so
        // a slot centre at (100, 50) lands at (300, 150).
        float scale = (canvasWidth / 306f);
        LayoutProvider provider = new LayoutProvider();
        List<LayoutSpec> layouts = provider.getLayouts(LayoutProvider.LayoutType.COMPOSE_11, bitmaps.size());
        for (int i = 0; i < bitmaps.size(); i++) {
            LayoutSlot layerSlot = layouts.get(layoutIndex).slots.get(i);
            StickerItem stickerItem = new StickerItem(true, i);
            stickerItem.setShowShadow(showShadow);
            stickerItem.setBitmap(bitmaps.get(i));
            stickerItem.borderColor = Color.WHITE;
            stickerItem.borderWidth = DensityUtils.dip2px(getContext(), 6);
            float w = stickerItem.getBitmap().getWidth();
            float h = stickerItem.getBitmap().getHeight();
            stickerItem.bitmapWidth = w;
            stickerItem.bitmapHeight = h;
            Matrix baseMatrix = new Matrix();
            Matrix viewMatrix = new Matrix();
            Matrix cropMatrix = new Matrix();
            // The slot angle is converted to degrees for Matrix, and the base matrix carries this
            // rotation.
            float rotation = (float) Math.toDegrees(layerSlot.angle);
            baseMatrix.setRotate(rotation);

            int scaledOffsetX = (int) (layerSlot.center.x * scale);
            int scaledOffsetY = (int) (layerSlot.center.y * scale);
            // Shifts the bitmap so its centre sits on the scaled slot centre, plus a 6 dp margin.
            // For example, centre x 300 and width 400 give 300 - 200 = 100, plus 6 dp.
            float translateX = (scaledOffsetX - (int) (w / 2.0f)) + (DensityUtils.dip2px(getContext(), 6));
            float translateY = (DensityUtils.dip2px(getContext(), 6)) + (int) (scaledOffsetY - (int) (h / 2.0f));

            viewMatrix.setTranslate(translateX, translateY);

            float cropScale = 1.0f;

            // The axis-aligned box of the unscaled bitmap after rotation about its centre. A
            // 400x300 bitmap rotated 90 degrees gives a 300x400 box.
            RectF rotatedBounds = new RectF(0, 0, w, h);
            Matrix rotationMatrix = new Matrix();
            rotationMatrix.postRotate(rotation, w / 2.0f, h / 2.0f);
            rotationMatrix.mapRect(rotatedBounds);


            int boxWidth = (int) (rotatedBounds.right - rotatedBounds.left);
            int boxHeight = (int) (rotatedBounds.bottom - rotatedBounds.top);
            // The fit limits leave 12 dp in total on each axis.
            int maxBoundWidth = canvasWidth - DensityUtils.dip2px(getContext(), 12);
            int maxBoundHeight = canvasHeight - DensityUtils.dip2px(getContext(), 12);

            // The starting scale makes the bitmap width equal to half the canvas width times the
            // slot scale. With a 918 px canvas, slot scale 0.8 and width 400, that is (459 + 0.5)
            // * 0.8 / 400, about 0.919.
            cropScale = ((canvasWidth / 2f) + 0.5f) * layerSlot.scale / w;
            // Shrink the scale step by step until the rotated photo fits inside the canvas.
            while (true) {
                // boxWidth / 2 is integer division and happens before the multiplication by the
                // scale.
                int halfWidth = (int) (boxWidth / 2 * cropScale);
                int halfHeight = (int) (boxHeight / 2 * cropScale);
                boolean canScaleWidth = false;
                boolean canScaleHeight = false;
                // The scaled box has to lie strictly inside both edges on both axes; the height is
                // checked only once the width passes. With centre x 150 and half width 200, 150 -
                // 200 is below 0, so the scale drops by 0.05.
                if (scaledOffsetX - halfWidth > 0 && (scaledOffsetX + halfWidth < maxBoundWidth)) {
                    canScaleWidth = true;
                }

                if (canScaleWidth) {
                    if (scaledOffsetY - halfHeight > 0 && (scaledOffsetY + halfHeight < maxBoundHeight)) {
                        canScaleHeight = true;
                    }
                }

                if (!canScaleWidth || !canScaleHeight) {
                    cropScale = (float) (cropScale - 0.05);
                } else {
                    break;
                }
                // The loop also stops once the scale goes below 0.1, even if the box still does
                // not fit.
                if (cropScale < 0.1) {
                    break;
                }
            }

            cropMatrix.setScale(cropScale, cropScale);

            stickerView.addSticker(stickerItem, baseMatrix, viewMatrix, cropMatrix);
            stickerView.invalidate();
        }
        // Moves to the next arrangement so that the next call uses a different layout, wrapping to
        // the first.
        layoutIndex++;
        if (layoutIndex >= layouts.size()) {
            layoutIndex = 0;
        }
    }

    /**
     * Updates the canvas immediately and also sets the flag that layoutStickers applies to
     * stickers it creates later.
     */
    public void setShowShadow(boolean isShow) {
        showShadow = isShow;
        stickerView.setIsShowShadow(isShow);
        stickerView.invalidate();
    }

    /**
     * Keeps the caller's list as bitmaps and keys photoItems 0 to n-1 in Uri order, with the flip
     * and rotation flags reset. Uris must match bitmaps in order and count. Keys from an earlier,
     * longer call are not removed.
     */
    public void setPhotos(List<Bitmap> bitmaps, List<Uri> uris) {
        this.bitmaps = bitmaps;
        int i = 0;
        for (Uri uri : uris) {
            PhotoInfo p = new PhotoInfo();
            p.setFlipped(false);
            p.setRotation(0);
            p.setUri(uri);
            photoItems.put(i, p);
            i++;
        }
    }

    /**
     * Type 2 is treated as a colour item. Any other type is cast to ImageItem, and a TITLE item is
     * shown tiled while the others are shown stretched.
     */
    public void applyItem(int type, EditorItem item) {
        if (item == null) {
            return;
        }
        if (type == 2) {
            setBackgroundColor(((ColorItem) item).getColor());
            return;
        }

        ImageItem imageItem = (ImageItem) item;
        if (imageItem.getType() == ImageItem.ImageItemType.TITLE) {
            showBitmap(imageItem.getBitmap(), true);
        } else {
            showBitmap(imageItem.getBitmap(), false);
        }
    }

    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    /**
     * The argument is used as a drawable resource id and soft-light blended over sourceBitmap. The
     * result goes to filterBitmap and is shown on the selected photo.
     */
    public void setFilterBitmap(int resId) {
        // Requires a selected sticker and a sourceBitmap from an earlier photo selection. The
        // result is not stored in bitmaps, so setFilter later starts again from the Uri.
        filterBitmap = applyResourceFilter(resId);
        currentSticker.setBitmap(filterBitmap);
        stickerView.invalidate();
    }

    /**
     * Decodes the resource on every call and soft-light blends it over the 300 px preview.
     */
    public final Bitmap applyResourceFilter(int resId) {
        BitmapFilter bmpFilter = new SoftLightBlendFilter();
        bmpFilter.setBitmap(BitmapFactory.decodeResource(getContext().getResources(), resId));

        FilterRenderer renderer = new FilterRenderer(getContext());
        renderer.setFilter(bmpFilter);
        return renderer.applyFilter(sourceBitmap);
    }

    /**
     * intensity / 10 is integer division, so 25 gives a sharpness of 2 and 0 to 9 give 0.
     */
    public void setIntensityBitmap(int intensity) {
        filterBitmap = createIntensityBitmap(intensity);
        currentSticker.setBitmap(filterBitmap);
        stickerView.invalidate();
    }

    public final Bitmap createIntensityBitmap(int intensity) {
        SharpenFilter bmpFilter = new SharpenFilter();
        bmpFilter.setSharpness(intensity / 10);

        FilterRenderer renderer = new FilterRenderer(getContext());
        renderer.setFilter(bmpFilter);
        return renderer.applyFilter(sourceBitmap);
    }

    /**
     * Values up to 10 give a contrast level of 1; above that, level / 10 truncates, so 35 gives 3
     * and 100 gives 10.
     */
    public void setLevelBitmap(int level) {
        if (level <= 10) {
            filterBitmap = createLevelBitmap(1);
        } else {
            filterBitmap = createLevelBitmap(level / 10);
        }
        currentSticker.setBitmap(filterBitmap);
        stickerView.invalidate();
    }

    public final Bitmap createLevelBitmap(int level) {
        ContrastFilter bmpFilter = new ContrastFilter(level);

        FilterRenderer renderer = new FilterRenderer(getContext());
        renderer.setFilter(bmpFilter);
        return renderer.applyFilter(sourceBitmap);
    }

    /**
     * The filter strength is intensity / 10 in whole steps, so 0 to 9 give 0. The blended result replaces
     * the photo at the selected position, and the previous bitmap there is recycled.
     */
    public void applyFilterWithIntensity(Bitmap source, int intensity) {
        // The blend is built over the caller's source bitmap. Each later getResult call provides
        // what goes on the sticker and into bitmaps.
        BitmapIntensityFilter blended = new BitmapIntensityFilter(source);
        blended.setIntensity(intensity / 10);

        filterBitmap = blended.getResult();


        if (currentSticker != null) {
            currentSticker.setBitmap(filterBitmap);
        }

        if (currentSticker != null) {
            int position = currentSticker.getPosition();
            PhotoInfo photoItem = photoItems.get(position);

            // Reloads the photo from its Uri at cropSize and replays the recorded flips on it, the
            // same way setFilter does.
            Bitmap original = loadBitmapFromUri(photoItem.getUri(), cropSize);
            Matrix rotateMatrix = new Matrix();
            if (photoItem.getRotation() > 0 || photoItem.isFlipped()) {
                float w = original.getWidth();
                float h = original.getHeight();

                if (photoItem.isFlipped()) {
                    float x = w / 2f;
                    float y = h / 2f;
                    rotateMatrix.postScale(1.0f, -1.0f, x, y);
                    rotateMatrix.postRotate(180.0f, x, y);
                }

                if (photoItem.getRotation() > 0) {
                    rotateMatrix.postScale(1.0f, -1.0f, w / 2f, h / 2f);
                }

                Bitmap b = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), rotateMatrix, true);
                if (b != original) {
                    if (!original.isRecycled()) {
                        original.recycle();
                    }
                }

                filterBitmap = blended.getResult();
                currentSticker.setBitmap(filterBitmap);


                if (b != blended.getResult()) {
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                }
            }

            currentSticker.setBitmap(blended.getResult());
            // The previous list entry is recycled only after the sticker has switched to the new
            // result.
            Bitmap oldBitmap = bitmaps.get(position);
            if (oldBitmap != null) {
                if (!oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            }
            bitmaps.set(position, blended.getResult());
            stickerView.invalidate();
        }
    }

    /**
     * Adds a decorative sticker scaled to a third of the view width, with its top-left corner a
     * third of the way across and down. In a 900x1200 view, a 600 px bitmap gets scale 300 / 600 =
     * 0.5 and is placed at (300, 400). The bitmap is tracked in stickerBitmaps so that deleting it
     * recycles it.
     */
    public void addSticker(Bitmap bitmap) {
        StickerItem stickerItem = new StickerItem(defaultSize);
        stickerItem.setBitmap(bitmap);
        float scale = (getWidth() / 3f);
        scale /= stickerItem.getBitmapWidth();
        Matrix baseMatrix = new Matrix();
        Matrix viewMatrix = new Matrix();
        Matrix cropMatrix = new Matrix();
        cropMatrix.postScale(scale, scale);
        viewMatrix.postTranslate(getWidth() / 3f, getHeight() / 3f);
        stickerBitmaps.add(bitmap);
        stickerItem.setShowBorder(false);
        stickerView.addSticker(stickerItem, baseMatrix, viewMatrix, cropMatrix);
        // The new sticker is added without a border and left unselected.
        stickerView.deselectAll();
        stickerView.invalidate();
    }

    /**
     * Takes ownership of the bitmap, which is recycled on the next background change. The drawable
     * reference is dropped here without going through recycleDrawable. A null or recycled bitmap
     * clears the image.
     */
    public void showBitmap(Bitmap bitmap, boolean tiled) {
        backgroundColor = Color.WHITE;
        if (backgroundDrawable != null) {
            backgroundView.setImageDrawable(null);
            backgroundDrawable = null;
        }
        if (backgroundBitmap != null) {
            backgroundView.setImageBitmap(null);
            BitmapUtils.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            backgroundBitmap = bitmap;
            if (tiled) {
                // In tiled mode the bitmap repeats on both axes within fixed 1280x1280 bounds.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(backgroundBitmap);
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bitmapDrawable.setDither(true);
                bitmapDrawable.setBounds(0, 0, 1280, 1280);
                backgroundView.setImageDrawable(bitmapDrawable);
            } else {
                backgroundView.setImageBitmap(bitmap);
            }
        } else {
            backgroundView.setImageBitmap(null);
        }
    }

    private void setBackgroundViewDrawable(Drawable d) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackgroundDrawable(d);
        } else {
            setViewBackground(backgroundView, d);
        }
    }

    /**
     * The parameter shadows the field, so this. marks the field. The drawable is bounded to the
     * view's current size, so it needs a laid-out view; refreshGradientBackground re-bounds it
     * later. backgroundColor 0 marks drawable mode.
     */
    public void setViewGradientBackground(Drawable backgroundDrawable) {
        backgroundColor = Color.WHITE;
        if (this.backgroundDrawable != null) {
            recycleDrawable(this.backgroundDrawable);
            this.backgroundDrawable = null;
        }
        if (backgroundBitmap != null) {
            backgroundView.setImageBitmap(null);
            BitmapUtils.recycle(backgroundBitmap, false);
            backgroundBitmap = null;
        }
        backgroundColor = 0;
        this.backgroundDrawable = backgroundDrawable;
        backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        setBackgroundViewDrawable(backgroundDrawable);
    }

    /**
     * Looks up the file path and orientation of a media Uri, decodes the file at the given size
     * and rotates it upright. It returns null when the query finds no row or no path. A missing
     * column makes getString throw after the finally block has closed the cursor.
     */
    public final Bitmap loadBitmapFromUri(Uri uri, int size) {
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String path;
            String orientation;
            try {
                path = cursor.getString(cursor.getColumnIndex("_data"));
                orientation = cursor.getString(cursor.getColumnIndex("orientation"));
            } finally {
                cursor.close();
            }
            if (path != null) {
                Bitmap bitmap = BitmapUtils.decodeFile(path, size);
                int degrees = 0;
                // An orientation of "90" rotates the bitmap, so a 400x300 decode becomes 300x400.
                // A non-numeric value throws NumberFormatException.
                if (orientation != null && !"".equals(orientation)) {
                    degrees = Integer.parseInt(orientation);
                }
                if (degrees == 0) {
                    return bitmap;
                }
                Matrix matrix = new Matrix();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                matrix.setRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                // The unrotated decode is recycled only when createBitmap produced a separate
                // bitmap.
                if (bitmap != rotated && bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return rotated;
            }
        }
        // Reached only when the cursor is null or empty; the found-row path has already closed it.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Flattens the view at the given width, drawing the background first, then the sticker canvas
     * stretched to the full size, then the frame. The intermediate bitmaps are recycled, and the
     * callback receives the result, which then belongs to it. Everything runs on the calling
     * thread.
     */
    public void exportCollage(int width, ExportCallback callback) {
        Paint paint = new Paint();

        // Uses the same rounding as renderBackground so the layers line up. The view must be laid
        // out, since Bitmap.createBitmap rejects a height of 0.
        int height = (int) ((getHeight() / (float) getWidth()) * width + 0.5f);
        // create background first
        Bitmap background = renderBackground(width);


        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        if (background != null) {

            canvas.drawBitmap(background, 0, 0, paint);
            if (!background.isRecycled()) {
                background.recycle();
            }
        }
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Bitmap stickerBitmap = stickerView.getResultBitmap();
        Rect srcRect = new Rect(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
        Rect destRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(stickerBitmap, srcRect, destRect, null);
        if (stickerBitmap != null) {
            if (!stickerBitmap.isRecycled()) {
                stickerBitmap.recycle();
            }
        }
        if (framesProcess != null) {
            // The frame bitmap this returns is stretched over the whole output and recycled after
            // drawing.
            Bitmap frameBitmap = framesProcess.getBitmap();
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                Paint framePaint = new Paint();
                canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, width, height), framePaint);
                if (frameBitmap != null) {
                    if (!frameBitmap.isRecycled()) {
                        frameBitmap.recycle();
                    }
                }
            }
        }

        // renderBackground left the drawable bounded to the export size, so it is re-bounded to
        // the view and installed again.
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            setBackgroundViewDrawable(this.backgroundDrawable);
        }
        if (callback != null) {
            callback.onImageExported(canvasBitmap);
        }
    }

    public interface ExportCallback {
        public void onImageExported(Bitmap bitmap);
    }


    public static enum FilterType {
        NORMAL,
        CONTRAST,
        GRAYSCALE,
        SHARPEN,
        SEPIA,
        SOBEL_EDGE_DETECTION,
        FILTER_GROUP,
        EMBOSS,
        POSTERIZE,
        GAMMA,
        BRIGHTNESS,
        INVERT,
        HUE,
        PIXELATION,
        SATURATION,
        EXPOSURE,
        HIGHLIGHT_SHADOW,
        MONOCHROME,
        OPACITY,
        RGB,
        WHITE_BALANCE,
        VIGNETTE,
        TONE_CURVE,
        BLEND_COLOR_BURN,
        BLEND_COLOR_DODGE,
        BLEND_DARKEN,
        BLEND_DIFFERENCE,
        BLEND_DISSOLVE,
        BLEND_EXCLUSION,
        BLEND_SOURCE_OVER,
        BLEND_HARD_LIGHT,
        BLEND_LIGHTEN,
        BLEND_ADD,
        BLEND_DIVIDE,
        BLEND_MULTIPLY,
        BLEND_OVERLAY,
        BLEND_SCREEN,
        BLEND_ALPHA,
        BLEND_COLOR,
        BLEND_HUE,
        BLEND_SATURATION,
        BLEND_LUMINOSITY,
        BLEND_LINEAR_BURN,
        BLEND_SOFT_LIGHT,
        BLEND_SUBTRACT,
        BLEND_CHROMA_KEY,
        BLEND_NORMAL,
        LOOKUP_AMATORKA,
        I_1977,
        I_AMARO,
        I_BRANNAN,
        I_EARLYBIRD,
        I_HEFE,
        I_HUDSON,
        I_INKWELL,
        I_LOMO,
        I_LORDKELVIN,
        I_NASHVILLE,
        I_RISE,
        I_SIERRA,
        I_SUTRO,
        I_TOASTER,
        I_VALENCIA,
        I_WALDEN,
        I_XPROII,
    }

    // Display names and filter types kept in matching order.
    public static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> types = new LinkedList<FilterType>();

        /**
         * Appends to both lists together, so names.get(i) labels types.get(i). Duplicates are
         * kept, and each get on a LinkedList walks from one end.
         */
        public void addFilter(final String name, final FilterType type) {
            names.add(name);
            types.add(type);
        }
    }
}
