/*
 * Opens a shapes file and shows it. Open picks a file and hands it to a load thread while the
 * progress dialog shows; initLoad and turnProgOff post their work with invokeLater, so the tree
 * and the dialog change only on the event thread. The tree reports a chosen collection through
 * setSelectedCollection. showCollection then rebuilds the bitmap grid from the model's data.
 * selectedCollection is reset to -1 on each load, so the grid stays empty until the new tree
 * reports a choice.
 */
package jp.selnolix.shapes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.selnolix.common.thread.ProgressBarDialog;
import jp.selnolix.common.thread.ProgressShapesLoadThread;
import jp.selnolix.shapes.pref.ShapesPrefItem;
import jp.selnolix.shapes.pref.ShapesPreferences;
import jp.selnolix.shapes.tree.TreePanel;

import src.backend.exception.kajiya.NoKeyFoundException;
import src.backend.shapes.ShapesData;

/**
 * Shapes viewer window: the collection tree of the opened file on the left, the bitmaps of the
 * selected collection on the right.
 */
public class MainShapesFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private static final int FRAME_WIDTH = 800;
	private static final int FRAME_HEIGHT = 600;

	/** Small bitmaps are zoomed until their longer side reaches this many pixels. */
	private static final int MIN_BITMAP_SIZE = 64;

	/**
	 * The model gets this frame so that it can call initLoad and turnProgOff back on it.
	 */
	private ShapesModel model = new ShapesModel(this);

	private ProgressBarDialog progressBarDialog;

	private JScrollPane treeScroll = new JScrollPane();

	/** One label a bitmap, or one that says the collection is empty. */
	private JPanel view = new JPanel(new GridLayout(0, 4, 8, 8));

	/**
	 * -1 means nothing is selected; showCollection then leaves the grid empty.
	 */
	private int selectedCollection = -1;

	public MainShapesFrame() {
		super("Shapes Viewer");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
		progressBarDialog = new ProgressBarDialog(this);

		JMenu fileMenu = new JMenu("File");
		JMenuItem openItem = new JMenuItem("Open...");
		openItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openFile();
			}
		});
		fileMenu.add(openItem);
		JMenuItem exitItem = new JMenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		fileMenu.add(exitItem);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);

		JPanel viewHolder = new JPanel(new BorderLayout());
		// In NORTH the grid keeps its preferred height instead of being stretched over the whole
		// scroll pane.
		viewHolder.add(view, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll,
				new JScrollPane(viewHolder));
		// The tree gets the first 220 pixels of the width.
		split.setDividerLocation(220);
		getContentPane().add(split);
	}

	/**
	 * Lets the user choose a shapes file, starting in the DIRECTORY setting, remembers its folder
	 * and loads it.
	 */
	private void openFile() {
		ShapesPreferences pref = ShapesPreferences.getInstance();
		String key = ShapesPrefItem.DIRECTORY.toString();
		JFileChooser chooser = new JFileChooser();
		// A missing DIRECTORY key is only printed; the chooser then opens in its default
		// directory.
		try {
			chooser.setCurrentDirectory(new File(pref.get(key)));
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		}
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		try {
			// The chosen file's folder is saved so that the next Open starts there.
			pref.set(key, file.getParentFile().getPath());
		} catch (NoKeyFoundException e) {
			e.printStackTrace();
		}
		progressBarDialog.setVisible(true);
		progressBarDialog.start(new ProgressShapesLoadThread(model, file.getPath()));
	}

	/** Called on the load thread once the file is read: shows the tree of the new data. */
	public void initLoad() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The index is cleared before the new tree is built, since the old collection
				// number may not exist in the new data.
				selectedCollection = -1;
				treeScroll.setViewportView(new TreePanel(model.getShapesData(), treeScroll, MainShapesFrame.this));
				showCollection();
			}
		});
	}

	/** Called on the load thread when it ends. */
	public void turnProgOff() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBarDialog.setVisible(false);
			}
		});
	}

	/** Shows the bitmaps of the collection chosen in the tree. */
	public void setSelectedCollection(int collectionIndex) {
		selectedCollection = collectionIndex;
		showCollection();
	}

	/**
	 * Clears the grid and fills it again; revalidate and repaint are needed after removeAll and
	 * add, or the old labels stay on screen.
	 */
	private void showCollection() {
		view.removeAll();
		if (selectedCollection >= 0) {
			ShapesData.Collection c = model.getShapesData().getCollection(selectedCollection);
			// A missing or empty collection gets one text label instead of bitmaps.
			if (c == null || c.getBitmaps().isEmpty()) {
				view.add(new JLabel("Collection " + selectedCollection + " is empty"));
			} else {
				List<Color[]> tables = c.getColorTables();
				// Only the first colour table is used; with none, the empty table makes every
				// pixel transparent.
				Color[] clut = tables.isEmpty() ? new Color[0] : tables.get(0);
				List<ShapesData.Bitmap> bitmaps = c.getBitmaps();
				for (int j = 0; j < bitmaps.size(); j++) {
					ShapesData.Bitmap b = bitmaps.get(j);
					JLabel label = new JLabel(j + ": " + b.getWidth() + "x" + b.getHeight(),
							new ImageIcon(toImage(b, clut)), SwingConstants.CENTER);
					label.setVerticalTextPosition(SwingConstants.BOTTOM);
					label.setHorizontalTextPosition(SwingConstants.CENTER);
					view.add(label);
				}
			}
		}
		view.revalidate();
		view.repaint();
	}

	/** Draws a bitmap in the colour table; index 0 stays transparent. */
	private static BufferedImage toImage(ShapesData.Bitmap b, Color[] clut) {
		// The zoom is the integer ratio, at least 1: a 20x10 bitmap gets 64/20 = 3 and a 60x30
		// image, a 100x50 one gets 1; the inner max avoids dividing by zero for a 0x0 bitmap.
		int zoom = Math.max(1, MIN_BITMAP_SIZE / Math.max(1, Math.max(b.getWidth(), b.getHeight())));
		// Each side is at least 1, because BufferedImage rejects a zero size.
		BufferedImage image = new BufferedImage(Math.max(1, b.getWidth() * zoom),
				Math.max(1, b.getHeight() * zoom), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int pixel = b.getPixel(x, y);
				// Index 0 and indexes outside the table are not painted, so those cells keep the
				// ARGB image's transparent start value.
				if (pixel != 0 && pixel < clut.length) {
					g.setColor(clut[pixel]);
					g.fillRect(x * zoom, y * zoom, zoom, zoom);
				}
			}
		}
		// Frees the graphics context once every cell is drawn.
		g.dispose();
		return image;
	}

	public static void main(String[] args) {
		// The frame is built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainShapesFrame().setVisible(true);
			}
		});
	}
}
