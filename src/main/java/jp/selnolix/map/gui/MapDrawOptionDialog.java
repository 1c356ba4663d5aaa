package jp.selnolix.map.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.common.gui.UITool;
import jp.selnolix.map.data.MapStaticData;
import jp.selnolix.map.prefs.Preferences;

import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoKeyFoundException;

/**
 *  The dialog box that allows access to customise the map drawing.
 * 
 */
public class MapDrawOptionDialog  extends JDialog implements ActionListener {

  //--------------------------------------------------------------------
  // CONSTANTS
  //--------------------------------------------------------------------

  /** Default Serial ID. */
  private static final long serialVersionUID = 1L;

  /** The Constant WINDOW_WIDTH. */
  private static final int WINDOW_WIDTH = 300,
  /** The Constant WINDOW_HEIGHT. */
  WINDOW_HEIGHT = 400;

  //--------------------------------------------------------------------
  // Private Members
  //--------------------------------------------------------------------

  /** The grid size combo. */
  private JComboBox gridSizeCombo;
 
  /** The display grid box. */
  private JCheckBox displayGridBox;
 
  /** The constrain to grid box. */
  private JCheckBox constrainToGridBox;
 
  /** The show monsters box. */
  private JCheckBox showMonstersBox;
 
  /** The show items box. */
  private JCheckBox showItemsBox;
 
  /** The show scenery box. */
  private JCheckBox showSceneryBox;
 
  /** The show players box. */
  private JCheckBox showPlayersBox;
 
  /** The show goals box. */
  private JCheckBox showGoalsBox;
 
  /** The show sounds box. */
  private JCheckBox showSoundsBox;
 
  /** The show annotations box. */
  private JCheckBox showAnnotationsBox;
 
  /** The visual mode crosshairs box. */
  private JCheckBox visualModeCrosshairsBox;
  
  /** The show polygon id. */
  private JCheckBox showPolygonID;
  
  /** The show line id. */
  private JCheckBox showLineID;
  
  //--------------------------------------------------------------------
  // Methods
  //--------------------------------------------------------------------

  /**
   *  Return the selected grid size.
   * @return  The grid size represented as an integer value
   * @see MapStaticData#GRID_SIZES
   */
  public int getGridSize() { return MapStaticData.GRID_SIZES[gridSizeCombo.getSelectedIndex()]; }

  /**
   *  Should a grid be displayed in the view?
   * @return  True if the grid should be displayed in the view
   */
  public boolean isDisplayGrid() { return displayGridBox.isSelected(); }

  /**
   *  Should actions be constrained to the grid?
   * @return  True if actions should be constrained to the grid
   */
  public boolean isConstrainToGrid() { return constrainToGridBox.isSelected(); }

  /**
   *  Should monsters be shown?
   * @return  True if monsters should be shown
   */
  public boolean isShowMonsters() { return showMonstersBox.isSelected(); }

  /**
   *  Should items be shown?
   * @return  True if items should be shown
   */
  public boolean isShowItems() { return showItemsBox.isSelected(); }

  /**
   *  Should the scenery be shown?
   * @return  True if the scenery should be shown
   */
  public boolean isShowScenery() { return showSceneryBox.isSelected(); }

  /**
   *  Should the players be shown?
   * @return  True if the players should be shown
   */
  public boolean isShowPlayers() { return showPlayersBox.isSelected(); }

  /**
   *  Should the goals be shown?
   * @return  True if the goals should be shown
   */
  public boolean isShowGoals() { return showGoalsBox.isSelected(); }

  /**
   *  Should the sounds be shown?
   * @return  True if the sounds should be shown
   */
  public boolean isShowSounds() { return showSoundsBox.isSelected(); }

  /**
   *  Should the annotations be shown?
   * @return  True if the annotations should be shown
   */
  public boolean isShowAnnotations() { return showAnnotationsBox.isSelected(); }

  /**
   *  Should the crosshairs be shown in visual mode?
   * @return  True if the crosshairs should be shown in visual mode
   */
  public boolean isVisualModeCrosshairs() { return visualModeCrosshairsBox.isSelected(); }
  
  public boolean isShowPolygonID(){ return showPolygonID.isSelected(); }
  
  public boolean isShowLineID(){ return showLineID.isSelected(); }
  //--------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------

  /**
   *  Create the dialog box.
   * @param parent  The frame that holds the dialog box object
   */
  public MapDrawOptionDialog( final Frame parent)  {
    super( parent);

    // The size is fixed. There is no pack() call, so the thirteen rows are laid out inside 300 by
    // 400.
    setSize( WINDOW_WIDTH, WINDOW_HEIGHT);

    JPanel base = null;
    
    try {
      
      // createBase reads every setting from Preferences. A missing key or a bad value stops it at
      // that point; the user is told, and the panel is created again from the restored defaults.
      base = createBase();
    
    } catch ( NoKeyFoundException e ) {
      base = createDefaultBase( e);
    } catch ( InvalidDataException e){
      base = createDefaultBase( e);
    } catch ( IllegalArgumentException e){
      base = createDefaultBase( e);
    }

    setContentPane( base);
  }

  /**
   *  Tell the user, restore and store the default preferences, and create the content panel from them.
   * @param e  The exception that stopped createBase
   * @return  The JPanel object containing the contents of the dialog box
   */
  private JPanel createDefaultBase( Exception e) {
    DialogTool.warn( e, getParent(), "Failed to load preferences[" + Preferences.PREFERENCE_FILE_NAME + "]. The defaults are restored.");
    try {
      Preferences.getInstance().setDefault();
      Preferences.getInstance().storeToFile();
    } catch ( IOException e1){
      DialogTool.warnIOError( e1, this, "Preferences.ini");
    }
    try {
      return createBase();
    } catch ( NoKeyFoundException e1 ) {
      throw new IllegalStateException( e1);
    } catch ( InvalidDataException e1){
      throw new IllegalStateException( e1);
    }
  }

  //--------------------------------------------------------------------
  // Private Methods
  //--------------------------------------------------------------------

  /**
   *  Create the content panel for the dialog box.
   * @return  The JPanel object containing the contents of the dialog box
   * @throws NoKeyFoundException 
   */
  private JPanel createBase()  throws NoKeyFoundException, InvalidDataException{
    
    // Create the layout for the dialog box
    GridBagLayout gbl = new GridBagLayout();
    JPanel panel = new JPanel();
    panel.setLayout( gbl);
    GridBagConstraints gbc = new GridBagConstraints();

    // Set the defaults for the grid bag constraints
    gbc.fill   = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.WEST;
    int y = 0;
    
    Preferences pref = Preferences.getInstance();
    
    // Create the grid size combo box
    gridSizeCombo = new JComboBox();
    
    // Label i describes MapStaticData.GRID_SIZES[i], so both arrays must keep the same order.
    // GRID_SIZES may hold at most four entries, or the loop below runs past this array.
    String[] GRID_SIZE_LABELS = { "1 World Unit", "1/2 World Unit", "1/4 World Unit", "1/8 World Unit" };
    
    for( int i = 0; i < MapStaticData.GRID_SIZES.length; i++) {
      gridSizeCombo.addItem( GRID_SIZE_LABELS[i]);
    }
    // The "GridSize" preference is an index into GRID_SIZES, not a size. JComboBox rejects an
    // index at or past its item count with an IllegalArgumentException.
    gridSizeCombo.setSelectedIndex(pref.getInt("GridSize"));
    
    // The label goes in column 0 and the combo in column 1. Every check box below spans both
    // columns with a width of 2.
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 1, 1, new JLabel( "Grid Size:"), gbl);
    UITool.addToGridBagLayoutPanel( panel, gbc, 1, y, 1, 1, gridSizeCombo, gbl);

    // y counts rows, and each control takes the next one.
    y++;
    
    // Create the check boxes
    displayGridBox = new JCheckBox( "Display Grid");
    // Each box starts from its own preference key. That key must match the one written back in
    // updatePreferences.
    displayGridBox.setSelected(pref.getBoolean("DisplayGrid"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, displayGridBox, gbl);
    y++;
    constrainToGridBox = new JCheckBox( "Constrain To Grid");
    constrainToGridBox.setSelected(pref.getBoolean("ConstrainToGrid"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, constrainToGridBox, gbl);
    y++;
    showMonstersBox = new JCheckBox( "Show Monsters");
    showMonstersBox.setSelected(pref.getBoolean("ShowMonsters"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showMonstersBox, gbl);
    y++;
    showItemsBox = new JCheckBox( "Show Items");
    showItemsBox.setSelected(pref.getBoolean("ShowItems"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showItemsBox, gbl);
    y++;
    showSceneryBox = new JCheckBox( "Show Scenery");
    showSceneryBox.setSelected(pref.getBoolean("ShowScenery"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showSceneryBox, gbl);
    y++;
    showPlayersBox = new JCheckBox( "Show Players");
    showPlayersBox.setSelected(pref.getBoolean("ShowPlayers"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showPlayersBox, gbl);
    y++;
    showGoalsBox = new JCheckBox( "Show Goals");
    showGoalsBox.setSelected(pref.getBoolean("ShowGoals"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showGoalsBox, gbl);
    y++;
    showSoundsBox = new JCheckBox( "Show Sounds");
    showSoundsBox.setSelected(pref.getBoolean("ShowSounds"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showSoundsBox, gbl);
    y++;
    showAnnotationsBox = new JCheckBox( "Show Annotations");
    showAnnotationsBox.setSelected(pref.getBoolean("ShowAnnotations"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showAnnotationsBox, gbl);
    y++;
    visualModeCrosshairsBox = new JCheckBox( "Visual Mode Crosshairs");
    visualModeCrosshairsBox.setSelected(pref.getBoolean("VisualModeCrosshairs"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, visualModeCrosshairsBox, gbl);
    
    y++;
    
    showPolygonID = new JCheckBox( "Show Polygon ID");
    showPolygonID.setSelected(pref.getBoolean("ShowPolygonID"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showPolygonID, gbl);
    
    y++;
    
    showLineID = new JCheckBox( "Show Line ID");
    showLineID.setSelected(pref.getBoolean("ShowLineID"));
    UITool.addToGridBagLayoutPanel( panel, gbc, 0, y, 2, 1, showLineID, gbl);
    
    // Add action listeners to make the buttons responsive
    gridSizeCombo.addActionListener( this);
    // Listeners are attached only after every control exists and holds its stored value.
    // setSelectedIndex on the combo fires an ActionEvent. An earlier listener would therefore run
    // updatePreferences against boxes not yet created and save half-loaded values.
    displayGridBox.addActionListener( this);
    constrainToGridBox.addActionListener( this);
    showMonstersBox.addActionListener( this);
    showItemsBox.addActionListener( this);
    showSceneryBox.addActionListener( this);
    showPlayersBox.addActionListener( this);
    showGoalsBox.addActionListener( this);
    showSoundsBox.addActionListener( this);
    showAnnotationsBox.addActionListener( this);
    visualModeCrosshairsBox.addActionListener( this);
    showPolygonID.addActionListener(this);
    showLineID.addActionListener(this);
    
    return panel;
  }

  
  
  /**
   * Copies the state of every control into Preferences and writes the file, so any single change
   * rewrites all settings. If one setter throws NoKeyFoundException, the remaining setters and the
   * file write are skipped.
   */
  private void updatePreferences(ActionEvent e) {
    Preferences pref = Preferences.getInstance();
    try {
      // Stored as the combo index, matching how createBase reads "GridSize" back.
      pref.setInt("GridSize",gridSizeCombo.getSelectedIndex());
      pref.setBoolean("DisplayGrid", displayGridBox.isSelected());
      pref.setBoolean("ConstrainToGrid", constrainToGridBox.isSelected());
      pref.setBoolean("ShowMonsters", showMonstersBox.isSelected());
      pref.setBoolean("ShowItems", showItemsBox.isSelected());
      pref.setBoolean("ShowScenery",  showSceneryBox.isSelected());
      pref.setBoolean("ShowPlayers", showPlayersBox.isSelected());
      pref.setBoolean("ShowGoals", showGoalsBox.isSelected());
      pref.setBoolean("ShowSounds", showSoundsBox.isSelected());
      pref.setBoolean("ShowAnnotations", showAnnotationsBox.isSelected());
      pref.setBoolean("VisualModeCrosshairs", visualModeCrosshairsBox.isSelected());
      pref.setBoolean("ShowPolygonID", showPolygonID.isSelected());
      pref.setBoolean("ShowLineID", showLineID.isSelected());
      
      
      // Runs on every click or selection, not when the dialog closes.
      pref.storeToFile();
    } catch (NoKeyFoundException e1) {
      e1.printStackTrace();
    } catch (FileNotFoundException e1){
      // FileNotFoundException must be caught before IOException, its superclass, or the later
      // clause would not compile.
      DialogTool.warnFileNotFound( e1, this, "Preferences.ini");
      e1.printStackTrace();
    } catch (IOException e1){
      DialogTool.warnIOError( e1, this, "Preferences.ini");
      e1.printStackTrace();
    }
  }
  
  /*
   * Respond to user interaction with action listeners.
   * 
   */
 
  public void actionPerformed(ActionEvent event) {
    // Saving runs before the owner is repainted. The getters read the controls directly, so they
    // already return the new state even when saving fails.
    updatePreferences(event);
    getParent().repaint();
  }
 
}
