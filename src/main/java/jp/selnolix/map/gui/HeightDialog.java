/*
 * Modeless dialog holding the floor and ceiling heights and two invisible-element toggles that the
 * map drawers read when painting. Each height has a vertical slider and a text field kept in step
 * with each other. Any user change to either, or a checkbox toggle, repaints the map canvas. Both
 * heights start at the ends of the short range, -32768 and 32767, and the getters narrow the
 * slider values back to short.
 */
package jp.selnolix.map.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.map.mouseevent.MapCanvas;

public class HeightDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final int WINDOW_WIDTH = 200;
    private static final int WINDOW_HEIGHT = 300;

    private JTextField floorHeightText;
    private JSlider floorSlider;
    private JTextField ceilingHeightText;
    private JSlider ceilingSlider;

    private JCheckBox drawInvisibleLines;
    private JCheckBox drawInvisiblePolygons;

    // スライダーとテキストの相互更新による再入を防ぐ
    boolean isLock = false;

    /**
     * Map canvas repainted after each height or checkbox change.
     */
    MapCanvas canvas;

    public HeightDialog(Frame parent, MapCanvas canvas) {
        // The final false makes the dialog modeless, so the map stays usable while it is open.
        super(parent, "Height", false);
        this.canvas = canvas;
        setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        JPanel base = createBase();
        setContentPane(base);
    }

    private JPanel createBase() {
        JPanel ret = new JPanel();

        GridBagLayout gbl = new GridBagLayout();
        ret.setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;

        DecimalFormat formatter = new DecimalFormat("#");

        floorHeightText = UITool.createDefaultTextField();
        // setText runs before the listener is added on the next line, so it fires no handler while
        // floorSlider is still null; setValue and the ceiling controls follow the same order.
        floorHeightText.setText("-32768");
        floorHeightText.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                doChangeFloorHeightText(e);
            }

            public void insertUpdate(DocumentEvent e) {
                doChangeFloorHeightText(e);
            }

            public void removeUpdate(DocumentEvent e) {
                doChangeFloorHeightText(e);
            }
        });
        floorSlider = new JSlider();
        floorSlider.setOrientation(JSlider.VERTICAL);
        // The slider range equals the short range, so getFloorHeight's cast never changes the
        // value.
        floorSlider.setMinimum(-32768);
        floorSlider.setMaximum(32767);
        floorSlider.setValue(-32768);
        floorSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                doChangeFloorHeightSlider(e);
            }
        });

        UITool.addToGridBagLayoutPanel(ret, gbc, 0, 0, 1, 1, new JLabel("Floor"), gbl);
        UITool.addToGridBagLayoutPanel(ret, gbc, 0, 1, 1, 1, floorHeightText, gbl);
        UITool.addToGridBagLayoutPanel(ret, gbc, 1, 0, 1, 3, floorSlider, gbl);

        ceilingHeightText = UITool.createDefaultTextField();
        ceilingHeightText.setText("32767");
        ceilingHeightText.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                doChangeCeilingHeightText(e);
            }

            public void insertUpdate(DocumentEvent e) {
                doChangeCeilingHeightText(e);
            }

            public void removeUpdate(DocumentEvent e) {
                doChangeCeilingHeightText(e);
            }
        });
        ceilingSlider = new JSlider();
        ceilingSlider.setOrientation(JSlider.VERTICAL);
        ceilingSlider.setMinimum(-32768);
        ceilingSlider.setMaximum(32767);
        ceilingSlider.setValue(32767);
        ceilingSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                doChangeCeilingHeightSlider(e);
            }
        });

        UITool.addToGridBagLayoutPanel(ret, gbc, 3, 0, 1, 1, new JLabel("Ceiling"), gbl);
        UITool.addToGridBagLayoutPanel(ret, gbc, 3, 1, 1, 1, ceilingHeightText, gbl);
        UITool.addToGridBagLayoutPanel(ret, gbc, 2, 0, 1, 3, ceilingSlider, gbl);

        drawInvisibleLines = new JCheckBox("Draw Invisible Lines");
        // Starts ticked; toggling only repaints, and the state is read through
        // isDrawInvisibleLines when drawing.
        drawInvisibleLines.setSelected(true);

        drawInvisibleLines.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                canvas.repaint();
            }
        });

        UITool.addToGridBagLayoutPanel(ret, gbc, 0, 5, 4, 1, drawInvisibleLines, gbl);

        drawInvisiblePolygons = new JCheckBox("Draw Invisible Polygons");

        drawInvisiblePolygons.setSelected(true);

        drawInvisiblePolygons.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                canvas.repaint();
            }
        });

        UITool.addToGridBagLayoutPanel(ret, gbc, 0, 6, 4, 1, drawInvisiblePolygons, gbl);


        return ret;
    }

    /**
     * When the user moves the slider, isLock is set and the text is rewritten. The text handler
     * fired by that setText finds the lock set and clears it instead of writing back to the
     * slider. The lock is cleared again after setText, then the canvas repaints once.
     */
    private void doChangeFloorHeightSlider(ChangeEvent e) {


        if (isLock == true) {
            isLock = false;
        } else {
            isLock = true;

            floorHeightText.setText(floorSlider.getValue() + "");
            isLock = false;

            //whole view change occur.
            canvas.repaint();
        }

    }

    private void doChangeCeilingHeightSlider(ChangeEvent e) {
        if (isLock == true) {
            isLock = false;
        } else {
            isLock = true;

            ceilingHeightText.setText(ceilingSlider.getValue() + "");
            isLock = false;

            //whole view change occur.
            canvas.repaint();
        }
    }

    /**
     * Parses the whole field. Empty or non-numeric text, including a lone "-" while typing,
     * becomes 0, so clearing the field moves the slider to 0. The slider change this fires finds
     * the lock set and only clears it, so the field keeps the typed text.
     */
    private void doChangeFloorHeightText(DocumentEvent e) {


        if (isLock) {
            isLock = false;
        } else {

            isLock = true;

            int value = 0;

            try {
                value = Integer.parseInt(floorHeightText.getText());

            } catch (Exception ee) {
                value = 0;
            }

            floorSlider.setValue(value);
            isLock = false;

            //whole view change occur.
            canvas.repaint();
        }

    }

    /**
     * Mirror of the floor text handler for the ceiling slider: typing 40000 leaves the text as
     * typed, and the slider's model clamps the slider to 32767.
     */
    private void doChangeCeilingHeightText(DocumentEvent e) {


        if (isLock) {
            isLock = false;
        } else {
            isLock = true;

            int value = 0;

            try {
                value = Integer.parseInt(ceilingHeightText.getText());
            } catch (Exception ee) {
                value = 0;
            }

            ceilingSlider.setValue(value);
            isLock = false;

            //whole view change occur.
            canvas.repaint();
        }

    }

    /**
     * Slider values never leave the short range, so the cast keeps them unchanged; -32768 stays
     * -32768.
     */
    public short getFloorHeight() {
        return (short) floorSlider.getValue();
    }

    public short getCeilingHeight() {
        return (short) ceilingSlider.getValue();
    }

    public boolean isDrawInvisibleLines() {
        return drawInvisibleLines.isSelected();
    }

    public boolean isDrawInvisiblePolygons() {
        return drawInvisiblePolygons.isSelected();
    }
}
