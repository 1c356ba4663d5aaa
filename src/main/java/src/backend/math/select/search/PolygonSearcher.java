package src.backend.math.select.search;

import java.awt.Point;
import java.awt.Polygon;

import src.backend.Level;
import src.backend.PolyEntry;
import src.backend.math.MapMath;

/**
 * Finds the polygon under a point among the polygons within a height range.
 */
public class PolygonSearcher {
	private final short floor;
	private final short ceiling;

	public PolygonSearcher(short floor, short ceiling) {
		this.floor = floor;
		this.ceiling = ceiling;
	}

	/**
	 * The index of the polygon that holds the view point, or -1.
	 */
	public int getItemFromPoint(Point view, Point offset, double zoom, Level level) {
		return getItemFromPoint(MapMath.getWorldPointFromViewPoint(view, offset, zoom), level);
	}

	/**
	 * The index of the polygon that holds the world point, or -1. Where polygons overlap, the one
	 * drawn last (the highest index) is hit.
	 */
	public int getItemFromPoint(Point world, Level level) {
		if (level == null) {
			return -1;
		}
		for (int i = level.getPolyChunk().getNumEntries() - 1; i >= 0; i--) {
			if (!MapMath.isHeightsContainsPolygon(i, level, floor, ceiling)) {
				continue;
			}
			PolyEntry poly = level.getPolyChunk().getEntry(i);
			Polygon shape = new Polygon();
			for (int k = 0; k < poly.getVertex_count(); k++) {
				Point p = MapMath.getEndpointWorldPoint(poly.getEndpoint_indexes()[k], level);
				shape.addPoint(p.x, p.y);
			}
			if (shape.contains(world)) {
				return i;
			}
		}
		return -1;
	}
}
