package src.backend.math;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import src.backend.Level;
import src.backend.LinsEntry;
import src.backend.PolyEntry;
import src.backend.exception.DataNotFoundException;
import src.backend.exception.InvalidDataException;

/**
 * Map geometry: view and world points, height ranges, and polygons made from loops of lines.
 * World and view y both point down, so "clockwise" means clockwise as the map is drawn.
 */
public class MapMath {

	/** The world point -32768 is drawn at the view point -offset. */
	private static final int WORLD_ORIGIN = 32768;
	/** Object coordinates are world units divided by this. */
	private static final double OBJECT_RATIO = 1024.0;
	/** A polygon holds at most this many vertices. */
	private static final int MAX_VERTICES = PolyEntry.MAX_VERTICES;
	/** Heights of a new polygon that has no neighbour to copy them from. */
	private static final short DEFAULT_FLOOR_HEIGHT = 0;
	private static final short DEFAULT_CEILING_HEIGHT = 1024;
	
	/**
	 * The view point of a world point: view = (world + 32768) * zoom - offset.
	 */
	public static Point getViewPointFromWorldPoint(short x, short y, Point offset, double zoom) {
		return new Point(
				(int) Math.round((x + WORLD_ORIGIN) * zoom) - offset.x,
				(int) Math.round((y + WORLD_ORIGIN) * zoom) - offset.y);
	}

	/**
	 * The world point of a view point, the inverse of getViewPointFromWorldPoint.
	 */
	public static Point getWorldPointFromViewPoint(Point view, Point offset, double zoom) {
		return new Point(
				(int) Math.round((view.x + offset.x) / zoom) - WORLD_ORIGIN,
				(int) Math.round((view.y + offset.y) / zoom) - WORLD_ORIGIN);
	}

	/**
	 * Whether the line lies within the floor and ceiling range: it has no polygon on either side
	 * (a line just drawn), or a polygon on one of its sides lies within the range.
	 */
	public static boolean isHeightsContainsLine(int lineIndex, Level level, short floor, short ceiling) {
		LinsEntry line = level.getLinsChunk().getEntry(lineIndex);
		int clockwise = line.getClockwisePolyOwner();
		int counterClockwise = line.getCounterClockwisePolyOwner();
		return (clockwise == -1 && counterClockwise == -1)
				|| (clockwise != -1 && isHeightsContainsPolygon(clockwise, level, floor, ceiling))
				|| (counterClockwise != -1 && isHeightsContainsPolygon(counterClockwise, level, floor, ceiling));
	}

	/**
	 * Whether the polygon's floor and ceiling lie within the floor and ceiling range.
	 */
	public static boolean isHeightsContainsPolygon(int polygonIndex, Level level, short floor, short ceiling) {
		PolyEntry poly = level.getPolyChunk().getEntry(polygonIndex);
		return floor <= poly.getFloor_height() && poly.getCeiling_height() <= ceiling;
	}

	/** The world point of an endpoint. */
	public static Point getEndpointWorldPoint(int endpointIndex, Level level) {
		short[] vertex = level.getEpntChunk().getEntry(endpointIndex).getVertex();
		return new Point(vertex[0], vertex[1]);
	}

	/**
	 * The rectangle with a corner at (x,y) and the given signed width and height, turned so that
	 * its width and height are not negative.
	 */
	public static Rectangle getValidRectangle(int x, int y, int w, int h) {
		if (w < 0) {
			x += w;
			w = -w;
		}
		if (h < 0) {
			y += h;
			h = -h;
		}
		return new Rectangle(x, y, w, h);
	}

	/** The object coordinates {x, y} (world / 1024) of a world point. */
	public static double[] getObjectVertexRatioFromWorldPoint(short x, short y) {
		return new double[] { x / OBJECT_RATIO, y / OBJECT_RATIO };
	}

	/** The world point {x, y} of object coordinates (world / 1024). */
	public static short[] getWorldPointFromObjectVertexRatio(double x, double y) {
		return new short[] { (short) Math.round(x * OBJECT_RATIO), (short) Math.round(y * OBJECT_RATIO) };
	}

	/**
	 * The endpoint indexes, clockwise, of the loop of lines (within the height range) that
	 * surrounds the clicked point and that no polygon fills yet. Empty when the point lies in no
	 * such loop, or the loop cannot be a polygon (more than 8 vertices, or not convex).
	 */
	public static List<Integer> getValidUnfilledPolygon(Point view, Point offset, double zoom,
			Level level, short floor, short ceiling) {
		List<Integer> none = new ArrayList<Integer>();
		Point p = getWorldPointFromViewPoint(view, offset, zoom);
		// The lines at each endpoint, and the nearest line crossed by a ray from p to +x.
		Map<Integer, List<Integer>> linesAt = new HashMap<Integer, List<Integer>>();
		int hitLine = -1;
		double hitX = Double.MAX_VALUE;
		for (int i = 0; i < level.getLinsChunk().getNumEntries(); i++) {
			if (!isHeightsContainsLine(i, level, floor, ceiling)) {
				continue;
			}
			short[] ends = level.getLinsChunk().getEntry(i).getEndpoints();
			for (int k = 0; k < 2; k++) {
				linesAt.computeIfAbsent((int) ends[k], new Function<Integer, List<Integer>>() {
					public List<Integer> apply(Integer key) {
						return new ArrayList<Integer>();
					}
				}).add(i);
			}
			Point a = getEndpointWorldPoint(ends[0], level);
			Point b = getEndpointWorldPoint(ends[1], level);
			if ((a.y > p.y) != (b.y > p.y)) {
				double x = a.x + (double) (p.y - a.y) * (b.x - a.x) / (b.y - a.y);
				if (x > p.x && x < hitX) {
					hitX = x;
					hitLine = i;
				}
			}
		}
		if (hitLine == -1) {
			return none;
		}
		// Walk the loop with p on the right, turning as far right as possible at each endpoint.
		short[] ends = level.getLinsChunk().getEntry(hitLine).getEndpoints();
		int start = ends[0];
		int to = ends[1];
		if (cross(getEndpointWorldPoint(start, level), getEndpointWorldPoint(to, level), p) < 0) {
			start = ends[1];
			to = ends[0];
		}
		List<Integer> loop = new ArrayList<Integer>();
		List<Integer> loopLines = new ArrayList<Integer>();
		int from = start;
		int line = hitLine;
		while (true) {
			if (loop.contains(from) || loop.size() == MAX_VERTICES) {
				return none;
			}
			loop.add(from);
			loopLines.add(line);
			Point at = getEndpointWorldPoint(to, level);
			Point back = getEndpointWorldPoint(from, level);
			double backAngle = Math.atan2(back.y - at.y, back.x - at.x);
			int nextLine = -1;
			int nextTo = -1;
			double best = Double.MAX_VALUE;
			for (int candidate : linesAt.get(to)) {
				if (candidate == line) {
					continue;
				}
				int other = getOtherEndpoint(level, candidate, to);
				Point o = getEndpointWorldPoint(other, level);
				double turn = backAngle - Math.atan2(o.y - at.y, o.x - at.x);
				while (turn <= 0) {
					turn += 2 * Math.PI;
				}
				if (turn < best) {
					best = turn;
					nextLine = candidate;
					nextTo = other;
				}
			}
			if (nextLine == -1) {
				return none;
			}
			from = to;
			to = nextTo;
			line = nextLine;
			if (from == start && line == hitLine) {
				break;
			}
		}
		if (signedArea(loop, level) <= 0 || !isConvex(loop, level)) {
			return none;
		}
		for (int i = 0; i < loop.size(); i++) {
			if (getInsideOwner(level.getLinsChunk().getEntry(loopLines.get(i)), loop.get(i)) != -1) {
				return none;
			}
		}
		return loop;
	}

	/**
	 * Adds a polygon on the loop of endpoints (3 to 8, joined in order by lines, clockwise or
	 * counterclockwise) and joins it to its lines (as their owner) and to its neighbouring
	 * polygons (both ways). Heights, textures and lights come from the first neighbour, else the
	 * heights are 0 and 1024.
	 * @return the new polygon's index
	 * @throws InvalidDataException the loop is too short or long, not convex, or already filled
	 * @throws DataNotFoundException two consecutive endpoints are joined by no line
	 */
	public static int createPolygon(List endpointIndexes, Level level)
			throws InvalidDataException, DataNotFoundException {
		int n = endpointIndexes.size();
		if (n < 3 || n > MAX_VERTICES) {
			throw new InvalidDataException();
		}
		List<Integer> loop = new ArrayList<Integer>();
		for (Object o : endpointIndexes) {
			loop.add((Integer) o);
		}
		long area = signedArea(loop, level);
		if (area == 0) {
			throw new InvalidDataException();
		}
		if (area < 0) {
			Collections.reverse(loop);
		}
		if (!isConvex(loop, level)) {
			throw new InvalidDataException();
		}
		int index = level.getPolyChunk().getNumEntries();
		PolyEntry poly = new PolyEntry();
		short[] endpoints = poly.getEndpoint_indexes();
		short[] lines = poly.getLine_indexes();
		short[] adjacent = poly.getAdjacent_polygon_indexes();
		Arrays.fill(endpoints, (short) -1);
		Arrays.fill(lines, (short) -1);
		Arrays.fill(adjacent, (short) -1);
		Arrays.fill(poly.getSide_indexes(), (short) -1);
		int neighbour = -1;
		long cx = 0;
		long cy = 0;
		for (int i = 0; i < n; i++) {
			int lineIndex = findLine(level, loop.get(i), loop.get((i + 1) % n));
			if (lineIndex == -1) {
				throw new DataNotFoundException();
			}
			LinsEntry line = level.getLinsChunk().getEntry(lineIndex);
			if (getInsideOwner(line, loop.get(i)) != -1) {
				throw new InvalidDataException();
			}
			endpoints[i] = (short) (int) loop.get(i);
			lines[i] = (short) lineIndex;
			adjacent[i] = (short) getOutsideOwner(line, loop.get(i));
			if (neighbour == -1) {
				neighbour = adjacent[i];
			}
			Point p = getEndpointWorldPoint(loop.get(i), level);
			cx += p.x;
			cy += p.y;
		}
		poly.setVertex_count((short) n);
		poly.setCenter_x((short) (cx / n));
		poly.setCenter_y((short) (cy / n));
		poly.setArea((int) (Math.abs(area) / 2));
		poly.setFirst_object((short) -1);
		poly.setMedia_index((short) -1);
		poly.setSound_source_index((short) -1);
		poly.setAmbient_sound_index((short) -1);
		poly.setRandom_sound_index((short) -1);
		if (neighbour != -1) {
			PolyEntry from = level.getPolyChunk().getEntry(neighbour);
			poly.setFloor_height(from.getFloor_height());
			poly.setCeiling_height(from.getCeiling_height());
			poly.setFloor_texture(from.getFloor_texture());
			poly.setCeiling_texture(from.getCeiling_texture());
			poly.setFloor_light_index(from.getFloor_light_index());
			poly.setCeiling_light_index(from.getCeiling_light_index());
		} else {
			poly.setFloor_height(DEFAULT_FLOOR_HEIGHT);
			poly.setCeiling_height(DEFAULT_CEILING_HEIGHT);
		}
		level.getPolyChunk().addEntry(poly);

		for (int i = 0; i < n; i++) {
			LinsEntry line = level.getLinsChunk().getEntry(lines[i]);
			if (line.getEndpoints()[0] == endpoints[i]) {
				line.setClockwisePolyOwner((short) index);
			} else {
				line.setCounterClockwisePolyOwner((short) index);
			}
			joinLine(level, line);
			if (adjacent[i] != -1) {
				PolyEntry other = level.getPolyChunk().getEntry(adjacent[i]);
				for (int k = 0; k < other.getVertex_count(); k++) {
					if (other.getLine_indexes()[k] == lines[i]) {
						other.getAdjacent_polygon_indexes()[k] = (short) index;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Sets a line's adjacent heights from its owners, and makes it solid with one owner and
	 * transparent (not solid) with two.
	 */
	private static void joinLine(Level level, LinsEntry line) {
		int[] owners = { line.getClockwisePolyOwner(), line.getCounterClockwisePolyOwner() };
		int floor = Short.MIN_VALUE;
		int ceiling = Short.MAX_VALUE;
		for (int owner : owners) {
			if (owner != -1) {
				PolyEntry poly = level.getPolyChunk().getEntry(owner);
				floor = Math.max(floor, poly.getFloor_height());
				ceiling = Math.min(ceiling, poly.getCeiling_height());
			}
		}
		line.setHighestAdjacentFloor((short) floor);
		line.setLowestAdjacentCeiling((short) ceiling);
		short flags = line.getFlags();
		if (owners[0] != -1 && owners[1] != -1) {
			flags = (short) ((flags & ~LinsEntry.FLAG_SOLID) | LinsEntry.FLAG_TRANSPARENT);
		} else {
			flags = (short) ((flags | LinsEntry.FLAG_SOLID) & ~LinsEntry.FLAG_TRANSPARENT);
		}
		line.setFlags(flags);
	}

	/** The index of a line joining the two endpoints, or -1. */
	private static int findLine(Level level, int a, int b) {
		for (int i = 0; i < level.getLinsChunk().getNumEntries(); i++) {
			short[] ends = level.getLinsChunk().getEntry(i).getEndpoints();
			if ((ends[0] == a && ends[1] == b) || (ends[0] == b && ends[1] == a)) {
				return i;
			}
		}
		return -1;
	}

	private static int getOtherEndpoint(Level level, int lineIndex, int endpoint) {
		short[] ends = level.getLinsChunk().getEntry(lineIndex).getEndpoints();
		return ends[0] == endpoint ? ends[1] : ends[0];
	}

	/**
	 * The owner on the right of the line walked from the given endpoint, which is the inside of a
	 * clockwise loop: the clockwise owner when the walk follows the line's own direction.
	 */
	private static int getInsideOwner(LinsEntry line, int fromEndpoint) {
		return line.getEndpoints()[0] == fromEndpoint ? line.getClockwisePolyOwner()
				: line.getCounterClockwisePolyOwner();
	}

	private static int getOutsideOwner(LinsEntry line, int fromEndpoint) {
		return line.getEndpoints()[0] == fromEndpoint ? line.getCounterClockwisePolyOwner()
				: line.getClockwisePolyOwner();
	}

	/** Positive when p lies clockwise (on the right) of the directed line a to b. */
	private static long cross(Point a, Point b, Point p) {
		return (long) (b.x - a.x) * (p.y - a.y) - (long) (b.y - a.y) * (p.x - a.x);
	}

	/** Twice the signed area of the loop; positive when it runs clockwise. */
	private static long signedArea(List<Integer> loop, Level level) {
		long sum = 0;
		for (int i = 0; i < loop.size(); i++) {
			Point a = getEndpointWorldPoint(loop.get(i), level);
			Point b = getEndpointWorldPoint(loop.get((i + 1) % loop.size()), level);
			sum += (long) a.x * b.y - (long) b.x * a.y;
		}
		return sum;
	}

	/** Whether a clockwise loop never turns left. */
	private static boolean isConvex(List<Integer> loop, Level level) {
		int n = loop.size();
		for (int i = 0; i < n; i++) {
			Point a = getEndpointWorldPoint(loop.get(i), level);
			Point b = getEndpointWorldPoint(loop.get((i + 1) % n), level);
			Point c = getEndpointWorldPoint(loop.get((i + 2) % n), level);
			if (cross(a, b, c) < 0) {
				return false;
			}
		}
		return true;
	}
}
