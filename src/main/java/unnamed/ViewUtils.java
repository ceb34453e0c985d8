package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * Helpers of the template collage screen.
 */
public class ViewUtils {
	/**
	 * True when the system shows an on-screen navigation bar, as the platform's
	 * config_showNavigationBar setting says.
	 */
	public static boolean hasNavigationBar(Context context) {
		Resources resources = context.getResources();
		// Looked up by name at run time. An id of 0 means the platform has no such setting, which
		// gives false.
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && resources.getBoolean(id);
	}

	/**
	 * Writes a usage event to the log.
	 */
	public static void logEvent(String event) {
		// Logged at debug level only.
		Log.d("ViewUtils", "event: " + event);
	}
}
