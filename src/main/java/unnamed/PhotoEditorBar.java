package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.FreeCollageActivity;

/**
 * The bar the free collage screen shows for the selected photo: its preview, the flips, the edits
 * and close. An edit shows the screen's own panel for it (contrast, sharpness, intensity, texture
 * list, filter list) and hides root; the panel's confirm and cancel icons close the panel and keep
 * root hidden, so the edit ends the bar's use until a photo is selected again.
 */
public class PhotoEditorBar extends LinearLayout {
	/**
	 * The flip and close buttons call this directly, so it has to be set before the bar is shown.
	 */
	public interface OnViewFreePhotoEditorBarListener {
		void onFlipHorizontal();

		void onClose();

		void onFlipVertical();
	}

	/**
	 * The bar's content: the preview and the buttons.
	 */
	public View root;
	private final ImageView preview;
	private Uri imageUri;
	private OnViewFreePhotoEditorBarListener listener;

	/**
	 * The bitmap is the photo's preview. It stays owned by the caller (FreeView's sourceBitmap).
	 */
	public PhotoEditorBar(Context context, Bitmap bitmap) {
		super(context);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		preview = new ImageView(context);
		preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		preview.setImageBitmap(bitmap);
		// A square preview 100dp on each side; FIT_CENTER letterboxes photos of any other shape.
		int previewSize = DensityUtils.dip2px(context, 100.0f);
		row.addView(preview, new LayoutParams(previewSize, previewSize));
		addButton(row, "Flip H", new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFlipHorizontal();
			}
		});
		addButton(row, "Flip V", new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFlipVertical();
			}
		});
		// The panel views are read once, here. Each opener keeps the view its static field holds
		// now, even if the field changes later.
		addButton(row, "Contrast", new PanelOpener(FreeCollageActivity.contrastPanel));
		addButton(row, "Sharpness", new PanelOpener(FreeCollageActivity.sharpnessPanel));
		addButton(row, "Intensity", new PanelOpener(FreeCollageActivity.intensityPanel));
		addButton(row, "Texture", new PanelOpener(FreeCollageActivity.texturePanel));
		addButton(row, "Filter", new PanelOpener(FreeCollageActivity.filterSelector));
		addButton(row, "Close", new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClose();
			}
		});
		// The row scrolls sideways when the buttons are wider than the bar.
		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.setBackgroundColor(0xCC000000);
		scroller.addView(row);
		root = scroller;
		// root fills the bar. PanelOpener hides it, and nothing in this class shows it again.
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageUri(Uri uri) {
		imageUri = uri;
	}

	public void setOnViewFreePhotoEditorBarListener(OnViewFreePhotoEditorBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Closes the panels the bar opened and lets go of the preview. The preview is not recycled:
	 * FreeView owns it, and a cancel may show it on the canvas.
	 */
	public void release() {
		hidePanels();
		preview.setImageBitmap(null);
		imageUri = null;
	}

	private void addButton(LinearLayout row, String label, OnClickListener onClick) {
		TextView button = new TextView(getContext());
		button.setText(label);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		int padding = DensityUtils.dip2px(getContext(), 12.0f);
		button.setPadding(padding, padding, padding, padding);
		button.setOnClickListener(onClick);
		row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The panels belong to the screen, so this closes all five, including panels another bar
	 * opened.
	 */
	private static void hidePanels() {
		FreeCollageActivity.contrastPanel.setVisibility(GONE);
		FreeCollageActivity.sharpnessPanel.setVisibility(GONE);
		FreeCollageActivity.intensityPanel.setVisibility(GONE);
		FreeCollageActivity.texturePanel.setVisibility(GONE);
		FreeCollageActivity.filterSelector.setVisibility(GONE);
	}

	/**
	 * Shows one of the screen's panels in place of the bar's content.
	 */
	private class PanelOpener implements OnClickListener {
		private final View panel;

		PanelOpener(View panel) {
			this.panel = panel;
		}

		@Override
		public void onClick(View v) {
			// The other panels are hidden first, so only one panel is visible at a time.
			hidePanels();
			panel.setVisibility(VISIBLE);
			// Only root is hidden; the bar view itself stays attached.
			root.setVisibility(GONE);
		}
	}
}
