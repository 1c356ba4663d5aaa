/*
 * Shows a small non-modal dialog with a label and an indeterminate progress bar, and start runs a
 * caller-supplied worker thread; the dialog neither waits for that thread nor hides itself when it
 * ends.
 */
package jp.selnolix.common.thread;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * ProgressBar付き待機ダイアログ .
 */
public class ProgressBarDialog extends JDialog {
	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** プログレスバー. */
	private JProgressBar bar = new JProgressBar();

	/** デフォルトの横幅. */
	private static int DEFAULT_WIDTH = 300;

	/** デフォルトの縦幅. */
	private static int DEFAULT_HEIGHT = 40;

	/** 処理スレッド. */
	private Thread storedThread;

	/**
	 * コンストラクタ .
	 * 
	 * @param parent
	 *            親フレーム
	 */
	public ProgressBarDialog(final JFrame parent) {
		super(parent, "Progressing", false);
		// Disabled so the dialog ignores user input while the work runs.
		setEnabled(false);
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		
		// A null reference component centres the dialog on the screen.
		setLocationRelativeTo(null);
		getContentPane().add(new JLabel("Processing ..."), BorderLayout.WEST);
		bar.setVisible(true);
		bar = new JProgressBar();
		bar.setVisible(true);
		bar.setIndeterminate(true);
		getContentPane().add(bar);

	}

	/**
	 * 処理の動作.
	 * 
	 * @param thr
	 *            処理スレッド
	 */
	public void start(final Thread thr) {
		storedThread = thr;
		storedThread.start();
	}
}
