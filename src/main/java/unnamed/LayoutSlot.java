package unnamed;

import android.graphics.PointF;

/**
 * Where one photo of a layout goes: its centre in a 306 x 306 unit space, its tilt in radians and
 * its size (1 means half the canvas width).
 */
public class LayoutSlot {
	public PointF center;
	public float angle;
	public float scale;

	public LayoutSlot(float x, float y, float angleDegrees, float scale) {
		this.center = new PointF(x, y);
		// Stored in radians from the degrees given: 90 becomes about 1.571.
		this.angle = (float) Math.toRadians(angleDegrees);
		this.scale = scale;
	}
}
