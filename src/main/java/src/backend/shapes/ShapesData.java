package src.backend.shapes;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import src.backend.exception.InvalidDataException;

/**
 * A Marathon shapes file (big-endian): the 32 collections, each with its colour tables and bitmaps.
 * Only the 8-bit version of a collection is read; sequences and frames are not.
 */
public class ShapesData {

	public static final int COLLECTION_COUNT = 32;

	private static final int COLLECTION_HEADER_SIZE = 32;

	private static final int COLLECTION_DEFINITION_SIZE = 544;

	private static final int BITMAP_HEADER_SIZE = 26;

	/** Bitmap flag: the pixels are stored column by column. */
	public static final int COLUMN_ORDER = 0x8000;

	private List<Collection> collections = new ArrayList<Collection>();

	/**
	 * Reads the whole file.
	 * @param file the bytes of the file
	 * @throws InvalidDataException when the bytes are not a shapes file
	 */
	public ShapesData(byte[] file) throws InvalidDataException {
		ByteBuffer buf = ByteBuffer.wrap(file);
		check(buf, 0, COLLECTION_COUNT * COLLECTION_HEADER_SIZE);
		try {
			for (int i = 0; i < COLLECTION_COUNT; i++) {
				int offset = buf.getInt(i * COLLECTION_HEADER_SIZE + 4);
				collections.add(offset == -1 ? null : readCollection(buf, offset));
			}
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidDataException();
		} catch (NegativeArraySizeException e) {
			throw new InvalidDataException();
		}
	}

	/**
	 * @return the collection, or null when the file does not hold it
	 */
	public Collection getCollection(int index) {
		return collections.get(index);
	}

	private static Collection readCollection(ByteBuffer buf, int base) throws InvalidDataException {
		check(buf, base, COLLECTION_DEFINITION_SIZE);
		Collection c = new Collection();
		int colorCount = buf.getShort(base + 6);
		int clutCount = buf.getShort(base + 8);
		int clutOffset = base + buf.getInt(base + 10);
		check(buf, clutOffset, (long) clutCount * colorCount * 8);
		for (int t = 0; t < clutCount; t++) {
			Color[] table = new Color[colorCount];
			for (int k = 0; k < colorCount; k++) {
				int at = clutOffset + (t * colorCount + k) * 8;
				table[k] = new Color(buf.getChar(at + 2) >> 8, buf.getChar(at + 4) >> 8,
						buf.getChar(at + 6) >> 8);
			}
			c.colorTables.add(table);
		}
		int bitmapCount = buf.getShort(base + 26);
		int tableOffset = base + buf.getInt(base + 28);
		check(buf, tableOffset, bitmapCount * 4);
		for (int j = 0; j < bitmapCount; j++) {
			c.bitmaps.add(readBitmap(buf, base + buf.getInt(tableOffset + j * 4)));
		}
		return c;
	}

	/**
	 * Reads one bitmap: the header, one int32 placeholder per line (a column in column order, a
	 * row otherwise), then the lines, raw (bytes_per_row bytes each) or compressed (int16 first,
	 * int16 last, then the pixels from first to last - 1).
	 */
	static Bitmap readBitmap(ByteBuffer buf, int at) throws InvalidDataException {
		check(buf, at, BITMAP_HEADER_SIZE);
		int width = buf.getShort(at);
		int height = buf.getShort(at + 2);
		int bytesPerRow = buf.getShort(at + 4);
		boolean columnOrder = (buf.getChar(at + 6) & COLUMN_ORDER) != 0;
		int lines = columnOrder ? width : height;
		int lineLength = columnOrder ? height : width;
		Bitmap b = new Bitmap(width, height);
		int p = at + BITMAP_HEADER_SIZE + lines * 4;
		for (int line = 0; line < lines; line++) {
			int first = 0;
			int last = lineLength;
			if (bytesPerRow == -1) {
				first = buf.getShort(p);
				last = buf.getShort(p + 2);
				p += 4;
			}
			for (int k = first; k < last; k++) {
				int pixel = buf.get(p + k - first) & 0xff;
				if (columnOrder) {
					b.pixels[k * width + line] = (byte) pixel;
				} else {
					b.pixels[line * width + k] = (byte) pixel;
				}
			}
			p += bytesPerRow == -1 ? last - first : bytesPerRow;
		}
		return b;
	}

	private static void check(ByteBuffer buf, int offset, long length) throws InvalidDataException {
		if (offset < 0 || length < 0 || offset + length > buf.capacity()) {
			throw new InvalidDataException();
		}
	}

	/** One collection: its colour tables and its bitmaps. */
	public static class Collection {
		private List<Color[]> colorTables = new ArrayList<Color[]>();
		private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

		public List<Color[]> getColorTables() {
			return colorTables;
		}

		public List<Bitmap> getBitmaps() {
			return bitmaps;
		}
	}

	/** A bitmap as colour table indexes, row by row; index 0 is transparent. */
	public static class Bitmap {
		private int width;
		private int height;
		private byte[] pixels;

		Bitmap(int width, int height) {
			this.width = width;
			this.height = height;
			pixels = new byte[width * height];
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getPixel(int x, int y) {
			return pixels[y * width + x] & 0xff;
		}
	}
}
