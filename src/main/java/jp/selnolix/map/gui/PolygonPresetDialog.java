/*
 * Offers a row of six image buttons for polygons with three to eight vertices. A click records
 * that button's vertex count and hides the dialog, after which the owner reads the result through
 * getVertexCount. Until any button is clicked the count stays at the minimum of three, and because
 * nothing resets it, a later showing starts from the last choice.
 */
package jp.selnolix.map.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PolygonPresetDialog extends JDialog{

  //////////////////////////////////////////////////////////////////////
  //
  // member
  //
  //////////////////////////////////////////////////////////////////////
  private static final long serialVersionUID = 1L;
  private static final int WINDOW_HEIGHT = 80;
  private static final int WINDOW_WIDTH = 400;
  private static final int NUM_MINIMUM_VERTEX = 3;
  private int vertexCount = NUM_MINIMUM_VERTEX;
  
  //////////////////////////////////////////////////////////////////////
  //
  // constructor
  //
  //////////////////////////////////////////////////////////////////////

  public PolygonPresetDialog( Frame owner){
    
    super( owner, "Choose polygon preset");
    // Centers the dialog over its owner: for an owner at x 100 with width 800, x becomes 100 + 400
    // - 200 = 300, and y is worked out the same way from the owner's height.
    setBounds(owner.getBounds().x+owner.getBounds().width/2-WINDOW_WIDTH/2,
         owner.getBounds().y + owner.getBounds().height/2 - WINDOW_HEIGHT/2
         , WINDOW_WIDTH, WINDOW_HEIGHT);
    JPanel base = createBase();
    setContentPane(base);
  }
  
  //////////////////////////////////////////////////////////////////////
  //
  // method
  //
  //////////////////////////////////////////////////////////////////////
  
  private JPanel createBase(){
    
    GridBagLayout gbl = new GridBagLayout();
    JPanel panel = new JPanel();
    panel.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    
    // Indices 0 to 5 give vertex counts 3 to 8, each placed in column i of row 0 with image
    // poly<count>.png; for example i 2 gives a count of 5 and poly5.png.
    for( int i = 0; i <6; i++){
      int count = i + NUM_MINIMUM_VERTEX;
      addButton(i,0,1,1,i,count,
              "resources/img/poly" + count + ".png",gbl,gbc,panel);
    }
    return panel;
  }
  
  
  private void addButton(int x,int y, int w,int h,int index,final int vCount,
      String path,GridBagLayout gbl, GridBagConstraints gbc, JPanel panel){
    // The one constraints object is reused for every button, so each call must set all four grid
    // fields before setConstraints registers it.
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    
    JButton button = new JButton( new ImageIcon( Toolkit.getDefaultToolkit().getImage(path)));
    button.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent e) {
        // vCount is final so the anonymous listener can capture the value belonging to this
        // button.
        PolygonPresetDialog.this.vertexCount = vCount;
        PolygonPresetDialog.this.setVisible(false);
      }
    });
    
    gbl.setConstraints(button, gbc);
    panel.add(button);
  }
  
  
  public int getVertexCount(){
    return vertexCount;
  }

}
