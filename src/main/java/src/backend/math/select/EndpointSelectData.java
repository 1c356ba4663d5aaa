package src.backend.math.select;

import java.awt.Point;

/**
 * A selected endpoint: its index and the world point when it was grabbed.
 */
public class EndpointSelectData {
	private final int index;
	private final Point originalWorldPoint;

	public EndpointSelectData(int index, Point originalWorldPoint) {
		this.index = index;
		this.originalWorldPoint = originalWorldPoint;
	}

	public int getIndex() {
		return index;
	}

	public Point getOriginalWorldPoint() {
		return originalWorldPoint;
	}
}
