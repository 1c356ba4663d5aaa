package src.backend.math.select;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import src.backend.Level;
import src.backend.ObjsEntry;
import src.backend.PolyEntry;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.math.MapMath;

/**
 * The selected endpoints, lines, polygons and objects, each with its world points at the time it
 * was grabbed, and the mouse world point it was grabbed at. Moving the mouse moves every selected
 * item by the mouse's move from that point.
 */
public class SelectContainer {
	private final List<EndpointSelectData> endpoints = new ArrayList<EndpointSelectData>();
	private final List<LineSelectData> lines = new ArrayList<LineSelectData>();
	private final List<PolygonSelectData> polygons = new ArrayList<PolygonSelectData>();
	private final List<ObjectSelectData> objects = new ArrayList<ObjectSelectData>();
	/** The mouse world point the selection was grabbed at. */
	private Point grabWorldPoint = new Point();
	private boolean moved;

	public List<EndpointSelectData> getEndpoints() {
		return endpoints;
	}

	public List<LineSelectData> getLines() {
		return lines;
	}

	public List<PolygonSelectData> getPolygons() {
		return polygons;
	}

	public List<ObjectSelectData> getObjects() {
		return objects;
	}

	/** The i-th selected endpoint. */
	public EndpointSelectData getEndpoint(int i) throws NoDataException {
		return get(endpoints, i);
	}

	public LineSelectData getLine(int i) throws NoDataException {
		return get(lines, i);
	}

	public PolygonSelectData getPolygon(int i) throws NoDataException {
		return get(polygons, i);
	}

	public ObjectSelectData getObject(int i) throws NoDataException {
		return get(objects, i);
	}

	private static <T> T get(List<T> list, int i) throws NoDataException {
		if (i < 0 || i >= list.size()) {
			throw new NoDataException();
		}
		return list.get(i);
	}

	/** Whether the endpoint with this map index is selected. */
	public boolean containsEndpoint(int index) throws NoDataException {
		for (int i = 0; i < endpoints.size(); i++) {
			if (getEndpoint(i).getIndex() == index) {
				return true;
			}
		}
		return false;
	}

	public boolean containsLine(int index) throws NoDataException {
		for (int i = 0; i < lines.size(); i++) {
			if (getLine(i).getIndex() == index) {
				return true;
			}
		}
		return false;
	}

	public boolean containsPolygon(int index) throws NoDataException {
		for (int i = 0; i < polygons.size(); i++) {
			if (getPolygon(i).getIndex() == index) {
				return true;
			}
		}
		return false;
	}

	public boolean containsObject(int index) throws NoDataException {
		for (int i = 0; i < objects.size(); i++) {
			if (getObject(i).getIndex() == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A selection of the same items with the same original points. Grabbing this one again does
	 * not change the copy, so the copy keeps the points from before a move.
	 */
	public SelectContainer copy() {
		SelectContainer copy = new SelectContainer();
		copy.endpoints.addAll(endpoints);
		copy.lines.addAll(lines);
		copy.polygons.addAll(polygons);
		copy.objects.addAll(objects);
		return copy;
	}

	/** Whether the last {@link #setWorldPoint} left the items away from where they were grabbed. */
	public boolean isMoved() {
		return moved;
	}

	/** Whether anything is selected. */
	public boolean containsSomewhat() {
		return !endpoints.isEmpty() || !lines.isEmpty() || !polygons.isEmpty() || !objects.isEmpty();
	}

	public boolean containsAnObject() {
		return !objects.isEmpty();
	}

	public boolean containsALine() {
		return !lines.isEmpty();
	}

	public boolean containsAPolygon() {
		return !polygons.isEmpty();
	}

	/** Whether the other selection is not empty and every item of it is selected here too. */
	public boolean contains(SelectContainer other) throws NoDataException {
		if (!other.containsSomewhat()) {
			return false;
		}
		for (int i = 0; i < other.endpoints.size(); i++) {
			if (!containsEndpoint(other.getEndpoint(i).getIndex())) {
				return false;
			}
		}
		for (int i = 0; i < other.lines.size(); i++) {
			if (!containsLine(other.getLine(i).getIndex())) {
				return false;
			}
		}
		for (int i = 0; i < other.polygons.size(); i++) {
			if (!containsPolygon(other.getPolygon(i).getIndex())) {
				return false;
			}
		}
		for (int i = 0; i < other.objects.size(); i++) {
			if (!containsObject(other.getObject(i).getIndex())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Grabs the selection at the mouse world point: the items' current world points become their
	 * original points, and later moves are measured from this mouse point.
	 * @throws InvalidDataException a selected index is not in the level
	 */
	public void updateOffsetFromMouseWorldPoint(Point world, Level level) throws InvalidDataException {
		grabWorldPoint = new Point(world);
		moved = false;
		List<EndpointSelectData> oldEndpoints = new ArrayList<EndpointSelectData>(endpoints);
		List<LineSelectData> oldLines = new ArrayList<LineSelectData>(lines);
		List<PolygonSelectData> oldPolygons = new ArrayList<PolygonSelectData>(polygons);
		List<ObjectSelectData> oldObjects = new ArrayList<ObjectSelectData>(objects);
		endpoints.clear();
		lines.clear();
		polygons.clear();
		objects.clear();
		try {
			for (EndpointSelectData sel : oldEndpoints) {
				addEndpoint(sel.getIndex(), level);
			}
			for (LineSelectData sel : oldLines) {
				addLine(sel.getIndex(), level);
			}
			for (PolygonSelectData sel : oldPolygons) {
				addPolygon(sel.getIndex(), level);
			}
			for (ObjectSelectData sel : oldObjects) {
				addObject(sel.getIndex(), level);
			}
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidDataException();
		}
	}

	/**
	 * Moves every selected item to its original world point plus the mouse's move from the point
	 * the selection was grabbed at.
	 */
	public void setWorldPoint(Point world, Level level) {
		int dx = world.x - grabWorldPoint.x;
		int dy = world.y - grabWorldPoint.y;
		moved = dx != 0 || dy != 0;
		for (EndpointSelectData sel : endpoints) {
			moveEndpoint(level, sel.getIndex(), sel.getOriginalWorldPoint(), dx, dy);
		}
		for (LineSelectData sel : lines) {
			short[] ends = level.getLinsChunk().getEntry(sel.getIndex()).getEndpoints();
			for (int i = 0; i < 2; i++) {
				moveEndpoint(level, ends[i], sel.getOriginalWorldPoint()[i], dx, dy);
			}
		}
		for (PolygonSelectData sel : polygons) {
			PolyEntry poly = level.getPolyChunk().getEntry(sel.getIndex());
			for (int i = 0; i < poly.getVertex_count(); i++) {
				moveEndpoint(level, poly.getEndpoint_indexes()[i], sel.getOriginalWorldPoints()[i], dx, dy);
			}
		}
		for (ObjectSelectData sel : objects) {
			Point p = sel.getOriginalWorldPoint();
			double[] ratio = MapMath.getObjectVertexRatioFromWorldPoint((short) (p.x + dx), (short) (p.y + dy));
			ObjsEntry entry = level.getObjsChunk().getEntry(sel.getIndex());
			entry.setX(ratio[0]);
			entry.setY(ratio[1]);
		}
	}

	private static void moveEndpoint(Level level, int index, Point original, int dx, int dy) {
		level.getEpntChunk().getEntry(index)
				.setVertex(new short[] { (short) (original.x + dx), (short) (original.y + dy) });
	}

	/** Selects the endpoint at its current world point. */
	void addEndpoint(int index, Level level) {
		endpoints.add(new EndpointSelectData(index, MapMath.getEndpointWorldPoint(index, level)));
	}

	void addLine(int index, Level level) {
		short[] ends = level.getLinsChunk().getEntry(index).getEndpoints();
		lines.add(new LineSelectData(index, new Point[] {
				MapMath.getEndpointWorldPoint(ends[0], level), MapMath.getEndpointWorldPoint(ends[1], level) }));
	}

	void addPolygon(int index, Level level) {
		PolyEntry poly = level.getPolyChunk().getEntry(index);
		Point[] points = new Point[poly.getVertex_count()];
		for (int i = 0; i < points.length; i++) {
			points[i] = MapMath.getEndpointWorldPoint(poly.getEndpoint_indexes()[i], level);
		}
		polygons.add(new PolygonSelectData(index, points));
	}

	void addObject(int index, Level level) {
		ObjsEntry entry = level.getObjsChunk().getEntry(index);
		short[] p = MapMath.getWorldPointFromObjectVertexRatio(entry.getX(), entry.getY());
		objects.add(new ObjectSelectData(index, new Point(p[0], p[1])));
	}

	/** Sets the mouse world point the selection is grabbed at. */
	void setGrabWorldPoint(Point world) {
		grabWorldPoint = new Point(world);
	}
}
