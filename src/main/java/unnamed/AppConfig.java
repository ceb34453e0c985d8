package unnamed;

/**
 * App-wide flags.
 */
public class AppConfig {
	/**
	 * True for a user who has paid to remove ads. Nothing in the app sets it, so ads are always
	 * asked for (and, with no ad ever loading, the screens go straight on).
	 */
	public static boolean premium;
}
