/*
 * Builds the editor frame's toolbar and its File, Edit, Level and Terminal menus, and carries out
 * the file actions they start: opening a map, loading a script, and saving a map, a single level
 * or terminal scripts. Edit and terminal actions are passed to parts of the MainTerminalFrame: its
 * text, terminal list, page groupings and font-change list. File actions use the frame's data
 * model, stored file name and level index. They also use the preferences singleton for the default
 * directory and the encoding. The constructor builds the toolbar at once, while the owner must
 * call setupMenuBar to fill a menu bar.
 */
package jp.selnolix.terminal;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import jp.selnolix.common.data.DefaultMarathonDataModel;
import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.common.gui.SelectLevelDialog;
import jp.selnolix.common.thread.ProgressLoadThread;
import jp.selnolix.terminal.prefs.TerminalEditorPreferences;
import jp.selnolix.terminal.prefs.TerminalPreferenceDialog;

import src.backend.Level;
import src.backend.MapData;
import src.backend.TermChunk;
import src.backend.TermEntry;
import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.OutOfIndexException;
import src.backend.exception.SyntaxErrorException;
import src.backend.exception.kajiya.FileChooseCanceledException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.terminal.FontChange;
import src.backend.terminal.TerminalCompiler;
import src.backend.terminal.TerminalDecompiler;
import src.backend.terminal.TerminalStaticData;

public class TerminalEditorMenuFunctions {

    /**
     * The frame every action works on. It is set once in the constructor and never reassigned
     * here, so listeners read its current model, selection and level index when they fire.
     */
    private MainTerminalFrame parent;

    /**
     * Both are filled only by setupMenuBar and are null until then. menuLevel starts disabled, and
     * getMenuLevel is how the owner reaches it to enable it.
     */
    private JMenu menuTerminal, menuLevel;

    /**
     * Built by the constructor and handed out by getToolBar; nothing here adds it to a container.
     */
    private JToolBar toolBar = null;

    public TerminalEditorMenuFunctions(final MainTerminalFrame p) {
        parent = p;

        toolBar = createToolBar();
    }

    private JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(true);

        JButton btnNew = new JButton("New");
        btnNew.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doNew();

            }
        });
        bar.add(btnNew);

        // Open and Save share doMenuItemOpen and doMenuItemSave with the File menu, so toolbar and
        // menu take the same path.
        final JButton btnOpen = new JButton("Open");
        btnOpen.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doMenuItemOpen(e);
            }
        });
        bar.add(btnOpen);

        final JButton btnSave = new JButton("Save");
        btnSave.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doMenuItemSave();
            }
        });
        bar.add(btnSave);

        final JButton btnSaveAs = new JButton("SaveAs");
        btnSaveAs.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doMenuItemSaveAs();
            }
        });
        bar.add(btnSaveAs);

        final JButton btnBold = new JButton("B");
        // Each style button shows its label in a face built from the bar's own font name and size.
        Font f = bar.getFont();
        Font bf = new Font(f.getName(), Font.BOLD, f.getSize());
        btnBold.setFont(bf);
        bar.add(btnBold);
        final JButton btnItalic = new JButton("I");
        Font itf = new Font(f.getName(), Font.ITALIC, f.getSize());
        btnItalic.setFont(itf);
        bar.add(btnItalic);
        final JButton btnUnderline = new JButton("U");
        Font of = new Font(f.getName(), Font.PLAIN, f.getSize());
        btnUnderline.setFont(of);
        bar.add(btnUnderline);
        final JButton btnColor = new JButton("Color");
        bar.add(btnColor);
        // B, I, U and Color each set a font change on the selected text, as Insert Font-Change
        // does; B, I and U open it with their face ticked.
        ActionListener fontChange = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The clicked button picks the face by identity. For example, clicking Color
                // matches none of the three style buttons and falls through to FACE_PLAIN.
                parent.getTerminalText().doMenuItemInsertFontChange(e.getSource() == btnBold ? FontChange.FACE_BOLD
                        : e.getSource() == btnItalic ? FontChange.FACE_ITALIC
                        : e.getSource() == btnUnderline ? FontChange.FACE_UNDERLINE : FontChange.FACE_PLAIN);
            }
        };
        btnBold.addActionListener(fontChange);
        btnItalic.addActionListener(fontChange);
        btnUnderline.addActionListener(fontChange);
        btnColor.addActionListener(fontChange);
        return bar;
    }

    /**
     * Adds the menus in the order File, Edit, Level, Terminal, which is their order on the bar.
     * Only menuTerminal and menuLevel are kept in fields. Level selection stays disabled until the
     * owner enables it through getMenuLevel.
     */
    public void setupMenuBar(JMenuBar menuBar) {
        JMenu menuFile = setupFileMenu();

        menuTerminal = setupTerminalMenu();

        JMenu menuEdit = setupEditMenu();

        menuLevel = new JMenu("Level");
        JMenuItem miSelectLevel = new JMenuItem("Select Level...");
        menuLevel.add(miSelectLevel);
        miSelectLevel.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                doMenuItemSelectLevel(e);
            }
        });
        menuBar.add(menuFile);
        menuBar.add(menuEdit);
        menuBar.add(menuLevel);
        menuBar.add(menuTerminal);
        menuLevel.setEnabled(false);
    }

    private void doNew() {
        parent.newDocument();
    }

    private JMenu setupEditMenu() {
        final JMenu menuEdit = new JMenu("Edit");
        final JMenuItem miUndo = new JMenuItem("Undo");
        final JMenuItem miRedo = new JMenuItem("Redo");
        final JMenuItem miCopy = new JMenuItem("Copy");
        final JMenuItem miCut = new JMenuItem("Cut");
        final JMenuItem miPaste = new JMenuItem("Paste");
        final JMenuItem miPreference = new JMenuItem("Preferences...");

        menuEdit.add(miUndo);
        menuEdit.add(miRedo);

        menuEdit.addSeparator();

        menuEdit.add(miCopy);
        menuEdit.add(miCut);
        menuEdit.add(miPaste);

        menuEdit.addSeparator();

        menuEdit.add(miPreference);

        // The same object as parent, copied to a final local for use inside the anonymous
        // listeners.
        final MainTerminalFrame frame = parent;

        miUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Undo, redo and clipboard actions go to whatever text component the frame returns
                // at click time, not at menu-building time.
                frame.getTerminalText().tryUndo();
            }
        });
        miRedo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.getTerminalText().tryRedo();
            }
        });
        miCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.getTerminalText().copy();
            }
        });
        miCut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.getTerminalText().cut();
            }
        });
        miPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.getTerminalText().paste();
            }
        });

        miPreference.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doMenuItemPreferences();
            }
        });
        return menuEdit;
    }

    private void doMenuItemPreferences() {
        // A new dialog, owned by the frame, is built on each call.
        TerminalPreferenceDialog dlg = new TerminalPreferenceDialog(parent);
        dlg.setVisible(true);
    }

    private JMenu setupTerminalMenu() {

        // This local shadows the field of the same name; setupMenuBar stores the returned menu in
        // the field.
        final JMenu menuTerminal = new JMenu("Terminal");
        final JMenuItem miAddTerminal = new JMenuItem("Add Terminal");
        final JMenuItem miDeleteTerminal = new JMenuItem("Delete Terminal");
        final JMenuItem miInsertPage = new JMenuItem("Insert Page");
        final JMenuItem miDeletePage = new JMenuItem("Delete Page");
        final JMenuItem miAppendPage = new JMenuItem(
                "Append Page at the last");
        final JMenuItem miInsertFontChange = new JMenuItem("Insert Font-Change");
        final JMenuItem miDeleteFontChange = new JMenuItem("Delete Selected Font-Change");

        menuTerminal.add(miAddTerminal);
        menuTerminal.add(miDeleteTerminal);
        menuTerminal.addSeparator();
        menuTerminal.add(miInsertPage);
        menuTerminal.add(miDeletePage);
        menuTerminal.add(miAppendPage);
        menuTerminal.addSeparator();
        menuTerminal.add(miInsertFontChange);
        menuTerminal.add(miDeleteFontChange);
        miAddTerminal.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                // Terminal add and delete go to the frame's terminal list, page actions to its
                // groupings, and font-change deletion to its font-change list; each receives the
                // event.
                parent.getTerminals().doMenuItemAddTerminal(e);

            }
        });
        miDeleteTerminal.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                parent.getTerminals().doMenuItemDeleteTerminal(e);

            }
        });
        miInsertPage.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                parent.getTerminalGroupings().doInsertPage(e);

            }
        });
        miDeletePage.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                parent.getTerminalGroupings().doMenuItemDeletePage(e);

            }
        });
        miAppendPage.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                parent.getTerminalGroupings().doAppendPage(e);

            }
        });
        miInsertFontChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unlike the toolbar style buttons, this item always passes FACE_PLAIN.
                parent.getTerminalText().doMenuItemInsertFontChange(FontChange.FACE_PLAIN);
            }
        });
        miDeleteFontChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parent.getFontChanges().doMenuItemDeleteFontChange(e);
            }
        });
        return menuTerminal;
    }

    private JMenu setupFileMenu() {
        final JMenu menuFile = new JMenu("File");
        final JMenuItem miOpen = new JMenuItem("Open...");
        final JMenuItem miOpenScript = new JMenuItem("Open Script ...");
        final JMenuItem miSave = new JMenuItem("Save This Map");
        final JMenuItem miSaveAs = new JMenuItem("Save This Map As ...");
        final JMenuItem miSaveLevel = new JMenuItem("Save This Level(test)");
        final JMenuItem miSaveScript = new JMenuItem(
                "Save This Level Terminal Script As...");
        final JMenuItem miSaveAllLevelScript = new JMenuItem("Save All Terminal Script As...");
        final JMenuItem miExit = new JMenuItem("Exit");
        menuFile.add(miOpen);
        menuFile.add(miOpenScript);
        menuFile.addSeparator();
        menuFile.add(miSave);
        menuFile.add(miSaveAs);
        menuFile.add(miSaveLevel);
        menuFile.addSeparator();
        menuFile.add(miSaveScript);
        menuFile.add(miSaveAllLevelScript);
        menuFile.add(miExit);
        miOpen.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                doMenuItemOpen(e);
            }
        });
        miOpenScript.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                doMenuItemOpenScript(e);
            }
        });
        miSave.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                doMenuItemSave();
            }
        });
        miSaveAs.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                doMenuItemSaveAs();

            }
        });
        miSaveLevel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Saves the level at the frame's current level index in the loaded map data; with
                // no map open there is no level, and nothing is done.
                if (parent.getLevelIndex() < parent.getModel().getMapData().getNumLevels()) {
                    doSaveLevel(parent.getModel().getMapData().getLevel(
                            parent.getLevelIndex()));
                }
            }
        });
        miExit.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                doMenuItemExit(e);

            }
        });
        miSaveScript.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Writes the chunk currently shown in the frame, named after the current level
                // index; with no map open there is no level, and nothing is done.
                if (parent.getLevelIndex() < parent.getModel().getMapData().getNumLevels()) {
                    decompileThisLevel(parent.getChunkForDraw(), parent.getLevelIndex());
                }

            }
        });
        miSaveAllLevelScript.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                decompileAllLevels();
            }
        });
        return menuFile;
    }

    /**
     * Builds a fresh MapData before any file is chosen, so cancelling the chooser discards it and
     * only logs to the console. An I/O error while writing is shown in a warning dialog instead of
     * being thrown.
     */
    private void doSaveLevel(Level level) {
        MapData mapData = new MapData();
        // The level is written alone, as level 0 of the new file; its chunks are shared.
        Level single = new Level();
        single.getChunks().addAll(level.getChunks());
        single.setDirectoryData(level.getDirectoryData());
        mapData.getLevels().add(single);
        try {
            // No default name is offered, and the chooser starts in the preference directory, or
            // null when getCurrentDir finds none.
            File saveFile = DialogTool.getSaveFileName(parent, null, getCurrentDir()).getSelectedFile();
            mapData.write(saveFile.getPath());
        } catch (FileChooseCanceledException e) {
            System.out.println("Save file choosing canceled.");
        } catch (IOException e) {
            DialogTool.warn(e, parent, "I/O error when saving the level.");
        }
    }

    /**
     * Asks for an output directory, then writes one script file per level of the loaded map, in
     * the encoding from the preferences. Cancelling the directory chooser ends the method before
     * any file is written.
     */
    private void decompileAllLevels() {
        File currentDir = getCurrentDir();

        try {
            File outputDir = DialogTool.getSaveDirectory(parent, currentDir);

            // When the chosen directory is missing, the user is asked whether to create it before
            // anything is written.
            if (!outputDir.exists()) {
                int val = JOptionPane.showConfirmDialog(parent,
                        "That direcotry does not exists. Create it?");
                if (val == JOptionPane.YES_OPTION) {
                    // The directory is created only when the user answers YES; any other answer
                    // writes nothing.
                    outputDir.mkdirs();
                } else {
                    return;
                }
            }

            // The level count is read from the model on each pass.
            for (int levelIndex = 0; levelIndex < parent.getModel().getMapData().getNumLevels(); levelIndex++) {
                Level level = parent.getModel().getMapData().getLevel(levelIndex);
                TermChunk chunk = level.getTermChunk();
                if (chunk == null) {
                    System.out.println("terminal T" + levelIndex + " is null");
                    continue;
                }
                // An I/O error on one level is shown to the user, and the loop goes on to the next
                // level.
                TerminalDecompiler decompiler = new TerminalDecompiler();
                // For level 3 with select name "Foo?", the file is "T3.Foo_" inside the chosen
                // directory.
                String fileName = getTerminalFileName(parent.getModel(), levelIndex);
                try {
                    decompiler.decompileTerminals(chunk, new File(outputDir, fileName), getEncoding());
                } catch (IOException e) {
                    DialogTool.warn(e, parent, "I/O error occured when saving terminal scripts. in T" + levelIndex);
                }
            }
        } catch (FileChooseCanceledException e) {
            System.out.println("Directory choosing canceled.");
        }
    }

    /**
     * Converts the given chunk to script text in one file the user picks. The default name comes
     * from getTerminalFileName, and the start directory from the preferences. Cancelling only
     * logs; an I/O error is shown in a warning dialog.
     */
    private void decompileThisLevel(TermChunk chunk, int levelIndex) {
        try {
            File currentDir = getCurrentDir();

            String defName = getTerminalFileName(parent.getModel(), levelIndex);

            File outputFile = DialogTool.getSaveFileName(parent, defName, currentDir).getSelectedFile();
            TerminalDecompiler decompiler = new TerminalDecompiler();
            decompiler.decompileTerminals(chunk, outputFile, getEncoding());
        } catch (FileChooseCanceledException e) {
            System.out.println("Save file choosing canceled.");
        } catch (IOException e) {
            DialogTool.warn(e, parent, "I/O error when saving the terminal script.");
        }
    }

    /**
     * Builds "T" plus the level index, a dot and the model's level-select name. It then replaces
     * every '?' with '_', escaped because replaceAll takes a regular expression. For index 2 and
     * name "Who?", the result is "T2.Who_"; all other characters pass through unchanged.
     */
    private String getTerminalFileName(DefaultMarathonDataModel model, int levelIndex) {
        String levelName = model.getLevelSelectName(levelIndex);
        String name = "T" + levelIndex + "." + levelName;
        name = name.replaceAll("\\?", "_");
        return name;
    }

    /**
     * Reads DEFAULT_DIRECTORY and returns null when the key is missing or the path does not exist.
     * A missing path also resets the stored key to "", so the stale folder is not offered again.
     * Callers pass the result to the save choosers as their start directory.
     */
    private File getCurrentDir() {
        File currentDir = null;
        try {
            TerminalEditorPreferences pref = TerminalEditorPreferences.getInstance();
            currentDir = new File(pref.get("DEFAULT_DIRECTORY"));
            if (!currentDir.exists()) {
                currentDir = null;
                pref.set("DEFAULT_DIRECTORY", "");
            }
        } catch (NoKeyFoundException e) {
            currentDir = null;
        }
        return currentDir;
    }

    /**
     * The encoding that scripts are read and written in, from the preferences; "UTF8" when the key
     * is missing.
     */
    private String getEncoding() {
        try {
            // The value is used as a charset name. In doMenuItemOpenScript, an unknown name makes
            // InputStreamReader throw an UnsupportedEncodingException, which lands in the
            // IOException handler there.
            return TerminalEditorPreferences.getInstance().get(TerminalEditorPreferences.ENCODINGS);
        } catch (NoKeyFoundException e) {
            return "UTF8";
        }
    }

    /**
     * With an empty stored file name this acts as Save As. Otherwise it writes through the model's
     * writeData, asking first only when the stored file already exists. Public, so callers outside
     * the menus can trigger a save.
     */
    public void doMenuItemSave() {
        if (parent.getStoredFileName().equals("")) {
            doMenuItemSaveAs();
        } else {
            // warn
            if (new File(parent.getStoredFileName()).exists()) {
                // An existing stored file is written over only if the user answers YES; a missing
                // one is written without asking.
                if (DialogTool.getUserDescision(parent, "Are you sure to save over existed same named file?") == JOptionPane.YES_OPTION) {
                    parent.getModel().writeData();
                }
            } else {
                parent.getModel().writeData();
            }
        }
    }

    /**
     * Writes the model to the chosen path with writeNew, then records that path as the stored file
     * name and the window title. A later Save therefore goes to this file. Cancelling leaves the
     * name, title and data untouched.
     */
    private void doMenuItemSaveAs() {
        try {
            File currentDir = getCurrentDir();
            // The stored file's name is offered as the default name.
            File saveFile = DialogTool.getSaveFileName(parent, new File(parent.getStoredFileName()).getName(), currentDir).getSelectedFile();
            parent.getModel().writeNew(saveFile.getPath());
            parent.setStoredFileName(saveFile.getPath());
            parent.setTitle(parent.getStoredFileName());
        } catch (FileChooseCanceledException e) {
            // do nothing
        }
    }

    /**
     * Looks up the selected entry in the chunk the frame is drawing, at the index selected in the
     * terminal list. An out-of-range index surfaces as the declared exception from the chunk,
     * passed on to the caller.
     */
    public TermEntry getEntry() throws OutOfEntriesIndexException {
        return parent.getChunkForDraw().getEntry(parent.getTerminals().getSelectedIndex());
    }

    /**
     * Shows the level chooser with the map's levels. Loading runs only if the dialog is no longer
     * visible once setVisible returns. An index below 0 or at or past the level count, such as -1,
     * is ignored; any other index is loaded through the frame.
     */
    private void doMenuItemSelectLevel(final ActionEvent e) {
        SelectLevelDialog dlg = new SelectLevelDialog(parent,
                parent.getModel().getMapData().getLevels());
        dlg.setVisible(true);
        if (!dlg.isVisible()) {
            int index = dlg.getSelectedIndex();
            if (index < 0 || index >= parent.getModel().getMapData().getNumLevels()) {
                return;
            } else {
                parent.loadLevel(index);
            }
        }
    }

    /**
     * Compiles the script in "TerminalScriptSample.txt", read in the encoding of the preferences
     * from the working directory, into a new chunk and shows it in the frame.
     */
    private void doMenuItemOpenScript(final ActionEvent e) {
        TerminalCompiler compiler = new TerminalCompiler();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File("TerminalScriptSample.txt")),
                    getEncoding()))) {
            // Every line gets "\r" appended, including the last, so the compiler sees
            // carriage-return line ends whatever the file used. For example, lines "a" and "b"
            // give "a\rb\r".
            String text = "";

            String line = "";
            while ((line = br.readLine()) != null) {
                text += line + "\r";
            }
            // The chunk is created fresh here rather than taken from the loaded map, then filled
            // by the compiler and handed to the frame for display.
            TermChunk chunk = new TermChunk();
            compiler.compileTerminals(text, chunk);
            parent.fillTerminals(chunk);

        } catch (IOException e1) {
            DialogTool.warn(e1, parent, "I/O error occured when loaing terminal script.");
        } catch (SyntaxErrorException e1) {
            // Besides printing the trace, it gathers every message TerminalStaticData holds into
            // one dialog, one string per item. A message whose lookup throws is skipped silently,
            // so the dialog can show fewer items than the count.
            e1.printStackTrace();
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < TerminalStaticData.getErrorMessagesNum(); i++) {
                try {
                    list.add(TerminalStaticData.getErrorMessage(i).toString());
                } catch (Exception ef) {
                }
            }
            // Copied into an array because showMessageDialog shows an Object[] message as stacked
            // lines.
            String[] objs = new String[list.size()];
            for (int i = 0; i < objs.length; i++) {
                objs[i] = list.get(i);
            }
            JOptionPane.showMessageDialog(parent, objs);
        } catch (OutOfEntriesIndexException e1) {
            DialogTool.warn(e1, parent, "Out of entry index. Debug it!");
        } catch (OutOfIndexException e1) {
            DialogTool.warn(e1, parent, "Out of index. Debug it!");
        }
    }

    /**
     * Lets the user pick a map file, starting in the preference directory. On approval it records
     * the path, saves its folder as the new default directory, sets the title and starts loading
     * on the frame's progress dialog. Any other chooser result changes nothing.
     */
    private void doMenuItemOpen(final ActionEvent e) {
        final JFileChooser fc = new JFileChooser();

        TerminalEditorPreferences preference = TerminalEditorPreferences.getInstance();
        String path;
        try {
            path = preference.get("DEFAULT_DIRECTORY");
        } catch (NoKeyFoundException e2) {
            preference.setDefault();
            try {
                preference.storeToFile();
            } catch (Exception e1) {
                try {
                    preference.set("DEFAULT_DIRECTORY", "");
                } catch (NoKeyFoundException e3) {
                    DialogTool.warn(e1, parent, "cannot set preference");
                }
            }
            path = "";
        }

        try {
            // An empty path skips setCurrentDirectory, leaving the chooser's default start folder.
            if (!path.equals("")) {
                fc.setCurrentDirectory(new File(path));
            }
        } catch (Exception e1) {
            System.out.println(e);
            fc.setCurrentDirectory(new File("user.dir"));
        }

        final int retVal = fc.showOpenDialog(parent);
        if (retVal == JFileChooser.APPROVE_OPTION) {

            // The stored name is set before the preference update. A preference error there is
            // only warned about, so it does not stop the load.
            parent.setStoredFileName(fc.getSelectedFile().getPath());

            File f = new File(parent.getStoredFileName());
            String parentPath = f.getParent();
            try {
                preference.set("DEFAULT_DIRECTORY", parentPath);
                preference.storeToFile();
            } catch (FileNotFoundException e1) {
                DialogTool.warn(e1, parent, "preference file not found");
            } catch (IOException e1) {
                DialogTool.warn(e1, parent, "I/O error when store preference into file");
            } catch (NoKeyFoundException e1) {
                DialogTool.warn(e1, parent, "preference matching error");
            }

            parent.setTitle(parent.getStoredFileName());

            // The frame's progress state is switched on before the load thread starts. The thread
            // receives the model and the stored path and does the reading.
            parent.turnProgOn();
            parent.getProgressBarDialog().start(new ProgressLoadThread(parent.getModel(), parent.getStoredFileName()));
        }

    }

    private void doMenuItemExit(final ActionEvent e) {
        // Closes the frame at once; no check for unsaved changes is made here.
        parent.dispose();

    }

    /**
     * Null until setupMenuBar has run.
     */
    public JMenu getMenuLevel() {
        return menuLevel;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }




}
