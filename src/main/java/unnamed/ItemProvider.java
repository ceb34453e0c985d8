package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The items of one panel. Kind 1 is the frames: "ori" (no frame) first, then each PNG of the
 * folder ("frames" by default). Kind 2 is the backgrounds: colours, gradients, then a TextItem for
 * each PNG of the folder ("textures" by default); files named "scale_..." are shown once, the
 * others are tiled.
 */
public class ItemProvider {
	static final int FRAMES = 1;
	public static final int BACKGROUNDS = 2;

	private final List<EditorItem> items = new ArrayList<>();

	public ItemProvider(Context context, int kind, String assetFolder) {
		// Any other kind throws here, so a wrong kind fails at construction rather than giving an
		// empty panel.
		if (kind == FRAMES) {
			FrameResource none = new FrameResource();
			// This entry has no file, so its getBitmap gives null. Callers recognise it by the
			// name "ori".
			none.setName("ori");
			items.add(none);
			// A null folder falls back to the default folder of the kind.
			for (String file : listPngs(context, assetFolder == null ? "frames" : assetFolder)) {
				FrameResource frame = new FrameResource();
				fill(frame, context, file);
				items.add(frame);
			}
		} else if (kind == BACKGROUNDS) {
			items.add(new ColorItem("white", Color.WHITE));
			items.add(new ColorItem("black", Color.BLACK));
			items.add(new ColorItem("red", 0xFFE53935));
			items.add(new ColorItem("orange", 0xFFFB8C00));
			items.add(new ColorItem("yellow", 0xFFFDD835));
			items.add(new ColorItem("green", 0xFF43A047));
			items.add(new ColorItem("blue", 0xFF1E88E5));
			items.add(new ColorItem("purple", 0xFF8E24AA));
			items.add(new GradientItem("sunset", GradientDrawable.Orientation.TOP_BOTTOM, 0xFFFF8A65, 0xFF5E35B1));
			items.add(new GradientItem("sea", GradientDrawable.Orientation.TOP_BOTTOM, 0xFF4DD0E1, 0xFF1A237E));
			items.add(new GradientItem("lime", GradientDrawable.Orientation.LEFT_RIGHT, 0xFFDCE775, 0xFF2E7D32));
			items.add(new GradientItem("rose", GradientDrawable.Orientation.TL_BR, 0xFFF8BBD0, 0xFFC2185B));
			// The textures follow 8 colours and 4 gradients, so their indexes start at 12.
			for (String file : listPngs(context, assetFolder == null ? "textures" : assetFolder)) {
				TextItem texture = new TextItem();
				fill(texture, context, file);
				// Only the file name counts: "textures/scale_a.png" is SCALE, while
				// "textures/a_scale.png" is tiled.
				texture.setMode(file.substring(file.lastIndexOf('/') + 1).startsWith("scale_")
						? ImageItem.ImageItemType.SCALE : ImageItem.ImageItemType.TITLE);
				items.add(texture);
			}
		} else {
			throw new IllegalArgumentException("unknown item kind " + kind);
		}
	}

	public int getCount() {
		return items.size();
	}

	public EditorItem getItem(int index) {
		return items.get(index);
	}

	/** An asset item named by its file name without the extension. */
	static void fill(ImageItem item, Context context, String assetPath) {
		String file = assetPath.substring(assetPath.lastIndexOf('/') + 1);
		// Assumes a ".png" ending, which listPngs guarantees: "textures/tile_01.png" is named
		// "tile_01".
		item.setName(file.substring(0, file.length() - ".png".length()));
		item.setContext(context);
		item.setText(assetPath);
		item.setSource(EditorItem.Source.ASSERT);
	}

	/** The asset paths of the folder's PNG files, sorted by name; empty when the folder is missing. */
	static List<String> listPngs(Context context, String folder) {
		List<String> paths = new ArrayList<>();
		try {
			// A null result and an IOException both leave the list empty.
			String[] files = context.getAssets().list(folder);
			if (files != null) {
				// Sorted as strings for a stable order, so "10.png" comes before "2.png".
				Arrays.sort(files);
				for (String file : files) {
					// Case-sensitive: "a.PNG" is skipped.
					if (file.endsWith(".png")) {
						paths.add(folder + "/" + file);
					}
				}
			}
		} catch (IOException ignored) {
		}
		return paths;
	}
}
