/*
 * Draws the grid over the whole world coordinate range when the DisplayGrid preference is on: a
 * line every grid step in both directions and on both sides of zero, with the two axes through
 * zero drawn bold.
 */
package jp.selnolix.map.drawer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import jp.selnolix.map.data.MapStaticData;
import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.Scroller;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.Preferences;

import src.backend.Level;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.math.MapMath;

public class GridDrawer extends AbstractDrawer {

	@Override
	public void draw(Graphics g, Scroller scroller, MapCanvas canvas, Level level, MouseEventContainer eventContainer) {
		Preferences pref = Preferences.getInstance();

		//グリッドを描く
		Point offset = scroller.getOffset();
		double zoom = scroller.getZoom();
		try {
			// Returning here skips every grid line; a failed lookup is printed and drawing goes on
			// in the colour g already had.
			if(!pref.getBoolean("DisplayGrid")) {
				return;
			}
			g.setColor(pref.getColor("GridLineColor"));
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		} catch (InvalidDataException e) {
			e.printStackTrace();
		}

		// Spacing in world units, taken from GRID_SIZES by the GridSize preference index.
		int grid = MapStaticData.GRID_SIZES[pref.getInt("GridSize")];

		//FIXME ガイドラインはWallのシェイプと同じにする
		for(int i=0; i <= (32767/grid); i++) {
			// i counts steps away from the axis; for grid 1024 it runs 0 to 31, so the outermost
			// lines sit at plus and minus 31744, still inside the short range.
			if(i!=0) {
				// f is -1 then 1, mirroring each step to both sides of zero; each pass draws one
				// horizontal and one vertical line spanning -32768 to 32767.
				for(int f=-1; f<2; f+=2) {
					Point vStartX = MapMath.getViewPointFromWorldPoint((short)-32768, (short)(i*f*grid), offset, zoom);
					Point vEndX = MapMath.getViewPointFromWorldPoint((short)32767, (short)(i*f*grid), offset, zoom);
					g.drawLine(vStartX.x, vStartX.y, vEndX.x, vEndX.y);

					Point vStartY = MapMath.getViewPointFromWorldPoint((short)(i*f*grid), (short)-32768, offset, zoom);
					Point vEndY = MapMath.getViewPointFromWorldPoint((short)(i*f*grid), (short)32767, offset, zoom);
					g.drawLine(vStartY.x, vStartY.y, vEndY.x, vEndY.y);
				}
			} else {
				//0のときは太く書く
				((Graphics2D)g).setStroke(MapStaticData.boldStroke);
				//X軸
				Point vStartX = MapMath.getViewPointFromWorldPoint((short)-32768, (short)0, offset, zoom);
				Point vEndX = MapMath.getViewPointFromWorldPoint((short)32767, (short)0, offset, zoom);
				g.drawLine(vStartX.x, vStartX.y, vEndX.x, vEndX.y);
				//Y軸
				Point vStartY = MapMath.getViewPointFromWorldPoint((short)0, (short)-32768, offset, zoom);
				Point vEndY = MapMath.getViewPointFromWorldPoint((short)0, (short)32767, offset, zoom);
				g.drawLine(vStartY.x, vStartY.y, vEndY.x, vEndY.y);
				((Graphics2D)g).setStroke(MapStaticData.normalStroke);
			}
		}
	}
}
