/*
 * A Swing panel that draws the loaded level with MapDrawer and turns mouse, wheel and key input
 * into edits. Presses go to CanvasProcessLeftButtonPressed, which sets a mode in the shared
 * MouseEventContainer. Drags then scroll, zoom or move the grabbed selection relative to the
 * recorded drag start, and releases end that mode, finishing a rectangle select or an item move.
 * Every handler maps view points to world points through the scroller's offset and zoom, and
 * mousePoint holds the latest press or drag position for the grab search. setToolbarDialog must be
 * called before input arrives, since most handlers read the tool type without a null check.
 */
package jp.selnolix.map.mouseevent;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import jp.selnolix.common.data.StaticData;
import jp.selnolix.map.MainEditorFrame;
import jp.selnolix.map.data.MapImageManager;
import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.drawer.MapDrawer;
import jp.selnolix.map.gui.Scroller;
import jp.selnolix.map.gui.ToolbarDialog;
import jp.selnolix.map.prefs.Preferences;
import jp.selnolix.map.selectprop.EndpointPropertyDialog;
import jp.selnolix.map.selectprop.LinePropertyDialog;
import jp.selnolix.map.selectprop.ObjectPropertyDialog;
import jp.selnolix.map.selectprop.PolygonPropertyDialog;
import jp.selnolix.map.selectprop.platform.PlatformPropertyDialog;

import src.backend.Level;
import src.backend.ObjsEntry;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.exception.kajiya.NoPlayerException;
import src.backend.math.GeometoryTool;
import src.backend.math.MapMath;
import src.backend.math.select.SearchItemsForSelection;
import src.backend.math.select.SelectContainer;
import src.backend.math.select.search.EndpointSearcher;
import src.backend.math.select.search.LineSearcher;

/**
 *
 * マウスイベントを受け取るキャンバスです。
 * マウスイベントを処理するクラス(jp.selnolix.map.mouseevent.ICanvasProcess)を呼び出して、
 * マップの情報の変容やマップの画像化を行ってくれます。
 */
public class MapCanvas extends JPanel
				implements MouseInputListener, KeyListener, MouseWheelListener{

	private static final long serialVersionUID = 1L;

	/** ズームのステップ幅 */
	private static final double DRAG_ZOOM_STEP=0.1; 
	
	/**
	 * Holds the view offset and zoom that every handler reads.
	 */
	private Scroller scroller;

	/** 画像作成する元データを格納します。 */
	private Level levelForDraw = null;


	private MapImageManager	imageManager;
	private MapDrawer	mapDrawer;
	/**
	 * Shared with the press handlers, which set its mode; drag and release read that mode here.
	 */
	private MouseEventContainer	mouseEventContainer;
	
	//カーソルの座標を決める。
	Point	mousePoint;

	//カメラの座標を決める。
	// [0]=X-coordinate
	// [1]=Y-coordinate
	// [2]=Z-coordinate
	int[]	cameraPosition = new int[3];
	//カメラがどのくらい回転しているかを決める。
	//0～2(pie)を指定して下さい。
	//具体的な計算は、facing*2*(Math.PI)/512.0 - (Math.PI)/2 である (0 = マップの +y 方向)。
	double	cameraDirectionRadian = 0.0;

	//ツールバーのダイアログ
	ToolbarDialog toolbarDialog;
	public ToolbarDialog getToolbarDialog(){
		return toolbarDialog;
	}

	//エディットモード
	private int editMode = 0;
	
	//プロパティ選択ダイアログ
	private ObjectPropertyDialog objPropDialog;
	private PolygonPropertyDialog polyPropDialog;
	private LinePropertyDialog linePropDialog;
	private EndpointPropertyDialog endpointPropDialog;

	//フレームのリファレンス。
	MainEditorFrame frame;
	public MainEditorFrame getFrame(){
		return frame;
	}
	/**
	 * コンストラクタ
	 * @param frame MainEditorFrame
	 */
	public MapCanvas(MainEditorFrame frame){
		super();
		setDoubleBuffered(true);
		
		Preferences pref = Preferences.getInstance();

		try {
			// If the color can't be read, the stack trace is printed and the panel keeps its
			// default background.
			setBackground(pref.getColor("BackgroundColor"));
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		} catch (InvalidDataException e) {
			e.printStackTrace();
		}
		
		scroller = new Scroller();
		this.frame			= frame;
		imageManager		= new MapImageManager();
		mouseEventContainer	= new MouseEventContainer();
		mapDrawer			= new MapDrawer(this);

		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		setEnabled(true);
		// Made focusable so key presses such as Escape reach keyPressed.
		setFocusable(true);
		
		// Only the object and polygon dialogs receive the canvas as well as the frame.
		polyPropDialog = new PolygonPropertyDialog(frame,this);
		objPropDialog = new ObjectPropertyDialog(frame,this);
		linePropDialog = new LinePropertyDialog(frame);
		endpointPropDialog = new EndpointPropertyDialog(frame);
	}

	/**
	 * 線や、ポリゴンを描画します。
	 */
	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		// The drawer receives both the level, which is null after clearLevel, and the mouse state.
		mapDrawer.draw(g,levelForDraw,mouseEventContainer);
	}
	
	/**
	 * レベルを描画します。
	 * @param lvl 描画データ
	 */
	public void setLevel(Level lvl){
		levelForDraw = lvl;
		// The property dialogs show items of the previous level.
		objPropDialog.setVisible(false);
		polyPropDialog.setVisible(false);
		linePropDialog.setVisible(false);
		endpointPropDialog.setVisible(false);
		try {
			ObjsEntry entry = StaticData.getPlayer(levelForDraw);
			// Object coordinates are stored divided by 1024, so the camera gets them back in world
			// units: x 2.5 becomes 2560.
			cameraPosition[0] = (int) (entry.getX() * 1024.0);
			cameraPosition[1] = (int) (entry.getY() * 1024.0);
			cameraPosition[2] = (int) (entry.getZ() * 1024.0);
			// One turn is 512 facing units; facing 128 gives 128/512·2π − π/2 = 0, the map +y
			// direction.
			int ang = entry.getFacing();
			// Kept as DrawTool and the 3D view take it (0 = map +y), so facing 0 (+x) gives -π/2.
			cameraDirectionRadian = ang / 512.0 * 2 * Math.PI - Math.PI / 2;
		} catch (NoPlayerException e) {
			//プレイヤーがいない場合はしょうがねえな。
		}
		// Without a player the camera keeps its previous position and direction; the canvas is
		// redrawn either way.
		repaint();
	}
	
	/**
	 * レベルをクリアします。
	 */
	public void clearLevel(){
		// Only drops the reference; the dialogs and camera keep their state, and no repaint is
		// requested here.
		levelForDraw = null;
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e){
		// ツール種別 5 は線ツール
		if(toolbarDialog.getToolType() == ToolbarDialog.TOOL_LINES){
			// A double click ends the line being created; only the line tool reacts to clicks.
			if( ((mouseEventContainer.getMode() == MouseEventContainer.MODE_CREATING_LINE))
			&& (e.getClickCount() == 2)){
				// double click
				System.out.println("double clicked");
				mouseEventContainer.resetMode();
			}else if(e.getClickCount() == 1){
				// single click
			}
			repaint();
		}
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e){}
	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e){}

	/**
	 * マウスの左ボタンが押された時の処理です。
	 */
	public void mousePressed(MouseEvent e){
		// Stored before dispatch because the arrow tool and tryToSearchItemToGrab read mousePoint,
		// not the event.
		mousePoint	= e.getPoint();
		Point offset	= scroller.getOffset();
		double zoom		= scroller.getZoom();
		CanvasProcessLeftButtonPressed pr = new CanvasProcessLeftButtonPressed();
		pr.process(e,this,offset,zoom);
		// Redrawn after every press so new objects, notes, polygons and mode changes show at once.
		repaint();
	}

	/**
	 * マウスクリックされた時に一番近いものを選択する。
	 * @param offset スクロール座標
	 * @param zoom ズーム
	 * @return 選択されたオブジェクト
	 */
	public SelectContainer tryToSearchItemToGrab(Point offset, double zoom){
		SearchItemsForSelection sis = new SearchItemsForSelection();
		SelectContainer container = new SelectContainer();
		try {
			Preferences pref = Preferences.getInstance();
			// If the search throws, container stays the empty one created above, so every property
			// dialog below is hidden; the Show* preferences are passed so the search can leave out
			// kinds hidden on the map.
			container = sis.getOneSelectionFromPoint(
				mousePoint,
				offset,
				zoom, 
				levelForDraw,
				this.getFrame().getHeightDialog().getFloorHeight(),
				this.getFrame().getHeightDialog().getCeilingHeight(),
				pref.getBoolean("ShowMonsters"),
				pref.getBoolean("ShowPlayers"),
				pref.getBoolean("ShowItems"),
				pref.getBoolean("ShowGoals"),
				pref.getBoolean("ShowScenery"),
				pref.getBoolean("ShowSounds")
				);
		} catch (InvalidDataException e1) {
			e1.printStackTrace();
		} catch (NoKeyFoundException e1) {
			e1.printStackTrace();
		}
		
		//オブジェクトのプロパティウィンドウを出すためには、
		//オブジェクトが選択されなければいけない。
		if(container.containsAnObject()){
			try {
				// Only the first selected object, endpoint, line and polygon fill the dialogs;
				// each dialog is shown when its kind is present and hidden when it is absent.
				int index = container.getObject(0).getIndex();
				objPropDialog.updateValues(levelForDraw.getObjsChunk().getEntry(index),index);
			} catch (NoDataException e) {
				e.printStackTrace();
			}
			objPropDialog.setVisible(true);
		}else{
			objPropDialog.setVisible(false);
		}
		
		//点のプロパティウィンドウ
		if(!container.getEndpoints().isEmpty()){
			try {
				int index = container.getEndpoint(0).getIndex();
				endpointPropDialog.updateValue(levelForDraw.getEpntChunk().getEntry(index),index);
				endpointPropDialog.setVisible(true);
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}else{
			endpointPropDialog.setVisible(false);
		}
		
		//線のプロパティウィンドウを出すめためには、
		//線が選択されなければいけない。
		if(container.containsALine()){
			try {
				int index = container.getLine(0).getIndex();
				linePropDialog.updateValue(levelForDraw.getLinsChunk().getEntry(index),index);
				linePropDialog.setVisible(true);
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}else{
			linePropDialog.setVisible(false);
		}
		
		//ポリゴンのプロパティウィンドウを出す。
		//ポリゴンが選択されなければならない。
		if(container.containsAPolygon()){
			try {
				int index = container.getPolygon(0).getIndex();
				polyPropDialog.updateValue(levelForDraw.getPolyChunk().getEntry(index),index);
				polyPropDialog.setVisible(true);
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}else{
			polyPropDialog.setVisible(false);
			// Hiding the polygon dialog also disposes its platform dialog and clears that
			// reference in the polygon dialog.
			PlatformPropertyDialog dia = polyPropDialog.getPlatformPropertyDialog();
			if(dia != null){
				dia.dispose();
				polyPropDialog.setPlatformPropertyDialog(null);
			}
		}
		
		//その選択されたオブジェクトを返す。
		return container;
	}

	/**
	 * マウスの左ボタンが離された時の処理です。
	 */
	public void mouseReleased(MouseEvent e){
		Point mp = e.getPoint();

		// With no level, a release does nothing but repaint.
		if(levelForDraw==null){
			// special situation
		}else if(mouseEventContainer.getMode()==MouseEventContainer.MODE_MAP_SCROLL){
			mouseEventContainer.resetMode();
		}else if(mouseEventContainer.getMode()==MouseEventContainer.MODE_MAP_ZOOM){
			mouseEventContainer.resetMode();
		}else if(toolbarDialog.getToolType() == ToolbarDialog.TOOL_ARROW){//rect select
			if(mouseEventContainer.getMode()==MouseEventContainer.MODE_RECTANGLE_SELECT){
				// 四角形選択
				Point start = mouseEventContainer.getDragStartPoint();
				// Width and height are signed: dragging from (100,80) to (40,120) gives -60 and
				// 40, which getValidRectangle receives as they are.
				Rectangle rect = GeometoryTool.getValidRectangle(
						start.x,
						start.y,
						mp.x-start.x,
						mp.y-start.y
						);
				Point offset	= scroller.getOffset();
				double zoom		= scroller.getZoom();
				SearchItemsForSelection search = new SearchItemsForSelection();
				SelectContainer container = new SelectContainer();
				
				try {
					container = search.getSelectionsFromRectangle(rect,offset,zoom,levelForDraw);
				} catch (InvalidDataException e1) {
					e1.printStackTrace();
				}
				
				// A rectangle that catches anything readies it for moving; an empty one returns to
				// no mode.
				if(container.containsSomewhat()){
					mouseEventContainer.readyItemMove(container);
				}else{
					mouseEventContainer.resetMode();
				}
			}else if(mouseEventContainer.getMode()==MouseEventContainer.MODE_ITEM_GRAB){
				//ドラッグが終わった
				//アイテム移動の方に書き換えてあげる。
				//しかし、どんなタイプかもっているのがSelectContainerである。
				mouseEventContainer.endItemMove(
						levelForDraw,
						getFrame().getHeightDialog().getFloorHeight(),
						getFrame().getHeightDialog().getCeilingHeight());
			}
		}else if(mouseEventContainer.getMode()==MouseEventContainer.MODE_CREATING_LINE){
			//線をまだ作っている途中で、まだ終えたくない場合。
		}else{
			//何もしていない時はDragStartPoint系列の変数を
			//nullにする必要がある。
			mouseEventContainer.resetMode();
		}
		repaint();
	}

	/**
	 * マウスのドラッグイベントを受けた時の処理です。
	 */
	public void mouseDragged(MouseEvent e){
		try {
			mousePoint = e.getPoint();
			Point offset = scroller.getOffset();
			double zoom  = scroller.getZoom();
			boolean flag = false;
			
			// ツール種別 1 は手のひらツール、2 はズームツール
			if((e.isControlDown())||(toolbarDialog.getToolType() == ToolbarDialog.TOOL_HAND)){
				// 画面スクロール
				Point mouseDragStartPoint = mouseEventContainer.getDragStartPoint();
				// The offset moves against the cursor by the movement since the drag start: going
				// from (100,100) to (110,95) subtracts 10 from x and adds 5 to y.
				offset.x -= mousePoint.x - mouseDragStartPoint.x;
				offset.y -= mousePoint.y - mouseDragStartPoint.y;
				scroller.setOffset(offset);
				flag = true;
			}else if(toolbarDialog.getToolType() == ToolbarDialog.TOOL_ZOOM){
				// マウスのズーム
				Point mouseDragStartPoint = mouseEventContainer.getDragStartPoint();
				// Each pixel of vertical drag changes zoom by 0.1·ZOOM_STEP; downward drags
				// (positive dy) raise it, upward drags lower it.
				double z = DRAG_ZOOM_STEP * Scroller.ZOOM_STEP * (mousePoint.y - mouseDragStartPoint.y);
				zoom += z;
				scroller.setZoom(zoom, getWidth(), getHeight());
				flag = true;
			}else{
				if(mouseEventContainer.getMode()==MouseEventContainer.MODE_ITEM_GRAB){
					// The grabbed selection follows the world point under the cursor, so items
					// move during the drag itself.
					Point wp = MapMath.getWorldPointFromViewPoint(mousePoint, offset, zoom);
					mouseEventContainer.getSelectContainer().setWorldPoint(wp,levelForDraw);
				}
			}

			if(flag){
				// Re-bases the drag start on the current point, so the next drag event applies
				// only the new movement, not the whole drag again.
				mouseEventContainer.startMapScroll(mousePoint);
			}
		} catch (java.lang.Exception ex) {
		}
		// Any exception from the drag update is ignored; the canvas still repaints.
		repaint();
	}

	/**
	 * マウスのムーブイベントを受けた時の処理です。
	 */
	public void mouseMoved(MouseEvent e){
		Point mp = e.getPoint();
		Point offset = scroller.getOffset();
		double zoom = scroller.getZoom();

		// Only the line tool tracks plain movement, to switch the cursor over endpoints and lines.
		if(toolbarDialog.getToolType() == ToolbarDialog.TOOL_LINES){

			mousePoint = e.getPoint();
			EndpointSearcher search = new EndpointSearcher();
			// Endpoints are checked first, so a spot on both an endpoint and a line shows the
			// endpoint cursor.
			int result = search.getItemFromPoint(mp,offset,zoom,levelForDraw);
			if(result != -1){
				setCursor(toolbarDialog.getLineOnPointCursor());
				repaint();
			}else{
				// The line search uses the height range, unlike the endpoint search above.
				LineSearcher lineSearch = new LineSearcher(
							this.getFrame().getHeightDialog().getFloorHeight(),
							this.getFrame().getHeightDialog().getCeilingHeight()
							);
				result = lineSearch.getItemFromPoint(mp,offset,zoom,levelForDraw);
				if(result != -1){
					setCursor(toolbarDialog.getLineOnLineCursor());
					repaint();
				}else{
					repaint();
					setCursor(toolbarDialog.getLineCursor());
				}
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e){
		if( toolbarDialog.getToolType() == ToolbarDialog.TOOL_LINES){
			//If line & Esc key
			if(e.getKeyCode()==KeyEvent.VK_ESCAPE){
				// Escape cancels a line in progress, the same as a right press or a double click.
				mouseEventContainer.resetMode();
			}
		}
	}
	/* (非 Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e){}
	/*
	 * (非 Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e){}

	/*
	 * (非 Javadoc)
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent e){
		int scroll = e.getWheelRotation();
		double zoom = scroller.getZoom();
		double step = Scroller.ZOOM_STEP;
		if(step<Scroller.ZOOM_DETAIL_THRESHOLD){ step = Scroller.ZOOM_STEP_DETAIL;}
		// Each notch changes zoom by ten steps (step / 0.1); a rotation of -1 lowers zoom by
		// 10·step.
		zoom += scroll *step/DRAG_ZOOM_STEP;
		scroller.setZoom(zoom, getWidth(), getHeight());
		repaint();
	}

	/**
	 * @return Returns the cameraPosition.
	 */
	public int[] getCameraPosition(){
		// Returns the array itself, so callers that change it change the camera directly, without
		// a repaint.
		return cameraPosition;
	}
	/**
	 * @param cameraPosition The cameraPosition to set.
	 */
	public void setCameraPosition(int[] cameraPosition){
		// Keeps the caller's array, and the repaint shows the new camera position.
		this.cameraPosition = cameraPosition;
		repaint();
	}
	/**
	 * @return Returns the cameraDirectionRadian.
	 */
	public double getCameraDirectionRadian(){
		return cameraDirectionRadian;
	}
	/**
	 * @param d The cameraDirectionRadian to set.
	 */
	public void setCameraDirectionRadian(double d){
		// Unlike setCameraPosition, this does not repaint.
		this.cameraDirectionRadian = d;
	}
	/**
	 * @param toolbarDialog The toolbarDialog to set.
	 */
	public void setToolbarDialog(ToolbarDialog toolbarDialog){
		this.toolbarDialog = toolbarDialog;
	}
	/**
	 * @return Returns the editMode.
	 */
	public int getEditMode(){
		return editMode;
	}
	
	/**
	 * @param editMode The editMode to set.
	 */
	public void setEditMode(int editMode){
		// editMode is only stored and returned in this class.
		this.editMode = editMode;
	}

	/**
	 * @return the levelForDraw
	 */
	public Level getLevelForDraw(){
		return levelForDraw;
	}

	/**
	 * @return the scroller
	 */
	public Scroller getScroller(){
		return scroller;
	}

	/**
	 * 画像管理クラスを取得します。
	 * @return 画像管理クラス
	 */
	public MapImageManager getImageManager(){
		return imageManager;
	}
	
	public ObjectPropertyDialog getObjectPropertyDialog(){
		return objPropDialog;
	}

	public LinePropertyDialog getLinePropertyDialog(){
		return linePropDialog;
	}
	
	public MouseEventContainer getMouseEventContainer() {
		return mouseEventContainer;
	}

	/**
	 * Last view point recorded by a press, a drag or a line-tool move; null until one of these
	 * happens.
	 */
	public Point getMousePoint(){
		return mousePoint;
	}
}
