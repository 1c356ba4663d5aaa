/*
 * Drives the shapes viewer through its File menu. Each test shows a new frame and disposes it
 * afterwards, and opens files by answering the chooser that the Open item shows. It then reads the
 * tree and the image labels on the Swing thread. Loading runs apart from the test thread, so
 * results are polled with waitFor rather than read right after the chooser is approved.
 */
package jp.selnolix.shapes;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The viewer's jobs, through the File menu, the chooser, the load thread and the tree. */
class MainShapesFrameTest {

	@TempDir
	Path dir;

	private MainShapesFrame frame;

	@BeforeEach
	void show() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainShapesFrame();
			frame.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/**
	 * Tries up to 100 times, 100 ms apart, about ten seconds in all; each try runs on the Swing
	 * thread, and the first non-null result ends the wait.
	 */
	private static <T> T waitFor(Callable<T> found) throws Exception {
		for (int i = 0; i < 100; i++) {
			T t = onEdt(found);
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		return fail("timed out");
	}

	/**
	 * The list carries the result out of the lambda; if the call throws, invokeAndWait throws
	 * before get(0) is reached.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	/**
	 * Collects every match depth-first, including ones nested inside an earlier match.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				list.add(type.cast(child));
			}
			if (child instanceof Container) {
				list.addAll(find((Container) child, type));
			}
		}
		return list;
	}

	/** Clicks File > Open... and returns the chooser it shows. */
	private JFileChooser clickOpen() throws Exception {
		// Uses invokeLater because the chooser is modal, and a click through invokeAndWait would
		// not return until the chooser closed.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w != frame && !find(w, JFileChooser.class).isEmpty()) {
					return find(w, JFileChooser.class).get(0);
				}
			}
			return null;
		});
	}

	private void open(Path file) throws Exception {
		JFileChooser chooser = clickOpen();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file.toFile());
			chooser.approveSelection();
		});
	}

	/**
	 * Copied into the temp folder, so the chooser opens it from there and the last-folder test can
	 * compare against that folder.
	 */
	private Path sample() throws Exception {
		Path file = dir.resolve("sample.shpA");
		Files.copy(Paths.get(getClass().getResource("/sample.shpA").toURI()), file);
		return file;
	}

	/** Selects a collection in the tree and returns the view's labels. */
	private List<JLabel> select(int collection) throws Exception {
		JTree tree = waitFor(() -> find(frame, JTree.class).stream().findFirst().orElse(null));
		// Rows are offset by one from collection numbers, so collection 0 is row 1; the tree is
		// awaited because it may not exist yet right after opening.
		SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(collection + 1));
		return onEdt(() -> find(frame, JLabel.class));
	}

	private static int argb(JLabel label, int x, int y) {
		// The icon's image must be a BufferedImage for the pixel read.
		return ((BufferedImage) ((ImageIcon) label.getIcon()).getImage()).getRGB(x, y);
	}

	@Test
	void openSampleAndViewCollections() throws Exception {
		open(sample());
		List<JLabel> labels = select(0);
		assertEquals(2, labels.size());
		// raw 8x6 drawn 8 times larger: index 0 transparent, index 1 red
		assertEquals(0, argb(labels.get(0), 0, 0) >>> 24);
		// At eight times scale, x 8 is the first screen pixel of the second raw pixel.
		assertEquals(0xffff0000, argb(labels.get(0), 8, 0));
		// compressed 5x5 drawn 12 times larger: row 0 empty, row 1 red
		assertEquals(0, argb(labels.get(1), 0, 0) >>> 24);
		// At twelve times scale, y 12 is where row 1 starts.
		assertEquals(0xffff0000, argb(labels.get(1), 0, 12));

		labels = select(7);
		assertEquals(1, labels.size());
		// Collection 7 has a single shape whose top-left pixel is opaque cyan.
		assertEquals(0xff00ffff, argb(labels.get(0), 0, 0));

		labels = select(1);
		// An empty collection shows a text label and no icon.
		assertEquals("Collection 1 is empty", labels.get(0).getText());
		assertNull(labels.get(0).getIcon());
	}

	@Test
	void notAShapesFileShowsProblem() throws Exception {
		Path file = Files.writeString(dir.resolve("notes.txt"), "not a shapes file");
		open(file);
		JOptionPane pane = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !find(w, JOptionPane.class).isEmpty()) {
					return find(w, JOptionPane.class).get(0);
				}
			}
			return null;
		});
		assertEquals("Problem opening shapes file", pane.getMessage());
		// Setting the value closes the message dialog.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
	}

	@Test
	void reopenStartsInLastFolder() throws Exception {
		open(sample());
		JFileChooser chooser = clickOpen();
		File start = onEdt(() -> chooser.getCurrentDirectory());
		SwingUtilities.invokeAndWait(() -> chooser.cancelSelection());
		// Both sides are made canonical, so different spellings of the same temp folder still
		// compare equal.
		assertEquals(dir.toFile().getCanonicalFile(), start.getCanonicalFile());
	}
}
