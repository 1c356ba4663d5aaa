/*
 * Base for undoable edits, each applied to a given Level.
 */
package jp.selnolix.map.data.undo;

import src.backend.Level;

/**
 * レベルに対するアンドゥ・リドゥ操作の基底クラス。
 */
public abstract class AbstractDo {
	public abstract void undo(Level level);
	public abstract void redo(Level level);
}
