package src.backend.math.select.search;

import java.awt.Point;

import src.backend.Level;
import src.backend.math.MapMath;

/**
 * Finds the endpoint under a view point.
 */
public class EndpointSearcher {
	/** How near, in view pixels, an endpoint must be to be hit. */
	private static final double HIT_DISTANCE = 6;

	/**
	 * The index of the endpoint nearest to the view point within a few pixels, or -1.
	 */
	public int getItemFromPoint(Point view, Point offset, double zoom, Level level) {
		if (level == null) {
			return -1;
		}
		int found = -1;
		double best = HIT_DISTANCE;
		for (int i = 0; i < level.getEpntChunk().getNumEntries(); i++) {
			short[] vertex = level.getEpntChunk().getEntry(i).getVertex();
			double d = MapMath.getViewPointFromWorldPoint(vertex[0], vertex[1], offset, zoom).distance(view);
			if (d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}
}
