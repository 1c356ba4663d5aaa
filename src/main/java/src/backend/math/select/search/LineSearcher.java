package src.backend.math.select.search;

import java.awt.Point;
import java.awt.geom.Line2D;

import src.backend.Level;
import src.backend.math.MapMath;

/**
 * Finds the line under a view point among the lines within a height range.
 */
public class LineSearcher {
	/** How near, in view pixels, a line must be to be hit. */
	private static final double HIT_DISTANCE = 4;
	private final short floor;
	private final short ceiling;

	public LineSearcher(short floor, short ceiling) {
		this.floor = floor;
		this.ceiling = ceiling;
	}

	/**
	 * The index of the line nearest to the view point within a few pixels, or -1.
	 */
	public int getItemFromPoint(Point view, Point offset, double zoom, Level level) {
		if (level == null) {
			return -1;
		}
		int found = -1;
		double best = HIT_DISTANCE;
		for (int i = 0; i < level.getLinsChunk().getNumEntries(); i++) {
			if (!MapMath.isHeightsContainsLine(i, level, floor, ceiling)) {
				continue;
			}
			short[] ends = level.getLinsChunk().getEntry(i).getEndpoints();
			short[] a = level.getEpntChunk().getEntry(ends[0]).getVertex();
			short[] b = level.getEpntChunk().getEntry(ends[1]).getVertex();
			Point start = MapMath.getViewPointFromWorldPoint(a[0], a[1], offset, zoom);
			Point end = MapMath.getViewPointFromWorldPoint(b[0], b[1], offset, zoom);
			double d = Line2D.ptSegDist(start.x, start.y, end.x, end.y, view.x, view.y);
			if (d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}
}
