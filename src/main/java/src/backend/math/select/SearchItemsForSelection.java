package src.backend.math.select;

import java.awt.Point;
import java.awt.Rectangle;

import src.backend.Level;
import src.backend.ObjsEntry;
import src.backend.PolyEntry;
import src.backend.exception.InvalidDataException;
import src.backend.math.MapMath;
import src.backend.math.select.search.EndpointSearcher;
import src.backend.math.select.search.LineSearcher;
import src.backend.math.select.search.PolygonSearcher;

/**
 * Builds selections: the one item under a point, or everything inside a rectangle.
 */
public class SearchItemsForSelection {
	/** How near, in view pixels, an object must be to be hit. */
	private static final double OBJECT_HIT_DISTANCE = 8;

	/**
	 * The item under the view point, grabbed at that point. Items drawn on top win: an object
	 * (of a kind shown, in a polygon within the height range), else an endpoint, else a line
	 * within the height range, else a polygon within it. Empty when nothing is hit.
	 */
	public SelectContainer getOneSelectionFromPoint(Point view, Point offset, double zoom, Level level,
			short floor, short ceiling, boolean monsters, boolean players, boolean items, boolean goals,
			boolean scenery, boolean sounds) {
		SelectContainer container = new SelectContainer();
		container.setGrabWorldPoint(MapMath.getWorldPointFromViewPoint(view, offset, zoom));
		// Shown object kinds by type: 0 monster, 1 scenery, 2 item, 3 player, 4 goal, 5 sound.
		boolean[] shown = { monsters, scenery, items, players, goals, sounds };
		int object = -1;
		double best = OBJECT_HIT_DISTANCE;
		for (int i = 0; i < level.getObjsChunk().getNumEntries(); i++) {
			ObjsEntry entry = level.getObjsChunk().getEntry(i);
			int type = entry.getType();
			int polygon = entry.getPolygon();
			if ((type >= 0 && type < shown.length && !shown[type])
					|| (polygon != -1 && !MapMath.isHeightsContainsPolygon(polygon, level, floor, ceiling))) {
				continue;
			}
			short[] p = MapMath.getWorldPointFromObjectVertexRatio(entry.getX(), entry.getY());
			double d = MapMath.getViewPointFromWorldPoint(p[0], p[1], offset, zoom).distance(view);
			if (d <= best) {
				best = d;
				object = i;
			}
		}
		if (object != -1) {
			container.addObject(object, level);
			return container;
		}
		int endpoint = new EndpointSearcher().getItemFromPoint(view, offset, zoom, level);
		if (endpoint != -1) {
			container.addEndpoint(endpoint, level);
			return container;
		}
		int line = new LineSearcher(floor, ceiling).getItemFromPoint(view, offset, zoom, level);
		if (line != -1) {
			container.addLine(line, level);
			return container;
		}
		int polygon = new PolygonSearcher(floor, ceiling).getItemFromPoint(view, offset, zoom, level);
		if (polygon != -1) {
			container.addPolygon(polygon, level);
		}
		return container;
	}

	/**
	 * Everything whose view points all lie inside the view rectangle: endpoints, lines (both
	 * ends), polygons (every vertex) and objects.
	 * @throws InvalidDataException a line or polygon names an endpoint the level does not hold
	 */
	public SelectContainer getSelectionsFromRectangle(Rectangle view, Point offset, double zoom, Level level)
			throws InvalidDataException {
		SelectContainer container = new SelectContainer();
		try {
			for (int i = 0; i < level.getEpntChunk().getNumEntries(); i++) {
				if (isInside(view, i, offset, zoom, level)) {
					container.addEndpoint(i, level);
				}
			}
			for (int i = 0; i < level.getLinsChunk().getNumEntries(); i++) {
				short[] ends = level.getLinsChunk().getEntry(i).getEndpoints();
				if (isInside(view, ends[0], offset, zoom, level) && isInside(view, ends[1], offset, zoom, level)) {
					container.addLine(i, level);
				}
			}
			for (int i = 0; i < level.getPolyChunk().getNumEntries(); i++) {
				PolyEntry poly = level.getPolyChunk().getEntry(i);
				boolean inside = true;
				for (int k = 0; k < poly.getVertex_count() && inside; k++) {
					inside = isInside(view, poly.getEndpoint_indexes()[k], offset, zoom, level);
				}
				if (inside) {
					container.addPolygon(i, level);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidDataException();
		}
		for (int i = 0; i < level.getObjsChunk().getNumEntries(); i++) {
			ObjsEntry entry = level.getObjsChunk().getEntry(i);
			short[] p = MapMath.getWorldPointFromObjectVertexRatio(entry.getX(), entry.getY());
			if (view.contains(MapMath.getViewPointFromWorldPoint(p[0], p[1], offset, zoom))) {
				container.addObject(i, level);
			}
		}
		return container;
	}

	private static boolean isInside(Rectangle view, int endpoint, Point offset, double zoom, Level level) {
		Point world = MapMath.getEndpointWorldPoint(endpoint, level);
		return view.contains(MapMath.getViewPointFromWorldPoint((short) world.x, (short) world.y, offset, zoom));
	}
}
