/*
 * Reverses a move by writing the pre-move world coordinates held in a SelectContainer back into
 * the level. Endpoints are restored directly, lines and polygons through the endpoints they
 * reference, and objects by converting the stored point to object coordinates.
 */
package jp.selnolix.map.data.undo;

import java.awt.Point;

import src.backend.EpntEntry;
import src.backend.Level;
import src.backend.LinsEntry;
import src.backend.ObjsEntry;
import src.backend.PolyEntry;
import src.backend.exception.kajiya.NoDataException;
import src.backend.math.MapMath;
import src.backend.math.select.EndpointSelectData;
import src.backend.math.select.LineSelectData;
import src.backend.math.select.ObjectSelectData;
import src.backend.math.select.PolygonSelectData;
import src.backend.math.select.SelectContainer;

/**
 * 移動をアンドゥするクラス。
 */
public class MoveDo extends AbstractDo {
	/**
	 * The selection, holding each item's level index and its original world position.
	 */
	private SelectContainer selectContainer;

	public MoveDo(SelectContainer sel) {
		this.selectContainer = sel;
	}

	@Override
	public void redo(Level level) {
		//FIXME 実装してない
	}

	/**
	 * 選択された各データの元座標を取得し、
	 * その値に移動させ戻す。
	 * @param level Level
	 */
	@Override
	public void undo(Level level) {
		System.out.println("undo moving");
		// A NoDataException for one item is printed and skipped, so the remaining items are still
		// restored.
		for(int i=0; i<selectContainer.getEndpoints().size(); i++) {
			try {
				EndpointSelectData sel = selectContainer.getEndpoint(i);
				restoreEndpointOriginalLocation(sel.getOriginalWorldPoint(), sel.getIndex(), level);
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}

		for(int i=0; i<selectContainer.getLines().size(); i++) {
			try {
				LineSelectData sel = selectContainer.getLine(i);

				LinsEntry entry = level.getLinsChunk().getEntry(sel.getIndex());	//選択された線にエンドポイントがあることは当たり前。オリジナルのデータから取得した座標だから。
				// Stored points 0 and 1 pair with the line's two endpoint indexes, in that order.
				for(int ep=0; ep<2; ep++) {
					restoreEndpointOriginalLocation(sel.getOriginalWorldPoint()[ep], entry.getEndpoints()[ep], level);
				}
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}
		for(int i=0; i<selectContainer.getPolygons().size(); i++) {
			try {
				PolygonSelectData sel = selectContainer.getPolygon(i);

				PolyEntry entry = level.getPolyChunk().getEntry(sel.getIndex());
				// Loops to the polygon's current vertex count, so the stored point array must hold
				// at least that many points.
				for(int ep=0; ep<entry.getVertex_count(); ep++) {
					restoreEndpointOriginalLocation(sel.getOriginalWorldPoints()[ep], entry.getEndpoint_indexes()[ep], level);
				}
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}
		for(int i=0; i<selectContainer.getObjects().size(); i++) {
			try {
				ObjectSelectData sel = selectContainer.getObject(i);
				ObjsEntry entry = level.getObjsChunk().getEntry(sel.getIndex());
				// The stored point is cast to short first, so coordinates outside -32768 to 32767
				// wrap around.
				double[] objectRatio = MapMath.getObjectVertexRatioFromWorldPoint((short)sel.getOriginalWorldPoint().x, (short)sel.getOriginalWorldPoint().y);
				entry.setX(objectRatio[0]);
				entry.setY(objectRatio[1]);
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes a new two-element vertex array; an endpoint referenced by several selected items is
	 * written once per item, and the last write wins.
	 */
	private void restoreEndpointOriginalLocation(Point point, int index, Level level) {
		EpntEntry entry = level.getEpntChunk().getEntry(index);
		short[] vertex = new short[]{(short)point.x, (short)point.y};
		entry.setVertex(vertex);
	}

	public SelectContainer getSelectContainer() {
		return selectContainer;
	}
}
