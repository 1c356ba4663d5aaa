/*
 * Declares what an editor frame must offer: its level index, adding and removing child frames,
 * turnProgOn and turnProgOff, initial loading, camera centering and its MapCanvas.
 */
package jp.selnolix.common.data;

import javax.swing.JFrame;

import jp.selnolix.map.mouseevent.MapCanvas;

public interface IEditorOneFrame {

	public int getLevelIndex()throws Exception;
	public void removeChildFrame(JFrame f)throws Exception;
	public void addChildFrame(JFrame f)throws Exception;
	
	
	public void turnProgOn();
	public void turnProgOff();
	
	public void initLoad()throws Exception;
	
	public void setCameraCenter(int x, int y);
	
	public MapCanvas getCanvas();
	
}
