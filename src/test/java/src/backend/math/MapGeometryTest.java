/*
 * Builds a small level from raw PNTS, LINS, POLY and OBJS bytes before each test, then checks the
 * map maths on it. The tests cover world/view conversion, hit tests for endpoints, lines, polygons
 * and objects, height-range filtering, rectangle selection, and finding and filling an unfilled
 * loop of lines. Each hit test passes a view point made by view, so the searchers must undo the
 * same OFFSET and ZOOM conversion.
 */
package src.backend.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import src.backend.Chunk;
import src.backend.ChunkHeader;
import src.backend.Level;
import src.backend.LinsEntry;
import src.backend.PolyEntry;
import src.backend.math.select.SearchItemsForSelection;
import src.backend.math.select.SelectContainer;
import src.backend.math.select.search.EndpointSearcher;
import src.backend.math.select.search.LineSearcher;
import src.backend.math.select.search.PolygonSearcher;

/**
 * A level of two squares side by side: polygon 0 on endpoints 0-3 (floor 0, ceiling 1024) and
 * the unfilled loop of lines 4, 5, 6 and 1 on endpoints 1, 4, 5, 2. Object 0 (an item) lies in
 * polygon 0.
 */
class MapGeometryTest {
	private static final Point OFFSET = new Point(100, 200);
	private static final double ZOOM = 0.05;
	/**
	 * MIN and MAX as the bounds of a height range let every line and polygon through.
	 */
	private static final short MIN = Short.MIN_VALUE;
	private static final short MAX = Short.MAX_VALUE;
	/**
	 * Rebuilt by buildLevel before every test, so the polygon added by the last test does not
	 * carry over to the others.
	 */
	private Level level;

	@BeforeEach
	void buildLevel() {
		level = new Level();
		int[][] points = { { 0, 0 }, { 1024, 0 }, { 1024, 1024 }, { 0, 1024 }, { 2048, 0 }, { 2048, 1024 } };
		// Each endpoint takes 4 bytes, its x and then its y as shorts.
		ByteBuffer pnts = ByteBuffer.allocate(points.length * 4);
		for (int[] p : points) {
			pnts.putShort((short) p[0]).putShort((short) p[1]);
		}
		addChunk("PNTS", pnts.array());
		// endpoints, clockwise owner, counterclockwise owner
		int[][] lines = { { 0, 1, 0, -1 }, { 1, 2, 0, -1 }, { 2, 3, 0, -1 }, { 3, 0, 0, -1 },
				{ 1, 4, -1, -1 }, { 4, 5, -1, -1 }, { 5, 2, -1, -1 } };
		ByteBuffer lins = ByteBuffer.allocate(lines.length * 32);
		for (int i = 0; i < lines.length; i++) {
			// Only the first 20 bytes of each 32-byte line record are written, and positioning at
			// i * 32 leaves the rest zero.
			lins.position(i * 32);
			lins.putShort((short) lines[i][0]).putShort((short) lines[i][1]).putShort(LinsEntry.FLAG_SOLID)
					.putShort((short) 1024).putShort((short) 0).putShort((short) 1024).putShort((short) -1)
					.putShort((short) -1).putShort((short) lines[i][2]).putShort((short) lines[i][3]);
		}
		addChunk("LINS", lins.array());
		ByteBuffer poly = ByteBuffer.allocate(128);
		poly.putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 4);
		putIndexes(poly, 0, 1, 2, 3);
		putIndexes(poly, 0, 1, 2, 3);
		poly.putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 1024);
		poly.position(64);
		poly.putShort((short) 0).putShort((short) 0);
		putIndexes(poly);
		poly.putShort((short) 0).putShort((short) 0).putShort((short) 512).putShort((short) 512);
		addChunk("POLY", poly.array());
		ByteBuffer objs = ByteBuffer.allocate(16);
		// Object 0 sits at world (512, 256) inside polygon 0, the point the selection test clicks.
		objs.putShort((short) 2).putShort((short) 1).putShort((short) 0).putShort((short) 0)
				.putShort((short) 512).putShort((short) 256).putShort((short) 0).putShort((short) 0);
		addChunk("OBJS", objs.array());
	}

	private void addChunk(String tag, byte[] data) {
		// The chunk is made for its tag and given a header that carries the tag both as text and
		// in numeric form, before the raw bytes are read into it.
		Chunk chunk = Level.createChunk(tag);
		ChunkHeader header = new ChunkHeader();
		header.setTagString(tag);
		header.setTag(ChunkHeader.toTag(tag));
		chunk.setHeader(header);
		chunk.read(data);
		level.addChunk(chunk);
	}

	/** Eight index slots, the given ones first, then -1. */
	private static void putIndexes(ByteBuffer out, int... indexes) {
		for (int i = 0; i < 8; i++) {
			out.putShort((short) (i < indexes.length ? indexes[i] : -1));
		}
	}

	private static Point view(int x, int y) {
		// Turns world coordinates into the view point the searchers expect under the fixed OFFSET
		// and ZOOM.
		return MapMath.getViewPointFromWorldPoint((short) x, (short) y, OFFSET, ZOOM);
	}

	@Test
	void viewAndWorldPointsRoundTrip() {
		Point offset = new Point(-37, 471);
		for (double zoom : new double[] { 0.003, 0.01, 0.5, 1.0, 2.5 }) {
			for (Point w : new Point[] { new Point(0, 0), new Point(-1234, 567), new Point(30000, -32000) }) {
				Point v = MapMath.getViewPointFromWorldPoint((short) w.x, (short) w.y, offset, zoom);
				// From zoom 1 up, world to view to world must be exact. At zoom 1 and below the
				// check also runs the other way, from a view point shifted by (1, 2).
				if (zoom >= 1.0) {
					assertEquals(w, MapMath.getWorldPointFromViewPoint(v, offset, zoom), "zoom " + zoom);
				}
				if (zoom <= 1.0) {
					v.translate(1, 2);
					Point back = MapMath.getWorldPointFromViewPoint(v, offset, zoom);
					assertEquals(v, MapMath.getViewPointFromWorldPoint((short) back.x, (short) back.y, offset, zoom),
							"zoom " + zoom);
				}
			}
			// The map's top-left corner is drawn at -offset, as the frame is.
			assertEquals(new Point(37, -471), MapMath.getViewPointFromWorldPoint(MIN, MIN, offset, zoom));
		}
		// A negative width is turned round: x 50 with width -30 becomes x 20 with width 30, and
		// the height stays 20.
		assertEquals(new Rectangle(20, 40, 30, 20), GeometoryTool.getValidRectangle(50, 40, -30, 20));
	}

	@Test
	void aPointHitsTheItemUnderItAndNothingAway() {
		Point away = view(-3000, 500);
		// (1030, 10) lies just off endpoint 1 at (1024, 0), so index 1 is found. (-3000, 500) is
		// far from everything and gives -1.
		assertEquals(1, new EndpointSearcher().getItemFromPoint(view(1030, 10), OFFSET, ZOOM, level));
		assertEquals(-1, new EndpointSearcher().getItemFromPoint(away, OFFSET, ZOOM, level));
		LineSearcher lines = new LineSearcher(MIN, MAX);
		assertEquals(4, lines.getItemFromPoint(view(1500, 20), OFFSET, ZOOM, level));
		assertEquals(-1, lines.getItemFromPoint(away, OFFSET, ZOOM, level));
		PolygonSearcher polygons = new PolygonSearcher(MIN, MAX);
		assertEquals(0, polygons.getItemFromPoint(view(300, 800), OFFSET, ZOOM, level));
		// (1500, 500) is inside the right-hand loop, which has no polygon yet.
		assertEquals(-1, polygons.getItemFromPoint(view(1500, 500), OFFSET, ZOOM, level));
		// This overload takes the world point directly, with no offset or zoom.
		assertEquals(0, polygons.getItemFromPoint(new Point(300, 800), level));

		SearchItemsForSelection search = new SearchItemsForSelection();
		// With every flag on, the object at (512, 256) is chosen rather than the polygon around
		// it.
		SelectContainer hit = search.getOneSelectionFromPoint(view(512, 256), OFFSET, ZOOM, level, MIN, MAX,
				true, true, true, true, true, true);
		assertTrue(hit.containsAnObject());
		assertFalse(hit.containsAPolygon());
		// With items hidden the polygon under the object is hit instead.
		hit = search.getOneSelectionFromPoint(view(512, 256), OFFSET, ZOOM, level, MIN, MAX,
				true, true, false, true, true, true);
		assertFalse(hit.containsAnObject());
		assertTrue(hit.containsAPolygon());
		assertFalse(search.getOneSelectionFromPoint(away, OFFSET, ZOOM, level, MIN, MAX,
				true, true, true, true, true, true).containsSomewhat());
	}

	@Test
	void heightRangesFilterLinesAndPolygons() {
		// Polygon 0 spans heights 0 to 1024 and counts only when the range holds both. A floor
		// below 100 or a ceiling above 1000 puts it out.
		assertTrue(MapMath.isHeightsContainsPolygon(0, level, (short) 0, (short) 1024));
		assertFalse(MapMath.isHeightsContainsPolygon(0, level, (short) 100, MAX));
		assertFalse(MapMath.isHeightsContainsPolygon(0, level, MIN, (short) 1000));
		assertEquals(-1, new PolygonSearcher((short) 100, MAX).getItemFromPoint(view(300, 800), OFFSET, ZOOM, level));
		LineSearcher high = new LineSearcher((short) 100, MAX);
		// Line 0 is owned by the hidden polygon; line 4 has no polygon and stays.
		assertEquals(-1, high.getItemFromPoint(view(500, 10), OFFSET, ZOOM, level));
		assertEquals(4, high.getItemFromPoint(view(1500, 10), OFFSET, ZOOM, level));
		assertEquals(0, new LineSearcher(MIN, MAX).getItemFromPoint(view(500, 10), OFFSET, ZOOM, level));
	}

	@Test
	void aRectangleSelectsWhatLiesInside() throws Exception {
		Point a = view(-100, -100);
		Point b = view(1100, 1100);
		Rectangle rect = GeometoryTool.getValidRectangle(b.x, b.y, a.x - b.x, a.y - b.y);
		SelectContainer sel = new SearchItemsForSelection().getSelectionsFromRectangle(rect, OFFSET, ZOOM, level);
		for (int i = 0; i < 4; i++) {
			assertTrue(sel.containsEndpoint(i));
			assertTrue(sel.containsLine(i));
		}
		assertFalse(sel.containsEndpoint(4));
		assertFalse(sel.containsLine(4));
		assertTrue(sel.containsPolygon(0));
		assertTrue(sel.containsObject(0));
	}

	@Test
	void aClosedLoopOfFourLinesGivesOneNewPolygon() throws Exception {
		// A point outside every loop gives an empty list.
		assertEquals(List.of(), MapMath.getValidUnfilledPolygon(view(-1000, 500), OFFSET, ZOOM, level, MIN, MAX));
		// Inside polygon 0 the loop is filled already.
		assertEquals(List.of(), MapMath.getValidUnfilledPolygon(view(500, 500), OFFSET, ZOOM, level, MIN, MAX));
		// The list holds the loop's endpoint indexes in order, the same order the new polygon
		// stores.
		List<Integer> loop = MapMath.getValidUnfilledPolygon(view(1500, 500), OFFSET, ZOOM, level, MIN, MAX);
		assertEquals(List.of(4, 5, 2, 1), loop);

		// The new polygon takes index 1, the next index after polygon 0.
		assertEquals(1, MapMath.createPolygon(loop, level));
		PolyEntry poly = level.getPolyChunk().getEntry(1);
		assertEquals(4, poly.getVertex_count());
		assertEquals("4,5,2,1,-1,-1,-1,-1", ArrayTool.getListStringFromArray(poly.getEndpoint_indexes()));
		assertEquals("5,6,1,4,-1,-1,-1,-1", ArrayTool.getListStringFromArray(poly.getLine_indexes()));
		assertEquals("-1,-1,0,-1,-1,-1,-1,-1", ArrayTool.getListStringFromArray(poly.getAdjacent_polygon_indexes()));
		assertEquals(1536, poly.getCenter_x());
		assertEquals(512, poly.getCenter_y());
		assertEquals(1024, poly.getCeiling_height());
		assertEquals(1, level.getPolyChunk().getEntry(0).getAdjacent_polygon_indexes()[1]);
		LinsEntry shared = level.getLinsChunk().getEntry(1);
		assertEquals(0, shared.getClockwisePolyOwner());
		assertEquals(1, shared.getCounterClockwisePolyOwner());
		// The shared line now has an owner on each side and has lost its solid flag.
		assertEquals(0, shared.getFlags() & LinsEntry.FLAG_SOLID);
		assertEquals(1, level.getLinsChunk().getEntry(4).getClockwisePolyOwner());
		// Now filled, the loop is no longer offered.
		assertEquals(List.of(), MapMath.getValidUnfilledPolygon(view(1500, 500), OFFSET, ZOOM, level, MIN, MAX));
	}
}
