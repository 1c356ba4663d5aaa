/*
 * Reads the sample scenario through MapData and checks the decoded levels and records. It also
 * checks that an unchanged map is written back byte for byte, and that damaged or non-map files
 * are refused with InvalidWadFileException. open writes the given bytes to a temporary file first,
 * so a test can alter a copy of the sample. writeAndReopen saves and reads back through a fresh
 * MapData. Further tests cover player lookup, WadTool's platform heights and search, the PLAT
 * record layout, and angle and side conversions.
 */
package src.backend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.selnolix.common.data.StaticData;
import src.backend.exception.DataNotFoundException;
import src.backend.exception.InvalidWadFileException;
import src.backend.exception.kajiya.NoPlayerException;
import src.backend.math.DegreeMath;
import src.backend.wad.PlatChunk;
import src.backend.wad.PlatStructureEntry;
import src.backend.wad.WadTool;

class MapDataTest {
	private static final Path SAMPLE = Path.of("src/test/resources/jp/selnolix/map/sample.sceA");

	@TempDir
	Path dir;
	/**
	 * Read before each test; tests that change bytes clone it first.
	 */
	byte[] sample;

	@BeforeEach
	void readSample() throws Exception {
		sample = Files.readAllBytes(SAMPLE);
	}

	/**
	 * Always writes to the same in.sceA in this test's folder, so altered bytes are read through
	 * the normal file path.
	 */
	private MapData open(byte[] bytes) throws Exception {
		Path path = dir.resolve("in.sceA");
		Files.write(path, bytes);
		MapData map = new MapData();
		map.read(path.toString());
		return map;
	}

	/**
	 * Reads back into a new MapData, so nothing can come from the written object's memory.
	 */
	private MapData writeAndReopen(MapData map) throws Exception {
		String path = dir.resolve("out.sceA").toString();
		map.write(path);
		MapData reopened = new MapData();
		reopened.read(path);
		return reopened;
	}

	@Test
	void sampleReadsLevelsAndRecords() throws Exception {
		MapData map = open(sample);
		assertEquals(2, map.getNumLevels());
		Level one = map.getLevel(0);
		Level two = map.getLevel(1);
		assertEquals("Test Level One", one.getlevelSelectName());
		assertEquals("Second Level?", two.getlevelSelectName());

		assertFalse(one.isHasEndpoint());
		assertEquals(6, one.getEpntChunk().getNumEntries());
		assertArrayEquals(new short[] { 2048, 1024 }, one.getEpntChunk().getEntry(5).getVertex());
		LinsEntry line = one.getLinsChunk().getEntry(1);
		assertArrayEquals(new short[] { 1, 2 }, line.getEndpoints());
		assertEquals(LinsEntry.FLAG_TRANSPARENT, line.getFlags());
		assertEquals(0, line.getClockwisePolyOwner());
		assertEquals(1, line.getCounterClockwisePolyOwner());
		PolyEntry platform = one.getPolyChunk().getEntry(1);
		assertEquals(5, platform.getType());
		assertEquals(4, platform.getVertex_count());
		assertEquals(0, platform.getAdjacent_polygon_indexes()[3]);
		assertEquals(1536, platform.getCenter_x());
		assertEquals(1024, platform.getCeiling_height());
		ObjsEntry monster = one.getObjsChunk().getEntry(1);
		assertEquals(3, one.getObjsChunk().getNumEntries());
		assertEquals(0, monster.getType());
		assertEquals(2, monster.getSubtype());
		assertEquals(0.75, monster.getX());
		assertEquals(ObjsEntry.FLAGS[2], monster.getFlags());
		assertEquals("Start room", new String(one.getNoteChunk().getEntry(0).getText()));
		assertEquals(64, one.getPlacChunk().getNumItemEntries());
		assertEquals(64, one.getPlacChunk().getNumMonsterEntries());
		assertEquals(4, one.getPlacChunk().getEntry(4).getMaximum());

		assertTrue(one.isHasPLAT());
		PlatStructureEntry plat = one.getPLATChunk().getEntry(0);
		assertEquals(1, plat.getPolygonIndex());
		assertEquals(30, plat.getSpeed());
		assertEquals(60, plat.getDelay());
		assertEquals(1024, plat.getCeilingHeight());

		assertTrue(two.isHasEndpoint());
		assertEquals(-1024, two.getEpntChunk().getEntry(0).getVertex()[0]);
		assertEquals(512, two.getEpntChunk().getEntry(0).getLowest_adjacent_ceiling_height());
		assertFalse(two.isHasPLAT());
		assertEquals(0, two.getNoteChunk().getNumEntries());
	}

	@Test
	void unchangedFileIsWrittenBackByteForByte() throws Exception {
		MapData map = open(sample);
		Path copy = dir.resolve("sample.sceA");
		map.write(copy.toString());
		// Byte equality shows that writing an unchanged map drops or reorders nothing; the write
		// also makes the written path the map's path.
		assertArrayEquals(sample, Files.readAllBytes(copy));
		assertEquals(copy.toString(), map.getPath());
	}

	@Test
	void directoryLevelNamesFollowTheMinfNames() throws Exception {
		byte[] renamed = sample.clone();
		// Adds 10 and DIRECTORY_NAME_OFFSET to the big-endian int stored at byte 72 to reach the
		// first letter of level 0's name in the directory, then overwrites that letter with X.
		// After a save, bytes 8..22 of the directory data must hold the Minf name again.
		int entry = ByteBuffer.wrap(renamed).getInt(72) + 10 + MapData.DIRECTORY_NAME_OFFSET;
		renamed[entry] = 'X';
		MapData reopened = writeAndReopen(open(renamed));
		byte[] name = Arrays.copyOfRange(reopened.getLevel(0).getDirectoryData(), 8, 22);
		assertEquals("Test Level One", new String(name, StandardCharsets.ISO_8859_1));
	}

	@Test
	void filesThatAreNotMapsAreRefused() throws Exception {
		byte[] noMinf = sample.clone();
		// Every occurrence of the tag Minf is broken, so no level carries one.
		for (int i = 0; i + 4 <= noMinf.length; i++) {
			if (new String(noMinf, i, 4, StandardCharsets.ISO_8859_1).equals("Minf")) {
				noMinf[i] = 'X';
			}
		}
		byte[] noDirectoryData = sample.clone();
		noDirectoryData[78] = 0; // application-specific directory data size 74 -> 0
		noDirectoryData[79] = 0;
		// Plain text, a sample cut to 1000 bytes, a sample without Minf tags and one with zero
		// directory data size must each be refused.
		for (byte[] bytes : new byte[][] { "not a map".getBytes(StandardCharsets.US_ASCII),
				Arrays.copyOf(sample, 1000), noMinf, noDirectoryData }) {
			assertThrows(InvalidWadFileException.class, () -> open(bytes));
		}
		// A file that does not exist is refused the same way.
		assertThrows(InvalidWadFileException.class, () -> new MapData().read(dir.resolve("none").toString()));
	}

	@Test
	void playerIsTheFirstObjectOfTypePlayer() throws Exception {
		Level one = open(sample).getLevel(0);
		// The player is the object at index 0. Once its type changes, no player is found, and an
		// empty Level has none either.
		assertSame(one.getObjsChunk().getEntry(0), StaticData.getPlayer(one));
		one.getObjsChunk().getEntry(0).setType((short) 2);
		assertThrows(NoPlayerException.class, () -> StaticData.getPlayer(one));
		assertThrows(NoPlayerException.class, () -> StaticData.getPlayer(new Level()));
	}

	@Test
	void platformHeightsAndSearch() throws Exception {
		Level one = open(sample).getLevel(0);
		PlatStructureEntry plat = one.getPLATChunk().getEntry(0);
		// Heights set on the record are replaced: the computation for platform 0 gives 0 and 1024
		// and stores them back into the record.
		plat.setFloorHeight((short) 100);
		plat.setCeilingHeight((short) 200);
		assertArrayEquals(new short[] { 0, 1024 }, WadTool.calcPlatformMinAndMaxHeight(one, 0));
		assertEquals(0, plat.getFloorHeight());
		assertEquals(1024, plat.getCeilingHeight());
		// Platform 0 sits on polygon 1, so polygon 0 has no platform and the search throws.
		assertEquals(0, WadTool.searchPLATOnThisPolygon(1, one));
		assertThrows(DataNotFoundException.class, () -> WadTool.searchPLATOnThisPolygon(0, one));
	}

	@Test
	void dynamicPlatformRecordsRoundTrip() {
		// Fills 2 * SIZE bytes with the shorts 0, 1, 2, …, so each field reads back as its own
		// short index. The second record starts at short 70, so with two records SIZE is 140
		// bytes.
		ByteBuffer data = ByteBuffer.allocate(2 * PlatStructureEntry.SIZE);
		for (int k = 0; k < PlatStructureEntry.SIZE; k++) {
			data.putShort((short) k);
		}
		ChunkHeader header = new ChunkHeader();
		header.setTag(ChunkHeader.toTag("PLAT"));
		PlatChunk chunk = new PlatChunk();
		chunk.setHeader(header);
		chunk.read(data.array());
		assertEquals(2, chunk.getNumEntries());
		PlatStructureEntry second = chunk.getEntry(1);
		assertEquals(70, second.getType());
		assertEquals(70 + 5, second.getFloorHeight()); // minimum floor height at byte 10
		assertEquals(70 + 8, second.getCeilingHeight()); // maximum ceiling height at byte 16
		assertEquals(70 + 9, second.getPolygonIndex());
		// toBytes must give back the exact bytes that were read.
		assertArrayEquals(data.array(), chunk.toBytes());
	}

	@Test
	void anglesAndSides() {
		// Facings within 0..511 survive the trip to radians and back.
		for (short facing : new short[] { 0, 1, 128, 300, 511 }) {
			assertEquals(facing, WadTool.getFacingFromRadian(WadTool.getRadianFromFacing(facing)));
		}
		// -pi/2 gives 384, three quarters of 512, so negative angles wrap into 0..511, and a full
		// turn of 2 pi wraps to 0.
		assertEquals(384, WadTool.getFacingFromRadian(-Math.PI / 2));
		assertEquals(0, WadTool.getFacingFromRadian(2 * Math.PI));
		// -0.25 gives -256, a scale of 1024 world units per 1.0.
		assertEquals(-256, WadTool.getWorldDeltaZFromObjectRatio(-0.25));
		assertEquals(90.0, DegreeMath.getDegreeFromVector(0, 5), 1e-9);
		// y grows downwards: facing +x, the clockwise side is +y
		assertTrue(DegreeMath.isPointAtClockwiseFromDirectedLine(5, 1, 0, 0, 10, 0));
		assertFalse(DegreeMath.isPointAtClockwiseFromDirectedLine(5, -1, 0, 0, 10, 0));
		// A point lying on the line is not on the clockwise side.
		assertFalse(DegreeMath.isPointAtClockwiseFromDirectedLine(5, 0, 0, 0, 10, 0));
	}
}
