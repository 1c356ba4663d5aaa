/*
 * Shows a level's placement chunk as an editable table with one row per entry, item entries first
 * and monster entries after them. Each row has a name followed by six numeric columns: minimum,
 * maximum, initial, random count, random chance percent and flags. The buttons above the table
 * change cells only in the table model. They set the flag of all item rows, of all monster rows or
 * of the selected rows, or they set the count columns of the selected rows. Nothing reaches the
 * level until OK, which first checks that every numeric cell parses as a short and only then
 * writes row i back to entry i. Cancel discards the edits.
 */
package jp.selnolix.map.itemplace;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.map.prefs.LabelListManager;
import jp.selnolix.map.prefs.Preferences;

import src.backend.Level;
import src.backend.PlacChunk;
import src.backend.PlacEntry;
import src.backend.exception.OutOfIndexException;
import src.backend.exception.kajiya.NoDataException;

public class ItemPlacementDialog extends JDialog implements ActionListener{
    /**
     * Model of string cells edited by the user; row i mirrors placement entry i of the chunk.
     */
    DefaultTableModel paramTableModel;
    JTable paramTable;
    private static final long serialVersionUID = 1L;
    /**
     * Value that the random-placement buttons write into the Flag column.
     */
    protected static final short FLAG_PLACE_RANDOMLY = 1;
    /**
     * Column titles. Indexes 1 to 6 follow the order in which the OK handler feeds the entry
     * setters.
     */
    private static String[] COLUMNS = {"Name", "Minimum", "Maximum", "Initial", "Random",  "RandomFrequency", "Flag"};    
    /**
     * Index of the last column, 6.
     */
    private static int FLAG_COLUMN = COLUMNS.length - 1;
    protected static final int MAX_COLUMN = 2;
    /**
     * 32767, the largest short, written by the infinite button into the minimum, maximum and
     * random count columns.
     */
    protected static final short INFINITE_NUMBER = 32767;
    protected static final short INFINITE_COUNT = INFINITE_NUMBER - 1;
    /**
     * Column indexes into COLUMNS: 1 is Minimum, 2 is Maximum, 4 is Random and 5 is
     * RandomFrequency.
     */
    protected static final int MIN_COLUMN = 1;
    protected static final int RANDOM_COLUMN = 4;
    protected static final int RANDOM_FREQUENCY_COLUMN = 5;
    
    /**
     * Level whose placement chunk fills the table and receives the values on OK.
     */
    Level levelToEdit;
    
    
    /**
     * The table is filled from the level once, during construction through addComponents.
     */
    public ItemPlacementDialog(Frame parent, Level level) {
        super(parent);
        levelToEdit = level;
        setSize(new Dimension(560, 560));
       
        addComponents();
               
    }
    
    /**
     * Stacks three parts in one GridBag column, each filling its cell: the tool panel in row 0,
     * the scrolled table in row 1 and the OK/Cancel panel in row 2.
     */
    private void addComponents() {
        GridBagLayout gbl = new GridBagLayout();
        getContentPane().setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        
        JPanel toolPanel = createToolPanel();
        gbc.gridx = 0; gbc.gridy = 0;
        gbl.setConstraints(toolPanel, gbc);
        getContentPane().add(toolPanel);
        
        paramTableModel = new DefaultTableModel();
        paramTable = new JTable(paramTableModel);
        paramTable.getSelectionModel().addListSelectionListener
            (new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int i = ((ListSelectionModel)e.getSource()).getMinSelectionIndex();
                }
        });
        PlacChunk placC = levelToEdit.getPlacChunk() ;
        
        // Columns are added before any row, so each row's seven values land in them in order.
        for (int i = 0; i < COLUMNS.length; i++) {
            paramTableModel.addColumn(COLUMNS[i]);
        }
        // Row indexes 0 to items-1 are item entries and items to max-1 are monster entries.
        // Example: 3 items and 2 monsters give 5 rows; rows 0 to 2 are named from the item list
        // and rows 3 and 4 from monster list indexes 0 and 1.
        int max = placC.getNumItemEntries() + placC.getNumMonsterEntries();
                         
        int items = placC.getNumItemEntries();
        for (int i = 0; i < max ; i++) {
            // インデックステーブルから名前を取得
            String name = new String("hoge");
            // Item rows take their names from the item type list at the same index, monster rows
            // from the monster type list shifted down by the item count; a row past the end of its
            // list is named by its index.
            try {
                if (i < items) {
                    name = Preferences.getInstance().getListManager().get(LabelListManager.LABEL_DEFINED_ITEM_TYPE, i);//item
                }
                else {
                    name = Preferences.getInstance().getListManager().get(LabelListManager.LABEL_MONSTER_TYPE, i - items);
                }
            } catch (OutOfIndexException e) {
                name = Integer.toString(i < items ? i : i - items);
            } catch (NoDataException e) {
                // On NoDataException the trace is printed and the row keeps the name assigned
                // before the try.
                e.printStackTrace();
            }
            // Each value is copied into the table as a string; the OK handler parses it back with
            // Short.parseShort.
            PlacEntry entry = placC.getEntry(i);
            Object[] rowData = {name, Integer.toString(entry.getMinimum()),
            Integer.toString(entry.getMaximum()),
            Integer.toString(entry.getInitial()),
            Integer.toString(entry.getRandomCount()),
            Integer.toString(entry.getRandomChancePercent()),
            Integer.toString(entry.getFlags())
            };
            paramTableModel.addRow(rowData);
        }
        
        JScrollPane scrParamTable = new JScrollPane(paramTable);
        gbc.gridx = 0;
        // gridy moves from 0 to 1. gridx and gridwidth are set explicitly because gbc is shared by
        // all three parts.
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbl.setConstraints(scrParamTable, gbc);
        getContentPane().add(scrParamTable);
        
        JPanel okCancelPanel = createOkCancelPanel();
        gbc.gridy++;
        gbl.setConstraints(okCancelPanel, gbc);
        getContentPane().add(okCancelPanel);
    }
    
  
  /**
   * Row 0 holds "Place All Items Randomly" and "Place All Monsters Randomly" side by side. Rows 1
   * and 2 hold the two selected-row buttons, each spanning both columns.
   */
  private JPanel createToolPanel() {
       final JPanel panel = new JPanel();
       GridBagLayout gbl = new GridBagLayout();
       panel.setLayout(gbl);
       GridBagConstraints gbc = new GridBagConstraints();
       gbc.fill = GridBagConstraints.BOTH;
       gbc.anchor = GridBagConstraints.WEST;
       gbc.gridx = 0; gbc.gridy = 0;
       String label = "Item";
       final int col = FLAG_COLUMN;
       final int min = 0;
       // Item rows cover indexes from 0 up to, but not including, the item count.
       final int max = levelToEdit.getPlacChunk().getNumItemEntries();
       createToolButtons(panel, label, gbc, col, min, max);
       
       gbc.gridx = 1; gbc.gridy = 0;
       
       label = "Monster";
       
       // Monster rows start at the item count and end before item count plus monster count,
       // matching the row order built in addComponents. Example: 3 items and 2 monsters give rows
       // 3 and 4.
       final int min1 = levelToEdit.getPlacChunk().getNumItemEntries();
       final int max1 = min1 + levelToEdit.getPlacChunk().getNumMonsterEntries();
       createToolButtons(panel, label, gbc, col, min1, max1);
       
       
       gbc.gridx = 0;
       label = "Object";
       gbc.gridy++;
       gbc.gridwidth = 2;
       final JButton placeSelectedRandomlyButton = new JButton(
                    "Place Selected " + label + "s Randomly");
        placeSelectedRandomlyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Writes 1 into the Flag cell of each selected row, replacing whatever value the
                // cell held rather than combining with it.
                int[] sels = paramTable.getSelectedRows();
                for (int i = 0; i < sels.length; i++) {
                    paramTableModel.setValueAt(Integer.toString(FLAG_PLACE_RANDOMLY), 
                                    sels[i], FLAG_COLUMN);
                }
                    
            }
        });
        gbl.setConstraints(placeSelectedRandomlyButton, gbc);
        panel.add(placeSelectedRandomlyButton);
  
        gbc.gridy++;
        final JButton placeSelectedInfinite = new JButton("Place Selected "+ label + "s Infinitely");
       placeSelectedInfinite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                // For each selected row, sets minimum, maximum and random count to 32767 and the
                // random chance to 100; an empty selection changes nothing.
                int[] sels = paramTable.getSelectedRows();
                for (int i = 0; i < sels.length; i++) {
                    paramTableModel.setValueAt(Short.toString(INFINITE_NUMBER), sels[i], MIN_COLUMN);
                    paramTableModel.setValueAt(Short.toString(INFINITE_NUMBER), sels[i], MAX_COLUMN);
                    paramTableModel.setValueAt(Short.toString(INFINITE_NUMBER), sels[i], RANDOM_COLUMN);
                    paramTableModel.setValueAt("100", sels[i], RANDOM_FREQUENCY_COLUMN);
                }
                    
            }
        });
        gbl.setConstraints(placeSelectedInfinite, gbc);
        panel.add(placeSelectedInfinite);
       return panel;
       
    }
   
         
        
    /**
     * Adds one button that writes flag 1 into rows min through max-1 via setFlags. The position
     * comes from the caller's gbc, which is shared with the caller.
     */
    private void createToolButtons(final JPanel panel,
            String label,
            GridBagConstraints gbc, final int col, final int min, final int max) {
        // Forced back to one cell because the shared gbc may still carry a wider span.
        gbc.gridwidth = 1;
            
        final JButton placeAllRandomlyButton = new JButton(
                    "Place All " + label + "s Randomly");
        placeAllRandomlyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setFlags(min, max);
            }
        });
        ( (GridBagLayout)panel.getLayout()
                ).setConstraints(placeAllRandomlyButton, gbc);
        panel.add(placeAllRandomlyButton);
    }
        
        
    
    /**
     * Builds OK and Cancel side by side. Both close the dialog with dispose, but only OK stores
     * the table into the level.
     */
    private JPanel createOkCancelPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        panel.setLayout(gbl);
        
        JButton okButton = new JButton("OK");
        final JDialog fr = this;
            okButton.addActionListener(
                    new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The first pass only validates. Every cell in columns 1 to 6 must be a
                        // String holding a number from -32768 to 32767; otherwise a warning is
                        // shown and nothing is written. Example: "40000" fails Short.parseShort
                        // and stops the save before any entry changes.
                        try {
                            for (int i = 0; i < paramTable.getRowCount(); i++) {
                                for (int col = 1; col < COLUMNS.length; col++) {
                                    String str = (String)paramTable.getModel().getValueAt(i, col);
                                    Short.parseShort(str);      
                                    
                                }
                            }
                        } catch (Exception e1) {
                            DialogTool.warn(e1, fr, "There are some errors in table");
                            return;
                        }
                        // The second pass writes row i into entry i, so the table's row order must
                        // still match the chunk's entry order.
                        for (int i = 0; i < paramTable.getRowCount(); i++) {
                            PlacEntry entry  = levelToEdit.getPlacChunk().getEntry(i);
                            short[] num = new short[COLUMNS.length];
                            // column 0 holds the name and is not stored
                            num[0] = 0;
                            // Columns 1 to 6 are parsed in order. The validation pass has already
                            // parsed these same cells, so these calls succeed.
                            for (int n = 1; n < num.length; n++) {
                                num[n] = Short.parseShort((String)paramTable.getModel().getValueAt(i, n));
                            }
                            entry.setMinimum(num[1]);
                            entry.setMaximum(num[2]);
                            entry.setInitial(num[3]);
                            entry.setRandomCount(num[4]);
                            entry.setRandomChancePercent(num[5]);
                            entry.setFlags(num[6]);
                            
                            
                            
                        }
                        
                        // The dialog closes only after every row is stored. On a validation error
                        // the earlier return leaves it open for correction.
                        fr.dispose();
                    }
        });
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.gridx = 0; gbc.gridy = 0;
        gbl.setConstraints(okButton, gbc);
        panel.add(okButton);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                fr.dispose();
            }
        });
        gbc.gridx = 1;
        gbl.setConstraints(cancelButton, gbc);
        panel.add(cancelButton);
        
        return panel;
    }
    
    
    public void insertUpdate(DocumentEvent e) {
    }
    
    
    public void removeUpdate(DocumentEvent e) {
    }
    
    
    public void actionPerformed(ActionEvent e) {
        
    }
    
    /**
     * Writes flag 1 into the Flag column of rows start to end-1. An empty range, such as a chunk
     * with no monster entries, writes nothing.
     */
    private void setFlags(final int start, final int end) {
        for (int i = start; i < end; i++) {
            paramTableModel.setValueAt(Integer.toString(FLAG_PLACE_RANDOMLY), i, FLAG_COLUMN);
        }
    
    }
}
