package jp.selnolix.shapes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import src.backend.exception.InvalidDataException;
import src.backend.shapes.ShapesData;

/**
 * Holds the shapes data of the opened file and hands it back to the frame.
 */
public class ShapesModel {

	private MainShapesFrame frame;

	/** Null until a file has been read. */
	private ShapesData shapesData;

	public ShapesModel(MainShapesFrame frame) {
		this.frame = frame;
	}

	/**
	 * Reads the file; on failure the data read before stays.
	 */
	public void openFile(String path) throws IOException, InvalidDataException {
		shapesData = new ShapesData(Files.readAllBytes(Paths.get(path)));
	}

	/** Has the frame show the data. */
	public void initLoad() {
		frame.initLoad();
	}

	/** Has the frame hide its progress dialog. */
	public void turnProgOff() {
		frame.turnProgOff();
	}

	public ShapesData getShapesData() {
		return shapesData;
	}
}
