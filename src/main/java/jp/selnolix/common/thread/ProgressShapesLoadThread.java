/*
 * Loads a shapes file on its own thread by opening it and running initLoad on the model, then
 * calls turnProgOff on both the success and failure paths, showing a message and printing the
 * stack trace on failure.
 */
package jp.selnolix.common.thread;

import javax.swing.JOptionPane;

import jp.selnolix.shapes.ShapesModel;

/**
 * シェイプファイルを読み込むスレッド.
 */
public class ProgressShapesLoadThread extends Thread {
	/** model. */
	ShapesModel model;

	/** 開くshapes. */
	String openFile;

	/** コンストラクタ. */
	public ProgressShapesLoadThread(final ShapesModel model,
			final String openFile) {
		this.model = model;
		this.openFile = openFile;
	}

	/**
	 * シェイプファイルのロード.
	 */
	@Override
	public void run() {
		try {
			model.openFile(openFile);
			model.initLoad();
			model.turnProgOff();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Problem opening shapes file");
			ex.printStackTrace();
			model.turnProgOff();
		}
	}
}
