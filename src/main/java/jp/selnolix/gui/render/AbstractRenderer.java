/*
 * Base for renderers that draw a level onto a Swing component, holding the level and the
 * transformer that maps its world coordinates to screen points.
 */
package jp.selnolix.gui.render;

import java.awt.Graphics;

import javax.swing.JComponent;

import src.backend.Level;

/**
 * 
 * 描画用クラス.
 */
public abstract class AbstractRenderer {
    
    /**
     * コンストラクタ.
     * @param tr
     * @param level
     */
    protected AbstractRenderer(final Transformer tr, final Level level){
        this.transformer = tr;
        this.levelForDraw = level;
        
    }

    protected Level levelForDraw;
    protected Transformer transformer;
    /**
     * 描画する.
     * @param canvas
     * @param g
     */
    public abstract void draw(JComponent canvas, Graphics g);
}
