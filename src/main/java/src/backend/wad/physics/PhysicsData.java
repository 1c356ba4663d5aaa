package src.backend.wad.physics;

import java.io.IOException;

import src.backend.Level;
import src.backend.exception.InvalidWadFileException;
import src.backend.wad.WadFile;

/**
 * A physics file: a WAD of one wad (level 0) holding the MNpx, FXpx, PRpx, PXpx and WPpx chunks.
 */
public class PhysicsData extends WadFile {

	/**
	 * Reads the physics file at the path.
	 * @throws InvalidWadFileException when the file cannot be read, is not a WAD file, is cut
	 *         short or lacks one of the physics chunks
	 */
	public PhysicsData(String path) throws InvalidWadFileException {
		read(path);
		if (getNumLevels() == 0) {
			throw new InvalidWadFileException("No physics data in " + path);
		}
		Level level = getLevel(0);
		if (level.getMnpxChunk() == null || level.getFxpxChunk() == null
				|| level.getPrpxChunk() == null || level.getPxpxChunk() == null
				|| level.getWppxChunk() == null) {
			throw new InvalidWadFileException("Not a physics file: " + path);
		}
		setDirectoryDataSize((short) 0);
	}

	/** Writes the file to the path it was read from or last written to. */
	public void write() throws IOException {
		writeTo(getPath());
	}

	/** Writes the file to the path, to which later calls of {@link #write()} also write. */
	public void writeNew(String path) throws IOException {
		writeTo(path);
	}
}
