package unnamed;

/**
 * What a StickerCanvasView tells its owner about the stickers the user touches.
 */
public interface StickerCallback {
	void onStickerDeleted();

	void onStickerChanged();

	void onStickerDeselected();

	void onStickerSelected(StickerItem sticker);

	void onStickerTouched(StickerItem sticker);
}
