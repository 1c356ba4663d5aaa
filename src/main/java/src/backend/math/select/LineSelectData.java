package src.backend.math.select;

import java.awt.Point;

/**
 * A selected line: its index and the world points of its two endpoints (in the line's order)
 * when it was grabbed.
 */
public class LineSelectData {
	private final int index;
	private final Point[] originalWorldPoints;

	public LineSelectData(int index, Point[] originalWorldPoints) {
		this.index = index;
		this.originalWorldPoints = originalWorldPoints;
	}

	public int getIndex() {
		return index;
	}

	public Point[] getOriginalWorldPoint() {
		return originalWorldPoints;
	}
}
