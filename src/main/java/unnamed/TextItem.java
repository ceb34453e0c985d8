package unnamed;

/**
 * A texture background: an image that the background panels offer and the canvases draw behind
 * the photos, tiled when its type is TITLE.
 */
public class TextItem extends ImageItem {
}
