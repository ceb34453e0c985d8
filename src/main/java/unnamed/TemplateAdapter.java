package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates offered for a number of photos. Each spec below is plain data: "r:2,1" is a
 * column of rows holding 2 and then 1 equal cells, "c:2,1" a row of columns holding 2 and then 1
 * cells, and anything else is a list of slots "l,t,r,b;l,t,r,b" in units of the collage.
 */
public class TemplateAdapter {
	/**
	 * Row n-1 holds the specs for n photos, and each spec there yields n slots: "r:2,3" gives 5.
	 */
	private static final String[][] SPECS = {
			{"0,0,1,1", "0.08,0.08,0.92,0.92", "0.15,0,0.85,1"},
			{"r:1,1", "c:1,1", "0,0,0.62,1;0.62,0,1,1"},
			{"r:1,2", "r:2,1", "c:1,2", "r:1,1,1"},
			{"r:2,2", "r:1,3", "c:1,3", "r:3,1"},
			{"r:2,3", "r:3,2", "c:2,3", "r:1,2,2"},
			{"r:3,3", "r:2,2,2", "c:3,3", "r:1,2,3"},
			{"r:3,4", "r:2,3,2", "c:3,4", "r:1,3,3"},
			{"r:4,4", "r:2,2,2,2", "c:4,4", "r:3,2,3"},
			{"r:3,3,3", "r:2,3,4", "c:3,3,3", "r:4,1,4"}
	};

	private final List<TemplateItem> templates = new ArrayList<TemplateItem>();

	public TemplateAdapter(Context context, int count) {
		this(context, count, 0, 0);
	}

	/**
	 * width and height are the size of a single photo: with both above 0 and one photo, the first
	 * template is one slot of the photo's shape, centred.
	 */
	public TemplateAdapter(Context context, int count, int width, int height) {
		// Counts outside 1..9 leave the list empty, so getCount returns 0.
		if (count < 1 || count > SPECS.length) {
			return;
		}
		if (count == 1 && width > 0 && height > 0) {
			// The longer side becomes 1: a 400x300 photo gives a 1 x 0.75 slot whose top is at
			// 0.125.
			float w = width >= height ? 1f : width / (float) height;
			float h = width >= height ? height / (float) width : 1f;
			List<RectF> slot = new ArrayList<RectF>();
			slot.add(new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2));
			// This slot goes first, ahead of the fixed single-photo specs.
			templates.add(new TemplateItem("1_photo", slot));
		}
		String[] specs = SPECS[count - 1];
		for (int i = 0; i < specs.length; i++) {
			// Names look like "3_0". After the extra single-photo template, index 1 is "1_0".
			templates.add(new TemplateItem(count + "_" + i, parse(specs[i])));
		}
	}

	public int getCount() {
		return templates.size();
	}

	/** null when index is out of range. */
	public TemplateItem getTemplate(int index) {
		if (index < 0 || index >= templates.size()) {
			return null;
		}
		return templates.get(index);
	}

	private static List<RectF> parse(String spec) {
		List<RectF> slots = new ArrayList<RectF>();
		if (spec.startsWith("r:") || spec.startsWith("c:")) {
			boolean rows = spec.charAt(0) == 'r';
			String[] lines = spec.substring(2).split(",");
			for (int i = 0; i < lines.length; i++) {
				int cells = Integer.parseInt(lines[i]);
				// Lines split one axis equally and cells split each line along the other axis:
				// "r:1,2" gives a full-width top row and two half-width cells below it.
				float a0 = i / (float) lines.length;
				float a1 = (i + 1) / (float) lines.length;
				for (int j = 0; j < cells; j++) {
					float b0 = j / (float) cells;
					float b1 = (j + 1) / (float) cells;
					slots.add(rows ? new RectF(b0, a0, b1, a1) : new RectF(a0, b0, a1, b1));
				}
			}
			return slots;
		}
		for (String slot : spec.split(";")) {
			String[] v = slot.split(",");
			slots.add(new RectF(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3])));
		}
		return slots;
	}
}
