/*
 * Unit tests for MouseEventContainer's line-drawing chain and item moves, plus one check of
 * TextureEditPanel, each on a fresh copy of level 0 of the sample map. Points are passed with
 * OFFSET at zoom 1, and the tests read back chunk counts, entries and derived values such as line
 * lengths and polygon centres.
 */
package jp.selnolix.map.data;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.selnolix.common.data.DefaultMarathonDataModel;
import jp.selnolix.map.selectprop.texture.TextureEditPanel;
import src.backend.Level;
import src.backend.ObjsEntry;
import src.backend.math.MapMath;
import src.backend.math.select.SearchItemsForSelection;
import src.backend.math.select.SelectContainer;

/** The line chain and move rules on level 0 of the sample map, at zoom 1 with world 0 at view 0. */
class MouseEventContainerTest {
	static final Point OFFSET = new Point(32768, 32768);
	Level level;
	MouseEventContainer mouse = new MouseEventContainer();

	@BeforeEach
	void load() throws Exception {
		// Each test copies the bundled sample into its own temp file, so edits made by one test
		// never reach the next.
		Path map = Files.createTempFile("sample", ".sceA");
		Files.copy(getClass().getResourceAsStream("/jp/selnolix/map/sample.sceA"), map,
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		DefaultMarathonDataModel model = new DefaultMarathonDataModel(null);
		model.openMapFile(map.toString());
		level = model.getMapData().getLevel(0);
	}

	@Test
	void lineChainReusesEndpointsAndIsCancelledByReset() {
		int points = level.getEpntChunk().getNumEntries();
		int lines = level.getLinsChunk().getNumEntries();
		// The true flag with index 5 starts the chain on the existing endpoint 5 instead of making
		// a new one.
		mouse.startCreatingLine(new Point(2048, 1024), OFFSET, 1, 5, true, level); // existing endpoint 5
		mouse.startCreatingLine(new Point(3072, 1024), OFFSET, 1, -1, false, level);
		// Clicking the same point again ends the chain without adding an endpoint or a line.
		mouse.startCreatingLine(new Point(3072, 1024), OFFSET, 1, -1, false, level); // double click
		assertEquals(points + 1, level.getEpntChunk().getNumEntries());
		assertEquals(lines + 1, level.getLinsChunk().getNumEntries());
		assertArrayEquals(new short[] { 5, (short) points }, level.getLinsChunk().getEntry(lines).getEndpoints());
		// The new line runs from x 2048 to x 3072 at y 1024, so its length is 1024.
		assertEquals(1024, level.getLinsChunk().getEntry(lines).getLength());
		mouse.resetMode();
		// After resetMode the pending chain is gone: this click adds no line, only a new start
		// endpoint, which gets index points + 1.
		mouse.startCreatingLine(new Point(3072, 2048), OFFSET, 1, -1, false, level);
		assertEquals(lines + 1, level.getLinsChunk().getNumEntries());
		assertEquals(points + 1, mouse.getBeforeClickEndpointIndex());
	}

	@Test
	void endItemMoveFixesLengthsCentresAndObjectPolygons() throws Exception {
		SearchItemsForSelection search = new SearchItemsForSelection();
		SelectContainer endpoint = search.getOneSelectionFromPoint(new Point(2048, 1024), OFFSET, 1, level,
				Short.MIN_VALUE, Short.MAX_VALUE, true, true, true, true, true, true);
		// The move is bracketed by startItemMove and endItemMove; setWorldPoint alone moves the
		// endpoint, and endItemMove then fixes the values that depend on it.
		mouse.startItemMove(new Point(2048, 1024), endpoint);
		endpoint.setWorldPoint(new Point(2048, 2048), level);
		mouse.endItemMove(level, Short.MIN_VALUE, Short.MAX_VALUE);
		assertEquals(2048, level.getLinsChunk().getEntry(5).getLength()); // (2048,0)-(2048,2048)
		assertEquals(768, level.getPolyChunk().getEntry(1).getCenter_y()); // was 512
		assertEquals(MouseEventContainer.MODE_READY_TO_MOVE, mouse.getMode());

		SelectContainer monster = search.getOneSelectionFromPoint(new Point(768, 768), OFFSET, 1, level,
				Short.MIN_VALUE, Short.MAX_VALUE, true, true, true, true, true, true);
		mouse.startItemMove(new Point(768, 768), monster);
		// Moving the object from (768,768) to (1536,768) must make endItemMove assign it to
		// polygon 1.
		monster.setWorldPoint(new Point(1536, 768), level);
		mouse.endItemMove(level, Short.MIN_VALUE, Short.MAX_VALUE);
		ObjsEntry moved = level.getObjsChunk().getEntry(1);
		assertEquals(1, moved.getPolygon());
		// The stored x and y are a ratio, so they are turned back into a world coordinate before
		// comparing.
		assertEquals(1536, MapMath.getWorldPointFromObjectVertexRatio(moved.getX(), moved.getY())[0]);
	}

	@Test
	void textureDescriptorSplitsIntoCollectionClutAndBitmap() {
		TextureEditPanel panel = new TextureEditPanel("Floor texture", null, null);
		// 0xF123 splits into collection 17 (low five bits of the high byte 0xF1), clut 7 (its top
		// three bits) and bitmap 35 (the low byte 0x23), in that field order.
		panel.setTextureDescriptor((short) 0xF123);
		java.util.List<String> texts = new java.util.ArrayList<String>();
		// Only the panel's direct children are read, in their layout order.
		for (java.awt.Component c : panel.getComponents()) {
			if (c instanceof javax.swing.JTextField) {
				texts.add(((javax.swing.JTextField) c).getText());
			}
		}
		assertEquals(java.util.List.of("17", "7", "35"), texts);
	}
}
