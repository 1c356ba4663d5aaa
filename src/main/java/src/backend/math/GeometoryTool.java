package src.backend.math;

import java.awt.Rectangle;

/**
 * Plane geometry helpers.
 */
public class GeometoryTool {

	/**
	 * The rectangle with a corner at (x,y) and the given signed width and height, turned so that
	 * its width and height are not negative.
	 */
	public static Rectangle getValidRectangle(int x, int y, int w, int h) {
		return MapMath.getValidRectangle(x, y, w, h);
	}
}
