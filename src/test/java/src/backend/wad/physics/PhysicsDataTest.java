/*
 * Writes fake physics WAD files, built in memory by physicsFile, into a temporary directory. It
 * then checks that PhysicsData reads each of the five record kinds, writes edits back while
 * keeping the other bytes, and rejects anything that is not a complete physics WAD. Records are
 * filled by record, so each field's value gives away its byte offset, and offsets can be checked
 * without real data.
 */
package src.backend.wad.physics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import src.backend.Level;
import src.backend.exception.InvalidWadFileException;

class PhysicsDataTest {
	/**
	 * TAGS and SIZES run in parallel: SIZES[i] is the byte size of one TAGS[i] record.
	 */
	private static final String[] TAGS = { "MNpx", "FXpx", "PRpx", "PXpx", "WPpx" };
	private static final int[] SIZES = { 156, 14, 48, 104, 134 };

	@TempDir
	Path dir;

	/** Each int16 slot k of a record holds k, so a field at byte offset o reads o / 2. */
	private static byte[] record(int size) {
		ByteBuffer b = ByteBuffer.allocate(size);
		for (int k = 0; k < size / 2; k++) {
			b.putShort((short) k);
		}
		return b.array();
	}

	/** The fixed (int32) value at byte offset o of a {@link #record} pattern. */
	private static int fixed(int o) {
		// Joins the int16 slots at o and o + 2 as high and low halves: fixed(100) is 50 << 16 |
		// 51.
		return (o / 2) << 16 | (o / 2 + 1);
	}

	/** Two records of each kind; the collection words are 0x00A3 (collection 3, CLUT 5) and -1. */
	private static byte[] physicsFile(String name, String... tags) {
		ByteBuffer wad = ByteBuffer.allocate(4096);
		for (int i = 0; i < tags.length; i++) {
			int size = SIZES[Arrays.asList(TAGS).indexOf(tags[i])];
			int start = wad.position();
			wad.put(tags[i].getBytes(StandardCharsets.US_ASCII));
			// Each chunk header is the tag, the offset of the next header within the WAD data (0
			// after the last one), the length of two records, and a zero. The next header follows
			// 16 header bytes plus 2 * size.
			wad.putInt(i == tags.length - 1 ? 0 : start + 16 + 2 * size).putInt(2 * size).putInt(0);
			// The collection word goes at byte 38 in weapon records and at byte 0 in the others;
			// model records get none.
			int words = tags[i].equals("WPpx") ? 38 : 0;
			for (short word : new short[] { 0xA3, -1 }) {
				byte[] rec = record(size);
				if (!tags[i].equals("PXpx")) {
					ByteBuffer.wrap(rec).putShort(words, word);
				}
				wad.put(rec);
			}
		}
		int wadLength = wad.position();
		// The file is a 128-byte header, then the chunk data, then a 10-byte directory entry.
		ByteBuffer out = ByteBuffer.allocate(128 + wadLength + 10);
		out.putShort((short) 4).putShort((short) 1).put(Arrays.copyOf(name.getBytes(), 64));
		// The directory offset points just past the chunk data, where the directory entry is
		// written below.
		out.putInt(0).putInt(128 + wadLength).putShort((short) 1).putShort((short) 0);
		out.putShort((short) 16).putShort((short) 10).putInt(0);
		out.position(128);
		out.put(wad.array(), 0, wadLength);
		out.putInt(128).putInt(wadLength).putShort((short) 0);
		// The CRC is taken over the whole file while its slot at byte 68, just after the 64-byte
		// name, still holds 0, and is then stored in that slot.
		CRC32 crc = new CRC32();
		crc.update(out.array());
		out.putInt(68, (int) crc.getValue());
		return out.array();
	}

	private Path write(String name, byte[] bytes) throws Exception {
		Path path = dir.resolve(name);
		Files.write(path, bytes);
		return path;
	}

	private PhysicsData load(String name) throws Exception {
		return new PhysicsData(write(name, physicsFile(name, TAGS)).toString());
	}

	@Test
	void readsEveryRecordKind() throws Exception {
		Level level = load("test.phyA").getLevel(0);

		MNpxEntry monster = level.getMnpxChunk().getEntry(0);
		assertEquals(2, level.getMnpxChunk().getNumEntries());
		assertEquals(3, monster.getCollection());
		assertEquals(5, monster.getCLUT());
		// Each offset follows from the record pattern: dz reads 77, so it sits at byte 154.
		// Likewise the delay sound is at 12, the rebound sound at 46, and trigger 1's burst count
		// at 132.
		assertEquals(77, monster.getRangedAttack().getDz());
		assertEquals(-1, level.getMnpxChunk().getEntry(1).getCollection());

		FXpxEntry effect = level.getFxpxChunk().getEntry(0);
		assertEquals(5, effect.getCLUT());
		assertEquals(6, effect.getDelaySound());

		PRpxEntry projectile = level.getPrpxChunk().getEntry(0);
		assertEquals(23, projectile.getReboundSound());

		PXpxEntry model = level.getPxpxChunk().getEntry(1);
		// Model records get no collection word, so record 1 follows the plain pattern.
		assertEquals(fixed(100), model.getHalfCameraSeparation());

		WPpxEntry weapon = level.getWppxChunk().getEntry(0);
		assertEquals(3, weapon.getCollection());
		assertEquals(66, weapon.getWeaponsByTrigger()[1].getBurstCount());
	}

	@Test
	void writesChangesAndKeepsUnchangedBytes() throws Exception {
		byte[] original = physicsFile("test.phyA", TAGS);
		PhysicsData data = new PhysicsData(write("test.phyA", original).toString());
		File copy = dir.resolve("copy").resolve("test.phyA").toFile();
		copy.getParentFile().mkdir();
		data.writeNew(copy.getPath());
		// Saving without edits reproduces the original file exactly.
		assertArrayEquals(original, Files.readAllBytes(copy.toPath()));

		Level level = data.getLevel(0);
		MNpxEntry monster = level.getMnpxChunk().getEntry(1);
		monster.setCLUT((short) 2);
		monster.setCollection((short) 7);
		// With the top bit set, this checks that the int32 flags keep their sign bit through
		// writing.
		monster.setFlags(0x80000001);
		monster.getRangedAttack().setDx((short) -5);
		level.getFxpxChunk().getEntry(0).setCollection((short) -1);
		level.getWppxChunk().getEntry(0).setIdleHeight(65536);
		level.getWppxChunk().getEntry(1).getWeaponsByTrigger()[1].setProjectileType((short) 9);
		String other = dir.resolve("other.phyA").toString();
		data.writeNew(other);
		data.getLevel(0).getPxpxChunk().getEntry(0).setRadius(12345);
		// write() with no path saves to other, the last target of writeNew. The reloaded other
		// file holds the new radius, while copy stays unchanged.
		data.write();

		Level back = new PhysicsData(other).getLevel(0);
		assertEquals(7, back.getMnpxChunk().getEntry(1).getCollection());
		assertEquals(2, back.getMnpxChunk().getEntry(1).getCLUT());
		assertEquals(0x80000001, back.getMnpxChunk().getEntry(1).getFlags());
		assertEquals(-5, back.getMnpxChunk().getEntry(1).getRangedAttack().getDx());
		assertEquals(-1, back.getFxpxChunk().getEntry(0).getCollection());
		assertEquals(65536, back.getWppxChunk().getEntry(0).getIdleHeight());
		assertEquals(9, back.getWppxChunk().getEntry(1).getWeaponsByTrigger()[1].getProjectileType());
		assertEquals(12345, back.getPxpxChunk().getEntry(0).getRadius());
		assertArrayEquals(original, Files.readAllBytes(copy.toPath()));
	}

	@Test
	void rejectsFilesThatAreNotPhysicsWads() throws Exception {
		byte[] text = "This is not a WAD file at all.".getBytes();
		byte[] whole = physicsFile("a.phyA", TAGS);
		byte[] noPhysics = physicsFile("b.phyA", "MNpx", "FXpx", "PRpx", "PXpx");
		// Plain text, a file cut to 400 bytes, and a WAD without the WPpx chunk must each throw.
		for (byte[] bytes : new byte[][] { text, Arrays.copyOf(whole, 400), noPhysics }) {
			String path = write("bad", bytes).toString();
			assertThrows(InvalidWadFileException.class, () -> new PhysicsData(path));
		}
		String missing = dir.resolve("missing.phyA").toString();
		// A path with no file throws the same exception.
		assertThrows(InvalidWadFileException.class, () -> new PhysicsData(missing));
	}
}
