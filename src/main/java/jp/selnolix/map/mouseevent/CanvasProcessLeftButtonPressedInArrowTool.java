/*
 * Handles a press with the arrow tool while the container is in MODE_NOPE or MODE_READY_TO_MOVE,
 * and ignores it in any other mode. It asks the canvas for the item under the stored mouse point,
 * a search that also shows or hides the property dialogs. Then it starts moving or readies a
 * selection through the MouseEventContainer, or starts a rectangle select when the press hits
 * nothing.
 */
package jp.selnolix.map.mouseevent;

import java.awt.Point;
import java.awt.event.MouseEvent;

import jp.selnolix.map.data.MouseEventContainer;
import jp.selnolix.map.gui.LinePopupMenu;

import src.backend.Level;
import src.backend.exception.InvalidDataException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.math.MapMath;
import src.backend.math.select.SelectContainer;

/**
 *
 * 矢印ツールでのマウスの左ボタンが押された時の処理です。
 */
public class CanvasProcessLeftButtonPressedInArrowTool implements
		ICanvasProcess {
	
	/* (非 Javadoc)
	 * @see jp.selnolix.map.mouseevent.ICanvasProcess#process(java.awt.event.MouseEvent, jp.selnolix.map.mouseevent.MapCanvas, java.awt.Point, double)
	 */
	public void process(MouseEvent e, MapCanvas canvas, Point offset, double zoom){
			
		boolean isLB = (e.getButton() == MouseEvent.BUTTON1);
		
		// Reads the point MapCanvas.mousePressed stored just before this call, which comes from
		// the same event.
		Point mp = canvas.getMousePoint();
		Level lvl = canvas.getLevelForDraw();
	
		if( (canvas.getMouseEventContainer().getMode() == MouseEventContainer.MODE_NOPE)
		||(canvas.getMouseEventContainer().getMode() == MouseEventContainer.MODE_READY_TO_MOVE)){
			// 選択されていない状態、または選択された状態でマウスが押された
			SelectContainer existingCont = canvas.getMouseEventContainer().getSelectContainer();
			SelectContainer searchedCont = canvas.tryToSearchItemToGrab(offset,zoom);
			if(searchedCont.containsSomewhat()){
				// アイテムを捕まえることができる範囲でクリックされた
				
				try {
					// When the hit item is already in the selection, the selection's offset is
					// measured from the press's world point first; a left press then moves
					// existingCont as a whole, while a right press readies only the hit item.
					if(existingCont.contains(searchedCont)){
						// 前と同じものが選択された
						Point cwp = MapMath.getWorldPointFromViewPoint(mp,offset,zoom);
						existingCont.updateOffsetFromMouseWorldPoint(cwp,lvl);
						selectOneThing(canvas,e,mp,existingCont,searchedCont);
					}else{
						// 他のものが選択された
						selectOneThing(canvas,e,mp,searchedCont,searchedCont);
					}
				} catch (NoDataException e1) {
						// Either exception is only printed and leaves the mode unchanged.
						e1.printStackTrace();
				} catch (InvalidDataException e1) {
					e1.printStackTrace();
				}
			}else{
				// A right press on empty space does nothing.
				if(isLB){
					// 左クリックが押されていた時のみ。
					// これは範囲選択する時に必要。
					canvas.getMouseEventContainer().startRectangleSelect(mp);
				}
			}
		}
	}

	/**
	 * 1つだけオブジェクトが選択されてた時に呼び出して下さい。
	 * @param canvas copied from process().
	 * @param e copied from process().
	 * @param mp 選択されたベクトルの位置
	 * @param lootSelected 押された対象を何か一つ選ぶ場合
	 * @param allSelectedIncludingOne 全て選択されている中に作用する場合
	 */
	private static void selectOneThing(
			MapCanvas canvas,
			MouseEvent e, 
			Point mp, 
			SelectContainer lootSelected,
			SelectContainer allSelectedIncludingOne){
		
		// A left press starts dragging lootSelected from mp; a right press readies
		// allSelectedIncludingOne and opens the line menu at the press point only when a line is
		// among them.
		if(e.getButton() == MouseEvent.BUTTON1){
			
			// 左クリックが押されていた時のみ。
			// これはオブジェクトをいじる時に必要。
			canvas.getMouseEventContainer().startItemMove(mp,lootSelected);
		}else if(e.getButton() == MouseEvent.BUTTON3){
			// 右クリック
			canvas.getMouseEventContainer().readyItemMove(allSelectedIncludingOne);
			if(allSelectedIncludingOne.containsALine()){
				LinePopupMenu popup = new LinePopupMenu(canvas);
				popup.show(canvas, mp.x, mp.y);
			}
		}
	}
}
