/*
 * Shared base for monster sub-panels. It holds the owning frame, the monster panel and the isLock
 * flag that suppresses listeners, plus a document-listener field that stays null here.
 */
package jp.selnolix.physics.gui.monster;

import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import jp.selnolix.physics.MainPhysicsFrame;

public abstract class AbstractMonsterChildPanel extends JPanel {
	protected MainPhysicsFrame parent;
	protected MonsterPanel monsterPanel;
	//コンポーネントのイベントリスナーの中でこれがtrueなら処理しない
	protected boolean isLock = false;
	protected DocumentListener docListener;

	public AbstractMonsterChildPanel(MainPhysicsFrame frame, MonsterPanel monsterPanel) {
		super();
		this.parent = frame;
		this.monsterPanel = monsterPanel;
	}
}
