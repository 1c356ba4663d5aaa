/*
 * Paints every level endpoint that falls inside the canvas as a small square, and circles the
 * selected ones in red.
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
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.math.MapMath;
import src.backend.math.select.SelectContainer;

/**
 * 端点を描画するドローワー。
 */
public class EndpointDrawer extends AbstractDrawer {

	/**
	 * Protected, so only code in this package or a subclass can create one.
	 */
	protected EndpointDrawer() {
	}

	@Override
	public void draw(Graphics g, Scroller scroller, MapCanvas canvas, Level level, MouseEventContainer eventContainer) {
		Preferences pref = Preferences.getInstance();
		for(int i=0; i<level.getEpntChunk().getNumEntries(); i++) {
			EpntEntry endpoint = level.getEpntChunk().getEntry(i);
			short[] vertex = endpoint.getVertex();
			Point offset = scroller.getOffset();
			double zoom = scroller.getZoom();
			Point point = MapMath.getViewPointFromWorldPoint(vertex[0], vertex[1], offset, zoom);
			// Endpoints whose view point is outside the canvas bounds are skipped entirely,
			// selected or not.
			if(canvas.getBounds().contains(point)) {

				try {
					// If the colour lookup fails, the error is printed and the square uses
					// whatever colour g already held.
					g.setColor(pref.getColor("EndpointColor"));
				} catch (NoKeyFoundException e1) {
					e1.printStackTrace();
				} catch (InvalidDataException e1) {
					e1.printStackTrace();
				}
				// The square starts one pixel up and left of the point; e.g. point (50,40) fills
				// pixels 49 to 50 and 39 to 40.
				g.fillRect(point.x-1,point.y-1,2,2);

				SelectContainer selectContainer = eventContainer.getSelectContainer();
				try {
					if(selectContainer.containsEndpoint(i)) {
						//選択されている端点は赤い円で囲む
						g.setColor(Color.red);
						// A circle 22 pixels across, centred on the endpoint.
						g.drawOval(point.x-11, point.y-11, 22, 22);
					}
				} catch (NoDataException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
