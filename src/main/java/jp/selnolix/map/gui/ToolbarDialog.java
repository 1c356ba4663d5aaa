/*
 * Builds a non-modal tool palette owned by the main editor frame. It lays out eight icon buttons
 * in a two-column grid. Clicking a button records its tool number, sets the editor canvas cursor,
 * and turns every button white before making the clicked one black. The polygon button also opens
 * the polygon preset dialog. The chosen tool number is kept in toolType and read back through
 * getToolType. setToolType also shows the object property dialog for the object tool, and it
 * resets the canvas mouse-event mode when line creation is left for another tool. Custom cursors
 * are built once in the constructor, before the panel that hands them to the buttons.
 */
package jp.selnolix.map.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import jp.selnolix.map.MainEditorFrame;
import jp.selnolix.map.data.MouseEventContainer;

/**
 * ツールボックスが格納されるダイアログ。
 * これ1つのダイアログで複数のツールを切り替えるようにします。
 * 
 */
public class ToolbarDialog extends JDialog {
    
    /**
     * Tool numbers stored in toolType. Each button passes one of these to setToolType, which
     * compares the value against TOOL_OBJECT and TOOL_LINES.
     */
    public static final int TOOL_ARROW = 0;
    public static final int TOOL_HAND = 1;
    public static final int TOOL_ZOOM = 2;
    public static final int TOOL_ANNOTATION = 3;
    public static final int TOOL_FILL = 4;
    public static final int TOOL_LINES = 5;
    public static final int TOOL_OBJECT = 6;
    public static final int TOOL_POLYGON = 7;
    
    /** 現在使用しているツール */
    private int toolType = TOOL_ARROW;
    
    /**
     * Button icon paths, passed to Toolkit.getImage as file names, so they resolve against the
     * working directory rather than the classpath.
     */
    private static final String ARROW_IMAGE_FILE_PATH = "resources/Toolbar/arrow.png";
    private static final String HAND_IMAGE_FILE_PATH = "resources/Toolbar/hand.png";
    private static final String ZOOM_IMAGE_FILE_PATH = "resources/Toolbar/magnify.png";
    private static final String ANNOTATION_IMAGE_FILE_PATH = "resources/Toolbar/text.png";
    private static final String FILL_IMAGE_FILE_PATH = "resources/Toolbar/fill.png";
    private static final String LINES_IMAGE_FILE_PATH = "resources/Toolbar/line.png";
     private static final String OBJECT_IMAGE_FILE_PATH = "resources/Toolbar/skull.png";
    private static final String POLYGON_IMAGE_FILE_PATH = "resources/Toolbar/triangle.png";
     
    /**
     * Initial dialog size in pixels, applied in the constructor before the panel is built.
     */
    private static final int WINDOW_WIDTH = 120;
    private static final int WINDOW_HEIGHT = 160;
    
    /**
     * Every tool button, in the order addButton created them. setAllButtonColors walks this raw
     * list and casts each element to JButton.
     */
    List buttons;
    /**
     * Background colours: black marks the selected tool button and white marks all the others.
     */
    private static Color PUSHED_BUTTON_COLOR = java.awt.Color.black;
    private static Color NO_PUSHED_BUTTON_COLOR = java.awt.Color.white;
    
    
    
    /**
     * Canvas cursor image files, also loaded through Toolkit.getImage relative to the working
     * directory.
     */
    private static final String CURSOR_BASE_DIR_PATH = "resources/img/"; 
    private static final String FILL_CURSOR_PATH = CURSOR_BASE_DIR_PATH + "fill.png";
    private static final String LINE_CURSOR_PATH = CURSOR_BASE_DIR_PATH + "line.png";
    private static final String LINE_ON_LINE_CURSOR_PATH = CURSOR_BASE_DIR_PATH + "onLine.png";
    private static final String LINE_ON_POINT_CURSOR_PATH = CURSOR_BASE_DIR_PATH + "onPoint.png";
    private static final String POLYGON_CURSOR_PATH = CURSOR_BASE_DIR_PATH + "cur00004.png";
    private static final String SKULL_CURSOR_PATH = CURSOR_BASE_DIR_PATH + "cursor2.png";
    private static final String ZOOM_CURSOR_PATH = CURSOR_BASE_DIR_PATH + "mag1.png";

    /**
     * Cursors built once in the constructor. addButton captures the zoom, fill, line, object and
     * polygon cursors for their buttons. The line-on-line and line-on-point cursors are only
     * handed out through the getters below.
     */
    private Cursor fillCursor;
    private Cursor lineCursor;
    private Cursor lineOnLineCursor;
    private Cursor lineOnPointCursor;
    private Cursor polygonCursor;
    private Cursor  skullCursor;
    private Cursor  magCursor;

    /**
     * 線描画ツール用のカーソルを返します。
     * @return 線描画用カーソル
     */
    public Cursor getLineCursor() {
        return lineCursor;
    }
    
    /**
     * 行を接続するためにカーソルが線上にあることを示します。
     * @return 線上にあるときのカーソル
     */
    public Cursor getLineOnLineCursor() {
        return lineOnLineCursor;
    }
    
    /**
     * 行を接続するためにカーソルが点上にあることを示します。
     * @return 点上にあるときのカーソル
     */
    public Cursor getLineOnPointCursor() {
        return lineOnPointCursor;
    }

    /**
     * Owner frame, used to reach its canvas. It must be set before createToolPanel or setToolType
     * runs.
     */
    MainEditorFrame parentMainEditorFrame;
    
    /**
     * @param parent 親となるMainEditorFrame
     * @throws java.awt.HeadlessException
     */

    
    public ToolbarDialog(MainEditorFrame parent) {
        
        // The third argument false makes the dialog non-modal, so the editor frame stays usable
        // while the palette is open.
        super(parent, "Toolbar", false);
        parentMainEditorFrame = parent;
        // The window's close button is ignored, so the palette stays open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // The zoom and fill cursors use hotspot (11, 15). The line, polygon and object cursors
        // click at their top-left corner (0, 0).
        magCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                Toolkit.getDefaultToolkit().getImage(ZOOM_CURSOR_PATH), new Point(11, 15), "Fill");
        // 塗りつぶし用カーソルの設定
        Image fillImg = Toolkit.getDefaultToolkit().getImage(FILL_CURSOR_PATH);
        fillCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                fillImg, new Point(11, 15), "Fill");

        Image lineImg = Toolkit.getDefaultToolkit().getImage(LINE_CURSOR_PATH);
        lineCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                lineImg, new Point(0, 0), "Line");
        Image linePlusImg = Toolkit.getDefaultToolkit().getImage(LINE_ON_LINE_CURSOR_PATH);
        lineOnLineCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                linePlusImg, new Point(0, 0), "LineOnLine");
        lineOnPointCursor = Toolkit.getDefaultToolkit().createCustomCursor(
        		Toolkit.getDefaultToolkit().getImage(LINE_ON_POINT_CURSOR_PATH), new Point(0, 0), "LineOnPoint");
        Image polygonImg = Toolkit.getDefaultToolkit().getImage(POLYGON_CURSOR_PATH);
        polygonCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                polygonImg, new Point(0, 0), "Polygon");

        Image skullImg = Toolkit.getDefaultToolkit().getImage(SKULL_CURSOR_PATH);
        skullCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                skullImg, new Point(0, 0), "Skull");
        
        // The list must exist before createToolPanel, because each addButton call appends to it.
        buttons = new ArrayList();
        setSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
        // Created before the panel, so it already exists by the time any polygon button click
        // shows it.
        presetDialog = new jp.selnolix.map.gui.PolygonPresetDialog(parentMainEditorFrame);
        JPanel panel = createToolPanel();
			
        // The canvas starts with the default cursor, the same cursor the arrow button sets,
        // matching the initial TOOL_ARROW.
        parentMainEditorFrame.getCanvas().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        setContentPane(panel);
        
        setAllButtonColors(NO_PUSHED_BUTTON_COLOR);
        
    }
    
     /**
      * Sets the background of every button in the buttons list.
      */
     private void setAllButtonColors(Color col) {
        for (int i = 0; i < buttons.size(); i++) {
            ((javax.swing.JButton)buttons.get(i)).setBackground(col);
        }
    }
    /**
     * Column 0, rows 0 to 3, holds arrow, hand, zoom and annotation; column 1, rows 0 to 3, holds
     * fill, lines, object and polygon. One GridBagConstraints is reused: addButton overwrites its
     * position fields before each setConstraints, and setConstraints stores a copy.
     */
    private JPanel createToolPanel() {
        final JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(gbl);
      
	// y advances only down column 0; the column 1 calls pass fixed row numbers.
	int y =0;
	
	
	final JButton arrowButton = addButton(panel, 
	      gbc, 
              0, y, 1, 1,ARROW_IMAGE_FILE_PATH, 
			 	     	TOOL_ARROW, new Cursor(java.awt.Cursor.DEFAULT_CURSOR), gbl);
	y++;
	addButton(panel, gbc, 0, y, 1, 1,HAND_IMAGE_FILE_PATH, TOOL_HAND,new Cursor(java.awt.Cursor.HAND_CURSOR), gbl);
	y++;
	addButton(panel, gbc, 0, y, 1, 1,ZOOM_IMAGE_FILE_PATH, TOOL_ZOOM,magCursor, gbl);
	y++;
	addButton(panel, gbc, 0, y, 1, 1,ANNOTATION_IMAGE_FILE_PATH, TOOL_ANNOTATION,new Cursor(  java.awt.Cursor.TEXT_CURSOR), gbl);
	
	addButton(panel, 
	    gbc, 
	    1, 0, 1, 1,FILL_IMAGE_FILE_PATH, 
			 	     	TOOL_FILL, fillCursor, gbl);

	addButton(panel, gbc, 1, 1, 1, 1,LINES_IMAGE_FILE_PATH, TOOL_LINES,lineCursor, gbl);
	addButton(panel, gbc, 1, 2, 1, 1,OBJECT_IMAGE_FILE_PATH, TOOL_OBJECT,skullCursor, gbl);
	addButton(panel, gbc, 1, 3, 1, 1,POLYGON_IMAGE_FILE_PATH, TOOL_POLYGON, polygonCursor,gbl);

	setAllButtonColors(NO_PUSHED_BUTTON_COLOR);
	// Marks the arrow button as selected, matching the default toolType.
	changeButtonBackground(arrowButton, PUSHED_BUTTON_COLOR, NO_PUSHED_BUTTON_COLOR);
        return panel;
    }
    
    //押されたボタンだけ色を変え、他のボタンは元の色に戻します。
     private void changeButtonBackground(final JButton button, Color pushed, 
                                Color no_pushed) {
        setAllButtonColors(NO_PUSHED_BUTTON_COLOR);
        button.setBackground(pushed);
    }
    
    /**
     * Puts one icon button at grid cell (x, y) spanning w by h cells, adds it to the panel and to
     * buttons, and binds its click to toolID and cursor. Example: the zoom button is added with x
     * 0 and y 2, so it is third in the left column; clicking it sets toolType 2 and the canvas
     * cursor to magCursor.
     */
    private JButton addButton(JPanel panel, 
                         GridBagConstraints gbc, 
                         int x, int y, int w, int h,
			 String imageFilePath,
                         final int toolID, final Cursor cursor, 
			 GridBagLayout gbl) {
      	gbc.gridx = x;
        gbc.gridy = y; 
        gbc.gridwidth = w;
        gbc.gridheight = h;
	    final JButton button = new JButton(new ImageIcon( Toolkit.getDefaultToolkit().getImage(imageFilePath)));

        gbl.setConstraints(button, gbc);
        panel.add(button);
        buttons.add(button);
        // The listener captures toolID, cursor and button as final values, so each button keeps
        // its own.
        button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // 現在使用しているツールの番号を変更
                setToolType(toolID);
                // カーソルの形を変える
                ((MainEditorFrame)getParent()).getCanvas().setCursor(cursor);
                
                // Turns every button white, then the clicked one black.
                changeButtonBackground(button, PUSHED_BUTTON_COLOR, NO_PUSHED_BUTTON_COLOR);
                // For the polygon tool the preset dialog opens after setToolType has already
                // stored TOOL_POLYGON.
                if (toolID == TOOL_POLYGON) {
                     
                    doPolygonButton();
                }
            }
        });
        return button;
        
    }
    
   
    private PolygonPresetDialog presetDialog;
    /**
     * Shows the single preset dialog built in the constructor; repeated clicks reuse that same
     * instance.
     */
    private void doPolygonButton() {
           presetDialog.setVisible(true);
    }
    
    /**
     * 現在使用しているツールの種類を返します。
     * @return 現在使用しているツール
     */
    public int getToolType() {
        return toolType;
    }
    
    /**
     * 使用するツールを変更します。
     * @param toolType 使用するツールの種類
     */
    public void setToolType(int toolType) {
        // Stored before the side effects below, so getToolType already reports the new tool while
        // they run.
        this.toolType = toolType;
        
        // The object property dialog is shown every time the object tool is chosen, including when
        // it is already the current tool.
        if (toolType == TOOL_OBJECT) { // オブジェクト配置ツール選択時
            parentMainEditorFrame.getCanvas().getObjectPropertyDialog().setVisible(true); // オブジェクトダイアログ表示
        }

        // Switching to any tool other than TOOL_LINES while the mouse container is in
        // MODE_CREATING_LINE resets the mode. Reselecting TOOL_LINES keeps it.
        if ((parentMainEditorFrame.getCanvas().getMouseEventContainer().getMode()
			 == MouseEventContainer.MODE_CREATING_LINE) &&
            (toolType != ToolbarDialog.TOOL_LINES)) {
            parentMainEditorFrame.getCanvas().getMouseEventContainer().resetMode();
        }
    }
    
    
    
     /**
      * Gives other code the same preset dialog instance that the polygon button shows.
      */
     public PolygonPresetDialog getPresetDialog() {
         return presetDialog;
     }
}
