/*
 * Builds raw bitmap bytes, reads them with ShapesData.readBitmap, and prints the pixels row by row
 * with '/' after each row, to check both storage orders and the compressed form.
 */
package src.backend.shapes;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/** The bitmap decoding rules. */
class ShapesDataTest {

	/** A bitmap header, one placeholder per line (column or row), then the given bytes. */
	private static String decode(int width, int height, int bytesPerRow, int flags, int... data)
			throws Exception {
		// Column order stores one line per column, so the placeholder table has width entries; row
		// order has height entries.
		int lines = (flags & ShapesData.COLUMN_ORDER) != 0 ? width : height;
		ByteBuffer buf = ByteBuffer.allocate(26 + lines * 4 + data.length);
		buf.putShort((short) width).putShort((short) height).putShort((short) bytesPerRow)
				.putShort((short) flags).putShort((short) 8);
		buf.position(26 + lines * 4);
		for (int d : data) {
			buf.put((byte) d);
		}
		ShapesData.Bitmap b = ShapesData.readBitmap(buf, 0);
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				s.append(b.getPixel(x, y));
			}
			s.append('/');
		}
		return s.toString();
	}

	@Test
	void rawBitmapsInRowAndColumnOrder() throws Exception {
		// In row order the third byte of each 3-byte row is padding and is skipped. In column
		// order, 1 and 3 fill the first column.
		assertEquals("12/34/", decode(2, 2, 3, 0, 1, 2, 9, 3, 4, 9));
		assertEquals("12/34/", decode(2, 2, 2, 0x8000, 1, 3, 2, 4));
	}

	@Test
	void compressedBitmapsFillFromFirstToLast() throws Exception {
		// With a row size of -1, each line holds a 16-bit first and last index, then pixels from
		// first up to last; everything else is 0. Column 1 runs 1 to 3 with pixels 5 and 6, and
		// column 2 (0 to 0) is empty.
		assertEquals("00/50/60/", decode(2, 3, -1, 0x8000, 0, 1, 0, 3, 5, 6, 0, 0, 0, 0));
		assertEquals("780/009/", decode(3, 2, -1, 0, 0, 0, 0, 2, 7, 8, 0, 2, 0, 3, 9));
	}
}
