package unnamed;

/**
 * A frame drawn over the whole canvas. The item named "ori" has no image and means no frame.
 */
public class FrameResource extends ImageItem {
}
