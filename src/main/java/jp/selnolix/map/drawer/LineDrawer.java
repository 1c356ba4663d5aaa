/*
 * Draws each level line whose on-screen segment crosses the canvas, coloured by state: grey when
 * outside the height range set in the height dialog, red when selected, otherwise by the polygons
 * on its two sides. A line ID can be printed at each midpoint.
 */
package jp.selnolix.map.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.Scroller;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.Preferences;

import src.backend.EpntEntry;
import src.backend.Level;
import src.backend.LinsEntry;
import src.backend.PolyEntry;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.math.MapMath;

public class LineDrawer extends AbstractDrawer {

	@Override
	public void draw(Graphics g, Scroller scroller, MapCanvas canvas, Level level, MouseEventContainer eventContainer) {
		Point offset = scroller.getOffset();
		double zoom = scroller.getZoom();
		Preferences pref = Preferences.getInstance();
		for(int i=0; i<level.getLinsChunk().getNumEntries(); i++) {
			LinsEntry line = level.getLinsChunk().getEntry(i);
			short[] endpoints = line.getEndpoints();
			//表示する高さの範囲外にある線かどうか
			boolean isOutOfHeight = false;
			// Lines outside the dialog's floor-to-ceiling range are dropped unless the dialog asks
			// for invisible lines, which are then drawn grey.
			isOutOfHeight = !MapMath.isHeightsContainsLine(i, level, canvas.getFrame().getHeightDialog().getFloorHeight(), canvas.getFrame().getHeightDialog().getCeilingHeight());
			if(!isOutOfHeight || canvas.getFrame().getHeightDialog().isDrawInvisibleLines()) {
				// endpoints[0] and endpoints[1] are indexes into the level's endpoint chunk.
				EpntEntry startPoint = level.getEpntChunk().getEntry(endpoints[0]);
				short[] vertex = startPoint.getVertex();
				Point start = MapMath.getViewPointFromWorldPoint(vertex[0], vertex[1], offset, zoom);
				EpntEntry endPoint = level.getEpntChunk().getEntry(endpoints[1]);
				vertex = endPoint.getVertex();
				Point end = MapMath.getViewPointFromWorldPoint(vertex[0], vertex[1], offset, zoom);

				//線が表示範囲を通らないときは描画しない
				if(canvas.getBounds().intersectsLine(start.x, start.y, end.x, end.y)) {
					//線の色設定
					try {
						// Colour priority, first match wins: out of height, then selected, then by
						// the polygons on each side.
						if(isOutOfHeight) {
							g.setColor(Color.gray);
						} else if(eventContainer.getSelectContainer().containsLine(i)) {
							g.setColor(Color.red);
						} else {
							int clockPolyIndex = line.getClockwisePolyOwner();
							int counterclockPolyIndex = line.getCounterClockwisePolyOwner();
							// A negative owner index means no polygon on that side; floor heights
							// are compared only when both sides have one, otherwise the wall
							// colour is used.
							if(clockPolyIndex >= 0 && counterclockPolyIndex >= 0) {
								PolyEntry clockPoly = level.getPolyChunk().getEntry(clockPolyIndex);
								PolyEntry counterclockPoly = level.getPolyChunk().getEntry(counterclockPolyIndex);
								//線の両側で床高が異なればstairとする
								if(clockPoly.getFloor_height() != counterclockPoly.getFloor_height()) {
									//Stair
									g.setColor(pref.getColor("StairLineColor"));
								} else {
									g.setColor(pref.getColor("FloorLineColor"));
								}
							} else {
								//どちらかの側にポリゴンがないのは壁の線
								g.setColor(pref.getColor("WallLineColor"));
							}
						}
					} catch (NoDataException e) {
						// A failed lookup is printed and the line is still drawn in the colour g
						// already held.
						e.printStackTrace();
					} catch (NoKeyFoundException e) {
						e.printStackTrace();
					} catch (InvalidDataException e) {
						e.printStackTrace();
					}
					g.drawLine(start.x, start.y, end.x, end.y);

					//線のIDを表示するかどうか
					try {
						if(pref.getBoolean("ShowLineID")) {
							g.setColor(Color.yellow);
							// The label sits at the midpoint of the view segment; e.g. start
							// (10,20) and end (30,40) give (20,30).
							Point viewCenter = new Point((start.x+end.x)/2, (start.y+end.y)/2);
							g.drawString(i+"", viewCenter.x, viewCenter.y);
						}
					} catch (NoKeyFoundException e) {
						e.printStackTrace();
					} catch (InvalidDataException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
