package src.backend;

import java.io.IOException;

import src.backend.exception.InvalidWadFileException;
import src.backend.wad.WadFile;

/**
 * A map (scenario) file: a WAD whose wads are levels, each with its 74 bytes of directory data
 * (mission, environment and entry point flags, and the level name).
 */
public class MapData extends WadFile {
	public static final short DIRECTORY_DATA_SIZE = 74;
	/** Offset of the level name in a level's directory data. */
	public static final int DIRECTORY_NAME_OFFSET = 8;

	public MapData() {
		setDirectoryDataSize(DIRECTORY_DATA_SIZE);
	}

	/**
	 * Reads the map file at the path.
	 * @throws InvalidWadFileException when the file is not a map: not a WAD, cut short, without
	 *         levels, or with a level that lacks map directory data or a map chunk
	 */
	@Override
	public void read(String path) throws InvalidWadFileException {
		super.read(path);
	}

	@Override
	protected void read(byte[] bytes) throws InvalidWadFileException {
		super.read(bytes);
		if (levels.isEmpty()) {
			throw new InvalidWadFileException("Not a map file: no levels");
		}
		for (Level level : levels) {
			if (level.getDirectoryData().length != DIRECTORY_DATA_SIZE || level.getMinfChunk() == null
					|| level.getEpntChunk() == null || level.getLinsChunk() == null || level.getPolyChunk() == null) {
				throw new InvalidWadFileException("Not a map file: level " + level.getIndex() + " is not a map level");
			}
		}
	}

	/**
	 * Writes the map to the path, which is the map's path from then on. Each level's name in the
	 * directory is set from its 'Minf' chunk first.
	 */
	public void write(String path) throws IOException {
		for (Level level : levels) {
			MinfChunk minf = level.getMinfChunk();
			if (minf != null) {
				byte[] name = minf.getLevelNameBytes();
				System.arraycopy(name, 0, level.getDirectoryData(), DIRECTORY_NAME_OFFSET,
						Math.min(name.length, level.getDirectoryData().length - DIRECTORY_NAME_OFFSET));
			}
		}
		writeTo(path);
	}
}
