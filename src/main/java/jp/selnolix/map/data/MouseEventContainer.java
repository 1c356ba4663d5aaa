package jp.selnolix.map.data;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.selnolix.map.data.undo.MoveDo;

import src.backend.EpntEntry;
import src.backend.Level;
import src.backend.LinsEntry;
import src.backend.ObjsEntry;
import src.backend.PolyEntry;
import src.backend.math.MapMath;
import src.backend.math.select.EndpointSelectData;
import src.backend.math.select.LineSelectData;
import src.backend.math.select.ObjectSelectData;
import src.backend.math.select.PolygonSelectData;
import src.backend.math.select.SelectContainer;
import src.backend.math.select.search.PolygonSearcher;

/**
 * マウス操作の状態と、現在の選択を保持します。
 */
public class MouseEventContainer {
	/** 何もしていない */
	public static final int MODE_NOPE = 0;
	/** 選択済みで、次の押下で移動できる */
	public static final int MODE_READY_TO_MOVE = 1;
	/** 選択物をつかんで移動中 */
	public static final int MODE_ITEM_GRAB = 2;
	/** 四角形選択中 */
	public static final int MODE_RECTANGLE_SELECT = 3;
	/** 線を連続で作成中 */
	public static final int MODE_CREATING_LINE = 4;
	/** マップのスクロール中 */
	public static final int MODE_MAP_SCROLL = 5;
	/** マップのズーム中 */
	public static final int MODE_MAP_ZOOM = 6;

	private int mode = MODE_NOPE;
	private Point dragStartPoint = null;
	/** 空でも null にはしない */
	private SelectContainer selectContainer = new SelectContainer();
	/** 線作成中の直前の端点 (-1 = なし) */
	private int beforeClickEndpointIndex = -1;
	/** 終えた移動 (最後が最新) */
	private List<MoveDo> undoList = new ArrayList<MoveDo>();

	public int getMode() {
		return mode;
	}

	/**
	 * Ends the current drag or line chain. The selection is kept.
	 */
	public void resetMode() {
		mode = MODE_NOPE;
		dragStartPoint = null;
		beforeClickEndpointIndex = -1;
	}

	public SelectContainer getSelectContainer() {
		return selectContainer;
	}

	public Point getDragStartPoint() {
		return dragStartPoint;
	}

	public int getBeforeClickEndpointIndex() {
		return beforeClickEndpointIndex;
	}

	public void startMapScroll(Point p) {
		mode = MODE_MAP_SCROLL;
		dragStartPoint = p;
	}

	public void startMapZoom(Point p) {
		mode = MODE_MAP_ZOOM;
		dragStartPoint = p;
	}

	/** Starts a rectangle selection; the previous selection is dropped. */
	public void startRectangleSelect(Point p) {
		mode = MODE_RECTANGLE_SELECT;
		dragStartPoint = p;
		selectContainer = new SelectContainer();
	}

	/** Grabs the container's items at the view point; drags then move them. */
	public void startItemMove(Point viewPoint, SelectContainer container) {
		mode = MODE_ITEM_GRAB;
		dragStartPoint = viewPoint;
		selectContainer = container;
	}

	/** Keeps the container as the selection, ready to be grabbed by the next press. */
	public void readyItemMove(SelectContainer container) {
		mode = MODE_READY_TO_MOVE;
		dragStartPoint = null;
		selectContainer = container;
	}

	/**
	 * Ends a move: the lengths of the lines and the centres of the polygons on the moved
	 * endpoints, and the polygon each moved object stands in, follow the new points. The move is
	 * kept to be undone. The selection stays ready to move.
	 */
	public void endItemMove(Level level, short floorH, short ceilingH) {
		fixMovedItems(selectContainer, level, floorH, ceilingH);
		if (selectContainer.isMoved()) {
			undoList.add(new MoveDo(selectContainer.copy()));
		}
		mode = MODE_READY_TO_MOVE;
		dragStartPoint = null;
	}

	/** Puts the items of the last move not yet undone back where they were. */
	public void undoItemMove(Level level, short floorH, short ceilingH) {
		if (!undoList.isEmpty()) {
			MoveDo move = undoList.remove(undoList.size() - 1);
			move.undo(level);
			fixMovedItems(move.getSelectContainer(), level, floorH, ceilingH);
		}
	}

	/** Forgets the moves (for another level). */
	public void clearUndo() {
		undoList.clear();
	}

	private static void fixMovedItems(SelectContainer selectContainer, Level level, short floorH, short ceilingH) {
		Set<Integer> moved = new HashSet<Integer>();
		for (EndpointSelectData sel : selectContainer.getEndpoints()) {
			moved.add(sel.getIndex());
		}
		for (LineSelectData sel : selectContainer.getLines()) {
			for (short e : level.getLinsChunk().getEntry(sel.getIndex()).getEndpoints()) {
				moved.add((int) e);
			}
		}
		for (PolygonSelectData sel : selectContainer.getPolygons()) {
			PolyEntry poly = level.getPolyChunk().getEntry(sel.getIndex());
			for (int i = 0; i < poly.getVertex_count(); i++) {
				moved.add((int) poly.getEndpoint_indexes()[i]);
			}
		}
		for (int i = 0; i < level.getLinsChunk().getNumEntries(); i++) {
			LinsEntry line = level.getLinsChunk().getEntry(i);
			if (moved.contains((int) line.getEndpoints()[0]) || moved.contains((int) line.getEndpoints()[1])) {
				line.setLength(getLength(level, line.getEndpoints()[0], line.getEndpoints()[1]));
			}
		}
		for (int i = 0; i < level.getPolyChunk().getNumEntries(); i++) {
			PolyEntry poly = level.getPolyChunk().getEntry(i);
			boolean touched = false;
			long x = 0;
			long y = 0;
			for (int v = 0; v < poly.getVertex_count(); v++) {
				touched |= moved.contains((int) poly.getEndpoint_indexes()[v]);
				Point p = MapMath.getEndpointWorldPoint(poly.getEndpoint_indexes()[v], level);
				x += p.x;
				y += p.y;
			}
			if (touched) {
				poly.setCenter_x((short) (x / poly.getVertex_count()));
				poly.setCenter_y((short) (y / poly.getVertex_count()));
			}
		}
		PolygonSearcher searcher = new PolygonSearcher(floorH, ceilingH);
		for (ObjectSelectData sel : selectContainer.getObjects()) {
			ObjsEntry obj = level.getObjsChunk().getEntry(sel.getIndex());
			short[] p = MapMath.getWorldPointFromObjectVertexRatio(obj.getX(), obj.getY());
			obj.setPolygon((short) searcher.getItemFromPoint(new Point(p[0], p[1]), level));
		}
	}

	/**
	 * A press of the line tool: takes the endpoint under the mouse, or adds one at the press, and
	 * from the second press on adds a line from the previous endpoint. A press on the previous
	 * endpoint itself (the second press of a double click) adds nothing.
	 */
	public void startCreatingLine(Point viewPt, Point offset, double zoom, int endpointIndex,
			boolean useExistingEndpoint, Level level) {
		if (level == null) {
			return;
		}
		boolean chaining = (mode == MODE_CREATING_LINE) && (beforeClickEndpointIndex != -1);
		int index = endpointIndex;
		if (!useExistingEndpoint || index == -1) {
			Point wp = MapMath.getWorldPointFromViewPoint(viewPt, offset, zoom);
			if (chaining) {
				Point before = MapMath.getEndpointWorldPoint(beforeClickEndpointIndex, level);
				if (before.x == (short) wp.x && before.y == (short) wp.y) {
					return;
				}
			}
			EpntEntry endpoint = new EpntEntry(level.getEpntChunk().isEndpointForm());
			endpoint.setVertex(new short[] { (short) wp.x, (short) wp.y });
			level.getEpntChunk().addEntry(endpoint);
			index = level.getEpntChunk().getNumEntries() - 1;
		}
		if (chaining) {
			if (index == beforeClickEndpointIndex) {
				return;
			}
			LinsEntry line = new LinsEntry();
			line.setEndpoints(new short[] { (short) beforeClickEndpointIndex, (short) index });
			line.setFlags(LinsEntry.FLAG_SOLID);
			line.setLength(getLength(level, beforeClickEndpointIndex, index));
			level.getLinsChunk().addEntry(line);
		}
		mode = MODE_CREATING_LINE;
		dragStartPoint = viewPt;
		beforeClickEndpointIndex = index;
	}

	private static short getLength(Level level, int from, int to) {
		Point a = MapMath.getEndpointWorldPoint(from, level);
		Point b = MapMath.getEndpointWorldPoint(to, level);
		return (short) Math.round(a.distance(b));
	}
}
