/*
 * Popup menu for lines on the map canvas with Property... and Select side entries, each
 * dispatching to a private handler. Property... fills the canvas's line property dialog from the
 * level being drawn and shows it.
 */
package jp.selnolix.map.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.selnolix.map.mouseevent.MapCanvas;

import src.backend.exception.kajiya.NoDataException;

/**
 * Popup menu titled "Line" with Property... and Select side items.
 */
public class LinePopupMenu extends JPopupMenu {

    MapCanvas canvas;

    public LinePopupMenu(MapCanvas canvas) {
        super("Line");
        this.canvas = canvas;
        JMenuItem propertyItem = new JMenuItem("Property...");
        this.add(propertyItem);
        propertyItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doProperty(e);
            }
        });

        JMenuItem selectSideItem = new JMenuItem("Select side");

        this.add(selectSideItem);

        selectSideItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doSelectSide(e);
            }
        });

    }

    /** Shows the property dialog of the first selected line. */
    private void doProperty(ActionEvent e) {
        try {
            // Only selection entry 0 is used, so with several lines selected the dialog shows the
            // first. Its index picks the entry from the lines chunk of the level the canvas draws.
            // updateValue runs before setVisible so the dialog opens with that line's values. If
            // NoDataException is thrown before setVisible, the dialog is not shown.
            int index = canvas.getMouseEventContainer().getSelectContainer().getLine(0).getIndex();
            canvas.getLinePropertyDialog().updateValue(canvas.getLevelForDraw().getLinsChunk().getEntry(index), index);
            canvas.getLinePropertyDialog().setVisible(true);
        } catch (NoDataException ex) {
            ex.printStackTrace();
        }
    }

    private void doSelectSide(ActionEvent e) {
    }

}
