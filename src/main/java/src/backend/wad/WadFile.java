package src.backend.wad;

import java.io.File;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import src.backend.Chunk;
import src.backend.ChunkHeader;
import src.backend.Level;
import src.backend.exception.InvalidWadFileException;

/**
 * A WAD container file: the 128-byte header, the wads (levels) as chains of chunks, and the
 * directory, which is written after the wads. All values are big-endian.
 */
public class WadFile {
	/** Size of the file header in bytes. */
	public static final int HEADER_SIZE = 128;

	private short version = 4;
	private short dataVersion = 1;
	private byte[] fileName = new byte[64];
	private int parentChecksum;
	private short directoryDataSize;
	protected final List<Level> levels = new ArrayList<Level>();
	private String path;

	/**
	 * Reads the file at the path.
	 * @throws InvalidWadFileException when the file cannot be read or is not a WAD file
	 */
	protected void read(String path) throws InvalidWadFileException {
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			throw new InvalidWadFileException(e.getMessage());
		}
		read(bytes);
		this.path = path;
	}

	/**
	 * Reads the header, the directory and the chunk chain of each wad.
	 * @throws InvalidWadFileException when the bytes are not a WAD file or are cut short
	 */
	protected void read(byte[] bytes) throws InvalidWadFileException {
		try {
			ByteBuffer in = ByteBuffer.wrap(bytes);
			version = in.getShort();
			dataVersion = in.getShort();
			in.get(fileName);
			in.getInt(); // checksum
			int directoryOffset = in.getInt();
			int wadCount = in.getShort();
			directoryDataSize = in.getShort();
			int entryHeaderSize = in.getShort();
			int directoryEntryBaseSize = in.getShort();
			parentChecksum = in.getInt();
			if (version < 0 || version > 4 || wadCount < 0 || directoryDataSize < 0
					|| (entryHeaderSize != 16 && entryHeaderSize != 12)
					|| (directoryEntryBaseSize != 10 && directoryEntryBaseSize != 8)) {
				throw new InvalidWadFileException("Not a WAD file");
			}
			levels.clear();
			for (int i = 0; i < wadCount; i++) {
				in.position(directoryOffset + i * (directoryEntryBaseSize + directoryDataSize));
				int offset = in.getInt();
				int length = in.getInt();
				Level level = new Level();
				level.setIndex(directoryEntryBaseSize == 10 ? in.getShort() : (short) i);
				byte[] directoryData = new byte[directoryDataSize];
				in.get(directoryData);
				level.setDirectoryData(directoryData);
				readChunks(ByteBuffer.wrap(bytes, offset, length).slice(), entryHeaderSize, level);
				levels.add(level);
			}
		} catch (BufferUnderflowException e) {
			throw new InvalidWadFileException("The file is cut short");
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidWadFileException("The file is cut short");
		} catch (IllegalArgumentException e) {
			throw new InvalidWadFileException("The file is cut short");
		}
	}

	private static void readChunks(ByteBuffer wad, int entryHeaderSize, Level level) {
		int position = 0;
		while (wad.limit() > 0) {
			wad.position(position);
			String tag = ChunkHeader.toTagString(wad.getInt());
			int next = wad.getInt();
			int length = wad.getInt();
			wad.position(position + entryHeaderSize);
			byte[] data = new byte[length];
			wad.get(data);
			ChunkHeader header = new ChunkHeader();
			header.setTag(ChunkHeader.toTag(tag));
			header.setTagString(tag);
			Chunk chunk = Level.createChunk(tag);
			chunk.setHeader(header);
			level.addChunk(chunk);
			chunk.read(data);
			if (next <= position) {
				break;
			}
			position = next;
		}
	}

	/** The whole file: header, wads, then the directory, with the checksum computed. */
	protected byte[] toBytes() {
		List<byte[]> wads = new ArrayList<byte[]>();
		int total = HEADER_SIZE;
		for (Level level : levels) {
			byte[] wad = wadBytes(level);
			wads.add(wad);
			total += wad.length;
		}
		int directoryOffset = total;
		int entrySize = 10 + directoryDataSize;
		ByteBuffer out = ByteBuffer.allocate(total + entrySize * levels.size());
		out.putShort(version).putShort(dataVersion).put(fileName);
		out.putInt(0).putInt(directoryOffset).putShort((short) levels.size()).putShort(directoryDataSize);
		out.putShort((short) ChunkHeader.SIZE).putShort((short) 10).putInt(parentChecksum);
		out.position(HEADER_SIZE);
		for (byte[] wad : wads) {
			out.put(wad);
		}
		int offset = HEADER_SIZE;
		for (int i = 0; i < levels.size(); i++) {
			Level level = levels.get(i);
			out.putInt(offset).putInt(wads.get(i).length).putShort(level.getIndex());
			byte[] directoryData = new byte[directoryDataSize];
			System.arraycopy(level.getDirectoryData(), 0, directoryData, 0,
					Math.min(directoryDataSize, level.getDirectoryData().length));
			out.put(directoryData);
			offset += wads.get(i).length;
		}
		CRC32 crc = new CRC32();
		crc.update(out.array());
		out.putInt(68, (int) crc.getValue());
		return out.array();
	}

	private static byte[] wadBytes(Level level) {
		List<byte[]> datas = new ArrayList<byte[]>();
		int total = 0;
		for (Chunk chunk : level.getChunks()) {
			byte[] data = chunk.toBytes();
			datas.add(data);
			total += ChunkHeader.SIZE + data.length;
		}
		ByteBuffer out = ByteBuffer.allocate(total);
		for (int i = 0; i < datas.size(); i++) {
			byte[] data = datas.get(i);
			int next = out.position() + ChunkHeader.SIZE + data.length;
			out.putInt(level.getChunks().get(i).getHeader().getTag());
			out.putInt(i == datas.size() - 1 ? 0 : next).putInt(data.length).putInt(0);
			out.put(data);
		}
		return out.array();
	}

	/**
	 * Writes the file to the path, which from then on is the file's path; the header's file
	 * name is the path's file name.
	 */
	protected void writeTo(String path) throws IOException {
		fileName = new byte[64];
		byte[] name = new File(path).getName().getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(name, 0, fileName, 0, Math.min(name.length, 63));
		Files.write(new File(path).toPath(), toBytes());
		this.path = path;
	}

	/** The path the file was read from or last written to, or null. */
	public String getPath() {
		return path;
	}

	/** The levels (wads) in directory order; the elements are {@link Level}s. */
	public List<Level> getLevels() {
		return levels;
	}

	public Level getLevel(int index) {
		return levels.get(index);
	}

	public int getNumLevels() {
		return levels.size();
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public void setDataVersion(short dataVersion) {
		this.dataVersion = dataVersion;
	}

	protected void setDirectoryDataSize(short directoryDataSize) {
		this.directoryDataSize = directoryDataSize;
	}
}
