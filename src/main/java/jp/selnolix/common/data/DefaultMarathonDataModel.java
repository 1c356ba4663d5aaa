package jp.selnolix.common.data;

import java.io.IOException;

import jp.selnolix.common.gui.DialogTool;

import src.backend.MapData;
import src.backend.exception.InvalidWadFileException;

/**
 * The opened map (scenario) file and its levels, owned by an editor frame, to which it hands on
 * the load and progress calls.
 */
public class DefaultMarathonDataModel {
	private final IEditorOneFrame owner;
	private MapData mapData = new MapData();

	public DefaultMarathonDataModel(IEditorOneFrame owner) {
		this.owner = owner;
	}

	/**
	 * Reads the map file, which is then the model's file.
	 * @throws InvalidWadFileException when the file cannot be read or is not a map
	 */
	public void openMapFile(String path) throws InvalidWadFileException {
		MapData data = new MapData();
		data.read(path);
		mapData = data;
	}

	/** Has the owner show the loaded data. */
	public void initLoad() throws Exception {
		owner.initLoad();
	}

	/** Has the owner hide its progress display. */
	public void turnProgOff() {
		owner.turnProgOff();
	}

	public MapData getMapData() {
		return mapData;
	}

	public String getLevelSelectName(int levelIndex) {
		return mapData.getLevel(levelIndex).getlevelSelectName();
	}

	/** Writes the map over the file it was read from or last written to. */
	public void writeData() {
		writeNew(mapData.getPath());
	}

	/** Writes the map to the path, which is the model's file from then on. */
	public void writeNew(String path) {
		try {
			mapData.write(path);
		} catch (IOException e) {
			DialogTool.warnIOError(e, null, path);
		}
	}
}
