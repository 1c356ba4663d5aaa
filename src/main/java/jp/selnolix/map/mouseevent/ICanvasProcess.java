package jp.selnolix.map.mouseevent;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * マウスイベント時に呼び出す処理を格納します。
 */
public interface ICanvasProcess {
	/**
	 *マウスイベントごとの実装をする。
	 * @param e イベント情報
	 * @param canvas jp.selnolix.map.mouseevent.MapCanvas
	 * @param offset スクロール座標
	 * @param zoom ズーム
	 */
	void process(MouseEvent e, MapCanvas canvas, Point offset, double zoom);
}
