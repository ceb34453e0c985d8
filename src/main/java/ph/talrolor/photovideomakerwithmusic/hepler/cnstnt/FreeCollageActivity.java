/*
 * Runs the free-form collage editor screen. It takes photo URIs from the launching intent, decodes
 * them through ImageLoader at a size chosen by photo count, and hands the bitmaps to the shared
 * FreeView canvas. Bottom-bar taps open tool panels (background, frame, sticker, text, common
 * settings) in overlay layouts, and each opener first calls clearPanels, so a new panel replaces
 * the old one; panels and views sit in static fields so nested listeners and static helpers can
 * reach them. For users who are not premium, a loaded interstitial is shown before most panels,
 * the panel opens from the ad's close callback, and a replacement ad is then requested. Photo
 * adjustments edit FreeView's current sticker and are either committed into photoBitmaps or rolled
 * back from sourceBitmap. Saving exports the canvas, writes a JPEG and opens ShareActivity with
 * the saved URI.
 */
package ph.talrolor.photovideomakerwithmusic.hepler.cnstnt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.BackKeyHandler;
import unnamed.BackgroundPanel;
import unnamed.BaseActivity;
import unnamed.BitmapIntensityFilter;
import unnamed.ColorChangedListener;
import unnamed.ColorItem;
import unnamed.ColorPickerDialog;
import unnamed.ColorPickerStyles;
import unnamed.ColorSelectedListener;
import unnamed.CommonPanel;
import unnamed.DensityUtils;
import unnamed.DeviceUtils;
import unnamed.EditorItem;
import unnamed.EditorState;
import unnamed.EffectPanel;
import unnamed.FramePanel;
import unnamed.FrameResource;
import unnamed.GradientItem;
import unnamed.GradientPicker;
import unnamed.ImageItem;
import unnamed.ImageLoader;
import unnamed.ImageSaver;
import unnamed.ItemProvider;
import unnamed.LayoutUtils;
import unnamed.PhotoEditorBar;
import unnamed.SaveCallback;
import unnamed.SaveLocation;
import unnamed.SliderLayout;
import unnamed.StickerProvider;
import unnamed.StickerLoader;
import unnamed.StickerNode;
import unnamed.StickerPanel;
import unnamed.TextItem;

/**
 * Serves as the image loader's callback (load start, load finish and decoded bitmaps), as
 * FreeView's editor-bar listener (onPhotoReady, onEditorClosed) and as the common panel's click
 * listener, so all three sources drive the same static panel state.
 */
public class FreeCollageActivity extends BaseActivity implements ImageLoader.Callback, FreeView.EditorBarListener, CommonPanel.Listener {
  public static RelativeLayout closePanel;
  public static PhotoEditorBar photoEditorBar;
  public static RelativeLayout editorLayout;
  public static BackgroundPanel backgroundPanel;
  public static FrameLayout overlayLayout;
  public static FrameLayout seekBarLayout;
  public static SliderLayout sliderLayout;
  public static SeekBar spacingSeekBar;
  public static EffectPanel effectPanel;
  public static FramePanel framePanel;
  public static StickerPanel stickerPanel;
  public static CommonPanel commonPanel;
  /**
   * Drawable ids shown in the text dialog's background grid. Entry 0 is treated as no background
   * by TextBackgroundAdapter, so the text is drawn on a transparent bitmap.
   */
  public int[] textBackgroundIds = {2131230822, 2131231027, 2131231028, 2131231039, 2131231041, 2131231042, 2131231043, 2131231044,
      2131231045, 2131231046, 2131231047, 2131231029, 2131231030, 2131231031, 2131231032, 2131231033, 2131231034,
      2131231035, 2131231036, 2131231037, 2131231038, 2131231040};
  /**
   * Asset file names for the text fonts. EditorState.fontIndex indexes this array, so it must stay
   * below its length of 29 whenever a font is loaded from it.
   */
  public String[] fontFiles = {"1.otf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf", "8.ttf", "9.ttf", "10.ttf",
      "11.ttf", "12.ttf", "13.ttf", "14.ttf", "15.ttf", "16.ttf", "17.ttf", "18.otf", "19.ttf", "20.ttf",
      "21.ttf", "22.ttf", "23.ttf", "24.otf", "25.ttf", "26.ttf", "27.ttf", "28.ttf", "29.ttf"};
  /**
   * The collage canvas. It is static so listeners, adapters and static helpers here reach it
   * without an instance, and each bindViews call binds it again.
   */
  public static FreeView freeView;
  public static ViewFreeBottomBar bottomBar;
  /**
   * Thumbnails listed in textureList. A tap passes the same id to FreeView.setFilterBitmap, except
   * at position 0, which applies a different resource. One id appears twice in a row, so two cells
   * show the same image.
   */
  public static final Integer[] backgroundIds = {2131231025, 2131230964, 2131230996, 2131230997, 2131230997, 2131230965, 2131230992,
      2131230966, 2131230988, 2131230967, 2131230961, 2131230963, 2131230993, 2131230989, 2131230968, 2131230994,
      2131230969, 2131230990, 2131230995, 2131230998, 2131230952, 2131230958, 2131230955, 2131230986, 2131230960,
      2131230991, 2131230956, 2131230962, 2131230953, 2131230957, 2131230973, 2131230959, 2131230954, 2131230970,
      2131230985, 2131230983, 2131230984, 2131230971, 2131230972, 2131230974, 2131230975, 2131230976, 2131230987,
      2131230977, 2131230978, 2131230979, 2131230980, 2131230981, 2131230982};
  /**
   * True while a tool panel or the photo editor bar is open. While it is set, the back key closes
   * panels instead of asking to exit.
   */
  public static boolean panelOpen;
  /**
   * Optional hook that gets the back key first; clearPanels drops it.
   */
  public static BackKeyHandler backKeyHandler;
  /**
   * Canvas size in pixels, set by bindViews and setZoomScale and passed to FreeView.layoutStickers
   * whenever photos or stickers are laid out again.
   */
  public int canvasWidth;

  public int canvasHeight;
  /**
   * Height-to-width ratio of the canvas: 1 for square, 1.3333334 for 3:4 and 0.75 for 4:3, cycled
   * by common-panel code 1.
   */
  public float zoomScale = 1f;
  public static RelativeLayout texturePanel;
  public static HorizontalListView textureList;
  public static RelativeLayout intensityPanel;
  public static SeekBar intensitySeekBar;
  public static RelativeLayout contrastPanel;
  public static SeekBar contrastSeekBar;
  public static LibCollageViewSelectorFilterFreeee filterSelector;
  public static View panelAnchorView;
  public static RelativeLayout sharpnessPanel;
  public static SeekBar sharpnessSeekBar;
  /**
   * Cleared by every confirm and cancel button of the adjustment panels.
   */
  public static boolean textEditing;
  public int animDuration = 300;
  /**
   * Toggled by common-panel code 6 and applied to every sticker's shadow flag through
   * setStickerShadow.
   */
  public static boolean blurEnabled = false;
  public static ImageView contrastCancelIcon;
  public static ImageView layerIcon;
  public static ImageView sharpnessCancelIcon;
  public static ImageView textureCancelIcon;
  public static ImageView fontPanelIcon;
  public static ImageView textureConfirmIcon;
  public static ImageView intensityConfirmIcon;
  public static ImageView intensityCancelIcon;

  /**
   * Exported collage, held only while a save runs. It is recycled on save success, on save
   * failure, before the next export and in onDestroy.
   */
  public Bitmap savedBitmap = null;
  /**
   * Last frame chosen in the frame panel. It is applied again on resume and after each zoom
   * change, when the canvas may have a new size.
   */
  public FrameResource selectedFrame = null;
  public ImageView applyTextIcon;
  public static ImageView sharpnessConfirmIcon;
  /**
   * Created while the activity is constructed, so it posts to the main thread; setZoomScale uses
   * it to delay applying the frame again.
   */
  public Handler handler = new Handler();

  public GridView fontGrid;
  public EditText textInput;
  public ImageView cancelDialogIcon;
  /**
   * Decoded photos in the order ImageLoader returned them. A photo sticker's position indexes this
   * list, and confirmed adjustments replace entries in place.
   */
  public static List<Bitmap> photoBitmaps;
  /**
   * Deep copies made when the photos load, so later edits to photoBitmaps leave these untouched.
   */
  public static List<Bitmap> originalBitmaps;
  /**
   * Photo URIs parsed from the intent's "uris" extra; their count picks the decode size.
   */
  public List<Uri> imageUris;
  /**
   * Passed to getCropSize, whose result depends on the photo count and screen size.
   */
  public int baseSize = 960;
  public TextView adLoadingText;
  /**
   * Second interstitial, tried when interstitialAd has not loaded. Each loadPublisherAd* method
   * replaces it with a new instance, and it is created only for users who are not premium.
   */
  public PublisherInterstitialAd dfpInterstitial;
  public ImageView fontBackIcon;
  public TextView previewText;
  public ImageView toggleFontIcon;
  public TemplateTopBar topBar;
  /**
   * Set by onActivityResult and consumed once by onResume, which reopens the background panel
   * through its ad gate and then clears the flag.
   */
  public boolean backgroundReturnPending;
  /**
   * Sticker counterpart of backgroundReturnPending, consumed the same way in onResume.
   */
  public boolean stickerReturnPending;
  /**
   * Interstitial shown before a tool panel opens. Each loadXxxInterstitial method replaces it with
   * a fresh instance, and it is created only for users who are not premium, so it must not be
   * touched when AppConfig.premium is set.
   */
  public InterstitialAd interstitialAd;
  public FrameLayout nativeAdContainer;
  /**
   * Compared in onActivityResult to send a returned intent to handleStickerResult.
   */
  public int requestCode = 291;
  public View backView;
  public ImageView colorIcon;
  public static ImageView contrastConfirmIcon;
  /**
   * Cleared when a save succeeds or fails.
   */
  public boolean saving;
  /**
   * Toggled by common-panel code 4 and passed to FreeView.setShowShadow.
   */
  public static boolean shadowEnabled;
  /**
   * Set when a texture from textureList is applied.
   */
  public static boolean fillSelected;
  public GridView backgroundGrid;
  /**
   * Drawable id of the chosen text background, or 0 for none. It decides which bitmap builder the
   * text dialog's apply button uses.
   */
  public int selectedTextBackground = 0;
  public AlertDialog textDialog;
  /**
   * Built on first use and shown again on later calls.
   */
  public AlertDialog gradientDialog;
  public GradientPicker gradientPicker;
  /**
   * Screen width in pixels. It is also the canvas width whenever the scaled height still fits
   * under maxCanvasSize.
   */
  public int screenWidth;
  /**
   * Tallest canvas that fits: the screen height in dp less 240 dp, converted to pixels.
   */
  public int maxCanvasSize;
  /**
   * Starting progress of the spacing seek bar. Released at this value, it would give a blur
   * intensity of 20 / 10 = 2.
   */
  public int defaultProgress = 20;
  /**
   * Frame label set by FrameSelectListener as "FrameUse_" plus the frame name, and read when
   * saving.
   */
  public String frameName = "";
  /**
   * Read when saving to add a TemplateUse entry.
   */
  public String templateName ="";

  /**
   * panelOpen is static, so without this reset it would keep its value from an earlier instance of
   * this activity.
   */
  public FreeCollageActivity() {
    panelOpen = false;
  }

  /**
   * Static accessors that let the nested sticker listener reach the shared panel and overlay
   * fields.
   */
  public static StickerPanel getStickerPanel() {
    return stickerPanel;
  }

  public static FrameLayout getOverlayLayout() {
    return overlayLayout;
  }

  /**
   * Gives anonymous ad listeners access to the loading text of a given activity.
   */
  public static TextView getAdLoadingText(FreeCollageActivity activity) {
    return activity.adLoadingText;
  }

  /**
   * Closes every tool panel and the photo editor bar. It empties the three host layouts, disposes
   * or releases each panel that exists and nulls its static field, then resets the bottom-bar
   * selection, panelOpen and the back-key hook. bottomBar is dereferenced without a check, so this
   * must run only after bindViews.
   */
  public static void clearPanels() {
    editorLayout.removeAllViews();
    seekBarLayout.removeAllViews();
    overlayLayout.removeAllViews();
    // The spacing seek bar and the slider were children of seekBarLayout, which was emptied above,
    // so dropping the references is enough.
    spacingSeekBar = null;
    sliderLayout = null;
    if (effectPanel != null) {
      effectPanel.release();
      effectPanel = null;
    }

    if (framePanel != null) {
      framePanel.dispose();
      framePanel = null;
    }

    if (stickerPanel != null) {
      stickerPanel.dispose();
      stickerPanel = null;
    }

    if (backgroundPanel != null) {
      backgroundPanel.dispose();
      backgroundPanel = null;
    }

    // The common panel's view already left overlayLayout above, so only the reference is dropped.
    if (commonPanel != null) {
      commonPanel = null;
    }

    if (photoEditorBar != null) {
      photoEditorBar.release();
      photoEditorBar = null;
    }

    bottomBar.resetSelection();
    panelOpen = false;
    backKeyHandler = null;
    // Puts the anchor view's bottom margin at 180; the value is used as pixels, not converted from
    // dp.
    if (panelAnchorView != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)panelAnchorView.getLayoutParams();
      layoutParams.bottomMargin = 180;
      panelAnchorView.setLayoutParams(layoutParams);
    }

  }

  /**
   * Static trampolines: ad listeners and nested classes call these to reach the instance methods
   * of a given activity.
   */
  public static void runThirdInterstitial(FreeCollageActivity activity) {
    activity.loadThirdInterstitial();
  }

  public static void runStickerPanel(FreeCollageActivity activity) {
    activity.showStickerPanel();
  }

  public static void runFourthInterstitial(FreeCollageActivity activity) {
    activity.loadFourthInterstitial();
  }

  public static void runTextDialog(FreeCollageActivity activity) {
    activity.startTextTool();
  }

  public static void runFifthInterstitial(FreeCollageActivity activity) {
    activity.loadFifthInterstitial();
  }

  public static void runFramePanel(FreeCollageActivity activity) {
    activity.toggleFramePanel();
  }

  public static void runSixthInterstitial(FreeCollageActivity activity) {
    activity.loadSixthInterstitial();
  }

  public static void runCommonPanel(FreeCollageActivity activity) {
    activity.toggleCommonPanel();
  }

  public static void runColorPicker(FreeCollageActivity activity) {
    activity.openColorPicker();
  }

  public static void runNativeAdFallback(FreeCollageActivity activity) {
    activity.loadNativeAdFallback();
  }

  public static void runExitDialog(FreeCollageActivity activity) {
    activity.showExitDialog();
  }

  public static void runCommonPanelAd(FreeCollageActivity activity) {
    activity.showCommonPanelAd();
  }

  public static void runSaveCollage(FreeCollageActivity activity) {
    activity.saveAndShareCollage();
  }

  public static void runPublisherAdSecondary(FreeCollageActivity activity) {
    activity.loadPublisherAdSecondary();
  }

  public static void runPublisherAdTertiary(FreeCollageActivity activity) {
    activity.loadPublisherAdTertiary();
  }

  public static void runPublisherAdQuaternary(FreeCollageActivity activity) {
    activity.loadPublisherAdQuaternary();
  }

  public static void runPublisherAdPrimary(FreeCollageActivity activity) {
    activity.loadPublisherAdPrimary();
  }

  public static void runSecondInterstitial(FreeCollageActivity activity) {
    activity.loadSecondInterstitial();
  }

  public static void runBackgroundPanel(FreeCollageActivity activity) {
    activity.toggleBackgroundPanel();
  }

  public static PublisherInterstitialAd getPublisherInterstitial(FreeCollageActivity activity) {
    return activity.dfpInterstitial;
  }

  /**
   * Opens the background panel, or closes it if it is already open. Opening clears any other
   * panel, highlights the Background item, gives the panel a 120 dp height when it has no layout
   * params, adds it to overlayLayout and slides it into place over animDuration milliseconds.
   */
  public final void toggleBackgroundPanel() {
    if (backgroundPanel != null) {
      clearPanels();
      bottomBar.setItemState(ViewFreeBottomBar.BottomBarItem.Background, false);
      setPanelBottomMargin(0);
    } else {
      clearPanels();
      bottomBar.setItemState(ViewFreeBottomBar.BottomBarItem.Background, true);
      panelOpen = true;
      backgroundPanel = new BackgroundPanel(this, null);
      RelativeLayout.LayoutParams panelLayoutParams = (RelativeLayout.LayoutParams) backgroundPanel.getLayoutParams();
      int panelHeight = DensityUtils.dip2px(this, 120.0F);
      if (panelLayoutParams == null) {
        panelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
      }

      backgroundPanel.setLayoutParams(panelLayoutParams);
      // The slide starts one panel height below the panel's final place and ends at its place.
      TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, panelHeight, 0.0F);
      anim.setDuration(animDuration);
      overlayLayout.addView(backgroundPanel);
      backgroundPanel.setOnNewBgItemClickListener(new BackgroundItemListener());
      setPanelBottomMargin(60);
      backgroundPanel.startAnimation(anim);
    }
  }

  /**
   * Looks up the editor's views, wires the bar listeners, sizes the canvas, applies a default
   * background, and hooks every adjustment seek bar and confirm or cancel button. Most views land
   * in static fields, so this must run before any panel, seek-bar or clearPanels call.
   */
  public final void bindViews() {
    closePanel = findViewById(2131296761);
    editorLayout = findViewById(2131296758);
    seekBarLayout = findViewById(2131296879);
    overlayLayout = findViewById(2131296592);
    bottomBar = findViewById(2131297026);
    bottomBar.setOnFreeBottomBarItemClickListener(new BottomBarClickListener());
    topBar = findViewById(2131296944);
    topBar.setOnTemplateTopBarListener(new TopBarClickListener());
    backView = findViewById(2131297013);
    backView.setOnClickListener(new BackClickListener());
    freeView = findViewById(2131296559);
    freeView.setViewFreePhotoEditorBarOnClickListener(this);
    // Usable canvas height: the screen height less 240 dp for the bars.
    maxCanvasSize = DensityUtils.dip2px(this, DensityUtils.getScreenHeightDp(this) - 240);
    screenWidth = DensityUtils.getScreenWidth(this);
    int newHeight;
    // The canvas starts square with zoomScale 1. Example: width 1080 px and max 1500 px gives a
    // 1080 x 1080 canvas; width 1080 and max 900 take the else branch and give 900 x 900.
    if (maxCanvasSize > (int) (screenWidth + 0.5F)) {
      FrameLayout.LayoutParams canvasLayoutParams = (FrameLayout.LayoutParams) freeView.getLayoutParams();
      canvasLayoutParams.width = screenWidth;
      newHeight = (int) (screenWidth + 0.5F);
      canvasLayoutParams.height = newHeight;
      zoomScale = 1f;
      canvasWidth = screenWidth;
      canvasHeight = newHeight;
    } else {
      FrameLayout.LayoutParams canvasLayoutParams = (FrameLayout.LayoutParams) freeView.getLayoutParams();
      canvasWidth = (int) (maxCanvasSize + 0.5F);
      canvasLayoutParams.width = canvasWidth;
      newHeight = maxCanvasSize;
      canvasLayoutParams.height = newHeight;
      zoomScale = 1f;
      canvasHeight = newHeight;
    }

    // Starts the canvas on the background item eleven places from the end of the background list,
    // placed in slot 1.
    ItemProvider itemProvider = new ItemProvider(this, ItemProvider.BACKGROUNDS, null);
    freeView.applyItem(1, itemProvider.getItem(itemProvider.getCount() - 11));
    filterSelector = findViewById(2131297024);
    // A tap outside closes everything: it drops the canvas selection, closes the panels, shows the
    // bottom bar and redraws the sticker layer.
    closePanel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        freeView.clearSelection();
        FreeCollageActivity.clearPanels();
        FreeCollageActivity.bottomBar.setVisibility(View.VISIBLE);
        freeView.stickerView.refresh();
        freeView.stickerView.invalidate();
      }
    });
    texturePanel = findViewById(2131296412);
    textureList = findViewById(2131296413);
    fontPanelIcon = findViewById(2131296677);
    // backgroundAdapter is set by a field initializer, so it already exists when this runs.
    textureList.setAdapter(backgroundAdapter);
    contrastPanel = findViewById(2131296490);
    contrastSeekBar = findViewById(2131296491);
    intensitySeekBar = findViewById(2131296417);
    // Intensity runs from 0 to 400, and every step filters the current sticker again with the new
    // value.
    intensitySeekBar.setMax(400);
    sharpnessSeekBar = findViewById(2131296301);
    sharpnessPanel = findViewById(2131296300);
    intensityPanel = findViewById(2131296416);
    intensityConfirmIcon = findViewById(2131296682);
    intensityCancelIcon = findViewById(2131296674);
    contrastConfirmIcon = findViewById(2131296684);
    contrastCancelIcon = findViewById(2131296676);
    sharpnessConfirmIcon = findViewById(2131296683);
    sharpnessCancelIcon = findViewById(2131296675);
    textureConfirmIcon = findViewById(2131296681);
    textureCancelIcon = findViewById(2131296677);
    // Contrast and sharpness changes reach FreeView on every progress step, not only when a drag
    // stops.
    contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        freeView.setLevelBitmap(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Needs a current sticker. The filter input is whatever bitmap that sticker holds at this
        // moment.
        freeView.applyFilterWithIntensity(freeView.currentSticker.getBitmap(), progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    sharpnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        freeView.setIntensityBitmap(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Confirm makes the adjusted bitmap the new baseline in sourceBitmap, so a later cancel rolls
    // back only to this point. Every adjustment panel and the editor bar are then hidden.
    intensityConfirmIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;

        int i;
        // A photo sticker's position is its index in photoBitmaps: that entry takes the bitmap the
        // sticker shows now, the edit (or the photo itself when nothing was changed).
        for(i = 0; i < photoBitmaps.size(); ++i) {
          if (i == freeView.currentSticker.getPosition()) {
            photoBitmaps.set(i, freeView.currentSticker.getBitmap());
          }
        }

        freeView.sourceBitmap = freeView.currentSticker.getBitmap();
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
    // Cancel puts sourceBitmap back on the current sticker, dropping the changes made since the
    // last confirm, and leaves photoBitmaps as it was.
    intensityCancelIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;
        freeView.currentSticker.setBitmap(freeView.sourceBitmap);
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
    // Same commit as the intensity confirm button, for the contrast panel.
    contrastConfirmIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;

        int i;
        for(i = 0; i < photoBitmaps.size(); ++i) {
          if (i == freeView.currentSticker.getPosition()) {
            photoBitmaps.set(i, freeView.currentSticker.getBitmap());
          }
        }

        freeView.sourceBitmap = freeView.currentSticker.getBitmap();
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
    // Same rollback as the intensity cancel button, for the contrast panel.
    contrastCancelIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;
        freeView.currentSticker.setBitmap(freeView.sourceBitmap);
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
    // Same commit as the intensity confirm button, for the sharpness panel.
    sharpnessConfirmIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;

        int i;
        for(i = 0; i < photoBitmaps.size(); ++i) {
          if (i == freeView.currentSticker.getPosition()) {
            photoBitmaps.set(i, freeView.currentSticker.getBitmap());
          }
        }

        freeView.sourceBitmap = freeView.currentSticker.getBitmap();
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
    // Same rollback as the intensity cancel button, for the sharpness panel.
    sharpnessCancelIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;
        freeView.currentSticker.setBitmap(freeView.sourceBitmap);
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
    // Same commit as the intensity confirm button, for the texture panel.
    textureConfirmIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;

        int i;
        for(i = 0; i < photoBitmaps.size(); ++i) {
          if (i == freeView.currentSticker.getPosition()) {
            photoBitmaps.set(i, freeView.currentSticker.getBitmap());
          }
        }

        freeView.sourceBitmap = freeView.currentSticker.getBitmap();
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
    // Same rollback as the intensity cancel button, for the texture panel.
    textureCancelIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textEditing = false;
        freeView.currentSticker.setBitmap(freeView.sourceBitmap);
        texturePanel.setVisibility(View.GONE);
        contrastPanel.setVisibility(View.GONE);
        intensityPanel.setVisibility(View.GONE);
        sharpnessPanel.setVisibility(View.GONE);
        photoEditorBar.root.setVisibility(View.GONE);
      }
    });
  }

  /**
   * True only if there is an active network and it is connected. With no active network the
   * NetworkInfo is null, so the result is false.
   */
  public boolean isOnline() {
    ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivityManager.getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  /**
   * Requests a native ad. Once it loads, the loading text is hidden and the inflated, filled ad
   * view becomes the only child of nativeAdContainer. A load failure passes to
   * loadNativeAdFallback, and exceptions during setup or display are swallowed, which leaves the
   * container as it was.
   */
  public final void loadNativeAdPrimary() {
    try {
      AdLoader.Builder builder = new AdLoader.Builder(this.getApplicationContext(), "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
      builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
          getAdLoadingText(FreeCollageActivity.this).setVisibility(View.GONE);
          nativeAdContainer.setVisibility(View.VISIBLE);

          try {
            UnifiedNativeAdView adView = (UnifiedNativeAdView)getLayoutInflater().inflate(2131492988, null);
            populateNativeAdView(unifiedNativeAd, adView);
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
          } catch (Exception e) {
          }

        }
      });
      AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          FreeCollageActivity.runNativeAdFallback(FreeCollageActivity.this);
        }
      };
      builder.withAdListener(adListener).build().loadAd((new AdRequest.Builder()).build());
    } catch (Exception e) {
    }

  }

  /**
   * Creates a new interstitial in place of the previous one and starts loading it. Its listener
   * only forwards failures to the base class; the show methods set their own listener just before
   * showing.
   */
  public final void loadFirstInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_1");
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
      }
    });
    AdRequest adRequest = (new AdRequest.Builder()).build();
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Same as loadFirstInterstitial; requested again after the background panel's ad closes.
   */
  public final void loadSecondInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_2");
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
      }
    });
    AdRequest adRequest = (new AdRequest.Builder()).build();
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Same as loadFirstInterstitial; requested again after the sticker panel's ad closes.
   */
  public final void loadThirdInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_3");
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
      }
    });
    AdRequest adRequest = (new AdRequest.Builder()).build();
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Same as loadFirstInterstitial; requested again after the text tool's ad closes.
   */
  public final void loadFourthInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_4");
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
      }
    });
    AdRequest adRequest = (new AdRequest.Builder()).build();
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Same as loadFirstInterstitial; requested again after the frame panel's ad closes.
   */
  public final void loadFifthInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_5");
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
      }
    });
    AdRequest adRequest = (new AdRequest.Builder()).build();
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Same as loadFirstInterstitial; requested again after the common panel's ad closes.
   */
  public final void loadSixthInterstitial() {
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID_6");
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
      }
    });
    AdRequest adRequest = (new AdRequest.Builder()).build();
    interstitialAd.loadAd(adRequest);
  }

  /**
   * Second native ad request, made after the first fails. On failure it shows the container
   * together with the loading text and makes no further request.
   */
  public final void loadNativeAdFallback() {
    try {
      AdLoader.Builder builder = new AdLoader.Builder(this.getApplicationContext(), "YOUR_AD_MANAGER_NATIVE_AD_UNIT_ID");
      builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
          getAdLoadingText(FreeCollageActivity.this).setVisibility(View.GONE);
          nativeAdContainer.setVisibility(View.VISIBLE);

          try {
            UnifiedNativeAdView adView = (UnifiedNativeAdView)getLayoutInflater().inflate(2131492988, null);
            populateNativeAdView(unifiedNativeAd, adView);
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
          } catch (Exception e) {
          }

        }
      });
      AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          nativeAdContainer.setVisibility(View.VISIBLE);
          getAdLoadingText(FreeCollageActivity.this).setVisibility(View.VISIBLE);
        }
      };
      builder.withAdListener(adListener).build().loadAd((new AdRequest.Builder()).build());
    } catch (Exception e) {
    }

  }

  /**
   * Confirms leaving the editor. The positive button only dismisses the dialog; the negative one
   * dismisses it and finishes the activity.
   */
  public final void showExitDialog() {
    AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
    exitDialog.setTitle(this.getResources().getString(2131689542));
    exitDialog.setMessage(this.getResources().getString(2131689541));
    exitDialog.setPositiveButton(this.getResources().getString(2131689540), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
      }
    });
    exitDialog.setNegativeButton(this.getResources().getString(2131689543), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        FreeCollageActivity.this.finish();
      }
    });
    exitDialog.create().show();
  }

  /**
   * Ad gate in front of the common panel. For users who are not premium it shows interstitialAd if
   * loaded, otherwise dfpInterstitial if loaded, and the panel opens from that ad's close
   * callback; if neither is ready, or the user is premium, the panel toggles at once. The premium
   * check comes first because both ads exist only for users who are not premium.
   */
  public final void showCommonPanelAd() {
    if (!AppConfig.premium) {
      if (interstitialAd.isLoaded()) {
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            // The shown interstitial is replaced by a new request before the panel opens.
            FreeCollageActivity.runSixthInterstitial(FreeCollageActivity.this);
            FreeCollageActivity.runCommonPanel(FreeCollageActivity.this);
          }
        });
        interstitialAd.show();
      } else if (dfpInterstitial.isLoaded()) {
        dfpInterstitial.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            // The field is cleared, then loadPublisherAdSecondary assigns a new instance and
            // starts loading it.
            FreeCollageActivity.setPublisherInterstitial(FreeCollageActivity.this, null);
            FreeCollageActivity.runPublisherAdSecondary(FreeCollageActivity.this);
            FreeCollageActivity.runCommonPanel(FreeCollageActivity.this);
          }
        });
        dfpInterstitial.show();
      } else {
        toggleCommonPanel();
      }
    } else {
      toggleCommonPanel();
    }
  }

  /**
   * Builds the two-colour gradient dialog on first use, seeded with two resource colours. Later
   * calls reset the same picker and show the same dialog. Only the positive button changes the
   * canvas, by handing the picker's gradient to FreeView.
   */
  public void showGradientDialog() {
    if (this.gradientDialog == null) {
      this.gradientPicker = new GradientPicker(this, new int[]{this.getResources().getColor(2131100002), this.getResources().getColor(2131100001)});
      this.gradientDialog = (new AlertDialog.Builder(this)).setTitle(null).setView(this.gradientPicker).setPositiveButton(2131689515, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
          FreeCollageActivity.freeView.setViewGradientBackground(gradientPicker.getGradientDrawable());
        }
      }).setNegativeButton(2131689514, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
      }).create();
    } else {
      this.gradientPicker.reset();
    }

    this.gradientDialog.show();
  }

  /**
   * Same ad gate as showCommonPanelAd, in front of the frame panel.
   */
  public void showFramePanelAd() {
    if (!AppConfig.premium) {
      if (interstitialAd.isLoaded()) {
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.runFifthInterstitial(FreeCollageActivity.this);
            FreeCollageActivity.runFramePanel(FreeCollageActivity.this);
          }
        });
        interstitialAd.show();
      } else if (dfpInterstitial.isLoaded()) {
        dfpInterstitial.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.setPublisherInterstitial(FreeCollageActivity.this, null);
            FreeCollageActivity.runPublisherAdSecondary(FreeCollageActivity.this);
            FreeCollageActivity.runFramePanel(FreeCollageActivity.this);
          }
        });
        dfpInterstitial.show();
      } else {
        toggleFramePanel();
      }
    } else {
      toggleFramePanel();
    }
  }

  /**
   * Same ad gate in front of the text tool. After the second ad closes, it reloads through
   * loadPublisherAdQuaternary.
   */
  public void showTextDialogAd() {
    if (!AppConfig.premium) {
      if (interstitialAd.isLoaded()) {
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.runFourthInterstitial(FreeCollageActivity.this);
            FreeCollageActivity.runTextDialog(FreeCollageActivity.this);
          }
        });
        interstitialAd.show();
      } else if (dfpInterstitial.isLoaded()) {
        dfpInterstitial.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.setPublisherInterstitial(FreeCollageActivity.this, null);
            FreeCollageActivity.runPublisherAdQuaternary(FreeCollageActivity.this);
            FreeCollageActivity.runTextDialog(FreeCollageActivity.this);
          }
        });
        dfpInterstitial.show();
      } else {
        this.startTextTool();
      }
    } else {
      this.startTextTool();
    }
  }

  /**
   * Same ad gate in front of the sticker panel. After the second ad closes, it reloads through
   * loadPublisherAdTertiary.
   */
  public void showStickerPanelAd() {
    if (!AppConfig.premium) {
      if (interstitialAd.isLoaded()) {
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.runThirdInterstitial(FreeCollageActivity.this);
            FreeCollageActivity.runStickerPanel(FreeCollageActivity.this);
          }
        });
        interstitialAd.show();
      } else if (dfpInterstitial.isLoaded()) {
        dfpInterstitial.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.setPublisherInterstitial(FreeCollageActivity.this, null);
            FreeCollageActivity.runPublisherAdTertiary(FreeCollageActivity.this);
            FreeCollageActivity.runStickerPanel(FreeCollageActivity.this);
          }
        });
        dfpInterstitial.show();
      } else {
        showStickerPanel();
      }
    } else {
      showStickerPanel();
    }
  }

  /**
   * Same ad gate in front of the background panel. onResume also calls it when a returning
   * activity asks for the background panel.
   */
  public void showBackgroundPanelAd() {
    if (!AppConfig.premium) {
      if (interstitialAd.isLoaded()) {
        interstitialAd.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.runSecondInterstitial(FreeCollageActivity.this);
            FreeCollageActivity.runBackgroundPanel(FreeCollageActivity.this);
          }
        });
        interstitialAd.show();
      } else if (dfpInterstitial.isLoaded()) {
        dfpInterstitial.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            FreeCollageActivity.setPublisherInterstitial(FreeCollageActivity.this, null);
            FreeCollageActivity.runPublisherAdSecondary(FreeCollageActivity.this);
            FreeCollageActivity.runBackgroundPanel(FreeCollageActivity.this);
          }
        });
        dfpInterstitial.show();
      } else {
        this.toggleBackgroundPanel();
      }
    } else {
      this.toggleBackgroundPanel();
    }
  }

  /**
   * Closes panels, frees the previous export, and asks FreeView to render the collage at the size
   * LayoutUtils gives for "middle". SaveCollageCallback continues once the bitmap is ready.
   */
  public final void saveAndShareCollage() {
    clearPanels();
    Map<String, String> eventMap = new HashMap<>();
    if (frameName != null && frameName !="") {
      eventMap.put("FrameUse", frameName);
    }
    if (templateName != null && templateName != "") {
      eventMap.put("TemplateUse",templateName);
    }


    int exportSize = LayoutUtils.getOutputSize("middle");
    // Frees the pixels of an earlier export before a new one is rendered.
    if (savedBitmap != null) {
      if (!savedBitmap.isRecycled()) {
        savedBitmap.recycle();
      }

      savedBitmap = null;
    }

    freeView.exportCollage(exportSize, new SaveCollageCallback());
  }

  /**
   * Common-panel code 0: resets the canvas background to white.
   */
  public final void resetBackgroundColor()
  {
    freeView.setBackgroundColor(Color.WHITE);
  }

  /**
   * Builds a new full-screen text dialog on each call, with a text box half the screen tall, a
   * live preview, a font grid and a text-background grid. The entry panel and the background grid
   * start visible and the font grid hidden; the font button and the back button switch between the
   * two states. The preview starts with EditorState's font and colour, so the last choices carry
   * into the next dialog.
   */
  public void openTextDialog() {
    textDialog = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();

    textDialog.setView(this.getLayoutInflater().inflate(2131492953, null));
    // The dialog is shown before its views are looked up, because an AlertDialog's content view is
    // installed only when the dialog is created.
    this.textDialog.show();
    RelativeLayout textBox = textDialog.findViewById(2131296542);
    WindowManager wm  = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    // Example: a 1080 x 2340 display gives a 1080 x 1170 text box.
    textBox.getLayoutParams().height = dm.heightPixels /2;
    textBox.getLayoutParams().width = dm.widthPixels;
    textDialog.show();
    previewText = textDialog.findViewById(2131296305);
    colorIcon = textDialog.findViewById(2131296995);
    fontBackIcon = textDialog.findViewById(2131296696);
    fontGrid = textDialog.findViewById(2131296577);
    backgroundGrid = textDialog.findViewById(2131296576);
    textInput = textDialog.findViewById(2131296524);
    textInput.setHintTextColor(Color.WHITE);
    // EditorState.fontIndex must be a valid index into fontFiles, and the named asset must exist
    // for createFromAsset to succeed.
    Typeface defaultTypeface = Typeface.createFromAsset(this.getAssets(), fontFiles[EditorState.fontIndex]);
    previewText.setTypeface(defaultTypeface);
    LinearLayout textEntryPanel = textDialog.findViewById(2131296525);
    textEntryPanel.setVisibility(View.VISIBLE);
    fontGrid.setVisibility(View.GONE);
    previewText = textDialog.findViewById(2131296305);
    previewText.setHintTextColor(Color.WHITE);
    applyTextIcon = textDialog.findViewById(2131296360);
    cancelDialogIcon = textDialog.findViewById(2131296356);
    toggleFontIcon = textDialog.findViewById(2131296694);
    fontGrid = textDialog.findViewById(2131296577);
    backgroundGrid = textDialog.findViewById(2131296576);
    backgroundGrid.setVisibility(View.VISIBLE);
    previewText.setTextColor(EditorState.textColor);
    FontAdapter fontAdapter = new FontAdapter();
    TextBackgroundAdapter textBackgroundAdapter = new TextBackgroundAdapter();
    fontGrid.setAdapter(fontAdapter);
    backgroundGrid.setAdapter(textBackgroundAdapter);
    // Hides the keyboard first so it does not cover the font grid, then leaves only the font grid
    // visible.
    this.toggleFontIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager)FreeCollageActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        backgroundGrid.setVisibility(View.GONE);
        textEntryPanel.setVisibility(View.GONE);
        fontGrid.setVisibility(View.VISIBLE);
      }
    });
    // Renders the preview text with the chosen font and colour into a bitmap and adds it as a
    // sticker; an empty preview adds nothing. The dialog closes in both cases. Plain text is drawn
    // at size 800; text on a background is drawn at size 300, with the background stretched to the
    // text box.
    this.applyTextIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Typeface typeface = Typeface.createFromAsset(FreeCollageActivity.this.getAssets(), FreeCollageActivity.this.fontFiles[EditorState.fontIndex]);
        if (previewText.getText().toString().length() > 0) {
          Bitmap bitmap = null;
          if (selectedTextBackground == 0) {
            bitmap = FreeCollageActivity.this.createTextBitmap(previewText.getText().toString(), 800f, EditorState.textColor, typeface);
          } else {
            // On this branch selectedTextBackground is a nonzero drawable id, which is decoded as
            // the backdrop.
            Bitmap background = BitmapFactory.decodeResource(FreeCollageActivity.this.getResources(), selectedTextBackground);
            bitmap = FreeCollageActivity.this.createTextBitmapOnBackground(previewText.getText().toString(), 300f, EditorState.textColor, typeface,background);
          }

          FreeCollageActivity.freeView.addSticker(bitmap);
        }

        if (previewText.getText().toString().length() > 0) {
          textDialog.dismiss();
        } else {
          textDialog.dismiss();
        }

      }
    });
    this.cancelDialogIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        textDialog.dismiss();
      }
    });

    this.colorIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FreeCollageActivity.runColorPicker(FreeCollageActivity.this);
      }
    });
    // Copies every edit into the preview, which is what the apply button reads.
    this.textInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        previewText.setText(textInput.getText().toString());
      }
    });
    this.fontBackIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fontGrid.setVisibility(View.GONE);
        textEntryPanel.setVisibility(View.VISIBLE);
        backgroundGrid.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Opens a colour picker that starts from the current text colour. OK stores the colour in
   * EditorState.textColor and applies it to the preview's text and hint; live changes and cancel
   * do nothing.
   */
  public final void openColorPicker() {
    ColorPickerDialog dialog = ColorPickerDialog.builder(this);
    dialog.setTitle("Choose color");
    dialog.setInitialColor(EditorState.textColor);
    dialog.setStyle(ColorPickerStyles.Style.FLOWER);
    dialog.setColumns(12);
    dialog.setOnColorChangedListener(new ColorChangedListener() {
      @Override
      public void onColorChanged(int newColor) {
      }
    });
    dialog.setPositiveButton("ok", new ColorSelectedListener() {
      @Override
      public void onColorsSelected(DialogInterface dialogInterface, int color, Integer[] colors) {
        EditorState.textColor = color;
        FreeCollageActivity.this.previewText.setTextColor(color);
        FreeCollageActivity.this.previewText.setTextColor(color);
        FreeCollageActivity.this.previewText.setHintTextColor(color);
        // When the picker returns a colour list, each non-null entry is listed in a toast as
        // upper-case hex. For example, 0xFFFF0000 becomes "#FFFF0000". No toast appears if every
        // entry is null.
        if(colors != null) {
          StringBuilder colorList = null;

          for(Integer item : colors) {
            if(item != null) {
              if(colorList == null) {
                colorList = new StringBuilder("Color List:");
              }

              colorList.append("\r\n#" + Integer.toHexString(item.intValue()).toUpperCase());
            }
          }

          if(colorList != null) {
            Toast.makeText(FreeCollageActivity.this.getApplicationContext(), colorList.toString(), Toast.LENGTH_SHORT).show();
          }
        }

      }
    });
    dialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {
      }
    });
    dialog.setShowAlpha(true);
    dialog.setButtonColor(this.getResources().getColor(android.R.color.holo_blue_bright));
    AlertDialog dlg = dialog.build();
    dlg.show();
  }

  /**
   * Does nothing for an empty list. Otherwise the photo count becomes FreeView's mode before the
   * photos are set and laid out on the current canvas size.
   */
  public final void loadPhotosIntoView() {
    if (photoBitmaps.size() > 0) {
      freeView.mode = photoBitmaps.size();
      freeView.setPhotos(photoBitmaps, imageUris);
      freeView.layoutStickers(canvasWidth, canvasHeight);
    }

  }

  /**
   * Used when banners are off. It sets bottom margins of 150 dp on the anchor view, 100 dp on the
   * editor and seek-bar layouts and 0 on the bottom bar, then hides one more view.
   */
  public void adjustLayoutForNoAds()
  {
    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)findViewById(com.google.android.material.R.id.image).getLayoutParams();
    if (imageParams != null) {
      imageParams.bottomMargin = DensityUtils.dip2px(this, 150.0F);
    }

    RelativeLayout.LayoutParams editorParams = (RelativeLayout.LayoutParams)findViewById(2131296758).getLayoutParams();
    if (editorParams != null) {
      editorParams.bottomMargin = DensityUtils.dip2px(this, 100.0F);
    }

    View seekBarView = findViewById(2131296879);
    RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams)seekBarView.getLayoutParams();
    if (seekBarParams != null) {
      seekBarParams.bottomMargin = DensityUtils.dip2px(this, 100.0F);
    }

    seekBarView.setLayoutParams(seekBarParams);
    RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams)findViewById(2131297026).getLayoutParams();
    if (bottomBarParams != null) {
      bottomBarParams.bottomMargin = DensityUtils.dip2px(this, 0.0F);
    }

    findViewById(2131296373).setVisibility(View.INVISIBLE);
  }

  /**
   * A result with RESULT_OK and a matching requestCode adds the returned sticker. Both pending
   * flags are reset on every result, so only the latest result can ask for a panel to reopen.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(resultCode == RESULT_OK && requestCode == this.requestCode) {
      this.handleStickerResult(data);
    }

    this.backgroundReturnPending = false;
    this.stickerReturnPending = false;
    // 256 and 257 ask to reopen the sticker or background panel on resume
    if(resultCode == 256) {
      this.stickerReturnPending = true;
    }

    if(resultCode == 257) {
      this.backgroundReturnPending = true;
    }

  }

  /**
   * Setup runs in this order: request ads (not premium), show or hide the native ad area, parse
   * the "uris" extra, bind views, then start decoding. bindViews must come before setCropSize and
   * ImageLoader.load because both use freeView. The intent must carry the "uris" extra, or
   * uriList.size() fails.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to be called before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(2131492898);
    if(!AppConfig.premium) {
      this.loadFirstInterstitial();
      this.dfpInterstitial = null;
      this.loadPublisherAdPrimary();
    }

    this.nativeAdContainer = findViewById(2131296818);
    this.adLoadingText = findViewById(2131296742);
    if(!AppConfig.premium) {
      if(this.isOnline()) {
        this.adLoadingText.setVisibility(View.VISIBLE);
        this.loadNativeAdPrimary();
      } else {
        // When offline, the loading text stays visible and the ad container is hidden.
        this.adLoadingText.setVisibility(View.VISIBLE);
        this.nativeAdContainer.setVisibility(View.GONE);
      }
    } else {
      this.nativeAdContainer.setVisibility(View.GONE);
    }

    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ArrayList<String> uriList = this.getIntent().getStringArrayListExtra("uris");
    this.imageUris = new ArrayList<>();

    for(int i = 0; i < uriList.size(); ++i) {
      this.imageUris.add(Uri.parse(uriList.get(i)));
    }

    this.bindViews();
    if(LayoutUtils.isBannerEnabled(this)) {
      try {
        Class.forName("android.os.AsyncTask");
      } catch(Throwable e) {
      }
    } else {
      this.adjustLayoutForNoAds();
    }

    // Example: three photos on a screen DeviceUtils does not report as large are decoded at 700
    // px; ten photos get the default 612.
    int targetSize = this.getCropSize(this.baseSize, this.imageUris.size());
    freeView.setCropSize(targetSize);
    ImageLoader.load(this, this.imageUris, targetSize, this);
  }

  /**
   * Tears down in this order: closes the editor bar, releases FreeView's listeners, resources and
   * photos, recycles the saved export and every photo bitmap, clears the device callback, then
   * closes panels before the base class runs.
   */
  @Override
  public void onDestroy() {
    onEditorClosed();
    if (freeView != null) {
      freeView.clearListeners();
      freeView.releaseResources();
      freeView.recyclePhotos();
    }

    if (savedBitmap != null) {
      if (!savedBitmap.isRecycled()) {
        savedBitmap.recycle();
      }

      savedBitmap = null;
    }

    int i;
    if (photoBitmaps != null) {
      // Null entries and entries already recycled are skipped.
      for(i = 0; i < photoBitmaps.size(); ++i) {
        if (photoBitmaps.get(i) != null && !photoBitmaps.get(i).isRecycled()) {
          photoBitmaps.get(i).recycle();
        }
      }

      photoBitmaps.clear();
      photoBitmaps = null;
    }



    DeviceUtils.setCallback(null);
    clearPanels();
    super.onDestroy();
  }

  /**
   * Back key: the registered BackKeyHandler goes first. If it does not consume the key, an open
   * panel is closed; otherwise the exit dialog appears. The bottom bar is made visible in both
   * cases, and every key returns false.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (backKeyHandler==null || !backKeyHandler.handleKey(keyCode, event))
      {
        if (panelOpen) {
          clearPanels();
          bottomBar.setVisibility(View.VISIBLE);
        } else {
          bottomBar.setVisibility(View.VISIBLE);
          showExitDialog();
        }
      }
    }
    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * On return it applies the chosen frame again and refreshes the gradient background. If
   * onActivityResult asked for it, it then reopens the sticker or background panel through its ad
   * gate and clears each flag after use.
   */
  @Override
  public void onResume() {
    super.onResume();
    if(selectedFrame != null) {
      freeView.setFrame(selectedFrame);
    }

    freeView.refreshGradientBackground();
    if(this.stickerReturnPending) {
      clearPanels();
      this.showStickerPanelAd();
      this.stickerReturnPending = false;
    }

    if(this.backgroundReturnPending) {
      clearPanels();
      this.showBackgroundPanelAd();
      this.backgroundReturnPending = false;
    }

  }

  /**
   * Second interstitial chain. Each loader makes a fresh ad and starts the next loader on failure,
   * and the quaternary loader goes back to primary, so failed loads keep cycling through all four.
   */
  public final void loadPublisherAdPrimary() {
    this.dfpInterstitial = new PublisherInterstitialAd(this);
    this.dfpInterstitial.setAdUnitId("YOUR_AD_MANAGER_INTERSTITIAL_AD_UNIT_ID");
    this.dfpInterstitial.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        FreeCollageActivity.runPublisherAdSecondary(FreeCollageActivity.this);
      }
    });
    PublisherAdRequest adRequest = (new PublisherAdRequest.Builder()).build();
    this.dfpInterstitial.loadAd(adRequest);
  }

  /**
   * Next in the chain after primary; on failure it moves on to tertiary.
   */
  public final void loadPublisherAdSecondary() {
    this.dfpInterstitial = new PublisherInterstitialAd(this);
    this.dfpInterstitial.setAdUnitId("YOUR_AD_MANAGER_INTERSTITIAL_AD_UNIT_ID");
    this.dfpInterstitial.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        FreeCollageActivity.runPublisherAdTertiary(FreeCollageActivity.this);
      }
    });
    PublisherAdRequest adRequest = (new PublisherAdRequest.Builder()).build();
    this.dfpInterstitial.loadAd(adRequest);
  }

  /**
   * Next after secondary; on failure it moves on to quaternary.
   */
  public final void loadPublisherAdTertiary() {
    this.dfpInterstitial = new PublisherInterstitialAd(this);
    this.dfpInterstitial.setAdUnitId("YOUR_AD_MANAGER_INTERSTITIAL_AD_UNIT_ID");
    this.dfpInterstitial.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        FreeCollageActivity.runPublisherAdQuaternary(FreeCollageActivity.this);
      }
    });
    PublisherAdRequest adRequest = (new PublisherAdRequest.Builder()).build();
    this.dfpInterstitial.loadAd(adRequest);
  }

  /**
   * Last loader in the chain; on failure it starts over at primary.
   */
  public final void loadPublisherAdQuaternary() {
    this.dfpInterstitial = new PublisherInterstitialAd(this);
    this.dfpInterstitial.setAdUnitId("YOUR_AD_MANAGER_INTERSTITIAL_AD_UNIT_ID");
    this.dfpInterstitial.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        FreeCollageActivity.runPublisherAdPrimary(FreeCollageActivity.this);
      }
    });
    PublisherAdRequest adRequest = (new PublisherAdRequest.Builder()).build();
    this.dfpInterstitial.loadAd(adRequest);
  }

  /**
   * Opens the sticker panel at the height DensityUtils gives for it, without the slide animation,
   * bottom-bar highlight or panelOpen flag the other panels set.
   */
  public final void showStickerPanel() {
    clearPanels();
    stickerPanel = new StickerPanel(this, null);
    stickerPanel.setOnStickerChooseListener(new StickerChooseListener());
    overlayLayout.addView(stickerPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStickerPanelHeight(this)));
  }

  /**
   * Static route to populateNativeAdView for callers that hold an activity.
   */
  public static void fillNativeAdView(FreeCollageActivity activity, UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
    activity.populateNativeAdView(unifiedNativeAd, adView);
  }

  /**
   * Handles common-panel buttons after removing any slider or spacing seek bar left from an
   * earlier tap. Codes: 0 white background, 1 cycle the aspect, 2 show the spacing seek bar, 3
   * gradient dialog, 4 toggle shadow, 5 clear stickers and lay out again, 6 toggle sticker shadows
   * through blurEnabled. Code 0 is checked separately and matches none of the later branches.
   */
  @Override
  public void onCommonItemClicked(int code) {
    if(spacingSeekBar != null) {
      spacingSeekBar.destroyDrawingCache();
      seekBarLayout.removeView(spacingSeekBar);
      spacingSeekBar = null;
    }

    if(sliderLayout != null) {
      sliderLayout.destroyDrawingCache();
      seekBarLayout.removeView(sliderLayout);
      sliderLayout = null;
    }

    if(code == 0) {
      this.resetBackgroundColor();
    }

    if(code == 1) {
      // Aspect cycle: 1 → 1.3333334 → 0.75 → 1. Exact float equality works because setZoomScale
      // stores the same float literals compared here.
      if(this.zoomScale == 1.0F) {
        this.setZoomScale(1.3333334F);
      } else if(this.zoomScale == 1.3333334F) {
        this.setZoomScale(0.75F);
      } else {
        this.setZoomScale(1.0F);
      }
    } else if(code == 2) {
      if(spacingSeekBar == null) {
        // Range 0 to 400, starting at defaultProgress. A blur is applied only when a drag is
        // released, with intensity progress / 10.
        spacingSeekBar = new SeekBar(this);
        spacingSeekBar.setMax(400);
        spacingSeekBar.setProgress(this.defaultProgress);
        spacingSeekBar.setThumb(this.getResources().getDrawable(2131231303));
        spacingSeekBar.setProgressDrawable(this.getResources().getDrawable(2131231302));
        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            FreeCollageActivity.runBlurRadius(FreeCollageActivity.this, seekBar.getProgress());
          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
          }
        });
      }

      RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams)spacingSeekBar.getLayoutParams();
      if(marginLayoutParams == null) {
        marginLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      // Added only when it is not already attached, so repeated taps do not add it twice.
      if(seekBarLayout.indexOfChild(spacingSeekBar) < 0) {
        seekBarLayout.addView(spacingSeekBar, marginLayoutParams);
      }
    } else if(code == 3) {
      this.showGradientDialog();
    } else if(code == 5) {
      // Removes all stickers, then lays out the canvas again at its current size.
      freeView.clearStickers();
      freeView.layoutStickers(canvasWidth, canvasHeight);
      freeView.invalidate();
    } else if(code == 4) {
      if(shadowEnabled) {
        shadowEnabled = false;
      } else {
        shadowEnabled = true;
      }

      // Turns every sticker's own shadow off, then sets FreeView's shadow flag to the new
      // shadowEnabled value.
      this.setStickerShadow(false);
      freeView.setShowShadow(shadowEnabled);
    } else if(code == 6) {
      if(blurEnabled) {
        blurEnabled = false;
      } else {
        blurEnabled = true;
      }

      // Uses blurEnabled as every sticker's shadow flag; setStickerShadow also turns FreeView's
      // own shadow flag off.
      this.setStickerShadow(blurEnabled);
    }

  }

  /**
   * Decode size per photo. It falls as the photo count rises, and screens DeviceUtils reports as
   * large get the smaller value. Counts outside 1 to 9, including 0, get 612.
   */
  public int getCropSize(int baseSize, int photoCount) {
    boolean smallScreen = !DeviceUtils.isLargeScreen();
    switch(photoCount) {
      case 1:
        return smallScreen?960:800;
      case 2:
        return smallScreen?800:600;
      case 3:
        return smallScreen?700:500;
      case 4:
        return smallScreen?600:400;
      case 5:
        return smallScreen?520:340;
      case 6:
        return smallScreen?460:300;
      case 7:
        return smallScreen?450:300;
      case 8:
        return smallScreen?430:280;
      case 9:
        return smallScreen?400:260;
      default:
        return 612;
    }
  }

  /**
   * Receives the decoded photos. It stores them, keeps deep copies, sets a blurred background from
   * the first photo when EditorState.blurOn is set, then loads the photos into the canvas, clears
   * panels and opens the common panel through its ad gate. A null or empty list only shows a
   * toast.
   */
  @Override
  public void onBitmapsLoaded(List<Bitmap> bitmaps) {
    photoBitmaps = bitmaps;
    originalBitmaps = new ArrayList<>();
    int i;
    for(i = 0; photoBitmaps != null && i < photoBitmaps.size(); ++i) {
      // copy with true returns a separate, mutable bitmap, so edits to photoBitmaps do not reach
      // it.
      originalBitmaps.add(photoBitmaps.get(i).copy(photoBitmaps.get(i).getConfig(), true));
    }

    if(EditorState.blurOn && photoBitmaps != null && photoBitmaps.size() >= 1) {
      // The blur source is the largest centred square of the first photo, shrunk to 300 x 300 and
      // filtered at intensity 10. Example: a 1200 x 800 photo gives its middle 800 x 800, then 300
      // x 300.
      Bitmap targetBitmap = scaleBitmap(cropCenterSquare(photoBitmaps.get(0)), 300, 300);
      BitmapIntensityFilter blurFilter = new BitmapIntensityFilter(targetBitmap);
      blurFilter.setIntensity(10);
      Log.i("blur", "BlurEnd");
      if(blurFilter.getResult() != null && !blurFilter.getResult().isRecycled()) {
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), blurFilter.getResult());
        drawable.setDither(true);
        freeView.setImageBackground(drawable, blurFilter.getResult());
      }
    }

    if(photoBitmaps != null && photoBitmaps.size() >= 1) {
      this.loadPhotosIntoView();
      this.hideProgress();
      freeView.clearSelection();
      clearPanels();
      // Opens the common panel once loading is done, behind the same ad gate as a bottom-bar tap.
      this.showCommonPanelAd();
      bottomBar.setVisibility(View.VISIBLE);
      freeView.stickerView.refresh();
      freeView.stickerView.invalidate();
    } else {
      Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
    }

  }

  /**
   * Shows the bottom bar and, if the editor bar exists, removes and releases it. The bar's close
   * button and onDestroy both call this.
   */
  @Override
  public void onEditorClosed() {
    bottomBar.setVisibility(View.VISIBLE);
    if(photoEditorBar != null) {
      bottomBar.setVisibility(View.VISIBLE);
      editorLayout.removeView(photoEditorBar);
      photoEditorBar.release();
      photoEditorBar = null;
    }

  }

  /**
   * Finds the anchor view, stores it in panelAnchorView so clearPanels can reset it, and sets its
   * bottom margin to 180 dp whether or not banners are enabled.
   */
  public void setPanelBottomMargin(int safeMargin) {
    panelAnchorView = this.findViewById(com.google.android.material.R.id.image);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panelAnchorView.getLayoutParams();
    if(LayoutUtils.isBannerEnabled(this)) {
      if(layoutParams != null) {
        layoutParams.bottomMargin = DensityUtils.dip2px(this, 180.0F);
      }
    } else if(layoutParams != null) {
      layoutParams.bottomMargin = DensityUtils.dip2px(this, 180.0F);
    }

    panelAnchorView.setLayoutParams(layoutParams);
  }

  @Override
  public void onLoadFinished() {
    this.hideProgress();
  }

  @Override
  public void onLoadStarted() {
    this.showProgress();
  }

  /**
   * Toggles the common panel. Closing clears the panels. Opening clears the others, creates the
   * panel with this activity as its listener, sizes it to 120 dp, slides it into overlayLayout,
   * highlights the Common item and sets panelOpen so the back key closes it.
   */
  public final void toggleCommonPanel() {
    if(commonPanel != null) {
      clearPanels();
      commonPanel = null;
      this.setPanelBottomMargin(0);
    } else {
      clearPanels();
      if(commonPanel == null) {
        commonPanel = new CommonPanel(this);
        commonPanel.setOnCommonClickedListener(this);
      }

      panelOpen = true;
      RelativeLayout.LayoutParams initialParams = (RelativeLayout.LayoutParams)commonPanel.getLayoutParams();
      if(initialParams == null) {
        initialParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams)commonPanel.getLayoutParams();
      int panelHeight = DensityUtils.dip2px(this, 120.0F);
      if(panelParams == null) {
        panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
      }

      commonPanel.setLayoutParams(panelParams);
      TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, panelHeight, 0.0F);
      anim.setDuration(this.animDuration);
      // clearPanels has just emptied editorLayout, so this check passes and the panel is added to
      // overlayLayout.
      if(editorLayout.indexOfChild(commonPanel) < 0) {
        overlayLayout.addView(commonPanel);
        setPanelBottomMargin(70);
        commonPanel.startAnimation(anim);
      }

      bottomBar.setItemState(ViewFreeBottomBar.BottomBarItem.Common, true);
    }
  }

  /**
   * Frame counterpart of toggleBackgroundPanel; the chosen frame goes to FrameSelectListener.
   */
  public final void toggleFramePanel()
  {
    if (framePanel != null)
    {
      clearPanels();
      bottomBar.setItemState(ViewFreeBottomBar.BottomBarItem.Frame, false);
      setPanelBottomMargin(0);
    }
    else
    {
      clearPanels();
      bottomBar.setItemState(ViewFreeBottomBar.BottomBarItem.Frame, true);
      panelOpen = true;
      framePanel = new FramePanel(this, null);
      RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams)framePanel.getLayoutParams();
      int panelHeight = DensityUtils.dip2px(this, 120.0F);
      if (panelParams == null) {
        panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
      }

      framePanel.setLayoutParams(panelParams);
      TranslateAnimation anim= new TranslateAnimation(0.0F, 0.0F, panelHeight, 0.0F);
      anim.setDuration(animDuration);
      overlayLayout.addView(framePanel);
      framePanel.setOnTemplateFrameSelectorListener(new FrameSelectListener());
      setPanelBottomMargin(70);
      framePanel.startAnimation(anim);
    }

  }

  /**
   * Clears panels, highlights the label item and opens the text dialog, then posts
   * HideLabelRunnable to remove the highlight 500 ms later.
   */
  public final void startTextTool() {
    clearPanels();
    bottomBar.setItemState(ViewFreeBottomBar.BottomBarItem.label, true);
    this.openTextDialog();
    (new Handler()).postDelayed(new HideLabelRunnable(), 500L);
  }

  public static void runBlurRadius(FreeCollageActivity activity, int radius) {
    activity.applyBlurRadius(radius);
  }

  /**
   * Rebuilds the blurred background from the first photo's centred square at 300 x 300. Integer
   * division sets the intensity: progress 20 gives 2, 25 also gives 2, and 400 gives 40. Does
   * nothing when no photos are loaded.
   */
  public final void applyBlurRadius(int radius) {
    if (photoBitmaps != null && photoBitmaps.size() > 0) {
      Bitmap targetBitmap = scaleBitmap(cropCenterSquare(photoBitmaps.get(0)), 300, 300);
      BitmapIntensityFilter blurFilter = new BitmapIntensityFilter(targetBitmap);
      blurFilter.setIntensity(radius / 10);
      if (blurFilter.getResult() != null && !blurFilter.getResult().isRecycled()) {
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), blurFilter.getResult());
        drawable.setDither(true);
        freeView.setImageBackground(drawable, blurFilter.getResult());
      }
    }

  }

  /**
   * Resizes the canvas to height/width ratio scale. If screenWidth * scale fits under
   * maxCanvasSize, the width stays at the screen width; otherwise the height is capped and the
   * width shrinks to keep the ratio. Example: width 1080 with max 1500 and scale 1.3333334 gives
   * 1080 x 1440; with max 1300, the same scale gives 975 x 1300.
   */
  public void setZoomScale(float scale) {
    this.zoomScale = scale;
    FrameLayout.LayoutParams layoutParams;
    int size;
    if (this.maxCanvasSize > (int)(this.screenWidth * scale + 0.5F)) {
      layoutParams = (FrameLayout.LayoutParams)freeView.getLayoutParams();
      layoutParams.width = this.screenWidth;
      size = (int) (this.screenWidth * this.zoomScale + 0.5F);
      layoutParams.height = size;
      this.canvasWidth = this.screenWidth;
      this.canvasHeight = size;
      freeView.setLayoutParams(layoutParams);
    } else {
      layoutParams = (FrameLayout.LayoutParams)freeView.getLayoutParams();
      size = (int)(this.maxCanvasSize / this.zoomScale + 0.5F);
      layoutParams.width = size;
      layoutParams.height = this.maxCanvasSize;
      this.canvasWidth = size;
      this.canvasHeight = this.maxCanvasSize;
      freeView.setLayoutParams(layoutParams);
    }

    // Applies the selected frame again 5 ms later, once the new layout params are in place.
    this.handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        freeView.setFrame(selectedFrame);
      }
    }, 5L);
  }

  /**
   * Returns a centred square whose side is the shorter edge; ThumbnailUtils.extractThumbnail
   * centres the crop. Example: 1200 x 800 gives the middle 800 x 800.
   */
  public static Bitmap cropCenterSquare(Bitmap sourceBitmap) {
    int side = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
    return ThumbnailUtils.extractThumbnail(sourceBitmap, side, side);
  }

  /**
   * Assigns the headline, body, call-to-action and icon views, fills them from the ad, and hides
   * the icon when the ad has none. The ad is registered with the view last, after all asset views
   * are assigned.
   */
  public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
    adView.setHeadlineView(adView.findViewById(2131296376));
    adView.setBodyView(adView.findViewById(2131296374));
    adView.setCallToActionView(adView.findViewById(2131296375));
    adView.setIconView(adView.findViewById(2131296372));
    ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
    ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
    ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    if (nativeAd.getIcon() == null) {
      adView.getIconView().setVisibility(View.INVISIBLE);
    } else {
      ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }

    adView.setNativeAd(nativeAd);
  }

  /**
   * Stretches the bitmap to exactly newWidth x newHeight with separate x and y factors, so the
   * aspect ratio is not kept. Example: 600 x 400 to 300 x 300 scales x by 0.5 and y by 0.75.
   * Filtering is off.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    Matrix matrix = new Matrix();
    matrix.postScale((float)newWidth / (float)width, (float)newHeight / (float)height);
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
  }

  /**
   * Adds a sticker named in a returned intent. Both extras must be non-empty. stickerType 1, 2 and
   * 3 pick the EMOJI, HEART and CUTE sets, 0 does nothing, and any other number or non-numeric
   * text shows a failure toast. The named item then loads from that set and is added to the canvas
   * on success.
   */
  public final void handleStickerResult(Intent intent) {
    clearPanels();
    String stickerResName = intent.getStringExtra("stickerResName");
    String stickerType = intent.getStringExtra("stickerType");
    if (stickerResName != null && stickerResName.length() > 0 && stickerType != null && stickerType.length() > 0) {
      try {
        int typeValue = Integer.valueOf(stickerType);
        if (typeValue != 0) {
          StickerProvider.Type defaultType = StickerProvider.Type.EMOJI;
          StickerProvider.Type type;
          if (typeValue == 1) {
            type = StickerProvider.Type.EMOJI;
          } else if (typeValue == 2) {
            type = StickerProvider.Type.HEART;
          } else {
            if (typeValue != 3) {
              Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
              return;
            }
            type = StickerProvider.Type.CUTE;
          }
          StickerLoader loader = new StickerProvider(this).getLoader(type);
          if (loader != null) {
            loader.setContext(this);
            loader.loadItems();
            // Any exception thrown while starting this load is caught below and reported with the
            // same failure toast.
            loader.getItem(stickerResName).load(this, new ImageItem.Callback() {
              @Override
              public void onLoaded(Bitmap bitmap) {
                FreeCollageActivity.freeView.addSticker(bitmap);
              }

              @Override
              public void onError() {
                Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
              }
            });
          }
        }
      } catch (Exception e) {
        Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Turns FreeView's own shadow flag off, sets every sticker's shadow flag to show, then redraws.
   */
  public void setStickerShadow(boolean show) {
    freeView.setShowShadow(false);
    List<StickerNode> stickers = freeView.stickerView.getStickers();
    for (int i = 0; i < stickers.size(); i++) {
      stickers.get(i).getSticker().setShowShadow(show);
    }
    freeView.stickerView.invalidate();
  }

  /**
   * Called when a photo on the canvas is picked for editing. If no editor bar is open, it hides
   * the bottom bar and tears down the panels as clearPanels does, then puts a new PhotoEditorBar
   * for that bitmap into editorLayout, centred and 120 dp tall, and sets panelOpen. A call while
   * the bar is open does nothing.
   */
  @Override
  public void onPhotoReady(Bitmap bitmap, Uri uri) {
    if (photoEditorBar == null) {
      // Close every other panel before showing the photo editor bar
      bottomBar.setVisibility(View.GONE);
      editorLayout.removeAllViews();
      seekBarLayout.removeAllViews();
      overlayLayout.removeAllViews();
      spacingSeekBar = null;
      sliderLayout = null;
      if (effectPanel != null) {
        effectPanel.release();
        effectPanel = null;
      }
      if (framePanel != null) {
        framePanel.dispose();
        framePanel = null;
      }
      if (stickerPanel != null) {
        stickerPanel.dispose();
        stickerPanel = null;
      }
      if (backgroundPanel != null) {
        backgroundPanel.dispose();
        backgroundPanel = null;
      }
      if (commonPanel != null) {
        commonPanel = null;
      }
      if (photoEditorBar != null) {
        photoEditorBar.release();
        photoEditorBar = null;
      }
      bottomBar.resetSelection();
      panelOpen = false;
      backKeyHandler = null;
      photoEditorBar = new PhotoEditorBar(this, bitmap);
      photoEditorBar.setImageUri(uri);
      // The flip buttons forward to FreeView with an argument of 0; close clears the panels and
      // runs onEditorClosed.
      photoEditorBar.setOnViewFreePhotoEditorBarListener(new PhotoEditorBar.OnViewFreePhotoEditorBarListener() {
        @Override
        public void onFlipHorizontal() {
          FreeCollageActivity.freeView.flipHorizontal(0.0F);
        }

        @Override
        public void onClose() {
          FreeCollageActivity.clearPanels();
          FreeCollageActivity.this.onEditorClosed();
        }

        @Override
        public void onFlipVertical() {
          FreeCollageActivity.freeView.flipVertical(0.0F);
        }
      });
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoEditorBar.getLayoutParams();
      if (layoutParams == null) {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 120.0F));
      }
      layoutParams.gravity = Gravity.CENTER;
      photoEditorBar.setLayoutParams(layoutParams);
      editorLayout.addView(photoEditorBar);
      panelOpen = true;
    }
  }

  /**
   * Draws left-aligned text on a transparent ARGB bitmap sized from the paint metrics plus 100 px.
   * The baseline sits at -ascent so the tallest glyphs reach the top. Example: text measuring
   * 2000.3 px wide gives a 2100 px wide bitmap, because 100.5 is added and the sum truncated.
   */
  public Bitmap createTextBitmap(String text, float textSize, int color, Typeface typeface) {
    Paint paint = new Paint();
    paint.setTextSize(textSize);
    paint.setColor(color);
    paint.setTypeface(typeface);
    paint.setTextAlign(Paint.Align.LEFT);
    float baseline = -paint.ascent();
    Bitmap bitmap = Bitmap.createBitmap((int) (paint.measureText(text) + 100.5F),
        (int) (paint.descent() + baseline + 100.5F), Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawText(text, 0.0F, baseline, paint);
    return bitmap;
  }

  /**
   * Like createTextBitmap, but it pads the text with two spaces on each side and first paints the
   * background stretched over the whole bitmap, so the backdrop takes the text box's aspect ratio.
   */
  public Bitmap createTextBitmapOnBackground(String text, float textSize, int color, Typeface typeface, Bitmap background) {
    String paddedText = "  " + text + "  ";
    Paint paint = new Paint();
    paint.setTextSize(textSize);
    paint.setColor(color);
    paint.setTypeface(typeface);
    paint.setTextAlign(Paint.Align.LEFT);
    float baseline = -paint.ascent();
    int width = (int) (paint.measureText(paddedText) + 100.5F);
    int height = (int) (paint.descent() + baseline + 100.5F);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawBitmap(scaleBitmap(background, width, height), 0.0F, 0.0F, paint);
    canvas.drawText(paddedText, 0.0F, baseline, paint);
    return bitmap;
  }

  /**
   * Sends each bottom-bar tap to the matching ad-gated opener.
   */
  public class BottomBarClickListener implements ViewFreeBottomBar.OnFreeBottomBarItemClickListener {
    @Override
    public void onBottomBarItemClick(ViewFreeBottomBar.BottomBarItem item) {
      if (item == ViewFreeBottomBar.BottomBarItem.Background) {
        showBackgroundPanelAd();
      } else if (item == ViewFreeBottomBar.BottomBarItem.label) {
        showTextDialogAd();
      } else if (item == ViewFreeBottomBar.BottomBarItem.Frame) {
        showFramePanelAd();
      } else if (item == ViewFreeBottomBar.BottomBarItem.Sticker) {
        showStickerPanelAd();
      } else if (item == ViewFreeBottomBar.BottomBarItem.Common) {
        runCommonPanelAd(FreeCollageActivity.this);
      }
    }
  }

  /**
   * A chosen sticker image is loaded and then added by StickerLoadCallback. Close disposes and
   * removes the panel without adding anything.
   */
  public class StickerChooseListener implements StickerPanel.OnStickerChooseListener {
    @Override
    public void onStickerChosen(EditorItem item) {
      ((ImageItem)item).load(FreeCollageActivity.this, new StickerLoadCallback());
    }

    @Override
    public void onClose() {
      if (getStickerPanel() != null) {
        getStickerPanel().dispose();
        getOverlayLayout().removeView(getStickerPanel());
      }

      setStickerPanel(null);
    }

    public class StickerLoadCallback implements ImageItem.Callback {
      @Override
      public void onLoaded(Bitmap bitmap) {
        // Allows at most 18 stickers. At the limit a toast is shown and the panel stays open;
        // otherwise the sticker is added and the panel closed.
        if (freeView.getStickerCount() >= 18) {
          Toast.makeText(FreeCollageActivity.this,getResources().getString(2131689609), Toast.LENGTH_LONG).show();
        } else {
          freeView.addSticker(bitmap);
          if (getStickerPanel() != null) {
            getStickerPanel().dispose();
            getOverlayLayout().removeView(getStickerPanel());
          }
          setStickerPanel(null);
        }

      }

      /**
       * A failed load shows a toast and closes the panel.
       */
      @Override
      public void onError() {
        Toast.makeText(FreeCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
        if (getStickerPanel() != null) {
          getStickerPanel().dispose();
          getOverlayLayout().removeView(getStickerPanel());
        }

        setStickerPanel(null);
      }
    }
  }

  /**
   * Share saves and shares the collage; back asks whether to exit.
   */
  public class TopBarClickListener implements TemplateTopBar.OnTemplateTopBarListener {
    @Override
    public void onTopBarClick(TemplateTopBar.TopBarItem item) {
      if (item == TemplateTopBar.TopBarItem.TOP_SHARE) {
        runSaveCollage(FreeCollageActivity.this);
      }
      if (item == TemplateTopBar.TopBarItem.TOP_BACK) {
        runExitDialog(FreeCollageActivity.this);
      }
    }
  }

  /**
   * Receives the rendered collage. A mutable copy goes to EditorState.backgroundBitmap, and the
   * original stays in savedBitmap until the JPEG save into the pictures app folder reports back.
   */
  public class SaveCollageCallback implements FreeView.ExportCallback {
    @Override
    public void onImageExported(Bitmap finalBitmap) {
      // The copy is needed because savedBitmap is recycled once the save ends.
      EditorState.backgroundBitmap = finalBitmap.copy(finalBitmap.getConfig(), true);
      savedBitmap = finalBitmap;
      ImageSaver.save(FreeCollageActivity.this, finalBitmap, SaveLocation.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveResultListener());
    }

    /**
     * Both outcomes free savedBitmap, clear saving and hide progress; only a success with a
     * non-null URI opens ShareActivity.
     */
    public class SaveResultListener implements SaveCallback {
      @Override
      public void onError(Exception error) {
        if (savedBitmap != null) {
          if(!savedBitmap.isRecycled()) {
            savedBitmap.recycle();
          }

          savedBitmap = null;
        }

        savedBitmap = null;
        saving = false;
        hideProgress();
      }

      /**
       * With a URI, it records the saved path and opens ShareActivity with the URI string. Users
       * who are not premium first see the second interstitial if it has loaded, and ShareActivity
       * then starts from its close callback. A null URI skips sharing but still cleans up.
       */
      @Override
      public void onSaved(final String path, final Uri uri) {
        if (uri != null) {
          EditorState.savedPath = path;
          if (!AppConfig.premium) {
            if (getPublisherInterstitial(FreeCollageActivity.this).isLoaded()) {
              getPublisherInterstitial(FreeCollageActivity.this).setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                  super.onAdClosed();
                  Intent shareIntent = new Intent(FreeCollageActivity.this, ShareActivity.class);
                  shareIntent.putExtra("uri",uri.toString());
                  startActivity(shareIntent);
                }
              });
              getPublisherInterstitial(FreeCollageActivity.this).show();
            } else {
              Intent shareIntent = new Intent(FreeCollageActivity.this, ShareActivity.class);
              shareIntent.putExtra("uri",uri.toString());
              startActivity(shareIntent);
            }
          } else {
            Intent shareIntent = new Intent(FreeCollageActivity.this, ShareActivity.class);
            shareIntent.putExtra("uri",uri.toString());
            startActivity(shareIntent);
          }
        }

        // Recycling here can happen before an ad closes, which works because ShareActivity
        // receives only the URI, not this bitmap.
        if (savedBitmap != null) {
          if (!savedBitmap.isRecycled()) {
            savedBitmap.recycle();
            savedBitmap = null;
          }
        }
        savedBitmap = null;
        saving = false;
        hideProgress();

      }
    }
  }

  /**
   * Keeps the frame for later use, draws it on the canvas, and stores "FrameUse_" plus the frame
   * name in frameName.
   */
  public class FrameSelectListener implements FramePanel.Listener {
    @Override
    public void onFrameSelected(EditorItem item) {
      if(item != null) {
        selectedFrame = (FrameResource)item;
        freeView.setFrame(selectedFrame);
        setFrameUse(FreeCollageActivity.this,"FrameUse_" + item.getName());
      }

    }
  }

  /**
   * Removes the label highlight set by startTextTool; any exception is printed, not thrown.
   */
  public class HideLabelRunnable implements Runnable {
    @Override
    public void run() {
      try {
        bottomBar.setItemState(ViewFreeBottomBar.BottomBarItem.label, false);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  public class BackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      runExitDialog(FreeCollageActivity.this);
    }
  }

  /**
   * Applies a background-panel choice. A colour or a gradient goes straight to FreeView; a text
   * item is rebuilt as a new TextItem with this context and the same title, source and mode, then
   * applied to slot 1. Other item types are ignored.
   */
  public class BackgroundItemListener implements BackgroundPanel.OnNewBgItemClickListener {
    @Override
    public void onBgItemClick(EditorItem item, int position) {
      if(item instanceof ColorItem) {
        ColorItem colorItem = (ColorItem)item;
        freeView.setBackgroundColor(colorItem.getColor());
      } else if(item instanceof GradientItem) {
        GradientItem gradientItem = (GradientItem)item;
        freeView.setViewGradientBackground(gradientItem.getGradient());
      } else if(item instanceof TextItem) {
        ImageItem imageItem = (ImageItem)item;
        TextItem textItem = new TextItem();
        textItem.setContext(FreeCollageActivity.this);
        textItem.setText(imageItem.getTitle());
        // Source and mode are copied only for the values listed; any other value leaves the new
        // item's default.
        if(imageItem.getSource() == EditorItem.Source.ASSERT) {
          textItem.setSource(EditorItem.Source.ASSERT);
        } else if(imageItem.getSource() == EditorItem.Source.CACHE) {
          textItem.setSource(EditorItem.Source.CACHE);
        }

        if(imageItem.getType() == ImageItem.ImageItemType.TITLE) {
          textItem.setMode(ImageItem.ImageItemType.TITLE);
        } else if(imageItem.getType() == ImageItem.ImageItemType.SCALE) {
          textItem.setMode(ImageItem.ImageItemType.SCALE);
        }

        freeView.applyItem(1, textItem);
      }

    }
  }

  /**
   * Used by textureList. A click sets fillSelected and applies the drawable as a filter.
   */
  public BaseAdapter backgroundAdapter = new BaseAdapter() {
    // One cell per backgroundIds entry. getItem returns null, so callers work by position.
    @Override
    public int getCount() {
      return backgroundIds.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    // Position 0 applies a different resource than the thumbnail it shows; every other position
    // applies the id it shows.
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      View v = LayoutInflater.from(parent.getContext()).inflate(2131492951, null);
      ImageView imageView = v.findViewById(2131296614);
      imageView.setImageResource(backgroundIds[position]);
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          fillSelected = true;
          if(position == 0) {
            freeView.setFilterBitmap(2131230827);
          } else {
            freeView.setFilterBitmap(backgroundIds[position]);
          }

        }
      });
      return v;
    }
  };

  /**
   * Font picker grid. Each cell shows "Font" at size 25 in its own typeface; a tap sets that
   * typeface on the preview and stores the index in EditorState.fontIndex, which the apply button
   * reads to build the typeface again.
   */
  public class FontAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater)FreeCollageActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View vi = inflater.inflate(2131492952, null);
      TextView tv = vi.findViewById(2131296585);
      tv.setText("Font");
      tv.setTextSize(25.0F);
      // createFromAsset runs on every getView call, once for each cell shown.
      final Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
      tv.setTypeface(typeface);
      tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          previewText.setTypeface(typeface);
          EditorState.fontIndex = position;
        }
      });
      return vi;
    }
  }

  /**
   * Text background grid. A tap stores the tapped drawable id in selectedTextBackground, or 0 for
   * position 0, which makes the apply button draw the text without a background.
   */
  public class TextBackgroundAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return textBackgroundIds.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) FreeCollageActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(2131492910, null, false);
      ImageView imageView = v.findViewById(2131296581);
      imageView.setImageResource(textBackgroundIds[position]);
      imageView.setOnClickListener(new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(position == 0) {
            selectedTextBackground = 0;
          } else {
            selectedTextBackground = textBackgroundIds[position];
          }

        }
      });
      return v;
    }
  }

  /**
   * These setters return their argument; nested listeners use them to write fields of the
   * activity.
   */
  public static StickerPanel setStickerPanel(StickerPanel panel) {
    stickerPanel = panel;
    return panel;
  }

  public static String setFrameUse(FreeCollageActivity activity, String frameUse) {
    activity.frameName = frameUse;
    return frameUse;
  }

  public static PublisherInterstitialAd setPublisherInterstitial(FreeCollageActivity activity, PublisherInterstitialAd ad) {
    activity.dfpInterstitial = ad;
    return ad;
  }
}
