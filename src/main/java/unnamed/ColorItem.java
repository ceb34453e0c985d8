/*
 * An editor item holding a name and a fixed colour.
 */
package unnamed;

/**
 * A plain colour background.
 */
public class ColorItem extends EditorItem {
	private final int color;

	public ColorItem(String name, int color) {
		setName(name);
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
