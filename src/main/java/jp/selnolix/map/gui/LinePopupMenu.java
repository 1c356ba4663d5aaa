package jp.selnolix.map.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.selnolix.map.mouseevent.MapCanvas;

/**
 * Popup menu titled "Line" with Property... and Select side items. Only Select side has a
 * listener, which calls doSelectSide.
 */
public class LinePopupMenu extends JPopupMenu {

    MapCanvas canvas;

    public LinePopupMenu(MapCanvas canvas) {
        super("Line");
        this.canvas = canvas;
        JMenuItem propertyItem = new JMenuItem("Property...");
        this.add(propertyItem);

        JMenuItem selectSideItem = new JMenuItem("Select side");

        this.add(selectSideItem);

        selectSideItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doSelectSide(e);
            }
        });

    }

    private void doSelectSide(ActionEvent e) {
    }

}
