package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Gives the loader of each sticker set. A set's stickers are the PNGs in assets/stickers/<set>,
 * e.g. stickers/heart for HEART.
 */
public class StickerProvider {
	public enum Type {
		EMOJI,
		HEART,
		CUTE,
		COMICS
	}

	private final Context context;

	public StickerProvider(Context context) {
		this.context = context;
	}

	public StickerLoader getLoader(Type type) {
		// Locale.ROOT keeps the folder names the same on any device locale; COMICS maps to
		// stickers/comics.
		return new StickerLoader(context, "stickers/" + type.name().toLowerCase(Locale.ROOT));
	}
}
