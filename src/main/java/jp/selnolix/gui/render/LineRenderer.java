/*
 * Draws a level as a 3D wireframe. Each line is drawn twice, at its highest adjacent floor and its
 * lowest adjacent ceiling, and each endpoint of an outer line gets one vertical edge. Vertical
 * edge heights are computed once in the constructor and cached. At draw time every edge passes
 * through the transformer's camera, perspective and viewport steps, and drawLine clips edges that
 * are behind the camera or off the component.
 */
package jp.selnolix.gui.render;

import java.awt.Graphics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

import src.backend.EpntEntry;
import src.backend.Level;
import src.backend.LinsEntry;

/**
 * ライン線描画用クラス.
 */
public class LineRenderer extends AbstractRenderer {

	/**
	 * Maps an Integer endpoint index to an Integer[2] holding the floor and ceiling of that
	 * endpoint's vertical edge.
	 */
	Map verticalHeightInformationMap;

	/**
	 * コンストラクタ.
	 * 
	 * @param tr
	 * @param level
	 * @param parent
	 */
	public LineRenderer(Transformer tr, Level level, JComponent parent) {
		super(tr, level);
		this.parent = parent;
		// 垂直ラインのやつ事前に作っとく。
		verticalHeightInformationMap = new HashMap();
		for (int l = 0; l < levelForDraw.getLinsChunk().getNumEntries(); l++) {
			LinsEntry line = levelForDraw.getLinsChunk().getEntry(l);

			int rightPolyIndex = line.getClockwisePolyOwner();
			int leftPolyIndex = line.getCounterClockwisePolyOwner();
			// 外壁なので垂直に１つ線を追加する必要あり
			if (rightPolyIndex == -1 || leftPolyIndex == -1) {
				// A line with no owner on one side (-1) is an outer wall, so its endpoints need a
				// vertical edge.
				short[] endpointIndex = line.getEndpoints();
				for (int i = 0; i < endpointIndex.length; i++) {
					int entry = endpointIndex[i];
					// An endpoint shared by several outer lines is measured only once.
					if (!verticalHeightInformationMap.containsKey(new Integer(
							entry))) {
						// Starting values are inverted extremes, so the first matching line sets
						// both, and the endpoint's own line always matches. Floor becomes the
						// lowest of the lines' highest floors and ceiling the highest of their
						// lowest ceilings; floors 0 and 512 with ceilings 1024 and 2048 give 0 to
						// 2048.
						int ceiling = Short.MIN_VALUE;
						int floor = Short.MAX_VALUE;
						// entry を端点にする線を検索する。
						for (int j = 0; j < levelForDraw.getLinsChunk()
								.getNumEntries(); j++) {
							LinsEntry otherLine = levelForDraw.getLinsChunk()
									.getEntry(j);
							if (otherLine.getEndpoints()[0] == entry
									|| otherLine.getEndpoints()[1] == entry) {
								int lowestCeiling = otherLine
										.getLowestAdjacentCeiling();
								int highestFloor = otherLine
										.getHighestAdjacentFloor();
								if (floor > highestFloor) {
									floor = highestFloor;
								}
								if (ceiling < lowestCeiling) {
									ceiling = lowestCeiling;
								}
							}
						}
						Integer[] minMaxHeight = new Integer[2];
						minMaxHeight[0] = new Integer(floor);
						minMaxHeight[1] = new Integer(ceiling);
						verticalHeightInformationMap.put(new Integer(entry),
								minMaxHeight);
					}
				}
			}
		}
	}

	JComponent parent;

	/**
	 * 描画する.
	 * 
	 * @param canvas
	 * @param g
	 */
	@Override
	public void draw(JComponent canvas, Graphics g) {
		drawVerticalLines(g);
		for (int l = 0; l < levelForDraw.getLinsChunk().getNumEntries(); l++) {
			if (drawHorizontalLine(g, l)) {

			}
		}
	}

	private void drawVerticalLines(Graphics g) {

		// マップの高さを使って描く
		Iterator it;

		it = verticalHeightInformationMap.keySet().iterator();
		while (it.hasNext()) {
			Integer epEntryIndex = (Integer) it.next();
			Integer[] minMax = (Integer[]) verticalHeightInformationMap
					.get(epEntryIndex);
			EpntEntry epEntry = levelForDraw.getEpntChunk().getEntry(
					epEntryIndex.intValue());
			// Index 0 is the floor point and 1 the ceiling point, in the order stored in the map.
			double[][] point3Ds = new double[2][3];
			for (int i = 0; i < minMax.length; i++) {
				double[] temp = new double[3];
				// ピクセル数の換算レート体積
				temp[0] = epEntry.getVertex()[0]
						* RenderCanvas.RATE;
				temp[1] = minMax[i].intValue() * RenderCanvas.RATE;
				// ポリゴンはZ軸が高さだけどOpenGLはY軸が高さ
				temp[2] = epEntry.getVertex()[1] * RenderCanvas.RATE;
				point3Ds[i] = transformer.get3DView(temp);
			}

			if (drawLine(point3Ds, g)) {

			}
		}
	}

	private boolean drawLine(double[][] point3Ds, Graphics g) {

		boolean[] isBackward = new boolean[2];
		for (int j = 0; j < isBackward.length; j++) {
			// A negative camera-space depth means the point is behind the camera.
			isBackward[j] = (point3Ds[j][2] < 0);
		}

		// 両方カメラの後ろならなない
		if (isBackward[0] && isBackward[1]) {
			return false;
		}

		// カメラの後ろのを、前のめりに変換
		for (int j = 0; j < isBackward.length; j++) {
			if (isBackward[j]) {
				// A point behind the camera is pulled onto the depth-0 plane; getPers then divides
				// by 0.001, throwing it far out in the same direction, so x 2 becomes 200000.
				point3Ds[j][2] = 0;
			}
		}

		try {
			int[][] viewPoint2D = new int[2][2];
			for (int j = 0; j < point3Ds.length; j++) {
				double[] peredPoint = transformer.getPers(point3Ds[j]);
				viewPoint2D[j] = transformer.getViewPoint(peredPoint);
			}
			// The line is skipped only when both projected ends fall outside the canvas's own area.
			// One end inside is enough to draw it.
			if (!parent.contains(viewPoint2D[0][0],
					viewPoint2D[0][1])
					&& !parent.contains(viewPoint2D[1][0],
							viewPoint2D[1][1])) {
				return false;
			}
			g.drawLine(viewPoint2D[0][0], viewPoint2D[0][1], viewPoint2D[1][0],
					viewPoint2D[1][1]);
		} catch (Exception ex) {
			// Any projection failure, such as an overflow in the viewport step, just skips this
			// edge.
			return false;
		}
		return true;
	}

	/**
	 * ライン描画.
	 * 
	 * @param g
	 * @param lineIndex
	 */
	private boolean drawHorizontalLine(Graphics g, int lineIndex) {
		// Draws two copies of the line, first at floor height and then at ceiling height, and
		// reports true in every case.
		LinsEntry line = levelForDraw.getLinsChunk().getEntry(lineIndex);

		short[] endpointIndex = line.getEndpoints();

		// 上と下の高さ
		double[] heights = new double[] { line.getHighestAdjacentFloor(),
				line.getLowestAdjacentCeiling() };

		// 上と下の高さ分だけ書く。
		for (int floorAndHeight = 0; floorAndHeight < heights.length; floorAndHeight++) {
			double[][] point3Ds = new double[2][3];
			for (int e = 0; e < endpointIndex.length; e++) {
				EpntEntry endpoint = levelForDraw.getEpntChunk().getEntry(
						endpointIndex[e]);
				short[] pointWorld2D = endpoint.getVertex();

				double[] pointWorld3DAdjust = new double[3];
				// ピクセル数の換算レート体積
				pointWorld3DAdjust[0] = pointWorld2D[0]
						* RenderCanvas.RATE;
				// ポリゴンはZ軸が高さだけどOpenGLはY軸が高さ
				pointWorld3DAdjust[1] = heights[floorAndHeight]
						* RenderCanvas.RATE;
				pointWorld3DAdjust[2] = pointWorld2D[1]
						* RenderCanvas.RATE;
				point3Ds[e] = transformer.get3DView(pointWorld3DAdjust);
			}
			if (drawLine(point3Ds, g)) {

			}
		}
		return true;
	}

}
