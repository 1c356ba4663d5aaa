package src.backend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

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
import src.backend.wad.NoteEntry;
import src.backend.wad.PlatChunk;
import src.backend.wad.PlatStructureEntry;
import src.backend.wad.WadTool;

class MapDataTest {
	private static final Path SAMPLE = Path.of("../shared/samples/sample.sceA");

	@TempDir
	Path dir;
	byte[] sample;

	@BeforeEach
	void readSample() throws Exception {
		assumeTrue(Files.isRegularFile(SAMPLE), "the shared samples are not beside the repository");
		sample = Files.readAllBytes(SAMPLE);
	}

	private MapData open(byte[] bytes) throws Exception {
		Path path = dir.resolve("in.sceA");
		Files.write(path, bytes);
		MapData map = new MapData();
		map.read(path.toString());
		return map;
	}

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
		assertArrayEquals(sample, Files.readAllBytes(copy));
		assertEquals(copy.toString(), map.getPath());
	}

	@Test
	void changedObjectAndAddedNoteAreWritten() throws Exception {
		MapData map = open(sample);
		ObjsEntry object = map.getLevel(0).getObjsChunk().getEntry(2);
		object.setType((short) 1);
		object.setFacing((short) 300);
		object.setX(-1.5);
		object.setZ(0.25);
		object.setFlags(ObjsEntry.FLAGS[1]);
		// the second level has no NOTE chunk: the note brings one
		Level two = map.getLevel(1);
		NoteEntry note = new NoteEntry(two.getNoteChunk());
		note.setLocation(new short[] { -100, 200 });
		note.setPolygonIndex((short) 0);
		note.setText("a note".toCharArray());
		two.getNoteChunk().addEntry(note);
		two.getObjsChunk().addEntry(new ObjsEntry(two.getObjsChunk(), (short) 2, (short) 7));

		MapData reopened = writeAndReopen(map);
		ObjsEntry read = reopened.getLevel(0).getObjsChunk().getEntry(2);
		assertEquals(1, read.getType());
		assertEquals(300, read.getFacing());
		assertEquals(-1.5, read.getX());
		assertEquals(0.5, read.getY());
		assertEquals(0.25, read.getZ());
		assertEquals(ObjsEntry.FLAGS[1], read.getFlags());
		NoteEntry readNote = reopened.getLevel(1).getNoteChunk().getEntry(0);
		assertEquals("a note", new String(readNote.getText()));
		assertArrayEquals(new short[] { -100, 200 }, readNote.getLocation());
		assertEquals(0, readNote.getPolygonIndex());
		assertEquals(2, reopened.getLevel(1).getObjsChunk().getNumEntries());
		assertEquals(7, reopened.getLevel(1).getObjsChunk().getEntry(1).getSubtype());
	}

	@Test
	void epntLevelConvertedToPntsIsWrittenInThePntsForm() throws Exception {
		MapData map = open(sample);
		Level two = map.getLevel(1);
		short[][] points = new short[4][];
		for (int i = 0; i < 4; i++) {
			points[i] = two.getEpntChunk().getEntry(i).getVertex().clone();
		}
		// the steps of the load-time pass
		two.getEpntChunk().getHeader().setTag(ChunkHeader.toTag("PNTS"));
		two.getEpntChunk().getHeader().setTagString("PNTS");
		for (int i = 0; i < two.getEpntChunk().getNumEntries(); i++) {
			two.getEpntChunk().getEntry(i).setEndpoint(false);
		}
		for (int ch = 0; ch < two.getChunks().size(); ch++) {
			if (two.getChunks().get(ch).getHeader().getTag() == ChunkHeader.toTag("iidx")) {
				two.removeChunk(ch--);
			}
		}
		two.setHasEndpoint(false);

		Level read = writeAndReopen(map).getLevel(1);
		assertFalse(read.isHasEndpoint());
		assertEquals("PNTS", read.getEpntChunk().getHeader().getTagString());
		assertEquals(16, read.getEpntChunk().toBytes().length);
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(points[i], read.getEpntChunk().getEntry(i).getVertex());
		}
		assertTrue(read.getChunks().stream().noneMatch(c -> c.getHeader().getTagString().equals("iidx")));
	}

	@Test
	void directoryLevelNamesFollowTheMinfNames() throws Exception {
		byte[] renamed = sample.clone();
		int entry = ByteBuffer.wrap(renamed).getInt(72) + 10 + MapData.DIRECTORY_NAME_OFFSET;
		renamed[entry] = 'X';
		MapData reopened = writeAndReopen(open(renamed));
		byte[] name = Arrays.copyOfRange(reopened.getLevel(0).getDirectoryData(), 8, 22);
		assertEquals("Test Level One", new String(name, StandardCharsets.ISO_8859_1));
	}

	@Test
	void filesThatAreNotMapsAreRefused() throws Exception {
		byte[] noMinf = sample.clone();
		for (int i = 0; i + 4 <= noMinf.length; i++) {
			if (new String(noMinf, i, 4, StandardCharsets.ISO_8859_1).equals("Minf")) {
				noMinf[i] = 'X';
			}
		}
		byte[] noDirectoryData = sample.clone();
		noDirectoryData[78] = 0; // application-specific directory data size 74 -> 0
		noDirectoryData[79] = 0;
		for (byte[] bytes : new byte[][] { "not a map".getBytes(StandardCharsets.US_ASCII),
				Arrays.copyOf(sample, 1000), noMinf, noDirectoryData }) {
			assertThrows(InvalidWadFileException.class, () -> open(bytes));
		}
		assertThrows(InvalidWadFileException.class, () -> new MapData().read(dir.resolve("none").toString()));
	}

	@Test
	void playerIsTheFirstObjectOfTypePlayer() throws Exception {
		Level one = open(sample).getLevel(0);
		assertSame(one.getObjsChunk().getEntry(0), StaticData.getPlayer(one));
		one.getObjsChunk().getEntry(0).setType((short) 2);
		assertThrows(NoPlayerException.class, () -> StaticData.getPlayer(one));
		assertThrows(NoPlayerException.class, () -> StaticData.getPlayer(new Level()));
	}

	@Test
	void platformHeightsAndSearch() throws Exception {
		Level one = open(sample).getLevel(0);
		PlatStructureEntry plat = one.getPLATChunk().getEntry(0);
		plat.setFloorHeight((short) 100);
		plat.setCeilingHeight((short) 200);
		assertArrayEquals(new short[] { 0, 1024 }, WadTool.calcPlatformMinAndMaxHeight(one, 0));
		assertEquals(0, plat.getFloorHeight());
		assertEquals(1024, plat.getCeilingHeight());
		assertEquals(0, WadTool.searchPLATOnThisPolygon(1, one));
		assertThrows(DataNotFoundException.class, () -> WadTool.searchPLATOnThisPolygon(0, one));
	}

	@Test
	void dynamicPlatformRecordsRoundTrip() {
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
		assertArrayEquals(data.array(), chunk.toBytes());
	}

	@Test
	void anglesAndSides() {
		for (short facing : new short[] { 0, 1, 128, 300, 511 }) {
			assertEquals(facing, WadTool.getFacingFromRadian(WadTool.getRadianFromFacing(facing)));
		}
		assertEquals(384, WadTool.getFacingFromRadian(-Math.PI / 2));
		assertEquals(0, WadTool.getFacingFromRadian(2 * Math.PI));
		assertEquals(-256, WadTool.getWorldDeltaZFromObjectRatio(-0.25));
		assertEquals(90.0, DegreeMath.getDegreeFromVector(0, 5), 1e-9);
		// y grows downwards: facing +x, the clockwise side is +y
		assertTrue(DegreeMath.isPointAtClockwiseFromDirectedLine(5, 1, 0, 0, 10, 0));
		assertFalse(DegreeMath.isPointAtClockwiseFromDirectedLine(5, -1, 0, 0, 10, 0));
		assertFalse(DegreeMath.isPointAtClockwiseFromDirectedLine(5, 0, 0, 0, 10, 0));
	}
}
