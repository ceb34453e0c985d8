/*
 * Runs the collage editor. The "uris" string list from the launching intent is loaded through
 * ImageLoader at a size chosen by templateSizeFor. The loaded bitmaps are kept in bitmapList, with
 * deep copies in bitmapBackupList, and initTemplate lays them into templateViewFrame before the
 * template panel opens. Each bottom bar opener calls clearPanels and adds one panel to
 * editContainer; most go through an ad gate that shows a loaded interstitial (unless
 * AppConfig.premium) and opens the panel when it closes. The per-picture tools copy
 * TemplateViewFrame.selectedBitmap into backupBitmap before acting, the four sub-panel cancel
 * buttons write that copy back into bitmapList, and sharing draws captureView into a JPEG and
 * starts ShareActivity. Most view and panel fields are static, so they outlive one instance and
 * are reset only by clearPanels, onDestroy and, for two of them, the constructor.
 */
package unnamed;

import android.app.Activity;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.InstaTextView;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.LibCollageViewSelectorFilterFrame;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.ShareActivity;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.TemplateTopBar;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.TemplateViewFrame;
import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.ViewTemplateBottomBar;

/**
 * 
 * collage editor Activity 
 *
 */
public class EditorActivity
  extends BaseActivity
  implements CommonPanel.OnCommonClickedListener, TemplateViewFrame.FilterPanelListener, TemplatePanel.Listener { 

	/**
	 * True while a bottom panel is open. onKeyDown then closes the panels instead of showing the
	 * exit dialog. clearPanels and the constructor set it back to false.
	 */
	public static boolean isTemplateMode;
	/**
	 * Set to true when any texture row is tapped in textureListView.
	 */
	public static boolean isBackgroundChosen;
	/**
	 * Apply and cancel buttons of the filter, opacity, shadow and rotate sub-panels. They are
	 * static so every edit tool handler can close whichever sub-panel is shown by calling
	 * performClick on its cancel button.
	 */
	public static ImageView filterApplyButton;
	public static ImageView opacityApplyButton;
	public static ImageView shadowApplyButton;
	public static ImageView rotateApplyButton;
	public static ImageView filterCancelButton;
	public static ImageView opacityCancelButton;
	public static ImageView shadowCancelButton;
	public static ImageView rotateCancelButton;
	/**
	 * Holds the currently open bottom panel. clearPanels removes all of its children, and the
	 * panel openers rewrite its bottom margin from bottomMarginDp.
	 */
	public static RelativeLayout editContainer;
	/**
	 * Disposed and set to null by clearPanels.
	 */
	public static CachedPanel cachedPanel;
	/**
	 * Recycled and set to null by both clearPanels and onDestroy. Anything else holding this
	 * bitmap must not draw it after either call.
	 */
	public static Bitmap cachedBitmap;
	/**
	 * Non-null while the gradient panel is in editContainer. showGradientPanel only builds a new
	 * panel when this is null.
	 */
	public static GradientPanel gradientPanel;
	/**
	 * Bitmaps currently shown in the template slots, assigned by ImageLoadListener. Edit, cancel
	 * and reset handlers find the selected picture's slot by reference comparison with
	 * getSelBitmap, not by index, so an entry must be the exact object the view holds.
	 */
	public static List<Bitmap> bitmapList;
	//backup bitmap list for reset
	public static List<Bitmap> bitmapBackupList;
	/**
	 * When set, onKeyDown offers the back key to it before closing panels; clearPanels clears it.
	 */
	public static BackKeyHandler backPressHandler;
	//sticker
	public static StickerPanel stickerPanel;
	/**
	 * Each of these panel references is non-null only while its panel is shown. Their open methods
	 * treat a non-null value as "already open" and toggle the panel closed instead.
	 */
	public static AdjustPanel adjustPanel;
	public static TextPanel textPanel;
	public static FramePanel framePanel;
	public static BackgroundPanel backgroundPanel;
	/**
	 * Holds the shadow seek bar created in onShadowOrFilterChanged; clearPanels removes all of its
	 * children.
	 */
	public static FrameLayout overlayContainer;
	public static ShadowSeekPanel shadowSeekPanel;
	/**
	 * Sub-panel whose seek bar progress is passed unchanged to setSelectedRotation.
	 */
	public static RelativeLayout rotatePanel;
	public static SeekBar rotateSeekBar;
	/**
	 * Shown together with controlsPanel while a picture is being edited; doneButton hides both and
	 * brings back bottomBar.
	 */
	public static RelativeLayout bottomActionPanel;
	/**
	 * The collage view itself. Templates, frames, backgrounds, stickers and the per-picture edits
	 * are all applied through it.
	 */
	public static TemplateViewFrame templateViewFrame;
	/**
	 * Non-null while the template chooser is open; clearPanels disposes it inside a try that
	 * swallows any Throwable.
	 */
	public static TemplatePanel templatePanel;
	/**
	 * Set Bottom bar for all kind of options for frame .
	 */
	public static ViewTemplateBottomBar bottomBar;
	public static RelativeLayout filterPanel;
	/**
	 * Horizontal texture list filled by textureAdapter in initViews.
	 */
	public static HorizontalListView textureListView;
	//opacity
	public static RelativeLayout opacityPanel;
	/**
	 * Its maximum is set to 400 in initViews, and progress 0 to 400 goes straight to
	 * setBitmapOpacity.
	 */
	public static SeekBar opacitySeekBar;
	/**
	 * Last frame picked in the frame panel. onResume reapplies it, and applyScale resizes it to
	 * the new view size. The constructor clears it even though it is static.
	 */
	public static FrameResource currentFrame;
	public static LinearLayout controlsPanel;
	/**
	 * The view drawn into the saved image by saveCollage; its current width and height set the
	 * bitmap size.
	 */
	public static View captureView;
	public static CommonPanel commonPanel;
	public static RelativeLayout shadowPanel;
	/**
	 * Main shadow seek bar of the shadow sub-panel; its progress is passed to setSelectedShadow.
	 */
	public static SeekBar shadowSeekBarMain;

	/**
	 * Drawable resource ids of the texture thumbnails; the array length is textureAdapter's item
	 * count, and taps on positions other than 0 apply the same id as an overlay.
	 */
	public static final Integer[] textureResIds = {
			2131231025, 2131230964, 2131230996, 2131230997, 2131230997, 2131230965, 2131230992,
			2131230966, 2131230988, 2131230967, 2131230961, 2131230963, 2131230993, 2131230989,
			2131230968, 2131230994, 2131230969, 2131230990, 2131230995, 2131230998, 2131230952,
			2131230958, 2131230955, 2131230986, 2131230960, 2131230991, 2131230956, 2131230962,
			2131230953, 2131230957, 2131230973, 2131230959, 2131230954, 2131230970, 2131230985,
			2131230983, 2131230984, 2131230971, 2131230972, 2131230974, 2131230975, 2131230976,
			2131230987, 2131230977, 2131230978, 2131230979, 2131230980, 2131230981, 2131230982
	};

	/**
	 * True while crop, shadow, opacity, filter or rotate editing is active; done, apply and cancel
	 * set it back to false.
	 */
	public static boolean isEditingBitmap = false;

	/** Instagram text view. */
	public InstaTextView instaTextView;
	public ImageView undoButton;
	public ImageView rotatePanelButton;
	public ImageView filterButton;
	public ImageView opacityButton;
	public ImageView doneButton;
	public ImageView shadowButton;
	public ImageView cropButton;
	public ImageView fontGridButton;
	public ImageView rotateButton;
	/**
	 * Opens the system image picker so the selected slot's picture can be replaced.
	 */
	public LinearLayout pickImageButton;
	public ImageView resetButton;
	public ImageView flipButton;
	/**
	 * Tapping it takes a new backup of the selected picture while keeping the edit state.
	 */
	public LinearLayout backupLayout;
	public PublisherInterstitialAd publisherInterstitialAd;
	/**
	 * Interstitial tried first by every ad gate; loadInterstitialAdA to E each replace it with a
	 * new instance.
	 */
	public InterstitialAd interstitialAd;
	public View closeButton;
	public FrameLayout filterButtonContainer;
	public TemplateAdapter templateAdapter;
	public ImageView applyTextButton;
	/**
	 * Largest height in pixels the template view may take, computed in initViews from the screen
	 * height minus the dp reserved for bars.
	 */
	public int maxHeightPx;
	public int screenWidthPx;
	/**
	 * Add shadow to frame.
	 */
	public SeekBar shadowSeekBar;
	/**
	 * Cleared when saving fails.
	 */
	public boolean isSaving;
	public ImageView textBackgroundButton;
	/**
	 * Dialog for entering label text.
	 */
	public AlertDialog textDialog;
	/**
	 * TextView for label.
	 */
	public TextView textPreview;
	/**
	 * Hint shown after a picture changes in a collage of more than one image, and hidden on the
	 * next item touch or when only one image was passed in.
	 */
	public TextView hintTextView;
	/**
	 * Set from result codes 256 and 257 in onActivityResult and consumed in onResume, which then
	 * reopens the sticker or background panel.
	 */
	public boolean returnedFromShare;
	public boolean returnedFromEditor;
	/**
	 * Parsed in onCreate before initViews, which reads its size.
	 */
	public List<Uri> imageUris;
	/**
	 * Set to "FrameUse_" plus the chosen frame's name when a frame is picked.
	 */
	public String currentTemplateName;
	/**
	 * Set top bar for share and Save. 
	 */
	public TemplateTopBar topBar;
	public ImageView buttonCancel;
	public ImageView colorButton;
	/**
	 * With viewHeightPx, the pixel size of templateViewFrame. Both are passed to setTemplate and
	 * setFrameWithSize, and initViews and applyScale keep them in step with the layout params.
	 */
	public int viewWidthPx;
	/**
	 * EditText for Label information.
	 */
	public EditText textInput;
	/**
	 * Grid of text background choices filled by FontStyleAdapter; fontGrid below is filled by
	 * FontAdapter.
	 */
	public GridView textBackgroundGrid;
	public GridView fontGrid;
	/**
	 * Request code matched in onActivityResult to add a sticker described by the result intent.
	 */
	public int requestCodeSticker = 291;
	/**
	 * Background drawable for new text. The value 0 means none, which makes applyTextButton call
	 * createTextBitmap instead of createTextBitmapWithBG.
	 */
	public int textBackgroundId = 0;
	/**
	 * Resource ids listed by FontStyleAdapter; index 0 is handled as "no background" instead of
	 * being applied.
	 */
	public int[] textBackgroundIds = {2131230822, 2131231292, 2131231292, 2131231292, 2131231292, 2131231292,
			2131231292, 2131231292, 2131231292, 2131231292, 2131231292};
	/**
	 *  Each time shadow clicked,make true.
	 */
	public boolean shadowEnabled = false;
	/**
	 * Set adapter.
	 */
	public BaseAdapter textureAdapter = new BaseAdapter() {

		// One row per texture id.
		@Override
		public int getCount() {
			return textureResIds.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and does not reuse convertView. The click listener
			// captures the final position, so each row applies its own index.
			View view = LayoutInflater.from(parent.getContext()).inflate(2131492911, null);
			((ImageView) view.findViewById(2131296614)).setImageResource(textureResIds[position]);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Position 0 applies a fixed overlay instead of textureResIds[0]; every other
					// position applies its own entry.
					isBackgroundChosen = true;
					if (position == 0) {
						templateViewFrame.applyOverlayResource(2131230827);
					} else {
						templateViewFrame.applyOverlayResource(textureResIds[position].intValue());
					}
				}
			});
			return view;
		}

		@Override
		public Object getItem(int position) {
			// The adapter exposes no item objects; rows act only through their own click
			// listeners.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	};
	/**
	 * Set fonts for Label.
	 */
	public String[] fontFileNames = {"1.otf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf",
			"8.ttf", "9.ttf", "10.ttf", "11.ttf", "12.ttf", "13.ttf", "14.ttf", "15.ttf", "16.ttf", "17.ttf",
			"18.otf", "19.ttf", "20.ttf", "21.ttf", "22.ttf", "23.ttf", "24.otf", "25.ttf", "26.ttf", "27.ttf",
			"28.ttf", "29.ttf"};
	/**
	 * Default size handed to templateSizeFor when images are loaded.
	 */
	public int templateMaxSize = 960;
	/**
	 * Last captured collage. EditorState.backgroundBitmap points at the same object. It is
	 * recycled on save error and in onDestroy.
	 */
	public Bitmap savedBitmap;
	public int viewHeightPx;
	/**
	 * Height-to-width ratio of the template view: 1.0 is square, 1.3333334 makes it taller than
	 * wide and 0.75 wider than tall. initViews sets 1.0 and applyScale changes it.
	 */
	public float scaleFactor;
	/**
	 * Slide-in duration in milliseconds for the bottom panels.
	 */
	public int animationDuration;
	/**
	 * Bottom margin in dp given to editContainer when most panels open. adjustTopAdLayout raises
	 * it from 50 to 80 so panels clear the taller bottom bar.
	 */
	public int bottomMarginDp;
	/**
	 * Used by applyScale to post the delayed frame resize.
	 */
	public Handler handler;
	/** Shadow seek bar value.*/
	public int shadowValue;
	/**
	 * Returned by getAdMode. With TopAD, onCreate uses layoutForTopAd and adjustTopAdLayout, and
	 * initViews reserves 225 dp instead of 175.
	 */
	public AdMode defaultAdMode;

	/**
	 * Also resets the static isTemplateMode and currentFrame, so a new instance does not inherit
	 * them from an earlier one.
	 */
	public EditorActivity() {
		isTemplateMode = false;
		savedBitmap = null;
		currentFrame = null;
		viewHeightPx = 0;
		scaleFactor = 1.0f;
		animationDuration = 300;
		defaultAdMode = AdMode.TopAD;
		bottomMarginDp = 50;
		handler = new Handler();
		shadowValue = 10;
	}

	/**
	 * Toggles the background panel. A second call while it is open closes every panel and
	 * unselects the bar item. Otherwise the panel slides up from 120 dp below its place, and its
	 * item clicks go to BackgroundPanelListener. Any exception while building it is swallowed,
	 * which can leave the item selected with no panel shown.
	 */
	public final void showBackgroundPanel() {
		if (backgroundPanel != null) {
			clearPanels();
			bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Background, false);
			return;
		}
		try {
			clearPanels();
			bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Background, true);
			isTemplateMode = true;
			backgroundPanel = new BackgroundPanel(this, null);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, DensityUtils.dip2px(this, 120.0f), 0);
			translateAnimation.setDuration(animationDuration);
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) editContainer.getLayoutParams();
			rl.bottomMargin = DensityUtils.dip2px(this, bottomMarginDp);
			editContainer.addView(backgroundPanel);
			backgroundPanel.setOnNewBgItemClickListener(new BackgroundPanelListener());
			backgroundPanel.startAnimation(translateAnimation);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Toggles the template chooser. When it opens, the chooser is filled from templateAdapter and
	 * reports choices to onTemplateSelected on this activity. The chooser gets 70 dp if it has no
	 * layout params yet, and slides up by that same height.
	 */
	public final void showTemplatePanel() {
		if (templatePanel != null) {
			clearPanels();
			bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Template, false);
			return;
		}
		clearPanels();
		isTemplateMode = true;
		bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Template, true);

		templatePanel = new TemplatePanel(this, null);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) templatePanel.getLayoutParams();
		int panelHeight = DensityUtils.dip2px(this, 70.0f);
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
		}
		templatePanel.setLayoutParams(layoutParams);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, panelHeight, 0);
		translateAnimation.setDuration(animationDuration);
		editContainer.addView(templatePanel);
		try {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) editContainer.getLayoutParams();
			rl.bottomMargin = DensityUtils.dip2px(this, bottomMarginDp);
			// setManager needs templateAdapter. For a single image it is only created in
			// ImageLoadListener, so calling this before images load passes null.
			templatePanel.setManager(templateAdapter);
			templatePanel.setOnTemplateChangedListener(this);
			templatePanel.startAnimation(translateAnimation);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Apply bottom bar items.
	 */
	public final void applyUnShowItems() {
		// getUnShowItems returns null as shown, so the bar keeps all its items and setUnShowItems
		// is not called.
		List<ViewTemplateBottomBar.Item> unShowItems = getUnShowItems();
		if (unShowItems != null) {
			bottomBar.setUnShowItems(unShowItems);
		}
	}

	/**
	 * Adjust ad size.
	 */
	public final void adjustTopAdLayout() {
		// With defaultAdMode at TopAD both checks pass. The top and bottom bars become 80 dp tall,
		// overlayContainer sits 135 dp up, and the image container gets an 80 dp top margin and
		// 100 dp height. It runs after layoutForTopAd in onCreate, so these values replace the 50
		// dp top margin set there.
		try {
			if (hasTopAd() && getAdMode() == AdMode.TopAD) {
				((RelativeLayout.LayoutParams) topBar.getLayoutParams()).height = DensityUtils.dip2px(this, 80.0f);
				topBar.refreshLayout();
				((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).height = DensityUtils.dip2px(this, 80.0f);
				bottomBar.refreshLayout();
				((RelativeLayout.LayoutParams) overlayContainer.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, 135.0f);
				FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) findViewById(2131296373)
						.getLayoutParams();
				bannerParams.topMargin = DensityUtils.dip2px(this, 80.0f);
				bannerParams.height = DensityUtils.dip2px(this, 100.0f);
				// Panels opened after this point use the 80 dp margin.
				bottomMarginDp = 80;
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Looks up the views, wires every edit button, then sizes templateViewFrame. imageUris must
	 * already be set. A template adapter is only made here for two or more images; a single image
	 * waits for its loaded size in ImageLoadListener.
	 */
	public final void initViews() {
		filterButtonContainer = (FrameLayout) findViewById(2131296760);
		editContainer = (RelativeLayout) findViewById(2131296758);
		overlayContainer = (FrameLayout) findViewById(2131296879);
		if (imageUris.size() > 1) {
			templateAdapter = new TemplateAdapter(this, imageUris.size());
		}
		bottomBar = (ViewTemplateBottomBar) findViewById(2131297026);
		controlsPanel = (LinearLayout) findViewById(2131296419);
		bottomActionPanel = (RelativeLayout) findViewById(2131296932);
		cropButton = (ImageView) findViewById(2131296528);
		flipButton = (ImageView) findViewById(2131296829);
		rotateButton = findViewById(2131296771);
		doneButton = (ImageView) findViewById(2131296518);
		shadowButton = findViewById(2131296489);
		filterButton = findViewById(2131296411);
		resetButton = (ImageView) findViewById(2131296821);
		pickImageButton = (LinearLayout) findViewById(2131296465);
		backupLayout = (LinearLayout) findViewById(2131296931);
		opacityButton = findViewById(2131296415);
		rotatePanelButton = findViewById(2131296899);
		filterPanel = (RelativeLayout) findViewById(2131296412);
		textureListView = findViewById(2131296413);
		undoButton = (ImageView) findViewById(2131296677);
		// Texture thumbnails come from textureAdapter, which applies the tapped texture as an
		// overlay.
		textureListView.setAdapter(textureAdapter);

		shadowPanel = (RelativeLayout) findViewById(2131296490);
		shadowSeekBarMain = (SeekBar) findViewById(2131296491);
		opacitySeekBar = (SeekBar) findViewById(2131296417);
		opacitySeekBar.setMax(400);
		rotateSeekBar = (SeekBar) findViewById(2131296301);
		rotatePanel = (RelativeLayout) findViewById(2131296300);
		opacityPanel = (RelativeLayout) findViewById(2131296416);
		opacityCancelButton = findViewById(2131296682);
		shadowCancelButton = findViewById(2131296684);
		opacityApplyButton = findViewById(2131296674);
		shadowApplyButton = findViewById(2131296676);
		rotateCancelButton = findViewById(2131296683);
		rotateApplyButton = findViewById(2131296675);
		filterCancelButton = findViewById(2131296681);
		filterApplyButton = findViewById(2131296677);

		// Tapping outside the picture drops any sticker selection and ends picture editing through
		// doneButton's handler.
		filterButtonContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateViewFrame.stickerView.deselectAll();
				templateViewFrame.stickerView.invalidate();
				doneButton.performClick();
			}
		});
		// Saves the edit state, lets doneButton close any open sub-panel, then copies
		// selectedBitmap into a fresh backupBitmap. The saved edit state is restored afterwards.
		// The copy has no null check, so selectedBitmap must be set.
		backupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateViewFrame.saveEditState(EditorState.editMode);
				doneButton.performClick();
				TemplateViewFrame.backupBitmap = null;
				TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				templateViewFrame.restoreEditState(EditorState.editMode);
			}
		});
		// make a intent for select image
		pickImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 12345 is matched in onActivityResult, which swaps the picked image
				// into the selected slot.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						12345);
			}
		});
		// Restores the selected slot's original from bitmapBackupList at the same index.
		// Afterwards the list entry and the backup entry hold the same Bitmap object, so later
		// edits that change that bitmap in place also change the backup.
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < bitmapList.size(); i++) {
					if (bitmapList.get(i) == templateViewFrame.getSelBitmap()) {
						bitmapList.set(i, bitmapBackupList.get(i));
						TemplateViewFrame.selectedBitmap = bitmapBackupList.get(i);
					}
				}
				// Reads the selection back from the view after the list changed.
				TemplateViewFrame.selectedBitmap = templateViewFrame.getSelBitmap();
				// The picture view is cleared before the new bitmap is set.
				TemplateViewFrame.selectedPictureView.setImageBitmapWithStateKeep(null);
				TemplateViewFrame.selectedPictureView.setPictureBitmap(TemplateViewFrame.selectedBitmap, false);
				TemplateViewFrame.selectedPictureView.invalidate();
			}
		});
		flipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit state is saved and the backup taken before any open sub-panel is
				// cancelled. The cancel handlers therefore restore this fresh copy.
				templateViewFrame.saveEditState(EditorState.editMode);
				TemplateViewFrame.backupBitmap = null;
				try {
					TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				} catch (Exception ignored) {
				}
				// Each open sub-panel is closed through its own cancel button: opacityCancelButton
				// for opacity, shadowCancelButton for shadow, rotateCancelButton for rotate and
				// filterCancelButton for filter.
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				// A still-open crop overlay is confirmed through the filter frame's confirm button
				// before the flip, then released and detached afterwards.
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				// Flips the selected picture, passing 90.
				templateViewFrame.flipSelected(90.0f);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// Toggles the crop overlay. The first tap builds an OverlayView on selectedBitmap, adds it
		// to filterHost, slides it in and returns. If a filter view still exists after the confirm
		// click above, it is released and removed instead, and bottomBar is hidden. Nothing
		// happens to the overlay when filterHost is null.
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateViewFrame.saveEditState(EditorState.editMode);
				TemplateViewFrame.backupBitmap = null;
				try {
					TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				} catch (Exception ignored) {
				}
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				isEditingBitmap = true;
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				// TranslateAnimation takes pixels here, so the slide distance is 50 px, not 50 dp.
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 50.0f, 0);
				translateAnimation.setDuration(300L);
				if (templateViewFrame.filterHost != null) {
					if (TemplateViewFrame.filterView == null) {
						TemplateViewFrame.filterView = new OverlayView(templateViewFrame.context, TemplateViewFrame.selectedBitmap);
						templateViewFrame.filterHost.addFilterView(TemplateViewFrame.filterView);
						TemplateViewFrame.filterView.startAnimation(translateAnimation);
						return;
					}
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
					bottomBar.setVisibility(View.GONE);
					controlsPanel.setVisibility(View.VISIBLE);
					TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
					bottomActionPanel.setVisibility(View.VISIBLE);
				}
			}
		});
		// Ends picture editing. The backup is refreshed first, then any shown sub-panel is
		// cancelled, which writes that fresh copy back. Any crop overlay is confirmed and removed,
		// the edit controls are hidden and bottomBar is shown. Other handlers call this through
		// performClick to leave edit mode.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this handler checks selectedBitmap for null before copying; the copies in
				// the tool buttons sit inside try blocks instead.
				if (TemplateViewFrame.selectedBitmap != null) {
					TemplateViewFrame.backupBitmap = null;
					try {
						TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
					} catch (Exception ignored) {
					}
				}
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				// Leaves edit mode and turns off long-click on the picture view if one is
				// selected.
				isEditingBitmap = false;
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
				controlsPanel.setVisibility(View.GONE);
				if (TemplateViewFrame.selectedPictureView != null) {
					TemplateViewFrame.selectedPictureView.setlongclickEnable(false);
				}
				bottomActionPanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// Rotates the selected picture, passing 180, after closing any open sub-panel the same way
		// flipButton does.
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateViewFrame.saveEditState(EditorState.editMode);
				TemplateViewFrame.backupBitmap = null;
				try {
					TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				} catch (Exception ignored) {
				}
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				templateViewFrame.rotateSelected(180.0f);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// This button opens the shadow panel. opacityButton opens the opacity panel, filterButton the
		// filter panel and rotatePanelButton the rotate panel, and each one hides the other three.
		shadowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-tapping this button while the shadow panel is open cancels the panel and
				// opens it again with the backup just taken.
				templateViewFrame.saveEditState(EditorState.editMode);
				TemplateViewFrame.backupBitmap = null;
				try {
					TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				} catch (Exception ignored) {
				}
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				isEditingBitmap = true;
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 50.0f, 0);
				translateAnimation.setDuration(300L);
				// The slide-in starts before the panel is made visible, in the same frame;
				// opacity, filter and rotate below do the same.
				shadowPanel.startAnimation(translateAnimation);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.VISIBLE);
				rotatePanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		opacityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opacity opens the same way as shadow, with opacityPanel as the only visible
				// sub-panel.
				templateViewFrame.saveEditState(EditorState.editMode);
				TemplateViewFrame.backupBitmap = null;
				try {
					TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				} catch (Exception ignored) {
				}
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				isEditingBitmap = true;
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 50.0f, 0);
				translateAnimation.setDuration(300L);
				opacityPanel.startAnimation(translateAnimation);
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.VISIBLE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filter opens the same way, with filterPanel and its texture list visible.
				templateViewFrame.saveEditState(EditorState.editMode);
				TemplateViewFrame.backupBitmap = null;
				try {
					TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				} catch (Exception ignored) {
				}
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				isEditingBitmap = true;
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 50.0f, 0);
				translateAnimation.setDuration(300L);
				filterPanel.startAnimation(translateAnimation);
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.VISIBLE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		rotatePanelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rotate opens the same way, with rotatePanel visible.
				templateViewFrame.saveEditState(EditorState.editMode);
				TemplateViewFrame.backupBitmap = null;
				try {
					TemplateViewFrame.backupBitmap = TemplateViewFrame.selectedBitmap.copy(TemplateViewFrame.selectedBitmap.getConfig(), true);
				} catch (Exception ignored) {
				}
				if (opacityPanel.isShown()) {
					opacityCancelButton.performClick();
				}
				if (shadowPanel.isShown()) {
					shadowCancelButton.performClick();
				}
				if (rotatePanel.isShown()) {
					rotateCancelButton.performClick();
				}
				if (filterPanel.isShown()) {
					filterCancelButton.performClick();
				}
				if (TemplateViewFrame.filterView != null) {
					LibCollageViewSelectorFilterFrame.confirmButton.performClick();
				}
				isEditingBitmap = true;
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 50.0f, 0);
				translateAnimation.setDuration(300L);
				rotatePanel.startAnimation(translateAnimation);
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.VISIBLE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		shadowSeekBarMain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is passed unchanged and the sub-panel takes no backup of its own;
				// cancel relies on the backup the shadow button made.
				templateViewFrame.setSelectedShadow(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Opacity is applied to the bitmap the view currently reports as selected, at each
				// progress change.
				templateViewFrame.setBitmapOpacity(templateViewFrame.getSelBitmap(), progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is passed unchanged as the rotation of the selected picture.
				templateViewFrame.setSelectedRotation(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Puts backupBitmap into the slot holding the selected bitmap and reads the selection
		// back. If no slot matches by reference, bitmapList is unchanged. The controls stay
		// visible, so the user remains in edit mode with every sub-panel hidden.
		opacityCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				for (int i = 0; i < bitmapList.size(); i++) {
					if (bitmapList.get(i) == templateViewFrame.getSelBitmap()) {
						bitmapList.set(i, TemplateViewFrame.backupBitmap);
					}
				}
				TemplateViewFrame.selectedBitmap = templateViewFrame.getSelBitmap();
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// Applies the current selectedBitmap through setPictureImageBitmapNoReset and returns to
		// the edit controls. shadowApplyButton, rotateApplyButton and filterApplyButton do the same.
		opacityApplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				templateViewFrame.setPictureImageBitmapNoReset(TemplateViewFrame.selectedBitmap);
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// Same restore as opacityCancelButton, for the shadow sub-panel.
		shadowCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				for (int i = 0; i < bitmapList.size(); i++) {
					if (bitmapList.get(i) == templateViewFrame.getSelBitmap()) {
						bitmapList.set(i, TemplateViewFrame.backupBitmap);
					}
				}
				TemplateViewFrame.selectedBitmap = templateViewFrame.getSelBitmap();
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		shadowApplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				templateViewFrame.setPictureImageBitmapNoReset(TemplateViewFrame.selectedBitmap);
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// Same restore as opacityCancelButton, for the rotate sub-panel.
		rotateCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				for (int i = 0; i < bitmapList.size(); i++) {
					if (bitmapList.get(i) == templateViewFrame.getSelBitmap()) {
						bitmapList.set(i, TemplateViewFrame.backupBitmap);
					}
				}
				TemplateViewFrame.selectedBitmap = templateViewFrame.getSelBitmap();
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		rotateApplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				templateViewFrame.setPictureImageBitmapNoReset(TemplateViewFrame.selectedBitmap);
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// Unlike the other cancel buttons, this sets selectedBitmap to backupBitmap itself. It
		// also leaves panel visibility alone; the callers hide filterPanel right after calling it.
		filterCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				for (int i = 0; i < bitmapList.size(); i++) {
					if (bitmapList.get(i) == templateViewFrame.getSelBitmap()) {
						bitmapList.set(i, TemplateViewFrame.backupBitmap);
					}
				}
				TemplateViewFrame.selectedBitmap = TemplateViewFrame.backupBitmap;
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		filterApplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEditingBitmap = false;
				templateViewFrame.setPictureImageBitmapNoReset(TemplateViewFrame.selectedBitmap);
				controlsPanel.setVisibility(View.VISIBLE);
				TemplateViewFrame.selectedPictureView.setlongclickEnable(true);
				bottomActionPanel.setVisibility(View.VISIBLE);
				filterPanel.setVisibility(View.GONE);
				shadowPanel.setVisibility(View.GONE);
				opacityPanel.setVisibility(View.GONE);
				rotatePanel.setVisibility(View.GONE);
				if (TemplateViewFrame.filterView != null) {
					TemplateViewFrame.filterView.release();
					templateViewFrame.filterHost.removeFilterView(TemplateViewFrame.filterView);
					TemplateViewFrame.filterView = null;
				}
			}
		});
		// Bottom bar items are mapped to panel openers in BottomBarListener.
		bottomBar.setOnTemplateBottomBarItemClickListener(new BottomBarListener());
		topBar = (TemplateTopBar) findViewById(2131296944);
		topBar.setOnTemplateTopBarListener(new TopBarListener());
		closeButton = findViewById(2131296747);
		closeButton.setOnClickListener(new CloseClickListener());
		// Drawing cache is turned on for the collage view. This activity receives its panel
		// callbacks, onShadowOrFilterChanged and addPanelLayout.
		templateViewFrame = (TemplateViewFrame) findViewById(2131296946);
		templateViewFrame.setDrawingCacheEnabled(true);
		templateViewFrame.setFilterOnClickListener(this);
		hintTextView = (TextView) findViewById(2131297003);
		// With one image there is nothing to swap, so the hint starts hidden.
		if (imageUris != null && imageUris.size() == 1) {
			hintTextView.setVisibility(View.INVISIBLE);
		}
		templateViewFrame.onItemTouchListener = new ItemTouchListener();
		templateViewFrame.onItemChangeListener = new ItemChangeListener();
		captureView = findViewById(2131296471);
		// Dp reserved for the bars around the collage: 175 without ads, 225 with any ad mode, plus
		// 94 when a navigation bar is present.
		int allAreaHeightDp = 175;
		if (getAdMode() != AdMode.NoAD) {
			allAreaHeightDp = 225;
		}
		if (ViewUtils.hasNavigationBar(this)) {
			allAreaHeightDp += 94;
		}
		// For example, a 780 dp tall screen with ads and a navigation bar leaves 780 − 319 = 461
		// dp. That becomes maxHeightPx after conversion to pixels.
		maxHeightPx = DensityUtils.dip2px(this, DensityUtils.getScreenHeightDp(this) - allAreaHeightDp);
		screenWidthPx = DensityUtils.getScreenWidth(this);
		// Both branches make the view square (scaleFactor 1.0). If the free height is larger than
		// the screen width, the side is the screen width; otherwise it is maxHeightPx. At 1080 px
		// wide with 1210 px free, the view is 1080 × 1080.
		if (maxHeightPx > (int) (screenWidthPx + 0.5f)) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateViewFrame.getLayoutParams();
			layoutParams.width = screenWidthPx;
			layoutParams.height = (int) (screenWidthPx + 0.5f);
			scaleFactor = 1.0f;
			viewWidthPx = screenWidthPx;
			viewHeightPx = layoutParams.height;
		} else {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateViewFrame.getLayoutParams();
			layoutParams.width = (int) (maxHeightPx + 0.5f);
			layoutParams.height = maxHeightPx;
			scaleFactor = 1.0f;
			viewWidthPx = layoutParams.width;
			viewHeightPx = maxHeightPx;
		}
	}

	/**
	 * Load Interstitial AD.
	 */
	public final void loadInterstitialAdA() {
		// Interstitial loaders A to E each replace interstitialAd with a new instance for their
		// own unit id and start loading. Their failure listeners only call super, so a failed load
		// is not retried. The ad gates pick which of them to call after an ad closes.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID_1");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Load Interstitial AD.
	 */
	public final void loadInterstitialAdB() {
		// Reloads the standard interstitial after the template gate shows it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID_2");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Load Interstitial AD.
	 */
	public final void loadInterstitialAdC() {
		// Reloads the standard interstitial after the adjust gate shows it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID_3");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Load Interstitial AD.
	 */
	public final void loadInterstitialAdD() {
		// Reloads the standard interstitial after the frame or background gate shows it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID_4");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Load Interstitial AD.
	 */
	public final void loadInterstitialAdE() {
		// Reloads the standard interstitial after the sticker gate shows it.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID_5");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Ad gate for the adjust panel. Premium users go straight to showAdjustPanel. Otherwise the
	 * standard interstitial is shown if loaded, else the publisher one, else the panel opens at
	 * once. When the ad closes, a new ad is loaded and the panel opens. The close listener
	 * replaces the one set at load time.
	 */
	public void showAdBeforeAdjust() {
		if (!AppConfig.premium) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAdC();
						showAdjustPanel();
					}
				});
				interstitialAd.show();
			} else if (publisherInterstitialAd.isLoaded()) {
				publisherInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						// The old publisher ad is dropped, and loadInterstitialAdG assigns a new
						// one right away.
						publisherInterstitialAd = null;
						loadInterstitialAdG();
						showAdjustPanel();
					}
				});
				publisherInterstitialAd.show();
			} else {
				showAdjustPanel();
			}
		} else {
			showAdjustPanel();
		}
	}

	/**
	 * Exit confirmation. The positive button only dismisses the dialog and keeps the editor open;
	 * the negative button dismisses it and finishes the activity.
	 */
	public final void showExitDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Setting Dialog Title
		alertDialog.setTitle(getResources().getString(2131689542));
		// Setting Dialog Message
		alertDialog.setMessage(getResources().getString(2131689541));
		alertDialog.setPositiveButton(getResources().getString(2131689540), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton(getResources().getString(2131689543), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		alertDialog.create().show();
	}

	/**
	 * Toggles the common options panel without an ad gate. Its clicks come back to
	 * onShadowOrFilterChanged and addPanelLayout. The panel is wrap-content high and slides up
	 * from 70 dp below.
	 */
	public final void showCommonPanel() {
		if (commonPanel != null) {
			clearPanels();
			commonPanel = null;
			return;
		}
		clearPanels();
		if (commonPanel == null) {
			commonPanel = new CommonPanel(this);
			commonPanel.setOnCommonClickedListener(this);
		}
		isTemplateMode = true;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonPanel.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// After clearPanels the container is empty, so the panel is added and animated whenever
		// this is reached.
		if (editContainer.indexOfChild(commonPanel) < 0) {
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, DensityUtils.dip2px(this, 70.0f), 0);
			translateAnimation.setDuration(animationDuration);
			editContainer.addView(commonPanel, layoutParams);
			((RelativeLayout.LayoutParams) editContainer.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, bottomMarginDp);
			commonPanel.startAnimation(translateAnimation);
		}
		bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Common, true);
	}

	/**
	 * Opens the gradient list on top of whatever editContainer holds, because clearPanels is not
	 * called here. A second call while it is open does nothing. Its bottom margin is 0 while open;
	 * onClose puts back the bottomMarginDp margin and removes the panel.
	 */
	public void showGradientPanel() {
		try {
			if (gradientPanel == null) {
				gradientPanel = new GradientPanel(this, null);
				gradientPanel.setOnGradientBgChangedListener(new GradientPanel.OnGradientBgChangedListener() {
					@Override
					public void onClose() {
						if (gradientPanel != null) {
							RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) editContainer.getLayoutParams();
							rl.bottomMargin = DensityUtils.dip2px(EditorActivity.this, bottomMarginDp);
							editContainer.removeView(gradientPanel);
							editContainer.removeView(gradientPanel);
							gradientPanel = null;
						}
					}

					// The view's selection is reset before the gradient is applied as the collage
					// background.
					@Override
					public void onGradientChanged(EditorItem gradientItem) {
						templateViewFrame.resetSelectedState();
						templateViewFrame.setViewGradientBackground(((GradientItem) gradientItem).getGradient());
					}
				});
				DensityUtils.dip2px(this, 120.0f);
				editContainer.addView(gradientPanel);
				((RelativeLayout.LayoutParams) editContainer.getLayoutParams()).bottomMargin = 0;
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Ad gate for the frame panel, reloading with loadInterstitialAdD or loadInterstitialAdI after
	 * the ad closes.
	 */
	public void showFramePanel() {
		if (!AppConfig.premium) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAdD();
						showFramePanelAfterAd();
					}
				});
				interstitialAd.show();
			} else if (publisherInterstitialAd.isLoaded()) {
				publisherInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						publisherInterstitialAd = null;
						loadInterstitialAdI();
						showFramePanelAfterAd();
					}
				});
				publisherInterstitialAd.show();
			} else {
				showFramePanelAfterAd();
			}
		} else {
			showFramePanelAfterAd();
		}
	}

	/**
	 * Ad gate for the text label dialog, reloading with loadInterstitialAdA or
	 * loadInterstitialAdG.
	 */
	public void showLabelPanel() {
		if (!AppConfig.premium) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAdA();
						showLabelAfterAd();
					}
				});
				interstitialAd.show();
			} else if (publisherInterstitialAd.isLoaded()) {
				publisherInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						publisherInterstitialAd = null;
						loadInterstitialAdG();
						showLabelAfterAd();
					}
				});
				publisherInterstitialAd.show();
			} else {
				showLabelAfterAd();
			}
		} else {
			showLabelAfterAd();
		}
	}

	/**
	 * Ad gate for the sticker panel, reloading with loadInterstitialAdE or loadInterstitialAdG.
	 */
	public void showStickerPanel() {
		if (!AppConfig.premium) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAdE();
						showStickerPanelInner();
					}
				});
				interstitialAd.show();
			} else if (publisherInterstitialAd.isLoaded()) {
				publisherInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						publisherInterstitialAd = null;
						loadInterstitialAdG();
						showStickerPanelInner();
					}
				});
				publisherInterstitialAd.show();
			} else {
				showStickerPanelInner();
			}
		} else {
			showStickerPanelInner();
		}
	}

	/**
	 * Ad gate for the background panel, reloading with loadInterstitialAdD or loadInterstitialAdH.
	 * onResume also uses it after a result code of 257.
	 */
	public void showBackgroundAfterAd() {
		if (!AppConfig.premium) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAdD();
						showBackgroundPanel();
					}
				});
				interstitialAd.show();
			} else if (publisherInterstitialAd.isLoaded()) {
				publisherInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						publisherInterstitialAd = null;
						loadInterstitialAdH();
						showBackgroundPanel();
					}
				});
				publisherInterstitialAd.show();
			} else {
				showBackgroundPanel();
			}
		} else {
			showBackgroundPanel();
		}
	}

	/**
	 * Ad gate for the template chooser, reloading with loadInterstitialAdB or loadInterstitialAdG.
	 * It runs as soon as images load, so the first chooser may come after an ad.
	 */
	public void showTemplateAfterAd() {
		if (!AppConfig.premium) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						loadInterstitialAdB();
						showTemplatePanel();
					}
				});
				interstitialAd.show();
			} else if (publisherInterstitialAd.isLoaded()) {
				publisherInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();
						publisherInterstitialAd = null;
						loadInterstitialAdG();
						showTemplatePanel();
					}
				});
				publisherInterstitialAd.show();
			} else {
				showTemplatePanel();
			}
		} else {
			showTemplatePanel();
		}
	}

	/**
	 * Capture the collage, save it and open the share screen.
	 */
	public final void saveCollage() {
		// Stickers are deselected and redrawn first, so the capture is taken with no sticker
		// selected.
		templateViewFrame.stickerView.deselectAll();
		templateViewFrame.stickerView.invalidate();
		ViewUtils.logEvent("middle");
		// captureView must be laid out, because a zero width or height makes Bitmap.createBitmap
		// throw. EditorState.backgroundBitmap and savedBitmap are the same object, so recycling
		// savedBitmap on failure or in onDestroy also affects capturedBitmap.
		Bitmap bitmap = captureViewBitmap(captureView, captureView.getWidth(), captureView.getHeight());
		EditorState.backgroundBitmap = bitmap;
		savedBitmap = bitmap;
		// On success with a non-null uri, the path is stored in EditorState.savedPath. If the
		// publisher ad is loaded and the user is not premium, it is shown; the toast and
		// ShareActivity follow when the ad closes, otherwise they follow at once. A null uri only
		// hides the progress.
		ImageSaver.save(this, bitmap, SaveLocation.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
			@Override
			public void onSaved(String path, Uri uri) {
				if (uri != null) {
					EditorState.savedPath = path;
					if (!AppConfig.premium) {
						// Only the publisher interstitial is checked here; the standard one is not
						// shown after saving.
						if (publisherInterstitialAd.isLoaded()) {
							publisherInterstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									super.onAdClosed();
									Toast.makeText(EditorActivity.this, "Photo saved Sucessfully", Toast.LENGTH_LONG).show();
									startActivity(new Intent(EditorActivity.this, ShareActivity.class));
								}
							});
							publisherInterstitialAd.show();
						} else {
							Toast.makeText(EditorActivity.this, "Photo saved Sucessfully", Toast.LENGTH_LONG).show();
							startActivity(new Intent(EditorActivity.this, ShareActivity.class));
						}
					} else {
						Toast.makeText(EditorActivity.this, "Photo saved Sucessfully", Toast.LENGTH_LONG).show();
						startActivity(new Intent(EditorActivity.this, ShareActivity.class));
					}
				}
				hideProgress();
			}

			@Override
			public void onError(Exception e) {
				// The capture is recycled on failure. EditorState.backgroundBitmap still points at
				// it, so it must not be drawn afterwards.
				if (savedBitmap != null && !savedBitmap.isRecycled()) {
					savedBitmap.recycle();
				}
				savedBitmap = null;
				isSaving = false;
				hideProgress();
			}
		});
	}

	/**
	 * Resets the editor to no open panel. It empties editContainer and overlayContainer and
	 * disposes the panels that have a dispose method. It sets every panel reference to null,
	 * recycles cachedBitmap and clears the bar selection. Every panel opener calls it first, so
	 * only one panel is shown at a time.
	 */
	public void clearPanels() {
		// Selection in the collage view is reset before the panels go.
		templateViewFrame.resetSelectedState();
		editContainer.removeAllViews();
		overlayContainer.removeAllViews();
		shadowSeekPanel = null;
		if (adjustPanel != null) {
			adjustPanel = null;
		}
		if (templatePanel != null) {
			try {
				templatePanel.dispose();
				templatePanel = null;
			} catch (Throwable ignored) {
			}
		}
		if (textPanel != null) {
			textPanel.dispose();
			textPanel = null;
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
		if (cachedPanel != null) {
			cachedPanel.dispose();
			cachedPanel = null;
		}
		if (gradientPanel != null) {
			gradientPanel = null;
		}
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		cachedBitmap = null;
		bottomBar.clearSelection();
		// With isTemplateMode false, the next back key shows the exit dialog.
		isTemplateMode = false;
		backPressHandler = null;
	}

	/**
	 * Turns off the shadow flag on both this activity and the view, and sets a white background.
	 */
	public final void resetShadow() {
		shadowEnabled = false;
		templateViewFrame.setShadow(false);
		templateViewFrame.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Margins for the top-ad layout, in dp. The capture area gets 110 on top and 120 below,
	 * editContainer 50 below, overlayContainer 110 below and bottomBar 0. The image container,
	 * found by the id onCreate uses, gets a 50 dp top margin and is shown.
	 */
	public void layoutForTopAd() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) captureView.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.bottomMargin = DensityUtils.dip2px(this, 120.0f);
			layoutParams.topMargin = DensityUtils.dip2px(this, 110.0f);
		}
		// The ids here are the ones initViews uses for editContainer and bottomBar and onCreate
		// uses for the image container. The params are changed in place, which takes effect
		// because this runs from onCreate before the first layout.
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) findViewById(2131296758)
				.getLayoutParams();
		if (rl != null) {
			rl.bottomMargin = DensityUtils.dip2px(this, 50.0f);
		}
		View seekBarView = findViewById(2131296879);
		RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) seekBarView.getLayoutParams();
		if (seekBarParams != null) {
			seekBarParams.bottomMargin = DensityUtils.dip2px(this, 110.0f);
		}
		seekBarView.setLayoutParams(seekBarParams);
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) findViewById(2131297026)
				.getLayoutParams();
		if (barParams != null) {
			barParams.bottomMargin = DensityUtils.dip2px(this, 0.0f);
		}
		View listView = findViewById(2131296373);
		FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
		if (listParams != null) {
			listParams.topMargin = DensityUtils.dip2px(this, 50.0f);
		}
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the full-screen text entry dialog. The dialog is shown before its views are looked
	 * up, because they only exist once it is shown. The layout is then sized to half the screen
	 * height and full width, and the dialog is shown again. Input text is mirrored into
	 * textPreview, and the apply button turns the preview into a bitmap on the collage.
	 */
	public void showTextDialog() {
		textDialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
		View dialogLayout = getLayoutInflater().inflate(2131492953, null);
		textDialog.setView(dialogLayout);
		textDialog.show();
		// size the dialog box to half of the screen height
		RelativeLayout dialogBox = (RelativeLayout) textDialog.findViewById(2131296542);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		dialogBox.getLayoutParams().height = metrics.heightPixels / 2;
		dialogBox.getLayoutParams().width = metrics.widthPixels;
		textDialog.show();
		textPreview = (TextView) textDialog.findViewById(2131296305);
		colorButton = textDialog.findViewById(2131296995);
		textBackgroundButton = (ImageView) textDialog.findViewById(2131296696);
		fontGrid = textDialog.findViewById(2131296577);
		textBackgroundGrid = textDialog.findViewById(2131296576);
		textInput = (EditText) textDialog.findViewById(2131296524);
		textInput.setHintTextColor(Color.WHITE);
		// EditorState.fontIndex must stay within the 29 entries of fontFileNames.
		textPreview.setTypeface(Typeface.createFromAsset(getAssets(), fontFileNames[EditorState.fontIndex]));
		final LinearLayout textEntryPanel = textDialog.findViewById(2131296525);
		textEntryPanel.setVisibility(View.VISIBLE);
		// The dialog opens on text entry with the background grid; the font grid stays hidden
		// until fontGridButton is tapped.
		fontGrid.setVisibility(View.GONE);
		textPreview = (TextView) textDialog.findViewById(2131296305);
		textPreview.setHintTextColor(Color.WHITE);
		applyTextButton = textDialog.findViewById(2131296360);
		buttonCancel = (ImageView) textDialog.findViewById(2131296356);
		fontGridButton = textDialog.findViewById(2131296694);
		fontGrid = textDialog.findViewById(2131296577);
		textBackgroundGrid = textDialog.findViewById(2131296576);
		textBackgroundGrid.setVisibility(View.VISIBLE);
		textPreview.setTextColor(EditorState.textColor);
		FontAdapter fontAdapter = new FontAdapter();
		FontStyleAdapter textBackgroundAdapter = new FontStyleAdapter();
		// FontAdapter fills fontGrid and FontStyleAdapter fills textBackgroundGrid. fontGridButton and
		// textBackgroundButton switch between the two grids.
		fontGrid.setAdapter(fontAdapter);
		textBackgroundGrid.setAdapter(textBackgroundAdapter);
		// The keyboard is hidden before switching to the font grid so the grid is not covered.
		fontGridButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
				textBackgroundGrid.setVisibility(View.GONE);
				textEntryPanel.setVisibility(View.GONE);
				fontGrid.setVisibility(View.VISIBLE);
			}
		});
		applyTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The typeface is rebuilt from fontIndex, so the bitmap uses the last font tapped
				// in FontAdapter.
				Typeface typeface = Typeface.createFromAsset(getAssets(), fontFileNames[EditorState.fontIndex]);
				if (textPreview.getText().toString().length() > 0) {
					Bitmap textBitmap;
					// Text without a background is drawn at 400 px; with a background it is drawn
					// at 300 px. Empty text adds nothing, and the dialog closes in both cases.
					if (textBackgroundId == 0) {
						textBitmap = createTextBitmap(textPreview.getText().toString(), 400.0f, EditorState.textColor, typeface);
					} else {
						// The decoded drawable is recycled inside scaleBitmap once the scaled copy
						// is made.
						Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), textBackgroundId);
						textBitmap = createTextBitmapWithBG(textPreview.getText().toString(), 300.0f, EditorState.textColor, typeface, backgroundBitmap);
					}
					templateViewFrame.addTextBitmap(textBitmap);
				}
				if (textPreview.getText().toString().length() > 0) {
					textDialog.dismiss();
				} else {
					textDialog.dismiss();
				}
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textDialog.dismiss();
			}
		});
		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColorPicker();
			}
		});
		textInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				textPreview.setText(textInput.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// Switches back to text entry with the background grid.
		textBackgroundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fontGrid.setVisibility(View.GONE);
				textEntryPanel.setVisibility(View.VISIBLE);
				textBackgroundGrid.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Show color pick color wheel.
	 */
	public final void showColorPicker() {
		// Color picker for label text, starting at EditorState.textColor. On OK the color is
		// stored and applied to the preview text and hint.
		ColorPickerDialog colorPickerDialog = ColorPickerDialog.builder(this);
		colorPickerDialog.setTitle("Choose color");
		colorPickerDialog.setInitialColor(EditorState.textColor);
		colorPickerDialog.setStyle(ColorPickerStyles.Style.FLOWER);
		colorPickerDialog.setColumns(12);
		colorPickerDialog.setOnColorChangedListener(new ColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
			}
		});
		colorPickerDialog.setPositiveButton("ok", new ColorSelectedListener() {
			@Override
			public void onColorsSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
				EditorState.textColor = selectedColor;
				textPreview.setTextColor(selectedColor);
				textPreview.setTextColor(selectedColor);
				textPreview.setHintTextColor(selectedColor);
				if (allColors != null) {
					StringBuilder sb = null;
					for (Integer color : allColors) {
						if (color != null) {
							if (sb == null) {
								sb = new StringBuilder("Color List:");
							}
							// For example, red (0xFFFF0000, the int −65536) prints as "#FFFF0000",
							// since toHexString treats the value as unsigned.
							sb.append("\r\n#" + Integer.toHexString(color.intValue()).toUpperCase());
						}
					}
					if (sb != null) {
						Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		colorPickerDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		colorPickerDialog.showBorder(true);
		colorPickerDialog.setBorderColor(getResources().getColor(android.R.color.holo_blue_bright));
		colorPickerDialog.build().show();
	}

	/**
	 * Set up the template with the loaded bitmaps.
	 */
	public final void initTemplate() {
		// Builds an adapter for the loaded picture count if none exists, then takes the first
		// template. The view is set up only when that template exists and there is at least one
		// bitmap, in this order: pictureCount, setTemplate with the current view height and width,
		// the bitmap list, then the pictures.
		if (templateAdapter == null) {
			templateAdapter = new TemplateAdapter(this, bitmapList.size());
		}
		TemplateItem templateRes = templateAdapter.getTemplate(0);
		if (templateRes == null) {
			new HashMap<String, String>().put("TemplateResIsNull", "TemplateResIsNull_" + bitmapList.size());
		}
		if (templateRes != null && bitmapList.size() > 0) {
			templateViewFrame.pictureCount = bitmapList.size();
			templateViewFrame.setTemplate(templateRes, viewHeightPx, viewWidthPx);
			templateViewFrame.setBitmapList(bitmapList);
			templateViewFrame.setPictureBitmaps(bitmapList, true);
		}
	}

	/**
	 * Same margins as layoutForTopAd, except the capture area gets no top margin and the image
	 * container is made invisible. The container keeps its space in the layout. Any exception is
	 * swallowed.
	 */
	public void layoutForNoAd() {
		try {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) captureView.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.bottomMargin = DensityUtils.dip2px(this, 120.0f);
			}
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) findViewById(2131296758)
					.getLayoutParams();
			if (rl != null) {
				rl.bottomMargin = DensityUtils.dip2px(this, 50.0f);
			}
			View seekBarView = findViewById(2131296879);
			RelativeLayout.LayoutParams seekBarParams = (RelativeLayout.LayoutParams) seekBarView.getLayoutParams();
			if (seekBarParams != null) {
				seekBarParams.bottomMargin = DensityUtils.dip2px(this, 110.0f);
			}
			seekBarView.setLayoutParams(seekBarParams);
			RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) findViewById(2131297026).getLayoutParams();
			if (barParams != null) {
				barParams.bottomMargin = DensityUtils.dip2px(this, 0.0f);
			}
			findViewById(2131296373).setVisibility(View.INVISIBLE);
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Sticker results are handled before the flags below are reset.
		if (resultCode == RESULT_OK && requestCode == requestCodeSticker) {
			applyStickerFromIntent(data);
		}
		// Both flags are cleared on every result, and then one is set by result code 256 or 257,
		// whatever the request code.
		returnedFromEditor = false;
		returnedFromShare = false;
		if (resultCode == 256) {
			returnedFromShare = true;
		}
		if (resultCode == 257) {
			returnedFromEditor = true;
		}
		// Replaces the selected slot's picture with the chosen image, decoded at full size. Both
		// bitmapList and bitmapBackupList get the same object, so a later reset returns to this
		// image. On IOException the stack trace is printed and the slot is left as it was.
		if (resultCode == RESULT_OK && requestCode == 12345) {
			try {
				Bitmap selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				for (int i = 0; i < bitmapList.size(); i++) {
					if (bitmapList.get(i) == templateViewFrame.getSelBitmap()) {
						bitmapList.set(i, selectedImageBitmap);
						bitmapBackupList.set(i, selectedImageBitmap);
					}
				}
				TemplateViewFrame.selectedBitmap = templateViewFrame.getSelBitmap();
				TemplateViewFrame.selectedPictureView.setImageBitmapWithStateKeep(null);
				TemplateViewFrame.selectedPictureView.setPictureBitmap(selectedImageBitmap, false);
				TemplateViewFrame.selectedPictureView.invalidate();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * OnCreate method to initialize when activity starts
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The setup order matters. The interstitials start loading (unless premium) before the
		// content view is set, and imageUris is filled before initViews reads its size. Image
		// loading starts once the views exist. The ad layouts run last so adjustTopAdLayout
		// overrides layoutForTopAd.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2131492929);
		if (!AppConfig.premium) {
			loadInterstitialAdA();
			// loadInterstitialAdF assigns a new publisher interstitial. Its failure listener
			// starts a chain F → G → H → I → F, so failed loads keep retrying.
			publisherInterstitialAd = null;
			loadInterstitialAdF();
		}
		// full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		List<String> imageList = getIntent().getStringArrayListExtra("uris");
		imageUris = new ArrayList<Uri>();
		for (int i = 0; i < imageList.size(); i++) {
			imageUris.add(Uri.parse(imageList.get(i)));
		}
		// Typefaces from FontList are handed to InstaTextView as its font list before the views
		// are set up.
		List<Typeface> typefaces = new LinkedList<Typeface>();
		FontList fontList = new FontList();
		int count = fontList.getCount();
		for (int i = 0; i < count; i++) {
			typefaces.add(fontList.getFont(i).getTypeface(this));
		}
		InstaTextView.setTfList(typefaces);
		initViews();
		LinearLayout imageContainer = (LinearLayout) findViewById(2131296373);
		imageContainer.removeAllViews();
		// Each image is requested at templateSizeFor's size for the image count, for example 700
		// for three images on a device that is not low on memory. Results arrive in
		// ImageLoadListener.
		ImageLoader.load(this, imageUris, templateSizeFor(templateMaxSize, imageUris.size()), new ImageLoadListener());
		instaTextView = (InstaTextView) findViewById(2131296658);
		// The text view and the collage share the sticker canvas, so text stickers are drawn on
		// the collage.
		instaTextView.getShowTextView().setStickerCanvasView(templateViewFrame.getStickerView());
		templateViewFrame.setTextStickerView(instaTextView.getShowTextView());
		if (getAdMode() == AdMode.NoAD) {
			layoutForNoAd();
		} else if (getAdMode() == AdMode.TopAD) {
			layoutForTopAd();
			// The return value is not used, and the method returns false as shown.
			isLinearLayoutVisible(imageContainer);
		}
		applyUnShowItems();
		adjustTopAdLayout();
	}

	@Override
	public void onDestroy() {
		// The recycling happens before clearPanels and super.onDestroy, and templateViewFrame and
		// bottomBar must still be valid for clearPanels.
		if (templateViewFrame != null) {
			templateViewFrame.clearStickers();
			templateViewFrame.releaseResources();
			if (templateViewFrame.pictureBitmaps != null) {
				for (int i = 0; i < templateViewFrame.pictureBitmaps.size(); i++) {
					Bitmap bitmap = templateViewFrame.pictureBitmaps.get(i);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		if (savedBitmap != null) {
			if (!savedBitmap.isRecycled()) {
				savedBitmap.recycle();
			}
			savedBitmap = null;
		}
		// The static list is recycled, cleared and set to null so a later instance does not see
		// recycled bitmaps.
		if (bitmapList != null) {
			for (int i = 0; i < bitmapList.size(); i++) {
				if (bitmapList.get(i) != null && !bitmapList.get(i).isRecycled()) {
					bitmapList.get(i).recycle();
				}
			}
			bitmapList.clear();
			bitmapList = null;
		}
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		cachedBitmap = null;
		clearPanels();
		super.onDestroy();
	}

	/**
	 * Back key handling runs in order: the text view, then backPressHandler, then closing open
	 * panels, and finally the exit dialog. Each step runs only if the one before did not handle
	 * the key. The method returns false for every key and does not call super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (instaTextView == null || !instaTextView.handleBackPressed()) {
				if (backPressHandler == null || !backPressHandler.handleKey(keyCode, event)) {
					if (isTemplateMode) {
						clearPanels();
					} else {
						showExitDialog();
					}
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
	 * Reapplies the chosen frame and the current rotation after returning to the editor. Then the
	 * sticker or background panel reopens through its ad gate if onActivityResult flagged a return
	 * from the share or editor screen. Any exception is swallowed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (currentFrame != null) {
				templateViewFrame.setFrame(currentFrame);
			}
			templateViewFrame.refreshViews();
			if (bitmapList != null && templateAdapter != null && templateViewFrame != null) {
				templateViewFrame.setRotationDegree(templateViewFrame.getRotationDegree());
			}
			if (returnedFromShare) {
				clearPanels();
				showStickerPanel();
				returnedFromShare = false;
			}
			if (returnedFromEditor) {
				clearPanels();
				showBackgroundAfterAd();
				returnedFromEditor = false;
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Last publisher loader in the retry chain; a failed load starts over at loadInterstitialAdF.
	 */
	public final void loadInterstitialAdI() {
		publisherInterstitialAd = new PublisherInterstitialAd(this);
		publisherInterstitialAd.setAdUnitId("YOUR_PUBLISHER_INTERSTITIAL_ID");
		publisherInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				loadInterstitialAdF();
			}
		});
		publisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	}

	/**
	 * Opens the sticker panel with no toggle; a second call rebuilds it. The panel height comes
	 * from DensityUtils, the container's bottom margin is 0, and chosen stickers go to
	 * StickerPanelListener.
	 */
	public final void showStickerPanelInner() {
		try {
			clearPanels();
			bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Sticker, true);
			isTemplateMode = true;
			stickerPanel = new StickerPanel(this, null);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerPanel.getLayoutParams();
			int panelHeight = DensityUtils.getStickerPanelHeight(this);
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
			}
			stickerPanel.setLayoutParams(layoutParams);
			new TranslateAnimation(0, 0, panelHeight, 0).setDuration(animationDuration);
			editContainer.addView(stickerPanel);
			((RelativeLayout.LayoutParams) editContainer.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, 0.0f);
			stickerPanel.setOnStickerChooseListener(new StickerPanelListener());
		} catch (Exception ignored) {
		}
	}

	/**
	 * Gives the panel centered frame params, 60 dp high if it has none. Other panels are cleared
	 * before it is added, and editContainer gets the usual bottom margin.
	 */
	@Override
	public void addPanelLayout(RelativeLayout panel) {
		try {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panel.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 60.0f));
			}
			layoutParams.gravity = Gravity.CENTER;
			panel.setLayoutParams(layoutParams);
			clearPanels();
			editContainer.addView(panel);
			((RelativeLayout.LayoutParams) editContainer.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, bottomMarginDp);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Resizes the collage to height = width × scaleFactor and keeps it inside maxHeightPx. At 1080
	 * px wide and 0.75, the view is 1080 × 810. At 1.3333334 the width case would need 1440 px, so
	 * with maxHeightPx at 1200 the view becomes 900 × 1200.
	 */
	public void applyScale(float scaleFactor) {
		try {
			this.scaleFactor = scaleFactor;
			if (maxHeightPx > (int) (screenWidthPx * scaleFactor + 0.5f)) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateViewFrame.getLayoutParams();
				layoutParams.width = screenWidthPx;
				layoutParams.height = (int) (screenWidthPx * this.scaleFactor + 0.5f);
				viewWidthPx = layoutParams.width;
				viewHeightPx = layoutParams.height;
			} else {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) templateViewFrame.getLayoutParams();
				layoutParams.width = (int) (maxHeightPx / this.scaleFactor + 0.5f);
				layoutParams.height = maxHeightPx;
				viewWidthPx = layoutParams.width;
				viewHeightPx = layoutParams.height;
			}
			// The template is reset at the new size, and the frame is resized 10 ms later on
			// handler, after the new layout params are in place.
			templateViewFrame.setTemplate(null, viewHeightPx, viewWidthPx);
			templateViewFrame.setRotationDegree(templateViewFrame.getRotationDegree());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (currentFrame != null) {
						templateViewFrame.setFrameWithSize(currentFrame, viewWidthPx, viewHeightPx);
					}
					templateViewFrame.setRotationDegree(templateViewFrame.getRotationDegree());
				}
			}, 10L);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Toggles the adjust panel. Its sliders start from the view's outer width, inner width and
	 * corner radius, and its rotation slider is offset by 15. A rotation of −5 degrees shows as
	 * 10, and AdjustListener subtracts the 15 again.
	 */
	public final void showAdjustPanel() {
		if (adjustPanel != null) {
			clearPanels();
			bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Adjust, false);
			return;
		}
		clearPanels();
		isTemplateMode = true;
		bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Adjust, true);
		adjustPanel = new AdjustPanel(this);
		try {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adjustPanel.getLayoutParams();
			int panelHeight = DensityUtils.dip2px(this, 80.0f);
			if (layoutParams == null) {
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
			}
			adjustPanel.setLayoutParams(layoutParams);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, panelHeight, 0);
			translateAnimation.setDuration(animationDuration);
			editContainer.addView(adjustPanel);
			((RelativeLayout.LayoutParams) editContainer.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, bottomMarginDp);
			adjustPanel.setOuterValue((int) templateViewFrame.getOuterWidth());
			adjustPanel.setInnerValue((int) templateViewFrame.getInnerWidth());
			adjustPanel.setCornerValue((int) templateViewFrame.getRadius());
			adjustPanel.setRotationValue(templateViewFrame.getRotationDegree() + 15);
			adjustPanel.onAdjustListener = new AdjustListener();
			adjustPanel.startAnimation(translateAnimation);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Toggles the frame chooser, 70 dp high if it has no layout params. A chosen frame is kept in
	 * currentFrame and applied at once; a null choice changes nothing.
	 */
	public final void showFramePanelAfterAd() {
		if (framePanel != null) {
			clearPanels();
			bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Frame, false);
			return;
		}
		clearPanels();
		bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Frame, true);
		isTemplateMode = true;
		framePanel = new FramePanel(this, null);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) framePanel.getLayoutParams();
		int panelHeight = DensityUtils.dip2px(this, 70.0f);
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
		}
		framePanel.setLayoutParams(layoutParams);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, panelHeight, 0);
		translateAnimation.setDuration(animationDuration);
		editContainer.addView(framePanel);
		((RelativeLayout.LayoutParams) editContainer.getLayoutParams()).bottomMargin = DensityUtils.dip2px(this, bottomMarginDp);
		framePanel.setOnTemplateFrameSelectorListener(new FramePanel.Listener() {
			@Override
			public void onFrameSelected(EditorItem frameResItem) {
				templateViewFrame.resetSelectedState();
				if (frameResItem != null) {
					currentFrame = (FrameResource) frameResItem;
					templateViewFrame.setFrame(currentFrame);
					currentTemplateName = "FrameUse_" + frameResItem.getName();
				}
			}
		});
		framePanel.startAnimation(translateAnimation);
	}

	/**
	 * Opens the text dialog when the text view exists. The label item is highlighted for 500 ms
	 * and then unselected, since no panel stays open.
	 */
	public final void showLabelAfterAd() {
		clearPanels();
		bottomBar.setItemSelected(ViewTemplateBottomBar.Item.label, true);
		if (instaTextView != null) {
			showTextDialog();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					bottomBar.setItemSelected(ViewTemplateBottomBar.Item.label, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500L);
	}

	/**
	 * First publisher loader in the retry chain; on failure it moves on to loadInterstitialAdG.
	 */
	public final void loadInterstitialAdF() {
		publisherInterstitialAd = new PublisherInterstitialAd(this);
		publisherInterstitialAd.setAdUnitId("YOUR_PUBLISHER_INTERSTITIAL_ID");
		publisherInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				loadInterstitialAdG();
			}
		});
		publisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	}

	/**
	 * On failure moves on to loadInterstitialAdH. Several ad gates also call it after a publisher
	 * ad closes.
	 */
	public final void loadInterstitialAdG() {
		publisherInterstitialAd = new PublisherInterstitialAd(this);
		publisherInterstitialAd.setAdUnitId("YOUR_PUBLISHER_INTERSTITIAL_ID");
		publisherInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				loadInterstitialAdH();
			}
		});
		publisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	}

	/**
	 * On failure moves on to loadInterstitialAdI.
	 */
	public final void loadInterstitialAdH() {
		publisherInterstitialAd = new PublisherInterstitialAd(this);
		publisherInterstitialAd.setAdUnitId("YOUR_PUBLISHER_INTERSTITIAL_ID");
		publisherInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				loadInterstitialAdI();
			}
		});
		publisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
	}

	/**
	 * Target image size for the picture count: larger counts get smaller sizes, and low-memory
	 * devices get smaller ones still. Counts from 1 to 9 use the table (4 images gives 600, or 400
	 * on a low-memory device). Any other count, including 0, gives 612.
	 */
	public int templateSizeFor(int defSize, int count) {
		boolean bigSize = !DeviceUtils.isLowMemory();
		switch (count) {
			case 1:
				return bigSize ? 960 : 800;
			case 2:
				return bigSize ? 800 : 600;
			case 3:
				return bigSize ? 700 : 500;
			case 4:
				return bigSize ? 600 : 400;
			case 5:
				return bigSize ? 520 : 340;
			case 6:
				return bigSize ? 460 : 300;
			case 7:
				return bigSize ? 450 : 300;
			case 8:
				return bigSize ? 430 : 280;
			case 9:
				return bigSize ? 400 : 260;
			default:
				return 612;
		}
	}

	/**
	 * Applies the picked template at the current view size, resets the rotation to 0 and reapplies
	 * the current shadow setting.
	 */
	@Override
	public void onTemplateSelected(Bitmap bitmap, EditorItem resourceItem) {
		templateViewFrame.resetSelectedState();
		TemplateItem templateRes = (TemplateItem) resourceItem;
		String templateName = "template_" + resourceItem.getName();
		templateViewFrame.setTemplate(templateRes, viewHeightPx, viewWidthPx);
		templateViewFrame.setRotationDegree(0);
		templateViewFrame.setShadow(shadowEnabled);
	}

	@Override
	public void onShadowOrFilterChanged(int position) {
		try {
			// Any shadow seek bar is removed and set to null first, so position 4 always builds a
			// fresh one and the others leave none shown.
			if (shadowSeekBar != null) {
				shadowSeekBar.destroyDrawingCache();
				overlayContainer.removeView(shadowSeekBar);
				shadowSeekBar = null;
			}
			if (shadowSeekPanel != null) {
				shadowSeekPanel.destroyDrawingCache();
				overlayContainer.removeView(shadowSeekPanel);
				shadowSeekPanel = null;
			}
			// Position 0 turns the shadow off. Position 1 cycles the aspect ratio, 3 opens
			// gradients and 4 shows the shadow slider; 2 and other values only remove the sliders.
			if (position == 0) {
				resetShadow();
			}
			// The exact float comparisons work because applyScale stores these same constants; any
			// other value falls back to 1.0.
			if (position == 1) {
				// cycle through 1:1, 4:3 and 3:4
				if (scaleFactor == 1.0f) {
					applyScale(1.3333334f);
				} else if (scaleFactor == 1.3333334f) {
					applyScale(0.75f);
				} else {
					applyScale(1.0f);
				}
			} else if (position == 3) {
				showGradientPanel();
			} else if (position == 4) {
				// The slider runs from 0 to 25 and starts at shadowValue, so the strength carries
				// over between openings.
				shadowEnabled = true;
				if (shadowSeekBar == null) {
					shadowSeekBar = new SeekBar(this);
					shadowSeekBar.setMax(25);
					shadowSeekBar.setProgress(shadowValue);
					shadowSeekBar.setThumb(getResources().getDrawable(2131230873));
					shadowSeekBar.setProgressDrawable(getResources().getDrawable(2131230872));
					shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							shadowValue = progress;
							templateViewFrame.setShadowValue(progress);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
				}
				RelativeLayout.LayoutParams shadowLayoutParams = (RelativeLayout.LayoutParams) shadowSeekBar.getLayoutParams();
				if (shadowLayoutParams == null) {
					shadowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// The slider is added to overlayContainer only if it is not already a child.
				if (overlayContainer.indexOfChild(shadowSeekBar) < 0) {
					overlayContainer.addView(shadowSeekBar, shadowLayoutParams);
				}
				templateViewFrame.setShadow(shadowEnabled);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Adds a sticker named in the result intent. Open panels are closed first. Both extras must be
	 * non-empty. Type "0" is ignored silently, 1 to 4 pick emoji, heart, cute or comics, and any
	 * other number shows an error toast. A type that is not a number throws inside the try, and
	 * the same toast is shown.
	 */
	public final void applyStickerFromIntent(Intent data) {
		clearPanels();
		String name = data.getStringExtra("stickerResName");
		String type = data.getStringExtra("stickerType");
		if (name != null && name.length() > 0 && type != null && type.length() > 0) {
			try {
				int typeNum = Integer.valueOf(type);
				if (typeNum != 0) {
					StickerProvider.Type stickerType = StickerProvider.Type.EMOJI;
					if (typeNum == 1) {
						stickerType = StickerProvider.Type.EMOJI;
					} else if (typeNum == 2) {
						stickerType = StickerProvider.Type.HEART;
					} else if (typeNum == 3) {
						stickerType = StickerProvider.Type.CUTE;
					} else if (typeNum == 4) {
						stickerType = StickerProvider.Type.COMICS;
					} else {
						Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
						return;
					}
					// The loader's items are loaded before the named item is looked up and loaded
					// into the collage.
					StickerLoader stickerLoader = new StickerProvider(this).getLoader(stickerType);
					if (stickerLoader != null) {
						stickerLoader.setContext(this);
						stickerLoader.loadItems();
						stickerLoader.getItem(name).load(this, new ImageItem.Callback() {
							@Override
							public void onLoaded(Bitmap bitmap) {
								templateViewFrame.addStickerBitmap(bitmap);
							}

							@Override
							public void onError() {
								Toast.makeText(EditorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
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
	 * Removes a panel that was added through addPanelLayout.
	 */
	@Override
	public void removeLayoutView(RelativeLayout layout) {
		editContainer.removeView(layout);
	}

	/**
	 * Sizes the bitmap to the text plus 100 px each way: width = measured width + 100 and height =
	 * descent + ascent + 100, both rounded by +0.5 and truncation. Text is drawn at x = 0 on the
	 * baseline, so the extra space lies right of and below the text. If the ascent is −371 and the
	 * descent 98, the height is 569.
	 */
	public Bitmap createTextBitmap(String text, float textSize, int textColor, Typeface typeface) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		float baseline = -paint.ascent();
		Bitmap image = Bitmap.createBitmap((int) (paint.measureText(text) + 100.5f),
				(int) (paint.descent() + baseline + 100.5f), Bitmap.Config.ARGB_8888);
		new Canvas(image).drawText(text, 0, baseline, paint);
		return image;
	}

	/**
	 * Uses the same size rule as createTextBitmap. The background is stretched over the whole
	 * bitmap first, then the text is drawn on top. background is recycled by scaleBitmap and must not be
	 * used afterwards.
	 */
	public Bitmap createTextBitmapWithBG(String text, float textSize, int textColor, Typeface typeface, Bitmap background) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		float baseline = -paint.ascent();
		int width = (int) (paint.measureText(text) + 100.5f);
		int height = (int) (paint.descent() + baseline + 100.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		// The same paint draws the background, so an alpha below full in the text color also fades
		// the background.
		canvas.drawBitmap(scaleBitmap(background, width, height), 0, 0, paint);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

	/**
	 * Scales by separate x and y ratios and returns a new bitmap. Scaling 200 × 100 to 600 × 300
	 * gives ratios of 3.0 and 3.0. The input is recycled, so callers must not use it again.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
		//get the original width and height
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		// recreate the new Bitmap and set it back
		Bitmap scaled = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
		bitmapToScale.recycle();
		return scaled;
	}

	/**
	 * Draws the view at its current state into a new ARGB_8888 bitmap. w and h must both be above
	 * 0.
	 */
	public static Bitmap captureViewBitmap(View v, int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	public AdMode getAdMode() {
		return defaultAdMode;
	}

	public List<ViewTemplateBottomBar.Item> getUnShowItems() {
		return null;
	}

	/**
	 * True with the default TopAD mode.
	 */
	public boolean hasTopAd() {
		return defaultAdMode == AdMode.TopAD;
	}

	public boolean isLinearLayoutVisible(LinearLayout linearLayout) {
		return false;
	}

	/**
	 * One row per entry in textBackgroundIds. Tapping a row stores its id in textBackgroundId and
	 * shows it behind the preview text.
	 */
	public class FontStyleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return textBackgroundIds.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(2131492910, null);
			ImageView imageView = (ImageView) view.findViewById(2131296581);
			imageView.setImageResource(textBackgroundIds[position]);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 means no background. A textBackgroundId of 0 is what applyTextButton
					// checks to draw the text without one.
					if (position == 0) {
						textBackgroundId = 0;
						textPreview.setBackgroundResource(0);
						return;
					}
					textBackgroundId = textBackgroundIds[position];
					textPreview.setBackgroundResource(textBackgroundId);
				}
			});
			return view;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Lists every entry in fontFileNames as the word "Font" drawn in that typeface.
	 */
	public class FontAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return fontFileNames.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(2131492952, null);
			TextView textView = (TextView) view.findViewById(2131296585);
			// Each row shows the same label, so fonts are told apart only by how it looks.
			textView.setText("Font");
			textView.setTextSize(25.0f);
			// A typeface is built from the asset for each row view, and the same one is set on the
			// preview when the row is tapped. fontIndex records the choice so applyTextButton rebuilds
			// the same face.
			final Typeface typeface = Typeface.createFromAsset(getAssets(), fontFileNames[position]);
			textView.setTypeface(typeface);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					textPreview.setTypeface(typeface);
					EditorState.fontIndex = position;
				}
			});
			return view;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * BottomAD reserves 225 dp in initViews like TopAD, but onCreate applies no layout method for
	 * it.
	 */
	public enum AdMode {
		TopAD,
		BottomAD,
		NoAD
	}

	/**
	 * Receives the sticker panel's events. Closing removes and disposes the panel, and a chosen
	 * item is loaded into StickerLoadListener.
	 */
	public class StickerPanelListener implements StickerPanel.OnStickerChooseListener {
		@Override
		public void onClose() {
			if (stickerPanel != null) {
				editContainer.removeView(stickerPanel);
				stickerPanel.dispose();
			}
			stickerPanel = null;
			bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Sticker, false);
		}

		@Override
		public void onStickerChosen(EditorItem item) {
			((ImageItem) item).load(EditorActivity.this, new StickerLoadListener());
		}

		/**
		 * Adds a loaded sticker and closes the panel. At eight stickers the toast is shown and the
		 * panel stays open. On a load error the panel closes and an error toast follows.
		 */
		public class StickerLoadListener implements ImageItem.Callback {
			@Override
			public void onLoaded(Bitmap bitmap) {
				// at most 8 stickers at once
				if (templateViewFrame.getStickerCount() >= 8) {
					Activity activity = EditorActivity.this;
					Toast.makeText(activity, activity.getResources().getString(2131689609), Toast.LENGTH_LONG).show();
					return;
				}
				templateViewFrame.addStickerBitmap(bitmap);
				if (stickerPanel != null) {
					editContainer.removeView(stickerPanel);
					stickerPanel.dispose();
				}
				stickerPanel = null;
				bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Sticker, false);
			}

			@Override
			public void onError() {
				if (stickerPanel != null) {
					editContainer.removeView(stickerPanel);
					stickerPanel.dispose();
				}
				stickerPanel = null;
				bottomBar.setItemSelected(ViewTemplateBottomBar.Item.Sticker, false);
				Toast.makeText(EditorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Applies a background item by its type. A ColorItem sets a plain color and a GradientItem a
	 * gradient. A TextItem is copied into a new TextItem carrying its title and is set as
	 * background item 1. Any other type changes nothing.
	 */
	public class BackgroundPanelListener implements BackgroundPanel.OnNewBgItemClickListener {
		@Override
		public void onBgItemClick(EditorItem item, int position) {
			if (item instanceof ColorItem) {
				ColorItem colorItem = (ColorItem) item;
				templateViewFrame.resetSelectedState();
				templateViewFrame.setBackgroundColor(colorItem.getColor());
			} else if (item instanceof GradientItem) {
				GradientItem gradientItem = (GradientItem) item;
				templateViewFrame.resetSelectedState();
				templateViewFrame.setViewGradientBackground(gradientItem.getGradient());
			} else if (item instanceof TextItem) {
				// The texture is copied into a new TextItem. Only the ASSERT and
				// CACHE sources and the TITLE and SCALE item types are carried over; any
				// other value keeps the new item's default.
				ImageItem imageItem = (ImageItem) item;
				TextItem bgItem = new TextItem();
				bgItem.setContext(EditorActivity.this);
				bgItem.setText(imageItem.getTitle());
				if (imageItem.getSource() == EditorItem.Source.ASSERT) {
					bgItem.setSource(EditorItem.Source.ASSERT);
				} else if (imageItem.getSource() == EditorItem.Source.CACHE) {
					bgItem.setSource(EditorItem.Source.CACHE);
				}
				if (imageItem.getType() == ImageItem.ImageItemType.TITLE) {
					bgItem.setMode(ImageItem.ImageItemType.TITLE);
				} else if (imageItem.getType() == ImageItem.ImageItemType.SCALE) {
					bgItem.setMode(ImageItem.ImageItemType.SCALE);
				}
				templateViewFrame.setBackgroundItem(1, bgItem);
			}
		}
	}

	/**
	 * Type 1 passes (value, −1, value × 2) to setBorderWidths, so 5 gives (5, −1, 10); type 2
	 * passes (value, value × 2, −1). Both reapply the rotation. Type 3 sets the corner radius,
	 * converting value from dp to px. Other types set a rotation of value − 15 degrees, for
	 * example 20 gives 5 and 0 gives −15.
	 */
	public class AdjustListener implements AdjustPanel.OnAdjustListener {
		@Override
		public void onAdjust(int type, int value) {
			templateViewFrame.resetSelectedState();
			if (type == 1) {
				templateViewFrame.setBorderWidths(value, -1, value * 2);
				templateViewFrame.setRotationDegree(templateViewFrame.getRotationDegree());
			} else if (type == 2) {
				templateViewFrame.setBorderWidths(value, value * 2, -1);
				templateViewFrame.setRotationDegree(templateViewFrame.getRotationDegree());
			} else if (type == 3) {
				templateViewFrame.setCornerRadius(DensityUtils.dip2px(EditorActivity.this, value));
			} else {
				// values near the middle snap to no rotation
				int degree = value >= 13 && value <= 17 ? 15 : value;
				templateViewFrame.setRotationDegree(degree - 15);
			}
		}
	}

	/**
	 * Sets the hint text after a picture changes and shows it unless only one image was passed in.
	 */
	public class ItemChangeListener implements TemplateViewFrame.OnItemChangeListener {
		@Override
		public void onItemChange(View view, int index, String name) {
			hintTextView.setText(getString(2131689584));
			if (imageUris != null && imageUris.size() != 1) {
				hintTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Touching an item hides the hint.
	 */
	public class ItemTouchListener implements TemplateViewFrame.OnItemTouchListener {
		@Override
		public void onItemTouch(View view, String name) {
			hintTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the share item is handled; it saves the collage and opens the share screen.
	 */
	public class TopBarListener implements TemplateTopBar.OnTemplateTopBarListener {
		@Override
		public void onTopBarClick(TemplateTopBar.TopBarItem item) {
			if (item == TemplateTopBar.TopBarItem.TOP_SHARE) {
				saveCollage();
			}
		}
	}

	/**
	 * Maps each bottom bar item to its opener. All items go through an ad gate except Common,
	 * which opens at once.
	 */
	public class BottomBarListener implements ViewTemplateBottomBar.OnTemplateBottomBarItemClickListener {
		@Override
		public void onItemClick(ViewTemplateBottomBar.Item item) {
			if (item == ViewTemplateBottomBar.Item.Template) {
				showTemplateAfterAd();
			} else if (item == ViewTemplateBottomBar.Item.Adjust) {
				showAdBeforeAdjust();
			} else if (item == ViewTemplateBottomBar.Item.Background) {
				showBackgroundAfterAd();
			} else if (item == ViewTemplateBottomBar.Item.label) {
				showLabelPanel();
			} else if (item == ViewTemplateBottomBar.Item.Frame) {
				showFramePanel();
			} else if (item == ViewTemplateBottomBar.Item.Sticker) {
				showStickerPanel();
			} else if (item == ViewTemplateBottomBar.Item.Common) {
				showCommonPanel();
			}
		}
	}

	/**
	 * Receives the load results. The list becomes bitmapList, and each bitmap is deep-copied into
	 * bitmapBackupList so a reset can bring back the original pixels. A single image gets a
	 * template adapter sized to its dimensions. Then initTemplate runs and the template chooser
	 * opens. A null or empty result shows a toast instead.
	 */
	public class ImageLoadListener implements ImageLoader.Callback {
		@Override
		public void onBitmapsLoaded(List<Bitmap> list) {
			bitmapList = list;
			bitmapBackupList = new ArrayList<>();
			for (int i = 0; bitmapList != null && i < bitmapList.size(); i++) {
				Bitmap bitmap = bitmapList.get(i);
				bitmapBackupList.add(bitmap == null ? null : bitmap.copy(bitmap.getConfig(), true));
			}
			if (bitmapList != null && bitmapList.size() >= 1) {
				if (bitmapList.size() == 1) {
					// A missing or zero-width first image falls back to the count-only adapter.
					if (list.get(0) != null && list.get(0).getWidth() > 0) {
						templateAdapter = new TemplateAdapter(EditorActivity.this, bitmapList.size(), list.get(0).getWidth(), list.get(0).getHeight());
					} else {
						templateAdapter = new TemplateAdapter(EditorActivity.this, bitmapList.size());
					}
				}
				try {
					// Exceptions here are swallowed, so a failure can leave the progress shown and
					// no template set.
					initTemplate();
					showTemplateAfterAd();
					hideProgress();
				} catch (Exception ignored) {
				}
				return;
			}
			Toast.makeText(EditorActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onLoadFinished() {
			hideProgress();
		}

		@Override
		public void onLoadStarted() {
			showProgress();
		}
	}

	/**
	 * The close button asks for confirmation through the same dialog as the back key.
	 */
	public class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			showExitDialog();
		}
	}
}
