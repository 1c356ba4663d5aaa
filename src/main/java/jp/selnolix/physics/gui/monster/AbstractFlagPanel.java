/*
 * Base panel that lays out a column-major grid of labelled checkboxes and converts between their
 * states and a flags integer through UITool. It also exposes the inherited isLock flag through
 * public accessors.
 */
package jp.selnolix.physics.gui.monster;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;

public class AbstractFlagPanel extends AbstractMonsterChildPanel {
	protected JCheckBox[] checkBoxes;

	public AbstractFlagPanel(MainPhysicsFrame frame, MonsterPanel monsterPanel) {
		super(frame, monsterPanel);
	}

	/**
	 * Fills each column before starting the next; for example, with rowsPerColumn 3, item 4 goes
	 * to column 1, row 1. A rowsPerColumn of zero throws ArithmeticException.
	 */
	protected void setupBoxes(JPanel panel, String[] items,
			int rowsPerColumn, ActionListener listener) {
		GridBagLayout layout =
			new GridBagLayout();
		GridBagConstraints gbc =
			new GridBagConstraints();
		panel.setLayout(layout);
		// Replaces any earlier array, so getFlags and setFlags only see the boxes from the latest
		// call.
		checkBoxes =
			new JCheckBox[items.length];

		gbc.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < items.length; i++) {
			gbc.gridx =
				i / rowsPerColumn;
			gbc.gridy =
				i % rowsPerColumn;
			gbc.ipadx = gbc.ipady = 0;
			checkBoxes[i]
				= new JCheckBox(items[i]);
			checkBoxes[i].addActionListener(listener);
			layout.setConstraints(checkBoxes[i], gbc);
			panel.add(checkBoxes[i]);
		}
	}

	protected int getFlags() {
		return UITool.getFlags(checkBoxes);
	}

	protected void setFlags(int flags) {
		UITool.setFlags(flags, checkBoxes);
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
}
