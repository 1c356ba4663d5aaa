/*
 * Shows a non-modal, scrollable column of up to 24 buttons labelled from the polygon type list in
 * Preferences, and keeps the selected polygon type index. Clicking a button calls setPolygonType,
 * which checks the index against the buttons actually built, recolours every button with its type
 * colour from Preferences and then darkens the chosen one. A colour lookup that fails leaves that
 * button white, and a failed label lookup ends the building loop, so fewer than 24 buttons may
 * exist.
 */
package jp.selnolix.map.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.map.prefs.LabelListManager;
import jp.selnolix.map.prefs.Preferences;

import src.backend.exception.InvalidDataException;
import src.backend.exception.OutOfIndexException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.exception.kajiya.NoKeyFoundException;

public class PolygonTypeDialog extends JDialog {

  //////////////////////////////////////////////////////////////////////
  //
  // member
  //
  //////////////////////////////////////////////////////////////////////

  private static final int D_WIDTH = 200, D_HEIGHT = 600;

  private static final long serialVersionUID = 1L;

  private boolean isLock = false;

  /**
   * JButton objects in type order, so a list index equals a polygon type index; entries are cast
   * back to JButton on read.
   */
  List buttons;

  private int polygonType;

  //////////////////////////////////////////////////////////////////////
  //
  // constructor
  //
  //////////////////////////////////////////////////////////////////////

  public PolygonTypeDialog(JFrame p) {
    super(p, "Polygon type", false);
    setSize(D_WIDTH, D_HEIGHT);
    setModal(false);
    getContentPane().add(getPanel());
    // Selection starts at type 0, but no button is darkened until setPolygonType is first called.
    polygonType = 0;
  }

  //////////////////////////////////////////////////////////////////////
  //
  // method
  //
  //////////////////////////////////////////////////////////////////////

  private void setAllButtonColor() {
    Preferences pref = Preferences.getInstance();

    // Button i takes the colour of type i; on any of the caught lookup failures it keeps the white
    // default.
    for (int i = 0; i < buttons.size(); i++) {
      Color col = Color.white;
      try {
        col = pref.getPolygonTypeColor(i);
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
      
      } catch (InvalidDataException e) {
        e.printStackTrace();
      } catch (NoKeyFoundException e) {
        e.printStackTrace();
      }
      ((JButton) buttons.get(i)).setBackground(col);
    }
  }

  private void setButtonPushed(int index) {
    Preferences pref = Preferences.getInstance();
    Color col = Color.white;
    try {
      col = pref.getPolygonTypeColor(index);
    } catch (ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
    } catch (InvalidDataException e) {
      e.printStackTrace();
    } catch (NoKeyFoundException e) {
      e.printStackTrace();
    }
    // darker() scales each component by 0.7, so a type colour of (200, 100, 50) shows as (140, 70,
    // 35) on the chosen button.
    col = col.darker();
    ((JButton) buttons.get(index)).setBackground(col);

  }

  private Component getPanel() {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    JPanel panel = new JPanel();

    gbc.fill = GridBagConstraints.BOTH;
    panel.setLayout(gbl);

    JScrollPane scr = new JScrollPane(panel);

    Preferences pref = Preferences.getInstance();

    buttons = new ArrayList();
    try {

      // An exception from the label lookup leaves the loop, so buttons holds only the types before
      // the failing index; a failure at i 10 leaves 10 buttons.
      for (int i = 0; i < 24; i++) {

        // The label for type i is entry i of the polygon type list in the preference list manager.
        String name = pref.getListManager().get(LabelListManager.LABEL_POLYGON_TYPE, i);
        JButton btn = new JButton(name);
        buttons.add(btn);
        final int num = i;

        btn.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            setPolygonType(num);
          }
        });
        UITool.addToGridBagLayoutPanel(panel, gbc, 0, i, 1, 1, btn, gbl);
      }
    } catch (OutOfIndexException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, "Preference file is invalid.");
    } catch (NoDataException e) {

      e.printStackTrace();
    }

    setAllButtonColor();

    return scr;
  }

  public int getPolygonType() {
    return polygonType;
  }

  public void setPolygonType(int polygonType) {

    // The valid range is 0 to buttons.size() - 1; with 24 buttons, 24 or -1 is rejected with an
    // unchecked exception and the current type is kept.
    if (polygonType >= 0 && polygonType < buttons.size()) {
      this.polygonType = polygonType;
      // Every colour is reset first so the previously chosen button loses its darker shade before
      // the new one is darkened.
      setAllButtonColor();
      setButtonPushed(polygonType);
    } else {
      throw new ArrayIndexOutOfBoundsException();
    }
  }

}
