/*
 * The lambda expands 1-(1-b)(1-s); b = s = 0.5 gives 0.75.
 */
package unnamed;

/** 1 - (1 - base)(1 - top). */
public class ScreenBlendFilter extends BlendFilter {

	public ScreenBlendFilter() {
		super((b, s) -> b + s - b * s);
	}
}
