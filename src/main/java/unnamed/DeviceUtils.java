package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Facts about the device that pick the photo decode sizes.
 */
public class DeviceUtils {
	/**
	 * Below this heap limit a device counts as low on memory.
	 */
	private static final long LOW_MEMORY_BYTES = 128L * 1024 * 1024;

	private static Runnable callback;

	/**
	 * True when the screen is large or extra large (tablets).
	 */
	public static boolean isLargeScreen() {
		// Keeps only the size bits of screenLayout; LARGE and XLARGE are the values at or above
		// LARGE.
		int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * True when the app may use less than 128 MB of heap.
	 */
	public static boolean isLowMemory() {
		// maxMemory is the heap limit the VM allows, not the memory in use.
		return Runtime.getRuntime().maxMemory() < LOW_MEMORY_BYTES;
	}

	/**
	 * Holds the callback of the screen in front; a screen passes null when it is destroyed so that
	 * it is not kept alive.
	 */
	public static void setCallback(Runnable callback) {
		// A static field: the callback stays reachable until it is replaced or set to null.
		DeviceUtils.callback = callback;
	}
}
