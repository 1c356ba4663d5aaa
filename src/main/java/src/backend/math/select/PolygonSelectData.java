package src.backend.math.select;

import java.awt.Point;

/**
 * A selected polygon: its index and the world points of its vertices (in the order of its
 * endpoint indexes) when it was grabbed.
 */
public class PolygonSelectData {
	private final int index;
	private final Point[] originalWorldPoints;

	public PolygonSelectData(int index, Point[] originalWorldPoints) {
		this.index = index;
		this.originalWorldPoints = originalWorldPoints;
	}

	public int getIndex() {
		return index;
	}

	public Point[] getOriginalWorldPoints() {
		return originalWorldPoints;
	}
}
