package unnamed;

/**
 * Base of the items that the background, frame, gradient and sticker panels offer.
 */
public class EditorItem {
	/** Where an image item's file lives: ASSERT is the app's assets, CACHE the cache folder. */
	public enum Source {
		ASSERT,
		CACHE
	}

	/**
	 * Null until setName is called.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
