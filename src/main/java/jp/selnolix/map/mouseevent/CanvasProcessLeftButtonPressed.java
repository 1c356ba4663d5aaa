/*
 * Turns a mouse press on the map canvas into an action chosen by the toolbar's current tool.
 * Holding Control or using the hand tool starts scrolling, the zoom tool starts drag zooming, and
 * the arrow tool hands the press to CanvasProcessLeftButtonPressedInArrowTool. The object,
 * polygon, annotation, line and fill tools add data to the level. Each branch converts the view
 * point with MapMath using the offset and zoom passed in, and the polygon searchers limit hits by
 * the floor and ceiling heights from the height dialog. Presses that begin a drag only set a mode
 * in the canvas's MouseEventContainer, and MapCanvas finishes them on drag and release.
 */
package jp.selnolix.map.mouseevent;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.map.data.MapStaticData;
import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.HeightDialog;
import jp.selnolix.map.gui.ToolbarDialog;
import jp.selnolix.map.prefs.Preferences;
import jp.selnolix.map.selectprop.ObjectPropertyDialog;

import src.backend.EpntEntry;
import src.backend.Level;
import src.backend.LinsEntry;
import src.backend.ObjsEntry;
import src.backend.exception.DataNotFoundException;
import src.backend.exception.InvalidDataException;
import src.backend.math.ArrayTool;
import src.backend.math.MapMath;
import src.backend.math.select.search.EndpointSearcher;
import src.backend.math.select.search.PolygonSearcher;
import src.backend.wad.NoteEntry;

/**
 * マウスの左ボタンが押された時の処理です。
 *
 */
public class CanvasProcessLeftButtonPressed implements ICanvasProcess{

	/* (非 Javadoc)
	 * @see jp.selnolix.map.mouseevent.ICanvasProcess#process(java.awt.event.MouseEvent, jp.selnolix.map.mouseevent.MapCanvas, java.awt.Point, double)
	 */
	public void process(MouseEvent e, MapCanvas canvas, Point offset, double zoom){
		
		ToolbarDialog	tool	= canvas.getToolbarDialog();
		Level			lvl		= canvas.getLevelForDraw();
		Point			mp		= e.getPoint();
		MouseEventContainer mouseEventContainer = canvas.getMouseEventContainer();
		ObjectPropertyDialog objPropDialog = canvas.getObjectPropertyDialog();
		HeightDialog hd = canvas.getFrame().getHeightDialog();
		// The floor and ceiling heights bound which polygons the searchers treat as hittable; the
		// polygon and fill tools use these copies directly.
		short fh = hd.getFloorHeight();
		short ch = hd.getCeilingHeight();
		
		boolean isLB = (e.getButton() == MouseEvent.BUTTON1);
		boolean isRB = (e.getButton() == MouseEvent.BUTTON3);
		
		// ツール種別 1 は手のひらツール
		if((tool.getToolType() == ToolbarDialog.TOOL_HAND) || e.isControlDown()){
			// マップのスクロール開始
			mouseEventContainer.startMapScroll(mp);
		}else if(tool.getToolType() == ToolbarDialog.TOOL_ARROW){
			//選択ツールの実装。
			if(lvl!=null && (isLB || isRB)){
				// A left or right press with a level loaded is passed on to the arrow tool.
				CanvasProcessLeftButtonPressedInArrowTool pr = new CanvasProcessLeftButtonPressedInArrowTool();
				pr.process(e, canvas, offset, zoom);
			}
		}else if(tool.getToolType() == ToolbarDialog.TOOL_OBJECT){
			// オブジェクトの新規配置
			PolygonSearcher searcher = new PolygonSearcher(
					canvas.getFrame().getHeightDialog().getFloorHeight(),
					canvas.getFrame().getHeightDialog().getCeilingHeight());
			// Gives the index of the polygon under the view point, or -1 when the press is outside
			// every polygon within the height range; that index becomes the new object's polygon.
			int result = searcher.getItemFromPoint(mp,offset,zoom,lvl);
			if(result != -1){
				//オブジェクトの種類を調べる。
				short type = objPropDialog.getObjectType();
				short subType = objPropDialog.getSubType();
				ObjsEntry obj = new ObjsEntry(lvl.getObjsChunk(),type,subType);
				obj.setFacing(objPropDialog.getFacing());
				obj.setPolygon((short)result);
				// クリックされた場所を調べる。
				Point p = MapMath.getWorldPointFromViewPoint(mp,offset,zoom);
				// World units are divided by 1024 for object coordinates, so a press at world x
				// 2048 stores 2.0; MapCanvas.setLevel multiplies by 1024 to get back to world
				// units.
				obj.setX(p.x/1024.0);
				obj.setY(p.y/1024.0);
				// The height is not taken from the clicked polygon; it is the dialog's location
				// delta, scaled by 1024 like x and y.
				obj.setZ(objPropDialog.getLocationDeltaZ()/1024.0);
				lvl.getObjsChunk().addEntry(obj);
			}else{
				//どこの多角形の上でクリックされなかった場合はワーニングを出てあげる。
				DialogTool.warn(null,null,"Cannot place object on the place out of polygons!");
			}
		}else if(tool.getToolType() == ToolbarDialog.TOOL_POLYGON){
			// プリセットオブジェクト
			int vertexNum = tool.getPresetDialog().getVertexCount();
			// Only a click in empty space adds the polygon.
			PolygonSearcher searcher = new PolygonSearcher(fh, ch);
			// A preset is added only when a level is loaded and no polygon within the height range
			// lies under the press; otherwise the press does nothing.
			if(lvl != null && searcher.getItemFromPoint(mp,offset,zoom,lvl) == -1){
				try {
					// The endpoints and lines are added first, then createPolygon joins the
					// returned endpoint indexes, in ring order, into a polygon.
					MapMath.createPolygon(addRegularPolygonLines(vertexNum,
							MapMath.getWorldPointFromViewPoint(mp,offset,zoom), lvl), lvl);
				} catch (InvalidDataException e1) {
					DialogTool.warn(e1, canvas.getFrame(), "Couldn't create polygon there.");
				} catch (DataNotFoundException e1) {
					DialogTool.warn(e1, canvas.getFrame(), "Couldn't create polygon there.");
				}
			}
		}else if(tool.getToolType() == ToolbarDialog.TOOL_ANNOTATION){
			// アノテーションの新規作成。
			String str = JOptionPane.showInputDialog("Input annotation");
			// showInputDialog returns null on Cancel, so nothing is created; an empty string is
			// still accepted as a note.
			if(str == null){
				// 入力がキャンセルされた
				return;
			}
			//マウスの座標を取得する。
			Point wp = MapMath.getWorldPointFromViewPoint(mp,offset,zoom);
			NoteEntry entry = new NoteEntry(lvl.getNoteChunk());
			// The world point is cast straight to short for the note's location.
			entry.setLocation(new short[]{(short)wp.x, (short)wp.y});
			entry.setType((short) 0);
			PolygonSearcher ps = new PolygonSearcher(
					canvas.getFrame().getHeightDialog().getFloorHeight(),
					canvas.getFrame().getHeightDialog().getCeilingHeight());
			// This overload takes the already converted world point, and its result is stored
			// unchanged as the note's polygon index.
			int polygonIndex = ps.getItemFromPoint(wp, lvl);
			entry.setPolygonIndex((short)polygonIndex);
			// Text is cut to 64 characters, so a 70-character entry keeps only its first 64.
			if(str.length() > 64){
				str = str.substring(0,64);
			}
			entry.setText(str.toCharArray());
			lvl.getNoteChunk().addEntry(entry);
		}else if(tool.getToolType() == ToolbarDialog.TOOL_LINES){
			// 線分の新規作成
			if(isRB){
				// A right press with the line tool abandons the line in progress by clearing the
				// mode.
				mouseEventContainer.resetMode();
			}else if(isLB){
				//マウス左クリック時
				EndpointSearcher searcher = new EndpointSearcher();
				int result = searcher.getItemFromPoint(mp,offset,zoom,lvl);
				// A press on an existing endpoint passes its index with useFirst true so the line
				// attaches to it; otherwise -1 and useFirst false are passed with the press point.
				if(result != -1){
					boolean useFirst = true;
					mouseEventContainer.startCreatingLine(mp, offset, zoom, result, useFirst, lvl);
				}else{
					boolean useFirst = false;
					mouseEventContainer.startCreatingLine(mp, offset, zoom, -1, useFirst, lvl);
				}
			}
		}else if(tool.getToolType() == ToolbarDialog.TOOL_ZOOM){
			// マップをズームイン・アウトします。
			mouseEventContainer.startMapZoom(mp);
		}else if(tool.getToolType() == ToolbarDialog.TOOL_FILL){
			// 多角形の自動作成
			System.out.println("Start creating polygon------------\n");
			// Returns the endpoint indexes of the unfilled outline around the press, as the log
			// line below prints; an empty list means no outline was found.
			List polygonList = MapMath.getValidUnfilledPolygon(
					mp,
					offset,
					zoom, 
					lvl, 
					fh,
					ch);
			System.out.println("Gotten endpoint list:["
					+ArrayTool.getListStringFromIntegerList(polygonList)+"]");
			if(polygonList.size() == 0){
				//何もないのでやらない。
				JOptionPane.showMessageDialog(canvas.getFrame(),"Couldn't create polygon there.");
			}else{
				// Stays -1 if createPolygon throws, so the log line then reports ID=-1.
				int polygonID = -1;
				try {
					polygonID = MapMath.createPolygon(polygonList, lvl);
				} catch (InvalidDataException e1) {
					DialogTool.warn(e1, canvas.getFrame(), "Couldn't create polygon there.");
				} catch (DataNotFoundException e1) {
					DialogTool.warn(e1, canvas.getFrame(), "Couldn't create polygon there.");
				}
				System.out.println("New polygon created:[ID="+polygonID+"]");
			}
		}
	}

	/**
	 * Adds the endpoints and lines of a regular polygon around the world point, its vertices one
	 * grid size (of the draw options) from it.
	 * @return the new endpoint indexes in order
	 */
	private static List addRegularPolygonLines(int vertexNum, Point center, Level lvl){
		// Vertices lie one grid step from the center, the step being the GRID_SIZES entry picked
		// by the GridSize preference index.
		int grid = MapStaticData.GRID_SIZES[Preferences.getInstance().getInt("GridSize")];
		// New endpoint indexes are taken as first + i, which matches the chunk only because each
		// addEntry call is expected to append at the end.
		int first = lvl.getEpntChunk().getNumEntries();
		List endpoints = new ArrayList();
		for(int i = 0; i < vertexNum; i++){
			// Angles step by 2π/n from the +x axis; with 4 vertices and grid 1024 the points are
			// center plus (1024,0), (0,1024), (-1024,0) and (0,-1024), each rounded before the
			// short cast.
			double angle = 2 * Math.PI * i / vertexNum;
			EpntEntry endpoint = new EpntEntry(lvl.getEpntChunk().isEndpointForm());
			endpoint.setVertex(new short[]{
					(short)Math.round(center.x + grid * Math.cos(angle)),
					(short)Math.round(center.y + grid * Math.sin(angle))});
			lvl.getEpntChunk().addEntry(endpoint);
			endpoints.add(first + i);
		}
		for(int i = 0; i < vertexNum; i++){
			int from = first + i;
			// The modulo closes the ring: with 4 vertices the last line runs from first+3 back to
			// first.
			int to = first + (i + 1) % vertexNum;
			LinsEntry line = new LinsEntry();
			line.setEndpoints(new short[]{(short)from, (short)to});
			// Length is the rounded distance between the two endpoints' world points; in the
			// 4-vertex example each side is about 1448.15, stored as 1448.
			line.setLength((short)Math.round(MapMath.getEndpointWorldPoint(from, lvl)
					.distance(MapMath.getEndpointWorldPoint(to, lvl))));
			lvl.getLinsChunk().addEntry(line);
		}
		return endpoints;
	}
}
