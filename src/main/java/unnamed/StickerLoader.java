package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one set: one ImageItem for each PNG of the set's asset folder, named by its file
 * name without the extension (e.g. "heart_1"). loadItems() must run before the getters.
 */
public class StickerLoader {
	private final String folder;
	/**
	 * Not final: setContext replaces it, and only the next loadItems uses the new one.
	 */
	private Context context;
	private final List<ImageItem> items = new ArrayList<>();

	public StickerLoader(Context context, String folder) {
		this.context = context;
		this.folder = folder;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void loadItems() {
		// Cleared first, so calling loadItems again replaces the list instead of appending to it.
		items.clear();
		for (String path : ItemProvider.listPngs(context, folder)) {
			ImageItem item = new ImageItem();
			ItemProvider.fill(item, context, path);
			items.add(item);
		}
	}

	/**
	 * The live list: the next loadItems changes it under the caller.
	 */
	public List<ImageItem> getItems() {
		return items;
	}

	/** The sticker of that name, or null when the set has none. */
	public ImageItem getItem(String name) {
		for (ImageItem item : items) {
			// When two items share a name, the first one wins.
			if (item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
