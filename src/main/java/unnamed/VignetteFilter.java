package unnamed;

import android.graphics.PointF;

/**
 * Fades into a colour away from the center (in 0..1 image coordinates): unchanged up to distance
 * start, fully the colour from distance end, smoothly in between.
 */
public class VignetteFilter extends PixelFilter {
	private final float cx;
	private final float cy;
	private final float[] color;
	private final float start;
	private final float end;

	public VignetteFilter(PointF center, float[] color, float start, float end) {
		cx = center.x;
		cy = center.y;
		this.color = color;
		this.start = start;
		this.end = end;
	}

	@Override
	void color(float[] c, float x, float y) {
		// The distance is in 0..1 image units. From a centre at (0.5, 0.5), the corner (0, 0) is
		// about 0.71 away.
		float t = smoothstep(start, end, (float) Math.hypot(x - cx, y - cy));
		for (int k = 0; k < 3; k++) {
			// Only the first three components move toward the colour, so color must hold at least
			// three values.
			c[k] += (color[k] - c[k]) * t;
		}
	}
}
