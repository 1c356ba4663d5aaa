/*
 * Paints each map object of the level onto the map canvas in one pass over the object chunk in
 * index order. An object is first filtered by the height dialog's floor and ceiling, but only when
 * it sits in a polygon. It is then filtered by a per-type Show* preference. Survivors are
 * converted from world to view coordinates with the scroller's offset and zoom. Types 0 and 3 are
 * drawn as facing triangles and types 1, 2, 4 and 5 as icons from the canvas's image manager.
 * Objects in the mouse event container's selection get highlighted icons or a red outline, plus a
 * red ring.
 */
package jp.selnolix.map.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import jp.selnolix.common.gui.DrawTool;
import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.Scroller;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.Preferences;

import src.backend.Level;
import src.backend.ObjsEntry;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.math.MapMath;
import src.backend.math.select.SelectContainer;
import src.backend.wad.WadTool;

/**
 * mapCanvasに、Objectを描画する。
 *
 */
public class ObjectDrawer extends AbstractDrawer {


    @Override
    public void draw(Graphics g, Scroller scroller, MapCanvas mapCanvas, Level theData, MouseEventContainer mouseEventContainer) {


        Point offset = scroller.getOffset();
        double zoom = scroller.getZoom();
        Preferences pref = Preferences.getInstance();
        for (int j = 0; j < theData.getObjsChunk().getNumEntries(); j++) {


            ObjsEntry obj = theData.getObjsChunk().getEntry(j);
            // Object coordinates are scaled by 1024 into world units and narrowed to short: x =
            // 1.5 becomes 1536, while 32.0 gives 32768, which the narrowing wraps to -32768.
            short objX = (short) (obj.getX() * 1024.0);
            short objY = (short) (obj.getY() * 1024.0);


            boolean isOutOfHeight = false;
            int polygonIndex = obj.getPolygon();
            // A polygon index of -1 skips the height test, so such an object is never hidden by
            // the height dialog's floor and ceiling.
            if (polygonIndex != -1) {
                // 当該Polygonの高さを満たしているかを調べる。
                isOutOfHeight = !MapMath.isHeightsContainsPolygon(polygonIndex, theData, mapCanvas.getFrame().getHeightDialog().getFloorHeight(), mapCanvas.getFrame().getHeightDialog().getCeilingHeight());
            }
            if (isOutOfHeight) {
                continue;
            } else {
                int subtype = obj.getSubtype();
                // 種類ごとの表示設定が無効なら描画しない
                try {
                    // A continue inside this switch ends the current pass of the for loop and
                    // skips the object; break only leaves the switch. Types 0 to 5 each map to one
                    // Show* preference, and any other type passes this filter. If a preference
                    // lookup throws, the trace is printed and the object is still drawn.
                    switch (obj.getType()) {
                        case 0:
                            if (!pref.getBoolean("ShowMonsters")) {
                                continue;
                            }
                            break;
                        case 1:
                            if (!pref.getBoolean("ShowScenery")) {
                                continue;
                            }
                            break;
                        case 2:
                            if (!pref.getBoolean("ShowItems")) {
                                continue;
                            }
                            break;
                        case 3:
                            if (!pref.getBoolean("ShowPlayers")) {
                                continue;
                            }
                            break;
                        case 4:
                            if (!pref.getBoolean("ShowGoals")) {
                                continue;
                            }
                            break;
                        case 5:
                            if (!pref.getBoolean("ShowSounds")) {
                                continue;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (NoKeyFoundException e1) {
                    e1.printStackTrace();
                } catch (InvalidDataException e1) {
                    e1.printStackTrace();
                }
                int objClass = obj.getType();

                /* アイコン描画位置の補正 */
                int fixX = 5;
                int fixY = 5;
                Point objPoint = MapMath.getViewPointFromWorldPoint(objX, objY, offset, zoom);
                boolean isSelected = false;
                Color objColor = Color.black;
                // Selection is tested by the object's index j in the object chunk. A selected
                // object's colour becomes red, which outlines its triangle below. If
                // NoDataException is thrown, the object stays unselected and black.
                SelectContainer selectContainer = mouseEventContainer.getSelectContainer();
                try {
                    if (selectContainer.containsObject(j)) {
                        isSelected = true;
                        objColor = Color.red;
                    }
                } catch (NoDataException e) {
                    e.printStackTrace();
                }

                // 描画決定
                if (mapCanvas.getBounds().contains(objPoint)) {
                    // 描画判定
                    if (!(objClass == 0 || objClass == 3)) {
                        // Icon types: type 1 (ShowScenery) uses icon 38, type 4 (ShowGoals) 37,
                        // type 5 (ShowSounds) 39, and type 2 (ShowItems) uses its subtype as the
                        // icon index. Selected objects use the highlighted variant. mapCanvas is
                        // the ImageObserver, so an image still loading triggers a canvas repaint
                        // when ready.
                        Point drawingPointObj = new Point(objPoint.x - fixX, objPoint.y - fixY);
                        switch (objClass) {
                            case 1:
                                if (isSelected) {
                                    g.drawImage(mapCanvas.getImageManager().getHighLightedIcon(38), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                } else {
                                    g.drawImage(mapCanvas.getImageManager().getIcon(38), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                }
                                break;
                            case 2:
                                if (isSelected) {
                                    g.drawImage(mapCanvas.getImageManager().getHighLightedIcon(subtype), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                } else {
                                    g.drawImage(mapCanvas.getImageManager().getIcon(subtype), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                }
                                break;
                            case 4:
                                if (isSelected) {
                                    g.drawImage(mapCanvas.getImageManager().getHighLightedIcon(37), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                } else {
                                    g.drawImage(mapCanvas.getImageManager().getIcon(37), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                }
                                break;
                            case 5:
                                if (isSelected) {
                                    g.drawImage(mapCanvas.getImageManager().getHighLightedIcon(39), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                } else {
                                    g.drawImage(mapCanvas.getImageManager().getIcon(39), drawingPointObj.x, drawingPointObj.y, mapCanvas);
                                }
                                break;
                            default:
                                break;
                        }

                    } else {
                        // DrawTool turns its angle a quarter turn (0 points along +y), so the
                        // facing's angle is turned back to point the way FacingPanel shows it.
                        double objRad = WadTool.getRadianFromFacing(obj.getFacing()) - Math.PI / 2;
                        // Type 0 triangles are filled red and type 3 yellow; the outline is
                        // objColor, black normally and red when selected.
                        Color objFilColor = Color.red;
                        if (objClass == 3) {
                            objFilColor = Color.yellow;
                        }
                        DrawTool.drawTriangle(objRad, objPoint.x, objPoint.y, objFilColor, objColor, g);
                    }


                    // A selected object of any drawn type also gets a 22 px red circle centred on
                    // its view point, reaching 11 px to each side.
                    if (isSelected) {
                        g.setColor(Color.red);
                        g.drawOval(objPoint.x - 11, objPoint.y - 11, 22, 22);
                    }

                }
            }
        }

    }
}
