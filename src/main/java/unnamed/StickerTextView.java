package unnamed;

import java.util.ArrayList;
import java.util.List;

import ph.talrolor.photovideomakerwithmusic.hepler.cnstnt.StickerCanvasView;

/**
 * The text side of the sticker canvas: it knows which stickers are text, and while one of them is
 * selected (being moved or scaled) that is the text editing that the back key ends.
 */
public class StickerTextView {
	private StickerCanvasView canvasView;
	/**
	 * StickerItem does not override equals, so select must get the same instances that were added.
	 */
	private final List<StickerItem> texts = new ArrayList<StickerItem>();
	private boolean editing;

	public void setStickerCanvasView(StickerCanvasView canvasView) {
		this.canvasView = canvasView;
	}

	/** item is a text sticker that was added to the canvas. */
	public void addText(StickerItem item) {
		texts.add(item);
	}

	/** The canvas selected item, or null when nothing is selected any more. */
	public void select(StickerItem item) {
		// A null or non-text selection ends editing without touching the canvas.
		editing = item != null && texts.contains(item);
	}

	/** Deselects the text being edited. false when no text is selected. */
	public boolean endEditing() {
		// Without a canvas this also returns false, and editing stays set.
		if (!editing || canvasView == null) {
			return false;
		}
		editing = false;
		canvasView.deselectAll();
		return true;
	}
}
