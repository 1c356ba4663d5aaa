package src.backend.math;

/**
 * Angle helpers for map and screen coordinates (x right, y down).
 */
public class DegreeMath {

	private DegreeMath() {
	}

	/** The direction of the vector in degrees, from +x towards +y. */
	public static double getDegreeFromVector(int dx, int dy) {
		return Math.toDegrees(Math.atan2(dy, dx));
	}

	public static double getRadianFromDegree(double degree) {
		return Math.toRadians(degree);
	}

	/**
	 * Whether the point lies on the clockwise side (the right, with y down) of the line directed
	 * from (x0, y0) to (x1, y1).
	 */
	public static boolean isPointAtClockwiseFromDirectedLine(int px, int py, int x0, int y0, int x1, int y1) {
		return (long) (x1 - x0) * (py - y0) - (long) (y1 - y0) * (px - x0) > 0;
	}
}
