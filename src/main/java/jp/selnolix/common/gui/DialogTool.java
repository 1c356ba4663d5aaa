/*
 * Static Swing helpers that show confirm, message and file-chooser dialogs; the chooser methods
 * turn any result other than approval into FileChooseCanceledException, so callers handle a cancel
 * in a catch block.
 */
package jp.selnolix.common.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import src.backend.exception.kajiya.FileChooseCanceledException;

public class DialogTool {
	public static final boolean DEBUG_TERMINAL_EDITOR = true;
	
	public static int getUserDescision(Component parent, String message) {
		// Returns JOptionPane's code for yes, no or cancel, or CLOSED_OPTION when the dialog is
		// closed.
		return JOptionPane.showConfirmDialog(parent, message);
	}

	public static JFileChooser getSaveFileName(Component parent, String defaultFileName, File currentDir) throws FileChooseCanceledException {

		JFileChooser chooser = new JFileChooser();
		if (currentDir != null) {
			chooser.setCurrentDirectory(currentDir);
		}
		if(defaultFileName != null){
			// With a null currentDir, new File(null, name) is just the bare file name.
			chooser.setSelectedFile(new File(currentDir, defaultFileName));
		}
		int result = chooser.showSaveDialog(parent);
		
		
		if (result == JFileChooser.APPROVE_OPTION) {
			// The chooser itself is returned so the caller can read the selected file and any
			// chosen filter.
			return chooser;
		} else {
			
			throw new FileChooseCanceledException();
		}
	}

	public static File getSaveDirectory(Component parent, File currentDir) throws FileChooseCanceledException {

		JFileChooser chooser = new JFileChooser();
		if (currentDir != null) {
			chooser.setCurrentDirectory(currentDir);
		}
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = chooser.showSaveDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile();
		} else {
			
			throw new FileChooseCanceledException();
		}
	}
	
	
	/**
	 * Prints the stack trace (if any) and shows the message in a dialog.
	 * @param exception
	 * @param parent
	 * @param msg
	 */
	public static void warn(Exception exception, Component parent, String msg){
		// DEBUG_TERMINAL_EDITOR is a constant set to true, so a non-null exception is always
		// printed before the dialog appears.
		if (DialogTool.DEBUG_TERMINAL_EDITOR) {
			if(exception != null){
				exception.printStackTrace();
			}
		}
		JOptionPane.showMessageDialog(parent, msg);
	}

	public static void warnFileNotFound(Exception exception, Component parent, String filePath){
		warn(exception, parent, "Couldn't find [" + filePath + "]");
	}

	public static void warnIOError(Exception exception, Component parent, String filePath){
		warn(exception, parent, "I/O Error [" + filePath + "]");
	}
}
