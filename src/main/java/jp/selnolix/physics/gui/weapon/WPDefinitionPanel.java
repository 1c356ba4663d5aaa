/*
 * Builds the weapon definition editor and keeps its fields in step with the weapon entry matching
 * the owning WeaponPanel's current type. The constructor lays out a left column (item type,
 * appearance, timing) and a right column (weapon class, height, flags), each row built through
 * UITool with the shared document listener or this panel as action listener. User edits flow from
 * docChanged or actionPerformed into a WPpxEntry looked up afresh on each event, followed by
 * weaponPanel.update; update reads the entry back into the widgets. The inherited isLock flag is
 * held during every write and refresh so programmatic changes are not fed back into the entry.
 */
package jp.selnolix.physics.gui.weapon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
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
import src.backend.wad.physics.WPpxEntry;

/**
 * Acts both as the IPanelListener refreshed through update and as the ActionListener for its combo
 * boxes and flag check boxes.
 */
public class WPDefinitionPanel extends AbstractWeaponChildPanel
implements IPanelListener, ActionListener {
	
	private JTextField txtItemType;
	private JComboBox cmbItemType;					//対応アイテム(拾える/所持できる)
	private JTextField txtClass;
	private JComboBox cmbClass;						//動作パターン
	private JTextField txtCollection;
	private JComboBox cmbCollection;				//グラフィック
	private JTextField txtCLUT;
	private JTextField txtIdle;						//Idleシーケンス	
	private JTextField txtFiring;					//攻撃シケンス	
	private JTextField txtReloading;				//リロード動作	
	private JTextField txtCharging;					//チャージ動作	
	private JTextField txtCharged;					//チャージ済み動作
	private JTextField txtLightIntensity;			//発砲時MaxLight
	private JTextField txtReady;
	private JTextField txtAwait;
	private JTextField txtLoading;
	private JTextField txtFinishLoading;
	private JTextField txtIntensityDecay;			//発砲時Lightの減衰時間 
	private JTextField txtIdleHeight;				//Idleシーケンス時の武器オフセット
	private JTextField txtBobAmplitude;
	private JTextField txtKickHeight;
	private JTextField txtReloadHeight;
	private JTextField txtIdleWidth;
	private JTextField txtHorizontalAmplitude;
	/**
	 * One check box per weapon flag name from the preferences, in that name order; filled in by
	 * setupFlag.
	 */
	private JCheckBox [] chkFlags;

	private static final long serialVersionUID = 1L;

	public WPDefinitionPanel(MainPhysicsFrame p, WeaponPanel wp) {
		super(p, wp);
		
		// Created before any setup method runs, because each one hands docListener to UITool;
		// moving this below the setup calls would pass null. All three document callbacks route to
		// docChanged, so inserts, removals and attribute changes are handled alike.
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent event) {
				docChanged(event);
			}
			public void insertUpdate(DocumentEvent event) {
				docChanged(event);
			}
			public void removeUpdate(DocumentEvent event) {
				docChanged(event);
			}
		};

		// Two columns side by side; each column stacks its sub-panels top to bottom in the order
		// they are added.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		/************************************************
		 *	左側のパネル
		 ***********************************************/
		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		
		JPanel aboveLPanel = new JPanel();
		setupAboveL(aboveLPanel);
		leftPanel.add(aboveLPanel);
		
		JPanel appearancePanel = new JPanel();
		setupAppearance(appearancePanel);
		leftPanel.add(appearancePanel);

		JPanel timingPanel = new JPanel();
		setupTiming(timingPanel);
		leftPanel.add(timingPanel);
		
		add(leftPanel);
		
		/************************************************
		 *	右側のパネル
		 ***********************************************/
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

		JPanel aboveRPanel = new JPanel();
		setupAboveR(aboveRPanel);
		rightPanel.add(aboveRPanel);
		
		JPanel heightPanel = new JPanel();
		setupHeight(heightPanel);
		rightPanel.add(heightPanel);
		
		JPanel flagPanel = new JPanel();
		setupFlag(flagPanel);
		rightPanel.add(flagPanel);
		
		add(rightPanel);
	}
	
	/************************************************
	 * 右上部分(指定エントリ:種類は以下のとおり選択)
	 ***********************************************/
	private void setupAboveR(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
	    int dx;

		dx = 0;
		txtClass = new JTextField(3);
	    PhysicsPreferences pref = PhysicsPreferences.getInstance();
		// The class combo is built with an extra entry labelled *NONE*; actionPerformed later
		// reads it with the model's last index as second argument.
		cmbClass = new JComboBox(pref.getWeaponClassNames().asArray());
	    boolean isEditable = false;
	    boolean hasExtra = true;
	    String extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Weapon class", txtClass, cmbClass, panel, layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);
	}
	
	/************************************************
	 * 左上部分(指定エントリ:種類は以下のとおり選択)
	 ***********************************************/
	private void setupAboveL(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
	    int dx;

		dx = 0;
		txtItemType = new JTextField(3);
	    PhysicsPreferences pref = PhysicsPreferences.getInstance();
		// Built like the class combo, with the *NONE* extra entry, and read the same way in
		// actionPerformed.
		cmbItemType = new JComboBox(pref.getDefinedItemTypeNames().asArray());
	    boolean isEditable = false;
	    boolean hasExtra = true;
	    String extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Item type", txtItemType, cmbItemType, panel, layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);
	}
	
	/************************************************
	 * 左部分<その1>（武器の見た目についての設定）
	 ***********************************************/
	private void setupAppearance(JPanel panel) {
		panel.setBorder(new TitledBorder("Appearance"));
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
	    int dx;

		dx = 0;
	    PhysicsPreferences pref = PhysicsPreferences.getInstance();
		txtCollection = new JTextField(3);
		// Collection is built without the extra entry, so actionPerformed reads it with -1 rather
		// than a last index.
		cmbCollection = new JComboBox(pref.getCollectionNames().asArray());
	    boolean isEditable = false;
	    boolean hasExtra = false;
	    String extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Collection", txtCollection, cmbCollection, panel, layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);

		// Each field below sits one grid row lower, always in column dx 0, labelled on the left.
		gbc.gridy++;
		txtCLUT = new JTextField(8);
		UITool.addNormalTextField(dx, "CLUT", txtCLUT, panel, layout, gbc, docListener);
		
		gbc.gridy++;
		// An empty panel fills one row to leave a visual gap between groups of fields.
		JPanel separator = new JPanel();
		layout.setConstraints(separator, gbc);
		panel.add(separator);		

		gbc.gridy++;
		txtIdle = new JTextField(8);
		UITool.addNormalTextField(dx, "Idle sequence", txtIdle, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtFiring = new JTextField(8);
		UITool.addNormalTextField(dx, "Firing sequence", txtFiring, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtReloading = new JTextField(8);
		UITool.addNormalTextField(dx, "Reloading sequence", txtReloading, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtCharging = new JTextField(8);
		UITool.addNormalTextField(dx, "Charging sequence", txtCharging, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtCharged = new JTextField(8);
 		UITool.addNormalTextField(dx, "Charged sequence", txtCharged, panel, layout, gbc, docListener);

		gbc.gridy++;
		separator = new JPanel();
		layout.setConstraints(separator, gbc);
		panel.add(separator);		

		gbc.gridy++;
		txtLightIntensity = new JTextField(8);
		UITool.addNormalTextField(dx, "Firing light intensity", txtLightIntensity, panel, layout, gbc, docListener);
	}
	
	/************************************************
	 * 左部分<その2>（武器タイミングについての設定）
	 ***********************************************/
	private void setupTiming(JPanel panel) {
		panel.setBorder(new TitledBorder("Timing (30 ticks nearly equal 1 second)"));
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
	    int dx;

		dx = 0;
		txtReady = new JTextField(8);
		UITool.addNormalTextField(dx, "Ready for firing ticks", txtReady, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtAwait = new JTextField(8);
		UITool.addNormalTextField(dx, "Await reloading ticks", txtAwait, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtLoading = new JTextField(8);
		UITool.addNormalTextField(dx, "Loading ticks", txtLoading, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtFinishLoading = new JTextField(8);
		UITool.addNormalTextField(dx, "Finish loading ticks", txtFinishLoading, panel, layout, gbc, docListener);

		gbc.gridy++;
		JPanel separator = new JPanel();
		layout.setConstraints(separator, gbc);
		panel.add(separator);		
		
		gbc.gridy++;
		txtIntensityDecay = new JTextField(8);
		UITool.addNormalTextField(dx, "Light intensity decay ticks", txtIntensityDecay, panel, layout, gbc, docListener);
	}
	
	/************************************************
	 * 右部分<その1>（高さについての設定）
	 ***********************************************/
	private void setupHeight(JPanel panel) {
		panel.setBorder(new TitledBorder("Height"));
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
	    int dx;

		dx = 0;
		txtIdleHeight = new JTextField(8);
		UITool.addNormalTextField(dx, "Idle height", txtIdleHeight, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtBobAmplitude = new JTextField(8);
		UITool.addNormalTextField(dx, "Walking (bob) amplitude height", txtBobAmplitude, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtKickHeight = new JTextField(8);
		UITool.addNormalTextField(dx, "Kick height", txtKickHeight, panel, layout, gbc, docListener);

		gbc.gridy++;
		txtReloadHeight = new JTextField(8);
		UITool.addNormalTextField(dx, "Reloading height", txtReloadHeight, panel, layout, gbc, docListener);
		
		gbc.gridy++;
		txtIdleWidth = new JTextField(8);
		UITool.addNormalTextField(dx, "Idle width", txtIdleWidth, panel, layout, gbc, docListener);
	}
	
	/************************************************
	 * 右部分<その2>（フラグについての設定）
	 ***********************************************/
	private void setupFlag(JPanel panel) {
		panel.setBorder(new TitledBorder("Flags"));
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
	    int dx;

		dx = 0;
	    	
	    PhysicsPreferences pref = PhysicsPreferences.getInstance();
	    String [] array = pref.getWeaponFlagNames().asArray();
		// The array length follows the number of flag names, and getFlags and setFlags receive the
		// boxes in that same order.
		chkFlags = new JCheckBox [array.length];
		for(int i = 0; i < array.length; i++) {
			chkFlags[i] = new JCheckBox(array[i]);
			// Clicks reach actionPerformed, where the else branch matches the source against this
			// array.
			chkFlags[i].addActionListener(this);
			layout.setConstraints(chkFlags[i], gbc);
			panel.add(chkFlags[i]);
			gbc.gridy++;
		}
	}
	
	/************************************************
	 * テキストフィールド－入力イベント処理
	 ***********************************************/
	private void docChanged(DocumentEvent event) {
		// Events arriving while isLock is set come from update or from a write already in
		// progress; returning here keeps them from marking the frame modified or writing back into
		// the entry.
		if(isLock) return;
		
		// The frame is marked modified before the text is parsed, so even an edit that fails to
		// parse, such as clearing a field, sets the flag.
		parent.setModified(true);
		// Locked so text changed by the refresh at the end of the try does not re-enter this
		// method.
		isLock = true;
		try {
			// The entry is fetched again on every event, for whatever weapon type the WeaponPanel
			// reports at that moment.
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			Document doc = event.getDocument();
			// Reads the whole document, not just the changed part, so each keystroke re-parses the
			// full field.
			String text = doc.getText(0, doc.getLength());
			// An emptied field, a lone minus sign or other non-numeric text throws
			// NumberFormatException, which is swallowed and leaves the entry unchanged.
			int intVal = Integer.parseInt(text);

			// The event's document identifies which field changed, since each text field has its
			// own Document.
			if(doc == txtCLUT.getDocument()) {
				// Casting to short keeps only the low 16 bits: 70000 becomes 4464 and 40000
				// becomes -25536.
				entry.setCLUT((short)intVal);
			}
			else if(doc == txtIdle.getDocument()) {
				entry.setIdleShape((short)intVal);
			}
			else if(doc == txtFiring.getDocument()) {
				entry.setFiringShape((short)intVal);
			}
			else if(doc == txtReloading.getDocument()) {
				entry.setReloadingShape((short)intVal);
			}
			else if(doc == txtCharging.getDocument()) {
				entry.setChargingShape((short)intVal);
			}
			else if(doc == txtCharged.getDocument()) {
				entry.setChargedShape((short)intVal);
			}
			else if(doc == txtLightIntensity.getDocument()) {
				// Passed as a full int, as are the heights below.
				entry.setFiringLightIntensity(intVal);
			}
			else if(doc == txtReady.getDocument()) {
				// Ready ticks are kept at least 1: typing 0 or -5 stores 1.
				if(intVal <= 0) intVal = 1;
				entry.setReadyTicks((short)intVal);
			}
			else if(doc == txtAwait.getDocument()) {
				entry.setAwaitReloadTicks((short)intVal);
			}
			else if(doc == txtLoading.getDocument()) {
				entry.setLoadingTicks((short)intVal);
			}
			else if(doc == txtFinishLoading.getDocument()) {
				entry.setFinishLoadingTicks((short)intVal);
			}
			else if(doc == txtIntensityDecay.getDocument()) {
				entry.setFiringIntensityDecayTicks((short)intVal);
			}
			else if(doc == txtIdleHeight.getDocument()) {
				entry.setIdleHeight(intVal);
			}
			else if(doc == txtBobAmplitude.getDocument()) {
				entry.setBobAmplitude(intVal);
			}
			else if(doc == txtKickHeight.getDocument()) {
				entry.setKickHeight(intVal);
			}
			else if(doc == txtReloadHeight.getDocument()) {
				entry.setReloadHeight(intVal);
			}
			else if(doc == txtIdleWidth.getDocument()) {
				entry.setIdleWidth(intVal);
			}
			// Refreshes the weapon view from the physics data; reached only when parsing
			// succeeded, since every failure jumps to a catch first. A document matching no branch
			// still gets here with the entry unchanged.
			weaponPanel.update(parent.getPhysics());
			return;
		} catch (NumberFormatException e) {
		} catch (OutOfEntriesIndexException e1) {
			// Only the index failure is printed; number, selection and location failures are
			// silent.
			e1.printStackTrace( );
		} catch (NoSelectedException e) {
		} catch (BadLocationException e) {
		}finally{
			// Released on every path, including exceptions, so a failed edit never leaves the
			// panel locked.
			isLock = false;				
		}
	}
	
	/**
	 * Copies every field of the current weapon entry into the widgets under isLock, so document
	 * events fired by these setText calls are discarded by docChanged.
	 */
	public void update(PhysicsData physics) {
		isLock = true;
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			// The three combo-backed values go through UITool with -1 as the last argument, while
			// the plain fields are shown as decimal text.
			UITool.setComboBoxAndTextField(txtItemType, cmbItemType, entry.getItemType(), -1);	
			UITool.setComboBoxAndTextField(txtClass, cmbClass, entry.getWeaponClass(), -1);
			UITool.setComboBoxAndTextField(txtCollection, cmbCollection, entry.getCollection(), -1);	
			txtCLUT.setText(entry.getCLUT() + "");
			txtIdle.setText(entry.getIdleShape() + "");
			txtFiring.setText(entry.getFiringShape() + "");
			txtReloading.setText(entry.getReloadingShape() + "");
			txtCharging.setText(entry.getChargingShape() + "");
			txtCharged.setText(entry.getChargedShape() + "");
			txtLightIntensity.setText(entry.getFiringLightIntensity() + "");
			txtReady.setText(entry.getReadyTicks() + "");
			txtAwait.setText(entry.getAwaitReloadTicks() + "");
			txtLoading.setText(entry.getLoadingTicks() + "");
			txtFinishLoading.setText(entry.getFinishLoadingTicks() + "");
			txtIntensityDecay.setText(entry.getFiringIntensityDecayTicks() + "");
			txtIdleHeight.setText(entry.getIdleHeight() + "");
			txtBobAmplitude.setText(entry.getBobAmplitude() + "");
			txtKickHeight.setText(entry.getKickHeight() + "");
			txtReloadHeight.setText(entry.getReloadHeight() + "");
			txtIdleWidth.setText(entry.getIdleWidth() + "");
			// Check boxes are set from the entry's flag bits; isLock also keeps actionPerformed
			// from acting on anything fired here.
			UITool.setFlags(entry.getFlags(), chkFlags);	
			return;
		} catch (OutOfEntriesIndexException e1) {
			e1.printStackTrace( );
		} catch (NoSelectedException e1) {
		}catch(Exception e){
		}finally{
			isLock = false;			
		}
	}					
	
//**********************************************************
//
//         リスナ
//
//**********************************************************
	/************************************************
	 * ActionListener
	 ***********************************************/
	public void actionPerformed(ActionEvent event) {
		// Same guard as docChanged; action events from combo changes made while update holds the
		// lock are dropped here.
		if(isLock) return;
		
		parent.setModified(true);
		isLock = true;
		try {
			WPpxEntry entry = UITool.getWPpxEntry(parent, weaponPanel.getType());
			Object obj = event.getSource();

			if(obj == cmbItemType) {
				// Item type and weapon class pass their model's last index as second argument and
				// -1 as default; the resulting short is stored and echoed into the paired text
				// field.
				short sel = UITool.getComboBoxIndex(cmbItemType, cmbItemType.getModel().getSize() - 1, (short)-1);
				entry.setItemType(sel);
				// Setting this text while isLock is held means docChanged ignores it.
				txtItemType.setText(sel + "");
			}
			else if(obj == cmbClass) {
				short sel = UITool.getComboBoxIndex(cmbClass, cmbClass.getModel().getSize() - 1, (short)-1);
				entry.setWeaponClass(sel);
				txtClass.setText(sel + "");
			}
			else if(obj == cmbCollection) {
				// Collection passes -1 instead, matching that its combo box was built without an
				// extra entry.
				short sel = UITool.getComboBoxIndex(cmbCollection, -1, (short)-1);
				entry.setCollection(sel);
				txtCollection.setText(sel + "");
			}
			else {
				// Any flag box triggers a recompute of the mask from every box, so the stored
				// flags follow all boxes, not only the clicked one; break stops after the matching
				// source.
				for(int i = 0; i < chkFlags.length; i++) {
					if(obj == chkFlags[i]) {
						int flag = UITool.getFlags(chkFlags);
						// The mask is narrowed to short, so only its low 16 bits reach the entry.
						entry.setFlags((short)flag);
						break;
					}
				}
			}

			// Runs after any handled source, including one matching nothing, but is skipped when
			// an exception is thrown.
			weaponPanel.update(parent.getPhysics());
			return;
		
		} catch (OutOfEntriesIndexException e1) {
			e1.printStackTrace( );
		} catch (NoSelectedException e) {		
		}finally{
			// Released on every path, so one failed lookup does not block later clicks.
			isLock = false;				
		}
	}
}
