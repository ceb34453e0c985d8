package unnamed;

/**
 * Where ImageSaver writes a picture.
 */
public enum SaveLocation {
	/**
	 * The app's folder in the shared pictures folder.
	 */
	PICTURESAPPDIR
}
