/*
 * Builds a Swing editor for the primary and secondary trigger definitions of the weapon selected
 * in the parent frame, and writes edits straight back into that weapon's entry. An inner component
 * set lays out one trigger's fields: combo boxes paired with numeric text fields for types and
 * sounds, and plain text fields for timing and offset values. Text edits go through docChanged and
 * combo selections through actionPerformed. Both look up the entry by the weapon panel's selected
 * type, change the matching TriggerDefinition, then ask the weapon panel to refresh the other
 * tabs. update does the reverse, copying the entry into every field while the inherited isLock
 * flag is set, so those writes are not fed back as edits.
 */
package jp.selnolix.physics.gui.weapon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import jp.selnolix.common.gui.UITool;
import jp.selnolix.physics.MainPhysicsFrame;
import jp.selnolix.physics.gui.IPanelListener;
import jp.selnolix.physics.prefs.PhysicsPreferences;

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PhysicsData;
import src.backend.wad.physics.TriggerDefinition;
import src.backend.wad.physics.WPpxEntry;

/**
 * 武器のトリガー定義のパネル
 */
public class WPTriggerPanel extends AbstractWeaponChildPanel implements ActionListener, IPanelListener {
	/** SUID */
	private static final long serialVersionUID = 1L;

	/**
	 * トリガー一つ分のパネルの全コンポーネントセット
	 * Part of components' names are same as ones in <code>TriggerDefinition</code>.
	 */
	class TriggerFullComponentSet {
		/**
		 * Each type combo box is paired with a text field that shows the numeric value: update
		 * fills both from one trigger value, and actionPerformed writes the chosen index back into
		 * the text field.
		 */
		JTextField txtProjectileType;
		JComboBox cmbProjectileType;
		JTextField txtRoundsPerMagazine;
		JTextField txtItemType;
		JComboBox cmbItemType;
		/**
		 * The order of these labels fixes the sound index used throughout: update builds its
		 * values array in this order, and the switch in actionPerformed maps index 0 to the firing
		 * sound through 5 to the charged sound, so reordering here means changing both.
		 */
		final String[] SOUND_LABELS = { "Firing", "Click", "Charging", "ShellCasing", "Reloading", "Charged" };
		/**
		 * Sized from SOUND_LABELS and filled only by setupSound, so the elements stay null until
		 * setupPanel has run.
		 */
		JTextField[] txtSounds = new JTextField[SOUND_LABELS.length];
		JComboBox[] cmbSounds = new JComboBox[SOUND_LABELS.length];
		JTextField txtTicksPerRound;
		JTextField txtRecoveryTicks;
		JTextField txtChargingTicks;
		JTextField txtRecoilMagnitude;
		JTextField txtError;
		JTextField txtDX;
		JTextField txtDZ;
		JTextField txtBurstCount;
		JTextField txtShellCasingType;
		JComboBox cmbShellCasingType;

		/**
		 * Receives the combo box actions; it is the outer panel, passed in by the constructor.
		 */
		ActionListener actionListener;
		
		/**
		 * パネルの内容と表示を設定する
		 * @param panel 設定するパネル
		 * @param title パネルのボーダーに表示するタイトル
		 * @param listener 設定するアクションリスナー
		 */
		void setupPanel(JPanel panel, String title, ActionListener listener) {
			// Must be stored before the setup calls below, because setupLeftAbove, setupSound and
			// setupRight all pass actionListener to the combo boxes they create.
			actionListener = listener;

			// タイトルとレイアウト
			panel.setBorder(new TitledBorder(title));
			// Horizontal split: the left column stacks the type fields above the sounds box, and
			// the right column holds the timing and offset fields plus the shell casing type.
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			
			// 左側のコンポーネントを追加
			JPanel left = new JPanel();
			{
				left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
				
				JPanel leftAbove = new JPanel();
				{
					setupLeftAbove(leftAbove);
				}
				left.add(leftAbove);

				JPanel sound = new JPanel();
				{
					setupSound(sound);
				}
				left.add(sound);
				
			}
			panel.add(left);
			
			// 右側のコンポーネントを追加
			JPanel right = new JPanel();
			{
				setupRight(right);
			}
			panel.add(right);
		}

		/**
		 * Adds one grid row per entry of SOUND_LABELS, each a three-column text field plus a combo
		 * box of the preferred sound names with an extra "*NONE*" item; incrementing gbc.gridy
		 * after each row stacks the six rows vertically.
		 */
		private void setupSound(JPanel panel) {
			// タイトルとレイアウト
			panel.setBorder(new TitledBorder("Sounds"));
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			panel.setLayout(layout);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			
			int dx = 0;
			PhysicsPreferences pref = PhysicsPreferences.getInstance();

			for (int i = 0; i < SOUND_LABELS.length; i++) {
				txtSounds[i] = new JTextField(3);
				cmbSounds[i] = new JComboBox(pref.getSoundNames().asArray());
				UITool.addNormalComboBox(dx, SOUND_LABELS[i], 
						 				 txtSounds[i], cmbSounds[i],
						 				 panel, layout, gbc,
						 				 false, // not editable
										 true, "*NONE*", // has extra item
										 actionListener,
										 docListener);
				gbc.gridy++;
			}
		}

		/**
		 * Adds eight numeric text fields wired only to docListener, one per row, then an empty
		 * spacer row and finally the shell casing type combo box.
		 */
		private void setupRight(JPanel panel) {
			// レイアウトを設定
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			panel.setLayout(layout);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;

			int dx = 0;
			PhysicsPreferences pref = PhysicsPreferences.getInstance();
			
			txtTicksPerRound = new JTextField(8);
			UITool.addNormalTextField(dx, "Ticks per round", txtTicksPerRound, panel, layout, gbc, docListener);
			
			gbc.gridy++;
			
			txtRecoveryTicks = new JTextField(8);
			UITool.addNormalTextField(dx, "Recovery ticks", txtRecoveryTicks, panel, layout, gbc, docListener);
		
			gbc.gridy++;
			
			txtChargingTicks = new JTextField(8);
			UITool.addNormalTextField(dx, "Charging ticks", txtChargingTicks, panel, layout, gbc, docListener);
		
			gbc.gridy++;
			
			txtRecoilMagnitude = new JTextField(8);
			UITool.addNormalTextField(dx, "Recoil magnitude", txtRecoilMagnitude, panel, layout, gbc, docListener);
		
			gbc.gridy++;

			txtError = new JTextField(8);
			UITool.addNormalTextField(dx, "Error", txtError, panel, layout, gbc, docListener);
		
			gbc.gridy++;

			txtDX = new JTextField(8);
			UITool.addNormalTextField(dx, "dx", txtDX, panel, layout, gbc, docListener);
		
			gbc.gridy++;

			txtDZ = new JTextField(8);
			UITool.addNormalTextField(dx, "dz", txtDZ, panel, layout, gbc, docListener);

			gbc.gridy++;

			txtBurstCount = new JTextField(8);
			UITool.addNormalTextField(dx, "Burst count", txtBurstCount, panel, layout, gbc, docListener);

			gbc.gridy++;

			// An empty panel takes up one grid row purely as vertical space before the shell
			// casing row.
			JPanel sep = new JPanel();
			layout.setConstraints(sep, gbc);
			panel.add(sep);

			gbc.gridy++;

			txtShellCasingType = new JTextField(3);
			cmbShellCasingType = new JComboBox(pref.getShellCasingTypeNames().asArray());
			UITool.addNormalComboBox(dx, "Shell casing type", txtShellCasingType, cmbShellCasingType, 
									 panel, layout, gbc,
									 false, // not editable
									 true, "*NONE*", // has extra item
									 actionListener, 
									 docListener);
		}

		/**
		 * Holds the projectile type combo, the rounds-per-magazine field and the ammunition type
		 * combo, which lists the defined item type names from the preferences.
		 */
		private void setupLeftAbove(JPanel panel) {
			// レイアウトを設定
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			panel.setLayout(layout);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			
			int dx = 0;
			PhysicsPreferences pref = PhysicsPreferences.getInstance();
			
			txtProjectileType = new JTextField(3);
			cmbProjectileType = new JComboBox(pref.getProjectileTypeNames().asArray());
			UITool.addNormalComboBox(dx, "Projectile type", txtProjectileType, cmbProjectileType, 
									 panel, layout, gbc,
									 false, // not editable
									 true, "*NONE*", // has extra item
									 actionListener, 
									 docListener);
			gbc.gridy++;

			txtRoundsPerMagazine = new JTextField(8);
			UITool.addNormalTextField(dx, "Rounds per magazine", txtRoundsPerMagazine, panel, layout, gbc, docListener);

			gbc.gridy++;

			txtItemType = new JTextField(3);
			cmbItemType = new JComboBox(pref.getDefinedItemTypeNames().asArray());
			UITool.addNormalComboBox(dx, "Ammunition type", txtItemType, cmbItemType, 
									 panel, layout, gbc,
									 false, // not editable
									 true, "*NONE*", // has extra item
									 actionListener, 
									 docListener);
			gbc.gridy++;
			
		}
		
	}
	
	/**
	 * Index 0 is the primary trigger and 1 the secondary, matching the titles in the constructor
	 * and the index into entry.getWeaponsByTrigger().
	 */
	TriggerFullComponentSet[] triggerComponentSet = new TriggerFullComponentSet[2];
	

	/**
	 * このパネルを作り、設定します。
	 * 
	 * @param frame 親
	 * @param weaponPanel 武器定義パネル
	 */
	public WPTriggerPanel(MainPhysicsFrame frame, WeaponPanel weaponPanel) {
		super(frame, weaponPanel);
		// 文書リスナー初期化
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent arg0) {
				docChanged(arg0);
			}
			public void insertUpdate(DocumentEvent arg0) {
				docChanged(arg0);
			}
			public void removeUpdate(DocumentEvent arg0) {
				docChanged(arg0);
			}
		};
		
		// レイアウトと各パネルを設定
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		String[] titles = { "Primary", "Secondary" };
		for (int i = 0; i < triggerComponentSet.length; i++) {
			triggerComponentSet[i] = new TriggerFullComponentSet();
			JPanel panel = new JPanel();
			triggerComponentSet[i].setupPanel(panel, titles[i], this);
			add(panel);
		}
	}
	
	/**
	 * 文章が修正されたとき、すぐデータを更新するメソッドです。
	 * <p>テキストフィールドを修正し、すぐPhysicsDataに反映させます。
	 * @param e イベント
	 */
	private void docChanged(DocumentEvent e) {
		// Returns at once while update or another handler holds the lock, so programmatic setText
		// calls are not written back into the data.
		if (isLock) return;
		parent.setModified(true);
		isLock = true;
		
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			Document doc = e.getDocument();
			String text = doc.getText(0, doc.getLength());
			// The whole field must parse as an int. A partial entry such as "-" or an empty field
			// throws NumberFormatException, which is caught below, so nothing is stored until the
			// text is a number.
			int intVal = Integer.parseInt(text); 
			
			// Compares the changed document against the fields of both triggers. Only the trigger
			// that owns the field gets a setter call, but each trigger is passed back to
			// setWeaponsByTrigger.
			for (int i = 0; i < triggerComponentSet.length; i++) {
				TriggerFullComponentSet set = triggerComponentSet[i];
				TriggerDefinition trigger = entry.getWeaponsByTrigger()[i];
				
				if (doc == set.txtRoundsPerMagazine.getDocument()) {
					// Values are narrowed to short, so out-of-range input wraps: typing 70000
					// stores 70000 - 65536 = 4464.
					trigger.setRoundsPerMagazine((short)intVal);
				} else if (doc.equals(set.txtTicksPerRound.getDocument())) {
					trigger.setTicksPerRound((short)intVal);
				} else if (doc == set.txtRecoveryTicks.getDocument()) {
					trigger.setRecoveryTicks((short)intVal);
				} else if (doc == set.txtChargingTicks.getDocument()) {
					trigger.setChargingTicks((short)intVal);
				} else if (doc == set.txtRecoilMagnitude.getDocument()) {
					trigger.setRecoilMagnitude((short)intVal);
				} else if (doc == set.txtError.getDocument()) {
					trigger.setThetaError((short)intVal);
				} else if (doc == set.txtDX.getDocument()) {
					trigger.setDx((short)intVal);
				} else if (doc == set.txtDZ.getDocument()) {
					trigger.setDz((short)intVal);
				} else if (doc == set.txtBurstCount.getDocument()) {
					trigger.setBurstCount((short)intVal);
				}
				
				entry.setWeaponsByTrigger(i, trigger);
			}
		} catch (NumberFormatException exc) {
		} catch (OutOfEntriesIndexException e1) {
			e1.printStackTrace();
		} catch (NoSelectedException exc) {
		} catch (BadLocationException e1) {
		} finally {
			isLock = false;
		}
		// Runs after the lock is released, even when the text failed to parse. Passing this panel
		// makes the weapon panel skip it, so the field being typed in is not rewritten.
		weaponPanel.update(parent.getPhysics(), this);
		
	}
	
	/**
	 * 全てのコンポーネントを更新して表示します。
	 * @param physics 表示するデータ
	 */
	public void update(PhysicsData physics) {
		// The lock is set before any field is written, so docChanged and actionPerformed ignore
		// the events these writes fire.
		isLock = true;
		
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			// Fixed at two, the length of triggerComponentSet.
			for (int t = 0; t < 2; t++) {
				TriggerDefinition trigger = entry.getWeaponsByTrigger()[t];
				TriggerFullComponentSet set = triggerComponentSet[t];
			
				// テキストフィールドにセット
				UITool.setComboBoxAndTextField(set.txtProjectileType, 
											   set.cmbProjectileType, 
											   trigger.getProjectileType(),
											   -1);
				set.txtRoundsPerMagazine.setText(trigger.getRoundsPerMagazine() + "");
				set.txtItemType.setText(trigger.getAmmunitionType() + "");
				UITool.setComboBoxAndTextField(set.txtItemType, 
											   set.cmbItemType,
											   trigger.getAmmunitionType(),
											   -1);
				
				// sounds
				short[] values = { trigger.getFiringSound(), trigger.getClickSound(),
								   trigger.getChargingSound(), trigger.getShellCasingSound(),
								   trigger.getReloadingSound(), trigger.getChargedSound() };
				// The values array follows SOUND_LABELS order, so values[s] lines up with
				// txtSounds[s] and cmbSounds[s].
				for (int s = 0; s < values.length; s++) {
					UITool.setComboBoxAndTextField(set.txtSounds[s], set.cmbSounds[s], values[s],
													   -1);
				}
				
				set.txtTicksPerRound.setText(trigger.getTicksPerRound() + "");
				set.txtRecoveryTicks.setText(trigger.getRecoveryTicks() + "");
				set.txtChargingTicks.setText(trigger.getChargingTicks() + "");
				set.txtRecoilMagnitude.setText(trigger.getRecoilMagnitude() + "");
				set.txtError.setText(trigger.getThetaError() + "");
				set.txtDX.setText(trigger.getDx() + "");
				set.txtDZ.setText(trigger.getDz() + "");
				set.txtBurstCount.setText(trigger.getBurstCount() + "");

				// shell casings
				set.txtShellCasingType.setText(trigger.getAmmunitionType() + "");
				UITool.setComboBoxAndTextField(set.txtShellCasingType, set.cmbShellCasingType,
											   trigger.getShellCasingType(), -1);

			} // for trigger
		} catch (OutOfEntriesIndexException e) {
			// With no weapon selected, NoSelectedException is caught silently and the fields keep
			// their previous contents.
			e.printStackTrace();
		} catch (NoSelectedException e) {
		} finally {
			isLock = false;
		}
	}

	/**
	 * コンボボックスでアクションが発生した場合に呼び出されます。アクションにより、データを変更します。
	 * @param e アクションイベント
	 */
	public void actionPerformed(ActionEvent e) {
		// Same guard as in docChanged: selection changes made while update holds the lock arrive
		// here and are ignored.
		if (isLock) return;
		parent.setModified(true);
		isLock = true;
		
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			Object source = e.getSource();
			
			for (int t = 0; t < triggerComponentSet.length; t++) {
				// 各コンポーネントを取得
				TriggerFullComponentSet set = triggerComponentSet[t];
				TriggerDefinition trigger = entry.getWeaponsByTrigger()[t];

				// Each type combo turns its selection into a short through getComboBoxIndex,
				// passing the index of its last model item and -1, then stores it in the trigger
				// and echoes it into the paired text field.
				if (source == set.cmbProjectileType) {
					short sel = UITool.getComboBoxIndex(set.cmbProjectileType, 
														set.cmbProjectileType.getModel().getSize() - 1,
														(short)-1);
					trigger.setProjectileType(sel);
					// This setText runs while the lock is held, so the resulting document event is
					// ignored by docChanged rather than parsed again.
					set.txtProjectileType.setText(sel + "");
				} else if (source == set.cmbItemType) {
					short sel = UITool.getComboBoxIndex(set.cmbItemType,
														set.cmbItemType.getModel().getSize() - 1,
														(short)-1);
					trigger.setAmmunitionType(sel);
					set.txtItemType.setText(sel + "");
				} else if (source == set.cmbShellCasingType) {
					short sel = UITool.getComboBoxIndex(set.cmbShellCasingType, 
														set.cmbShellCasingType.getModel().getSize() - 1,
														(short)-1);
					trigger.setShellCasingType(sel);
					set.txtShellCasingType.setText(sel + "");
				} else {
					// sounds
					int soundIndex = -1;
					for (int s = 0; s < set.cmbSounds.length; s++) {
						if (source == set.cmbSounds[s]) {
							soundIndex = s;
							break;
						}
					}
					if (soundIndex >= 0) {
						short sel = UITool.getComboBoxIndex(set.cmbSounds[soundIndex],
															set.cmbSounds[soundIndex].getModel().getSize() - 1,
															(short)-1);
						set.txtSounds[soundIndex].setText(sel + "");

						switch (soundIndex) {
							case 0: // Firing
								trigger.setFiringSound(sel);
								break;
							case 1: // Click
								trigger.setClickSound(sel);
								break;
							case 2: // Charging
								trigger.setChargingSound(sel);
								break;
							case 3: // ShellCasing
								trigger.setShellCasingSound(sel);
								break;
							case 4: // Reloading
								trigger.setReloadingSound(sel);
								break;
							case 5: // Charged
								trigger.setChargedSound(sel);
								break;
							default:
								System.err.println("Unknown sound index:" + soundIndex);
								break;
						}
					}
					
				}
				
				
			}
		
		} catch (OutOfEntriesIndexException e1) {
			e1.printStackTrace();
		} catch (NoSelectedException ex) {
		} finally {
			isLock = false;
		}
		
		// As in docChanged, this runs after the lock is released and skips this panel.
		weaponPanel.update(parent.getPhysics(), this);
	}

}
