/*
 * Runs the load thread on the calling thread against a sample map, then checks the level names,
 * the owner callbacks and how level 1's points chunk is tagged. It then edits an object and a note
 * and saves to a new file. Reopening that file must show the edits, and saving it again must
 * produce the same bytes. Last, an edit is saved in place with writeData and read back.
 */
package jp.selnolix.common.thread;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.selnolix.common.data.DefaultMarathonDataModel;
import jp.selnolix.common.data.IEditorOneFrame;
import jp.selnolix.map.mouseevent.MapCanvas;
import src.backend.ChunkHeader;
import src.backend.Level;
import src.backend.ObjsEntry;
import src.backend.wad.NoteEntry;

class ProgressLoadThreadTest {
	/**
	 * A relative path, resolved against the working directory, so the test has to run from the
	 * project root.
	 */
	private static final Path SAMPLE = Path.of("src/test/resources/jp/selnolix/map/sample.sceA");

	/** The owner frame as the model sees it. */
	static class Owner implements IEditorOneFrame {
		int loads;
		int progressOffs;

		public int getLevelIndex() {
			return 0;
		}

		public void removeChildFrame(JFrame f) {
		}

		public void addChildFrame(JFrame f) {
		}

		public void turnProgOn() {
		}

		public void turnProgOff() {
			progressOffs++;
		}

		public void initLoad() {
			loads++;
		}

		public void setCameraCenter(int x, int y) {
		}

		public MapCanvas getCanvas() {
			return null;
		}
	}

	private static DefaultMarathonDataModel load(Owner owner, Path path) {
		DefaultMarathonDataModel model = new DefaultMarathonDataModel(owner);
		// run() is called directly rather than start(), so the whole load is done before load
		// returns and the assertions see the finished model.
		new ProgressLoadThread(model, path.toString()).run();
		return model;
	}

	@Test
	void openConvertEditSaveAndReopen(@TempDir Path dir) throws Exception {
		Owner owner = new Owner();
		DefaultMarathonDataModel model = load(owner, SAMPLE);
		assertEquals(1, owner.loads);
		assertEquals(1, owner.progressOffs);
		assertEquals("Test Level One", model.getLevelSelectName(0));
		assertEquals("Second Level?", model.getLevelSelectName(1));
		Level two = model.getMapData().getLevel(1);
		assertFalse(two.isHasEndpoint());
		// Level 1 has no endpoint flag, so the chunk returned by getEpntChunk is expected to carry
		// the PNTS tag, and the level must hold no iidx chunk.
		assertEquals(ChunkHeader.toTag("PNTS"), two.getEpntChunk().getHeader().getTag());
		assertTrue(two.getChunks().stream().noneMatch(c -> c.getHeader().getTag() == ChunkHeader.toTag("iidx")));

		ObjsEntry object = model.getMapData().getLevel(0).getObjsChunk().getEntry(1);
		object.setFacing((short) 64);
		object.setY(2.0);
		NoteEntry note = model.getMapData().getLevel(0).getNoteChunk().getEntry(0);
		note.setText("Exit".toCharArray());
		Path first = Files.createDirectory(dir.resolve("first")).resolve("map.sceA");
		model.writeNew(first.toString());
		// writeNew also moves the map data's path to the new file. The writeData call at the end
		// relies on that to save into the second file.
		assertEquals(first.toString(), model.getMapData().getPath());

		DefaultMarathonDataModel reopened = load(new Owner(), first);
		ObjsEntry read = reopened.getMapData().getLevel(0).getObjsChunk().getEntry(1);
		assertEquals(64, read.getFacing());
		assertEquals(2.0, read.getY());
		assertEquals("Exit", new String(reopened.getMapData().getLevel(0).getNoteChunk().getEntry(0).getText()));
		// The first point of level 1 reads back as (-1024, -1024) after the save, which checks the
		// PNTS chunk on a file this model wrote.
		assertArrayEquals(new short[] { -1024, -1024 },
				reopened.getMapData().getLevel(1).getEpntChunk().getEntry(0).getVertex());

		Path second = Files.createDirectory(dir.resolve("second")).resolve("map.sceA");
		reopened.writeNew(second.toString());
		// Saving an unchanged reopened map must give the same bytes as the first save, so a write
		// then read then write changes nothing.
		assertArrayEquals(Files.readAllBytes(first), Files.readAllBytes(second));
		// read is an entry in reopened's own data, so this change is saved by writeData to the
		// path set by the writeNew just above.
		read.setFacing((short) 65);
		reopened.writeData();
		assertEquals(65, load(new Owner(), second).getMapData().getLevel(0).getObjsChunk().getEntry(1).getFacing());
	}
}
