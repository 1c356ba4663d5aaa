/*
 * Loads a map file on its own thread, then rewrites each loaded level in place. First, endpoint
 * data is retagged as plain points and a chunk with one tag is dropped. Then platform heights and
 * the flags and owners of platform side lines are recomputed. The steps run in a fixed order
 * against the same model, and turnProgOff is called whether loading succeeds or throws, so any
 * progress display tied to the model can be switched off.
 */
package jp.selnolix.common.thread;

import javax.swing.JOptionPane;

import jp.selnolix.common.data.DefaultMarathonDataModel;

import src.backend.ChunkHeader;
import src.backend.EpntChunk;
import src.backend.EpntEntry;
import src.backend.Level;
import src.backend.LinsEntry;
import src.backend.PolyEntry;
import src.backend.math.DegreeMath;
import src.backend.wad.PlatChunk;
import src.backend.wad.PlatStructureEntry;
import src.backend.wad.WadTool;

/**
 * マップファイルを読み込むスレッド.
 */
public class ProgressLoadThread extends Thread {
	/** 中には最初は<code>{@link DefaultMarathonDataModel}</code>が入る. */
	DefaultMarathonDataModel model;

	/** 開きたいファイル名が入る. */
	String openFile;

	/**
	 * コンストラクタ.
	 * 
	 * @param model
	 *            モデル
	 * @param openFile
	 *            開くファイル名
	 */
	public ProgressLoadThread(final DefaultMarathonDataModel model,
			final String openFile) {
		this.model = model;
		this.openFile = openFile;
	}

	/**
	 * マラソンデータモデルのロード.
	 */
	@Override
	public void run() {
		// Opening must come before initLoad, and both before the level fix-ups, which read the
		// levels that loading fills in; an exception from any step lands in the catch, which shows
		// a message and still turns progress off.
		try {
			model.openMapFile(openFile);
			model.initLoad();
			convertEndpointToPoints(model);
			fixPlatformHeight(model);
			model.turnProgOff();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Problem opening map file");
			ex.printStackTrace();
			model.turnProgOff();
		}
	}

	/**
	 * Platform の Plats 補正.
	 * 
	 * @param model
	 *            モデル
	 */
	private void fixPlatformHeight(final DefaultMarathonDataModel model) {
		// For each level with a PLAT chunk and each platform in it, recompute its height range.
		// Then, for every polygon side that has a neighbour, set the transparent flag, clear the solid
		// flag and set the line's owners.
		for (int v = 0; v < model.getMapData().getLevels().size(); v++) {
			Level level = model.getMapData().getLevel(v);
			if (level.isHasPLAT()) {
				// Builds a fresh header and PLAT chunk that refer to each other and to this level;
				// the loop below reads the level's existing PLAT chunk.
				ChunkHeader cheader = new ChunkHeader();
				// 'plat'
				cheader.setTag(1886151028);
				cheader.setTagString("plat");
				PlatChunk plc = new PlatChunk();
				plc.setLevel(level);
				plc.setHeader(cheader);
				cheader.setChunk(plc);

				for (int pl = 0; pl < level.getPLATChunk().getNumEntries(); pl++) {
					PlatStructureEntry PLAT = level.getPLATChunk().getEntry(pl);
					int polygonIndex = PLAT.getPolygonIndex();
					PolyEntry poly = level.getPolyChunk()
							.getEntry(polygonIndex);
					// Recomputes the height range for platform pl, using its index in the level's
					// PLAT chunk.
					WadTool.calcPlatformMinAndMaxHeight(level, pl);
					for (int n = 0; n < poly.getVertex_count(); n++) {

						int adjacentPolyIndex = poly
								.getAdjacent_polygon_indexes()[n];
						// A negative adjacent index means this side has no neighbour, so its line
						// is left untouched.
						if (adjacentPolyIndex >= 0) {
							level.getPolyChunk().getEntry(adjacentPolyIndex);
							int lineIndex = poly.getLine_indexes()[n];
							LinsEntry line = level.getLinsChunk().getEntry(
									lineIndex);

							short flags = line.getFlags();
							flags = WadTool.addOrRemoveFlag(flags,
									LinsEntry.FLAG_TRANSPARENT,
									true);
							flags = WadTool.addOrRemoveFlag(flags,
									LinsEntry.FLAG_SOLID, false);
							line.setFlags(flags);
							EpntEntry sPoint = level.getEpntChunk().getEntry(
									line.getEndpoints()[0]);
							EpntEntry ePoint = level.getEpntChunk().getEntry(
									line.getEndpoints()[1]);

							// Tests whether the platform polygon's centre lies clockwise of the
							// line directed from its first to its second endpoint; if so the
							// platform owns the clockwise side and the neighbour the other,
							// otherwise the roles swap. Indexes are cast to short, so they must
							// fit that range.
							boolean rightSideIsCenter = DegreeMath
									.isPointAtClockwiseFromDirectedLine(
											poly.getCenter_x(),
											poly.getCenter_y(), sPoint
													.getVertex()[0], sPoint
													.getVertex()[1], ePoint
													.getVertex()[0], ePoint
													.getVertex()[1]);
							if (rightSideIsCenter) {
								line.setClockwisePolyOwner((short) polygonIndex);
								line.setCounterClockwisePolyOwner((short) adjacentPolyIndex);
							} else {
								line.setClockwisePolyOwner((short) adjacentPolyIndex);
								line.setCounterClockwisePolyOwner((short) polygonIndex);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * エンドポイントの取り扱い.
	 * 
	 * @param model
	 *            モデル
	 */
	private void convertEndpointToPoints(final DefaultMarathonDataModel model) {
		for (int v = 0; v < model.getMapData().getLevels().size(); v++) {
			Level level = model.getMapData().getLevel(v);
			if (level.isHasEndpoint()) {

				level.getEpntChunk().getHeader()
						.setTag(EpntChunk.PNTS_TAG);
				level.getEpntChunk().getHeader().setTagString("PNTS");
				for (int epCcount = 0; epCcount < level.getEpntChunk()
						.getNumEntries(); epCcount++) {
					level.getEpntChunk().getEntry(epCcount)
							.setEndpoint(false);
				}
				// 'iidx' のチャンクを取り除く
				for (int ch = 0; ch < level.getChunks().size(); ch++) {
					if (level.getChunks().get(ch).getHeader().getTag() == 1768514680) {
						level.removeChunk(ch);
						// Steps back after a removal so the chunk that shifted into slot ch is not
						// skipped.
						ch--;
					}
				}
				// Clearing the flag makes any later pass skip this level.
				level.setHasEndpoint(false);
			}
		}

	}
}
