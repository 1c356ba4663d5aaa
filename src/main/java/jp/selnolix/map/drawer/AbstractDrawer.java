/*
 * Contract for map layer drawers, each painting one kind of level data onto the canvas graphics.
 */
package jp.selnolix.map.drawer;

import java.awt.Graphics;

import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.Scroller;
import jp.selnolix.map.mouseevent.MapCanvas;

import src.backend.Level;

public abstract class AbstractDrawer {
	public abstract void draw(Graphics g, Scroller scroller, MapCanvas canvas, Level level, MouseEventContainer eventContainer);
}
