package jp.selnolix.map;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.selnolix.common.data.DefaultMarathonDataModel;
import jp.selnolix.common.data.IEditorOneFrame;
import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.common.gui.Reminder;
import jp.selnolix.common.gui.SelectLevelDialog;
import jp.selnolix.common.thread.ProgressBarDialog;
import jp.selnolix.common.thread.ProgressLoadThread;
import jp.selnolix.gui.render.RenderCanvas;
import jp.selnolix.map.data.MapStaticData;
import jp.selnolix.map.gui.HeightDialog;
import jp.selnolix.map.gui.MapDrawOptionDialog;
import jp.selnolix.map.gui.PolygonTypeDialog;
import jp.selnolix.map.gui.ToolbarDialog;
import jp.selnolix.map.itemplace.ItemPlacementDialog;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.Preferences;
import jp.selnolix.map.prefs.PreferencesDialog;

import src.backend.Chunk;
import src.backend.Level;
import src.backend.exception.kajiya.FileChooseCanceledException;
import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.math.select.SelectContainer;

/**
 * マップエディタのメインウィンドウ。
 * The canvas fills the content pane from (0,0); the tool bar, height range and the other windows
 * are dialogs owned by this frame.
 */
public class MainEditorFrame extends JFrame implements IEditorOneFrame {

	private static final long serialVersionUID = 1L;

	private static final String TITLE_PREFIX = "Map Editor";
	private static final int FRAME_WIDTH = 800;
	private static final int FRAME_HEIGHT = 600;

	private MapCanvas canvas;
	private HeightDialog heightDialog;
	private ToolbarDialog toolbarDialog;
	private PolygonTypeDialog polygonTypeDialog;
	private JCheckBoxMenuItem polygonTypeItem;
	private DefaultMarathonDataModel model;
	private ProgressBarDialog progressBarDialog;
	private Reminder reminder;
	/** Checksum of the map data as last loaded or saved. */
	private long savedChecksum;
	private List childFrames = new ArrayList();

	private String storedFileName = "";
	/** Set once the file being opened has been read as a map, so that turnProgOff marks it saved. */
	private boolean loaded = false;
	private int levelIndex = 0;
	/** 0: normal drawing, 1 (MapStaticData.MODE_POLYGON_TYPE): polygons coloured by type */
	private int viewMode = MapStaticData.MODE_DRAW;

	public MainEditorFrame() {
		super();
		setTitle("");
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doExit();
			}
		});
		reminder = new Reminder();
		model = new DefaultMarathonDataModel(this);
		progressBarDialog = new ProgressBarDialog(this);

		// canvas → height dialog → tool bar; the tool bar must be set before any mouse event.
		canvas = new MapCanvas(this);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(canvas, BorderLayout.CENTER);
		heightDialog = new HeightDialog(this, canvas);
		toolbarDialog = new ToolbarDialog(this);
		canvas.setToolbarDialog(toolbarDialog);

		polygonTypeDialog = new PolygonTypeDialog(this);
		polygonTypeDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setPolygonTypeView(false);
			}
		});
		setJMenuBar(createMenuBar());
	}

	private JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();

		JMenu file = new JMenu("File");
		addItem(file, "Open...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOpen();
			}
		});
		addItem(file, "Save", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSave();
			}
		});
		addItem(file, "Save As...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSaveAs();
			}
		});
		file.addSeparator();
		addItem(file, "Exit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doExit();
			}
		});
		bar.add(file);

		JMenu edit = new JMenu("Edit");
		addItem(edit, "Undo", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doUndo();
			}
		});
		bar.add(edit);

		JMenu level = new JMenu("Level");
		addItem(level, "Select Level...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSelectLevel();
			}
		});
		bar.add(level);

		JMenu window = new JMenu("Window");
		addItem(window, "Tool Bar", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showBeside(toolbarDialog, 0);
			}
		});
		addItem(window, "Height Range", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showBeside(heightDialog, toolbarDialog.getHeight());
			}
		});
		addItem(window, "Draw Options...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showBeside(new MapDrawOptionDialog(MainEditorFrame.this), 0);
			}
		});
		addItem(window, "Colours...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PreferencesDialog dialog = new PreferencesDialog(MainEditorFrame.this);
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent we) {
						canvas.repaint();
					}
				});
				showBeside(dialog, 0);
			}
		});
		addItem(window, "Item Placement...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (canvas.getLevelForDraw() != null) {
					showBeside(new ItemPlacementDialog(MainEditorFrame.this, canvas.getLevelForDraw()), 0);
				}
			}
		});
		addItem(window, "3D View", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				show3DView();
			}
		});
		polygonTypeItem = new JCheckBoxMenuItem("Polygon Types");
		polygonTypeItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPolygonTypeView(polygonTypeItem.isSelected());
			}
		});
		window.add(polygonTypeItem);
		bar.add(window);
		return bar;
	}

	private static void addItem(JMenu menu, String label, ActionListener listener) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(listener);
		menu.add(item);
	}

	/** Shows the dialog at the frame's right edge, dy pixels below its top. */
	private void showBeside(JDialog dialog, int dy) {
		if (!dialog.isVisible()) {
			dialog.setLocation(getX() + getWidth(), getY() + dy);
		}
		dialog.setVisible(true);
	}

	/** Undoes the last move of a selection. */
	private void doUndo() {
		if (canvas.getLevelForDraw() != null) {
			canvas.getMouseEventContainer().undoItemMove(canvas.getLevelForDraw(),
					heightDialog.getFloorHeight(), heightDialog.getCeilingHeight());
			canvas.repaint();
		}
	}

	/**
	 * Opens the wireframe view of the level in its own window. Its arrow and A/Z keys move the
	 * map's camera too.
	 */
	private void show3DView() {
		if (canvas.getLevelForDraw() == null) {
			return;
		}
		final JFrame view = new JFrame("3D View");
		RenderCanvas renderCanvas = new RenderCanvas(this, canvas.getLevelForDraw());
		view.getContentPane().add(renderCanvas);
		view.setSize(FRAME_HEIGHT, FRAME_HEIGHT);
		view.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		view.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				removeChildFrame(view);
			}
		});
		addChildFrame(view);
		view.setVisible(true);
		renderCanvas.requestFocusInWindow();
	}

	/** The polygon type palette goes with view mode 1, polygons coloured by type. */
	private void setPolygonTypeView(boolean on) {
		viewMode = on ? MapStaticData.MODE_POLYGON_TYPE : MapStaticData.MODE_DRAW;
		polygonTypeItem.setSelected(on);
		if (on) {
			showBeside(polygonTypeDialog, 0);
		} else {
			polygonTypeDialog.setVisible(false);
		}
		canvas.repaint();
	}

	private void doOpen() {
		if (!askToSave()) {
			return;
		}
		Preferences pref = Preferences.getInstance();
		JFileChooser fc = new JFileChooser();
		try {
			fc.setCurrentDirectory(new File(pref.get(Preferences.MAP_DEFAULT_PATH)));
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		}
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				pref.set(Preferences.MAP_DEFAULT_PATH, fc.getSelectedFile().getParent());
			} catch (NoKeyFoundException e) {
				e.printStackTrace();
			}
			openFile(fc.getSelectedFile().getPath());
		}
	}

	/**
	 * Loads the map file in a ProgressLoadThread; initLoad then shows its level 0. If the file is
	 * no map, the map shown stays, with its title and modified state.
	 */
	public void openFile(String path) {
		turnProgOn();
		progressBarDialog.start(new ProgressLoadThread(model, path));
	}

	/** Writes the opened file, or asks for a name if none is open yet. */
	public void doSave() {
		if (canvas.getLevelForDraw() == null) {
			return;
		}
		if (storedFileName.equals("")) {
			doSaveAs();
			return;
		}
		model.writeData();
		setSaved();
	}

	private void doSaveAs() {
		if (canvas.getLevelForDraw() == null) {
			return;
		}
		try {
			File current = new File(storedFileName).getAbsoluteFile().getParentFile();
			File f = DialogTool.getSaveFileName(this, new File(storedFileName).getName(), current).getSelectedFile();
			saveAs(f.getPath());
		} catch (FileChooseCanceledException e) {
			// nothing saved
		}
	}

	/** Writes the map to a new file, which becomes the opened one. */
	public void saveAs(String path) {
		model.writeNew(path);
		storedFileName = path;
		setTitle(path);
		setSaved();
	}

	private void setSaved() {
		reminder.reset();
		savedChecksum = getChecksum();
	}

	/** Offers unsaved changes to be saved; false when the user cancels or they stay unsaved. */
	private boolean askToSave() {
		if (isModified()) {
			String[] msg = { "Not yet saved changes.", "Do you want to save this before closing?" };
			int ret = JOptionPane.showConfirmDialog(this, msg, "Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				doSave();
				if (isModified()) {
					return false;
				}
			} else if (ret != JOptionPane.NO_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Closes the editor. Unsaved changes are offered to be saved first; Cancel keeps it open.
	 */
	public void doExit() {
		if (!askToSave()) {
			return;
		}
		for (Object child : new ArrayList(childFrames)) {
			((JFrame) child).dispose();
		}
		dispose();
	}

	/** Whether the map was marked modified or differs from what was last loaded or saved. */
	public boolean isModified() {
		if (canvas.getLevelForDraw() != null && getChecksum() != savedChecksum) {
			reminder.setModified(true);
		}
		return reminder.isModified();
	}

	public void setModified(boolean modified) {
		reminder.setModified(modified);
	}

	private long getChecksum() {
		CRC32 crc = new CRC32();
		if (canvas.getLevelForDraw() != null) {
			for (int i = 0; i < model.getMapData().getNumLevels(); i++) {
				for (Object chunk : model.getMapData().getLevel(i).getChunks()) {
					crc.update(((Chunk) chunk).toBytes());
				}
			}
		}
		return crc.getValue();
	}

	private void doSelectLevel() {
		if (canvas.getLevelForDraw() == null) {
			return;
		}
		SelectLevelDialog dialog = new SelectLevelDialog(this, model.getMapData().getLevels());
		dialog.setVisible(true);
		int index = dialog.getSelectedIndex();
		if (index >= 0 && index < model.getMapData().getNumLevels()) {
			loadLevel(index);
		}
	}

	/** Shows the level; the selection and any drag of the previous level are dropped. */
	public void loadLevel(int index) {
		Level level = model.getMapData().getLevel(index);
		levelIndex = index;
		canvas.getMouseEventContainer().readyItemMove(new SelectContainer());
		canvas.getMouseEventContainer().resetMode();
		canvas.getMouseEventContainer().clearUndo();
		canvas.setLevel(level);
	}

	public MapCanvas getCanvas() {
		return canvas;
	}

	public HeightDialog getHeightDialog() {
		return heightDialog;
	}

	public int getViewMode() {
		return viewMode;
	}

	@Override
	public void setTitle(String name) {
		super.setTitle(name.equals("") ? TITLE_PREFIX : TITLE_PREFIX + " [" + name + "]");
	}

	// IEditorOneFrame

	public int getLevelIndex() {
		return levelIndex;
	}

	public void addChildFrame(JFrame f) {
		childFrames.add(f);
	}

	public void removeChildFrame(JFrame f) {
		childFrames.remove(f);
	}

	public void turnProgOn() {
		progressBarDialog.setVisible(true);
	}

	/** Called by the load thread last, when the map is ready (or failed). */
	public void turnProgOff() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (loaded) {
					setSaved();
				}
				loaded = false;
				progressBarDialog.setVisible(false);
			}
		});
	}

	/** Called by the load thread once the file is read: shows level 0. */
	public void initLoad() {
		final String path = model.getMapData().getPath();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				storedFileName = path;
				setTitle(path);
				loaded = true;
				loadLevel(0);
			}
		});
	}

	/** Scrolls the map so that the world point (x, y) is at the middle of the canvas. */
	public void setCameraCenter(int x, int y) {
		double zoom = canvas.getScroller().getZoom();
		canvas.getScroller().setOffset(new Point(
				(int) ((x + 32768) * zoom) - canvas.getWidth() / 2,
				(int) ((y + 32768) * zoom) - canvas.getHeight() / 2));
		canvas.repaint();
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainEditorFrame frame = new MainEditorFrame();
				frame.setLocation(0, 0);
				frame.setVisible(true);
				frame.showBeside(frame.toolbarDialog, 0);
				frame.showBeside(frame.heightDialog, frame.toolbarDialog.getHeight());
			}
		});
	}
}
