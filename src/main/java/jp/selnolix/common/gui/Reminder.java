package jp.selnolix.common.gui;

/**
 * Level, WadData, etc... を更新した際にいそれIsUpdate::trueにするためのクラス
 */
public class Reminder {

	/**
	 * Starts false. Callers set it after a change and clear it with reset.
	 */
	private boolean isModified = false;
	
	public Reminder() {
		reset();
	}
	
	public void reset(){
		setModified(false);
	}
	
	/**
	 * @return Returns the isModified.
	 */
	public boolean isModified() {
		return isModified;
	}
	
	/**
	 * @param isModified The isModified to set.
	 */
	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
	
	
	
	
	
}
