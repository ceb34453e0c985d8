package unnamed;

import android.graphics.RectF;

import java.util.List;

/**
 * A collage template: one rectangle per picture slot, in units of the collage size (0 to 1 on
 * each axis, left/top/right/bottom).
 */
public class TemplateItem extends EditorItem {
	/**
	 * The caller's list itself, not a copy, so later changes to it show here.
	 */
	private final List<RectF> slots;

	public TemplateItem(String name, List<RectF> slots) {
		setName(name);
		this.slots = slots;
	}

	public int getSlotCount() {
		return slots.size();
	}

	public RectF getSlot(int index) {
		return slots.get(index);
	}
}
