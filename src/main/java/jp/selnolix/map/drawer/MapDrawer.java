/*
 * Paints the map view in layers: the world frame, then, when a level is loaded, grid, polygons,
 * lines, endpoints, objects, optional notes, the camera marker and the level name, each later
 * layer drawing over earlier ones. Offset, zoom and camera status text and the drag-rectangle and
 * new-line overlays are drawn whether or not a level is present. The layer drawers are made once
 * and reused on every call.
 */
package jp.selnolix.map.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import jp.selnolix.common.gui.DrawTool;
import jp.selnolix.map.data.MapStaticData;
import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.Scroller;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.Preferences;

import src.backend.EpntEntry;
import src.backend.Level;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.math.MapMath;
import src.backend.wad.NoteEntry;

/**
 * マップウィンドウを描くクラスのひとつ。
 */
public class MapDrawer {
	private MapCanvas canvas;
	/**
	 * Set to the level passed to the latest draw call.
	 */
	private Level levelForDraw = null;
	private EndpointDrawer endpointDrawer;
	private PolygonDrawer polygonDrawer;
	private LineDrawer lineDrawer;
	private GridDrawer gridDrawer;
	private ObjectDrawer objectDrawer;

	/**
	 * コンストラクタ
	 */
	public MapDrawer(MapCanvas canvas) {
		this.canvas = canvas;
		endpointDrawer = new EndpointDrawer();
		polygonDrawer = new PolygonDrawer();
		lineDrawer = new LineDrawer();
		gridDrawer = new GridDrawer();
		objectDrawer = new ObjectDrawer();
	}

	/**
	 * マップイメージを書きます。
	 */
	public void draw(Graphics g, Level level, MouseEventContainer eventContainer) {
		levelForDraw = level;
		Scroller scroller = canvas.getScroller();
		Point offset = scroller.getOffset();
		double zoom = scroller.getZoom();

		drawMainFrame(g);

		// Holds at least three values: x and y place the camera marker, and all three are printed
		// in the status text.
		int[] cameraPosition = canvas.getCameraPosition();
		// With no level, only the frame, the status text and the mouse overlays are drawn.
		if(level != null) {
			//レベルがnullの場合のチェック。グリッドを先に書き始めてしまわないように
			gridDrawer.draw(g, scroller, canvas, level, eventContainer);
			//ポリゴンの描画
			polygonDrawer.draw(g, scroller, canvas, levelForDraw, eventContainer);
			//線のほうのGraphicsDrawer
			lineDrawer.draw(g, scroller, canvas, levelForDraw, eventContainer);
			//Endpointのドローワー
			endpointDrawer.draw(g, scroller, canvas, level, eventContainer);

			objectDrawer.draw(g, scroller, canvas, level, eventContainer);

			//メモを表示
			try {
				// If the preference lookup fails, the error is printed and notes are skipped for
				// this call.
				if(Preferences.getInstance().getBoolean("ShowAnnotations")) {
					drawAnnotation(g, scroller, canvas, level, eventContainer);
				}
			} catch (NoKeyFoundException e) {
				e.printStackTrace();
			} catch (InvalidDataException e) {
				e.printStackTrace();
			}

			//プレイヤーの視点を書く
			Point p = MapMath.getViewPointFromWorldPoint((short)cameraPosition[0], (short)cameraPosition[1], offset, zoom);
			DrawTool.drawTriangle(canvas.getCameraDirectionRadian(), p.x, p.y, Color.blue, Color.black, g);
			// The image's top-left corner sits on the camera point; passing canvas as observer
			// lets it repaint once the image finishes loading.
			g.drawImage(canvas.getImageManager().getMapIconCemraPositionImage(),p.x, p.y, canvas);

			//レベルの名前
			g.setColor(Color.black);
			// With the default heights, text baselines fall at 20 for the name, then 32, 44 and 56
			// pixels for offset, zoom and camera.
			g.drawString(levelForDraw.getlevelSelectName(), 0, MapStaticData.MENUBAR_HEIGHT);
		}
		g.drawString("Offset:"+offset.x+","+offset.y, 0, MapStaticData.MENUBAR_HEIGHT + MapStaticData.FONT_HEIGHT);
		g.drawString("Zoom:"+scroller.getZoom(), 0, MapStaticData.MENUBAR_HEIGHT + MapStaticData.FONT_HEIGHT*2);
		g.drawString("Camera:"+cameraPosition[0]+","+cameraPosition[1]+","+cameraPosition[2], 0, MapStaticData.MENUBAR_HEIGHT + MapStaticData.FONT_HEIGHT*3);


				MouseEventContainer mouseEventContainer = canvas.getMouseEventContainer();
				//範囲選択モードなら範囲を赤で描く
				if(mouseEventContainer.getMode() == MouseEventContainer.MODE_RECTANGLE_SELECT) {
					Point dragStartPoint = canvas.getMouseEventContainer().getDragStartPoint();
					Point mousePoint = canvas.getMousePoint();

					g.setColor(Color.red);
					// Width and height are the signed distance from drag start to mouse, so they
					// are negative when dragging up or left.
					Rectangle r = MapMath.getValidRectangle(dragStartPoint.x, dragStartPoint.y, mousePoint.x-dragStartPoint.x, mousePoint.y - dragStartPoint.y);
					g.drawRect(r.x, r.y, r.width, r.height);
				}

				//線を引いている最中なら線を出力
				if(mouseEventContainer.getMode()==MouseEventContainer.MODE_CREATING_LINE && mouseEventContainer.getBeforeClickEndpointIndex() != -1) {
					EpntEntry startEpnt = level.getEpntChunk().getEntry(mouseEventContainer.getBeforeClickEndpointIndex());
					Point viewPoint = MapMath.getViewPointFromWorldPoint(startEpnt.getVertex()[0], startEpnt.getVertex()[1], offset, zoom);
					g.setColor(Color.red);
					g.drawLine(viewPoint.x, viewPoint.y, canvas.getMousePoint().x, canvas.getMousePoint().y);
				}
	}

	/**
	 * マップに文字を書き込める機能を使うためのメソッドです。
	 */
	private void drawAnnotation(Graphics g, Scroller scroller, MapCanvas canvas, Level level, MouseEventContainer eventContainer) {
		Point offset = scroller.getOffset();
		double zoom = scroller.getZoom();
		g.setColor(Color.black);
		for(int i=0; i<level.getNoteChunk().getNumEntries(); i++) {
			NoteEntry entry = level.getNoteChunk().getEntry(i);
			String text = new String(entry.getText());
			Point vp = MapMath.getViewPointFromWorldPoint(entry.getLocation()[0], entry.getLocation()[1], offset, zoom);
			//表示範囲のなかに入っているくらいなら
			if(canvas.getBounds().contains(vp)) {
				g.drawString(text, vp.x, vp.y);
			}
		}
	}

	/**
	 * マップ全体の外枠を太線で描く。
	 */
	private void drawMainFrame(Graphics g) {
		Scroller scroller = canvas.getScroller();
		Point offset = scroller.getOffset();
		double zoom = scroller.getZoom();
		int left = -offset.x;
		int top = -offset.y;
		// The world frame is 65535 units per side; e.g. zoom 0.01 gives (int)655.35 = 655 pixels.
		int width = (int)(65535 * zoom);

		int height = width;
		((Graphics2D)g).setStroke(MapStaticData.boldStroke);
		g.setColor(Color.black);
		g.drawRect(left, top, width, height);
		((Graphics2D)g).setStroke(MapStaticData.normalStroke);
	}
}
