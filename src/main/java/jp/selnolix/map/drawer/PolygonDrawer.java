/*
 * Fills each polygon of the level on the map canvas in chunk order, so later polygons paint over
 * earlier ones where they overlap. A polygon's fill depends on the height dialog's floor and
 * ceiling (hidden or light gray when out of range), the PolygonColor preference and the
 * polygon-type view mode. A polygon in the mouse event container's selection gets a texture loaded
 * once in the constructor. Vertices go through MapMath's world-to-view conversion with the
 * scroller's offset and zoom, and the polygon's index can be written at its centre.
 */
package jp.selnolix.map.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jp.selnolix.map.data.MapStaticData;
import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.Scroller;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.Preferences;

import src.backend.Level;
import src.backend.PolyEntry;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.math.MapMath;
import src.backend.math.select.SelectContainer;

/**
 * polygon 描画用ユーティリティ
 *
 */
public class PolygonDrawer extends AbstractDrawer {

    /**
     * Relative path, resolved by java.io.File against the process's working directory, so the
     * texture is found only when the program starts from the directory that holds resources/.
     */
    private static final String IMAGE_SELECTED_POLYGON_PATTERN_FILE_PATH =
            "resources/img/bmp00005.png";
    /**
     * Texture for selected polygons; it stays null if the constructor's read threw IOException.
     */
    TexturePaint selectedPolygonTexturePaint;
    BufferedImage img;

    public PolygonDrawer() {
        super();
        try {
            img = ImageIO.read(new File(IMAGE_SELECTED_POLYGON_PATTERN_FILE_PATH));
            // An anchor rectangle the size of the image at (0,0) tiles the image at its own pixel
            // size, aligned to the canvas origin rather than to each polygon.
            selectedPolygonTexturePaint = new TexturePaint(img, new Rectangle2D.Double(0, 0,
                    img.getWidth(), img.getHeight()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Graphics g, Scroller scroller, MapCanvas mapCanvas, Level theData, MouseEventContainer mouseEventContainer) {
        Point offset = scroller.getOffset();
        double zoom = scroller.getZoom();
        Preferences pref = Preferences.getInstance();
        // Polygon 描画
        for (int j = 0; j < theData.getPolyChunk().getNumEntries(); j++) {
            PolyEntry poly = theData.getPolyChunk().getEntry(j);
            short[] endpointIndexes = poly.getEndpoint_indexes();
            int endpointCount = poly.getVertex_count();
            int[] x = new int[endpointCount];
            int[] y = new int[endpointCount];
            boolean visible = false;
            // 当該Polygonの高さを満たしているかを調べる。
            boolean isOutOfHeight = false;
            // Every polygon is height-checked against the dialog's current floor and ceiling on
            // each repaint.
            isOutOfHeight = !MapMath.isHeightsContainsPolygon(j, theData,
                    mapCanvas.getFrame().getHeightDialog().getFloorHeight(),
                    mapCanvas.getFrame().getHeightDialog().getCeilingHeight());

            // An out-of-range polygon is skipped unless Draw Invisible Polygons is ticked. In that
            // case it is drawn light gray and skips both preference and type colouring.
            if (isOutOfHeight && !mapCanvas.getFrame().getHeightDialog().isDrawInvisiblePolygons()) {
                // 当該Polygonの高さに含まれていない
                continue;
            } else {
                Color polyColor = Color.gray;
                if (isOutOfHeight) {
                    polyColor = Color.LIGHT_GRAY;
                } else {

                    //色つけ
                    try {
                        // If the lookup throws, polyColor keeps its gray default.
                        polyColor = pref.getColor("PolygonColor");
                    } catch (NoKeyFoundException e1) {
                        e1.printStackTrace();
                    } catch (InvalidDataException e1) {
                        e1.printStackTrace();
                    }

                    // The polygon type view mode replaces the preference colour with a per-type colour.
                    if (mapCanvas.getFrame().getViewMode() == MapStaticData.MODE_POLYGON_TYPE) {
                        // ポリゴンタイプ表示モードではtype別の色付けをする
                        try {
                            // A type with no colour entry, or an index out of the array, leaves
                            // polyColor at the PolygonColor value set above.
                            polyColor = pref.getPolygonTypeColor(poly.getType());
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (InvalidDataException e) {
                            e.printStackTrace();
                        } catch (NoKeyFoundException e) {
                            e.printStackTrace();
                        }
                    }

                }
                // Converts each vertex to view coordinates, narrowing the endpoint's world
                // position to short first. visible becomes true if at least one vertex lies inside
                // the canvas bounds, and only such polygons are filled.
                for (int i = 0; i < endpointCount; i++) {
                    Point endWorld = MapMath.getEndpointWorldPoint(endpointIndexes[i], theData);
                    Point endView = MapMath.getViewPointFromWorldPoint((short) endWorld.x, (short) endWorld.y, offset, zoom);
                    if (mapCanvas.getBounds().contains(endView)) {
                        visible = true;
                    }
                    x[i] = endView.x;
                    y[i] = endView.y;
                }
                if (visible) {
                    // For a selected polygon the paint switches to the texture before the shared
                    // fill below; otherwise the colour chosen above is set. If the selection check
                    // throws, the paint already on g is used.
                    SelectContainer selectContainer = mouseEventContainer.getSelectContainer();
                    try {
                        if (selectContainer.containsPolygon(j)) {
                            g.fillPolygon(x, y, endpointCount);
                            ((Graphics2D) g).setPaint(selectedPolygonTexturePaint);
                        } else {
                            g.setColor(polyColor);
                        }
                    } catch (NoDataException e) {
                        e.printStackTrace();
                    }
                    // The paint is reset to gray after the ID label, so a selected polygon's
                    // texture does not carry into the next drawing call on g.
                    g.fillPolygon(x, y, endpointCount);
                    //polygon idの描画
                    try {
                        // The ID is the polygon's index in the chunk, drawn in black with its text
                        // baseline starting at the polygon's stored centre converted to view
                        // coordinates.
                        if (pref.getBoolean("ShowPolygonID")) {
                            g.setColor(Color.black);
                            Point polyCenter = MapMath.getViewPointFromWorldPoint(poly.getCenter_x(), poly.getCenter_y(), offset, zoom);
                            g.drawString("" + j, polyCenter.x, polyCenter.y);
                        }
                    } catch (NoKeyFoundException e1) {
                        e1.printStackTrace();
                    } catch (InvalidDataException e1) {
                        e1.printStackTrace();
                    }
                    //ポリゴングレーに戻す
                    ((Graphics2D) g).setPaint(Color.gray);
                }
            }
        }
    }
}
