package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout of the free collage: a slot for each photo, in photo order.
 */
public class LayoutSpec {
	/**
	 * Slot i positions photo i, so the order must match the photo list.
	 */
	public List<LayoutSlot> slots = new ArrayList<LayoutSlot>();
}
