/*
 * Builds the left column of the projectile editor and keeps it in step with the selected
 * PRpxEntry. The column has three stacked sections: collection, CLUT and sequence; a titled Damage
 * box; then sound, radius/range and effect rows. Values flow in both directions. Typing in a text
 * field reaches docChanged, which parses the text and writes it into the entry. A combo box or the
 * check box reaches actionPerformed, which stores the choice and echoes it into the paired field.
 * update copies the entry back into every widget. The isLock flag stops these paths from feeding
 * each other.
 */
package jp.selnolix.physics.gui.projectile;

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
import src.backend.wad.physics.DamageDefinition;
import src.backend.wad.physics.PRpxEntry;
import src.backend.wad.physics.PhysicsData;

public class PRLeftPanel extends AbstractProjectileChildPanel implements ActionListener, IPanelListener {
	// ============================================================================
	// Above
	// ============================================================================

	/**
	 * Collection index.
	 */
	private JTextField txtCollection;

	/**
	 * Paired with txtCollection; unlike the other combo boxes here, it is built without the *NONE*
	 * extra entry.
	 */
	private JComboBox cmbCollection;

	/**
	 * Collection color table.
	 */
	private JTextField txtCLUT;

	/**
	 * ID of the sequence to use for this projectile.
	 */
	private JTextField txtSequence;

	// ============================================================================
	// Damage
	// ============================================================================

	/**
	 * Type of the damage this projectile does.
	 */
	private JTextField txtDamageType;

	private JComboBox cmbDamageType;

	/**
	 * Minimum damage the projectile will do.
	 */
	private JTextField txtMinimumDamage;

	/**
	 * Maximum amount of additional random damage.
	 */
	private JTextField txtRandomDamage;

	/**
	 * Damage multiplier.
	 */
	private JTextField txtDamageScale;

	private JCheckBox chkAlienDamage;

	// ============================================================================
	// Sound
	// ============================================================================

	/**
	 * Sound id of the flyby sound, or -1 for none.
	 */
	private JTextField txtFlybySound;

	private JComboBox cmbFlybySound;

	/**
	 * Sound ID when the projectile bounces.
	 */
	private JTextField txtBoundSound;

	private JComboBox cmbBoundSound;

	/**
	 * Pitch variation of the sounds.
	 */
	private JTextField txtSoundPitch;

	// ============================================================================
	// Radius and Range
	// ============================================================================

	/**
	 * Radius of the projectile.
	 */
	private JTextField txtRadius;

	/**
	 * Maximum area of effect.
	 */
	private JTextField txtEffectRange;

	/**
	 * Speed of the projectile.
	 */
	private JTextField txtSpeed;

	/**
	 * Maximum range.
	 */
	private JTextField txtMaximumRange;

	// ============================================================================
	// Explosion effect
	// ============================================================================

	/**
	 * Detonation/impact effect. Explosion effect type (-1 for none).
	 */
	private JTextField txtImpactEffect;

	private JComboBox cmbImpactEffect;

	/**
	 * Media detonation effect. Explosion effect type (-1 for none).
	 */
	private JTextField txtMediaEffect;

	private JComboBox cmbMediaEffect;

	/**
	 * Contrail effect. Projectile effect type (-1 for none).
	 */
	private JTextField txtContrailEffect;

	private JComboBox cmbContrailEffect;

	/**
	 * The number of ticks between contrail effects.
	 */
	private JTextField txtContrailInterval;

	/**
	 * The maximum number of contrails that this projectile may generate.
	 */
	private JTextField txtMaximumContrailNum;

	public PRLeftPanel(MainPhysicsFrame frame, ProjectilePanel panel) {
		super(frame, panel);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Every kind of document change goes to docChanged. The listener is created before the
		// setup calls because each field registration receives it.
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				PRLeftPanel.this.docChanged(e);
			}

			public void insertUpdate(DocumentEvent e) {
				PRLeftPanel.this.docChanged(e);
			}

			public void removeUpdate(DocumentEvent e) {
				PRLeftPanel.this.docChanged(e);
			}
		};

		// set above
		JPanel above = new JPanel();
		setupAbove(above);
		add(above);

		// set center
		JPanel center = new JPanel();
		setupCenter(center);
		add(center);

		// set under
		JPanel under = new JPanel();
		setupUnder(under);
		add(under);
	}

	/**
	 * Lays out sound, radius/range and effect rows in one GridBagLayout. gbc.gridy is advanced
	 * before each row, so the label and field pairs stack one row per value in column dx.
	 */
	private void setupUnder(JPanel panel) {
		int dx = 0;
		boolean isEditable = false;

		// set
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// flyby sound
		gbc.gridy = 0;
		// Combo boxes are filled from the preference name lists. Their narrow width-3 text fields
		// show the stored index beside the name.
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		txtFlybySound = new JTextField(3);
		cmbFlybySound = new JComboBox(pref.getSoundNames()
				.asArray());
		isEditable = false;
		// hasExtra adds a *NONE* choice. For these boxes, actionPerformed passes the last model
		// index together with -1 to getComboBoxIndex.
		boolean hasExtra = true;
		String extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Flyby sound", txtFlybySound, cmbFlybySound, panel, layout,
				gbc, isEditable, hasExtra, extraLabel, this, docListener);

		// bound sound
		gbc.gridy++;
		txtBoundSound = new JTextField(3);
		cmbBoundSound = new JComboBox(pref.getSoundNames().asArray());
		isEditable = false;
		hasExtra = true;
		extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Bound sound", txtBoundSound, cmbBoundSound, panel, layout, gbc,
				isEditable, hasExtra, extraLabel, this, docListener);

		// sound pitch
		gbc.gridy++;
		txtSoundPitch = new JTextField(8);
		UITool.addNormalTextField(dx, "Sound pitch", txtSoundPitch, panel, layout, gbc, docListener);

		// radius
		gbc.gridy++;
		txtRadius = new JTextField(8);
		UITool.addNormalTextField(dx, "Radius", txtRadius, panel, layout, gbc, docListener);

		// effect range
		gbc.gridy++;
		txtEffectRange = new JTextField(8);
		UITool.addNormalTextField(dx, "Effective range", txtEffectRange, panel, layout, gbc, docListener);

		// speed
		gbc.gridy++;
		txtSpeed = new JTextField(8);
		UITool.addNormalTextField(dx, "Speed", txtSpeed, panel, layout, gbc, docListener);

		// maximum range
		gbc.gridy++;
		txtMaximumRange = new JTextField(8);
		UITool.addNormalTextField(dx, "Maximum range", txtMaximumRange, panel, layout, gbc,
				docListener);

		// impact effect
		gbc.gridy++;
		txtImpactEffect = new JTextField(3);
		// Impact and contrail effects share the effect type name list; media effect uses the media
		// detonation list instead.
		cmbImpactEffect = new JComboBox(pref.getEffectTypeNames()
				.asArray());
		isEditable = false;
		hasExtra = true;
		extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Explosion effect", txtImpactEffect, cmbImpactEffect, panel,
				layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);

		// media effect
		gbc.gridy++;
		txtMediaEffect = new JTextField(3);
		cmbMediaEffect = new JComboBox(
				pref.getMediaDetonationTypeNames().asArray());
		isEditable = false;
		hasExtra = true;
		extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Media effect", txtMediaEffect, cmbMediaEffect, panel, layout, gbc,
				isEditable, hasExtra, extraLabel, this, docListener);

		// contrail effect
		gbc.gridy++;
		txtContrailEffect = new JTextField(3);
		cmbContrailEffect = new JComboBox(pref
				.getEffectTypeNames().asArray());
		isEditable = false;
		hasExtra = true;
		extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Contrail effect", txtContrailEffect, cmbContrailEffect, panel,
				layout, gbc, isEditable, hasExtra, extraLabel, this, docListener);

		// contrail interval
		gbc.gridy++;
		txtContrailInterval = new JTextField(8);
		UITool.addNormalTextField(dx, "Contrail interval", txtContrailInterval, panel, layout, gbc,
				docListener);

		// maximum contrail num
		gbc.gridy++;
		txtMaximumContrailNum = new JTextField(8);
		UITool.addNormalTextField(dx, "Maximum contrails", txtMaximumContrailNum, panel, layout, gbc, docListener);
	}

	/**
	 * Builds the titled Damage box: a grid holding the type combo and three numeric fields, with
	 * the difficulty check box placed below it in a vertical box.
	 */
	private void setupCenter(JPanel center) {
		int dx = 0;
		boolean isEditable = false;

		// set
		center.setBorder(new TitledBorder("Damage"));
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));

		// set above
		JPanel above = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		above.setLayout(layout);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// damage type
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		txtDamageType = new JTextField(3);
		cmbDamageType = new JComboBox(pref.getDamageNames()
				.asArray());
		isEditable = false;
		boolean hasExtra = true;
		String extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Damage type", txtDamageType, cmbDamageType, above, layout, gbc,
				isEditable, hasExtra, extraLabel, this, docListener);

		// minimum damage
		gbc.gridy++;
		txtMinimumDamage = new JTextField(8);
		UITool.addNormalTextField(dx, "Minimum damage", txtMinimumDamage, above, layout, gbc,
				docListener);

		// random damage
		gbc.gridy++;
		txtRandomDamage = new JTextField(8);
		UITool.addNormalTextField(dx, "Random damage", txtRandomDamage, above, layout, gbc,
				docListener);

		// damage scale
		gbc.gridy++;
		txtDamageScale = new JTextField(8);
		UITool.addNormalTextField(dx, "Damage scale", txtDamageScale, above, layout, gbc, docListener);

		center.add(above);

		// set
		chkAlienDamage = new JCheckBox("Damage is rely on difficulty (Alien)");
		center.add(chkAlienDamage);
		// The check box has no document, so it reports through actionPerformed rather than the
		// document listener.
		chkAlienDamage.addActionListener(this);
	}

	/**
	 * set top-side panel.
	 * 
	 * @param above
	 */
	private void setupAbove(JPanel above) {
		// Fills three grid rows: the collection combo (no *NONE* entry), then the CLUT field on
		// row 1 and the sequence field on row 2.
		int dx = 0;
		boolean isEditable = false;

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		above.setLayout(layout);
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;

		// row 1
		gbc.gridy = 0;
		PhysicsPreferences pref = PhysicsPreferences.getInstance();
		txtCollection = new JTextField(3);
		cmbCollection = new JComboBox(pref.getCollectionNames()
				.asArray());
		isEditable = false;
		boolean hasExtra = false;
		String extraLabel = "*NONE*";
		UITool.addNormalComboBox(dx, "Collection", txtCollection, cmbCollection, above, layout, gbc,
				isEditable, hasExtra, extraLabel, this, docListener);

		// row 2
		++gbc.gridy;
		txtCLUT = new JTextField(8);
		UITool.addNormalTextField(dx, "CLUT", txtCLUT, above, layout, gbc, docListener);

		// row 3
		++gbc.gridy;
		txtSequence = new JTextField(8);
		UITool.addNormalTextField(dx, "Sequence ID", txtSequence, above, layout, gbc, docListener);
	}

	private void docChanged(DocumentEvent event) {
		// Returns while update is filling fields or a handler is echoing a value. Without this,
		// each setText would be parsed and written straight back into the entry.
		if (isLock) {
			return;
		}

		// The modified mark is set before parsing, so even an edit that fails to parse flags the
		// frame as changed.
		parent.setModified(true);
		isLock = true;

		try {
			// get value
			int type = projectilePanel.getType();
			// A negative type skips all writes. When nothing is selected, getType throws
			// NoSelectedException, which is caught silently below.
			if (type >= 0) {
				PRpxEntry entry = UITool.getPRpxEntry(parent, type);
				Document doc = event.getDocument();
				// The whole field text is read on every change. Partial input such as "" or "-"
				// throws NumberFormatException, so the entry keeps its old value until the text is
				// a valid int.
				String text = doc.getText(0, doc.getLength());
				// Parsed once before the branches, so text that is not an int skips every branch,
				// radius included.
				int intVal = Integer.parseInt(text);

				DamageDefinition damage = entry.getDamage();

				// set value
				if (doc == txtCollection.getDocument()) {
					// collection is set through its combo box
				} else if (doc == txtRadius.getDocument()) {
					// Radius parses the text as a short directly. An input of 40000 therefore
					// throws and is ignored, whereas the cast branches below accept it.
					entry.setRadius(Short.parseShort(text));
				} else if (doc == txtCLUT.getDocument()) {
					// The cast keeps only the low 16 bits: 40000 becomes 40000 - 65536 = -25536.
					entry.setCLUT((short) intVal);
				} else if (doc == txtSequence.getDocument()) {
					entry.setShape((short) intVal);
				} else if (doc == txtMinimumDamage.getDocument()) {
					// Each of the three damage fields changes the damage definition and then
					// stores it back through setDamage.
					damage.setBase((short) intVal);
					entry.setDamage(damage);
				} else if (doc == txtRandomDamage.getDocument()) {
					damage.setRandom((short) intVal);
					entry.setDamage(damage);
				} else if (doc == txtDamageScale.getDocument()) {
					// Scale and sound pitch are passed the int without a short cast.
					damage.setScale(intVal);
					entry.setDamage(damage);
				} else if (doc == txtSoundPitch.getDocument()) {
					entry.setSoundPitch(intVal);
				} else if (doc == txtCollection.getDocument()) {
					entry.setRadius((short) intVal);
				} else if (doc == txtEffectRange.getDocument()) {
					entry.setAreaOfEffect((short) intVal);
				} else if (doc == txtSpeed.getDocument()) {
					entry.setSpeed((short) intVal);
				} else if (doc == txtMaximumRange.getDocument()) {
					entry.setMaximumRange((short) intVal);
				} else if (doc == txtContrailInterval.getDocument()) {
					entry.setTicksBetweenContrails((short) intVal);
				} else if (doc == txtMaximumContrailNum.getDocument()) {
					entry.setMaximumContrails((short) intVal);
				}
			}
		} catch (NumberFormatException e) {
		} catch (NoSelectedException e) {
		} catch (OutOfEntriesIndexException ex) {
			// Thrown when the selected type has no entry; the trace is printed and the typed text
			// stays in the field.
			ex.printStackTrace();
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		} finally {
			// Released in finally, so an exception cannot leave this column locked and ignoring
			// later edits.
			isLock = false;
		}

		// update
		projectilePanel.update(parent.getPhysics());
	}

	// ============================================================================
	// implements ActionListener
	// ============================================================================

	public void actionPerformed(ActionEvent event) {
		// Handles the combo boxes and the check box. While the lock is held, the setText echoes
		// below reach docChanged, which returns at once.
		if (isLock) {
			return;
		}

		parent.setModified(true);
		isLock = true;

		// apply the changed selection
		try {
			// The entry and its damage definition are fetched before the source is identified, so
			// a missing entry or selection skips every branch.
			PRpxEntry entry = UITool.getPRpxEntry(parent, projectilePanel.getType());
			Object obj = event.getSource();
			DamageDefinition damage = entry.getDamage();
			if (obj == cmbCollection) {
				// -1 is passed as the extra position because this box has no *NONE* entry. The
				// chosen index is stored and then shown in the text field.
				short val = UITool.getComboBoxIndex(cmbCollection, -1,
						(short) -1);
				entry.setCollection(val);
				txtCollection.setText(val + "");
			} else if (obj == cmbDamageType) {
				// This box was built with *NONE*, so the last model index is passed together with
				// -1, the value the field comments give for none.
				short val = UITool.getComboBoxIndex(cmbDamageType, cmbDamageType.getModel().getSize() - 1,
						(short) -1);
				damage.setType(val);
				entry.setDamage(damage);
				txtDamageType.setText(val + "");
			} else if (obj == chkAlienDamage) {
				// Stores 1 when checked and 0 otherwise; update shows any nonzero value as
				// checked.
				damage.setFlags((short) (chkAlienDamage.isSelected() ? 1 : 0));
				entry.setDamage(damage);
			} else if (obj == cmbFlybySound) {
				short val = UITool.getComboBoxIndex(cmbFlybySound, cmbFlybySound.getModel().getSize() - 1,
						(short) -1);
				entry.setFlybySound(val);
				txtFlybySound.setText(val + "");
			} else if (obj == cmbBoundSound) {
				short val = UITool.getComboBoxIndex(cmbBoundSound, cmbBoundSound.getModel().getSize() - 1,
						(short) -1);
				entry.setReboundSound(val);
				txtBoundSound.setText(val + "");
			} else if (obj == cmbImpactEffect) {
				short val = UITool.getComboBoxIndex(cmbImpactEffect, cmbImpactEffect.getModel().getSize() - 1,
						(short) -1);
				entry.setDetonationEffect(val);
				txtImpactEffect.setText(val + "");
			} else if (obj == cmbMediaEffect) {
				short val = UITool.getComboBoxIndex(cmbMediaEffect, cmbMediaEffect.getModel().getSize() - 1,
						(short) -1);
				entry.setMediaDetonationEffect(val);
				txtMediaEffect.setText(val + "");
			} else if (obj == cmbContrailEffect) {
				short val = UITool.getComboBoxIndex(cmbContrailEffect, cmbContrailEffect.getModel().getSize() - 1,
						(short) -1);
				entry.setContrailEffect(val);
				txtContrailEffect.setText(val + "");
			}
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
		} finally {
			isLock = false;
		}

		// Runs after the lock is released and refreshes both columns from the frame's physics
		// data.
		projectilePanel.update(parent.getPhysics());
	}

	// ============================================================================
	// implements IPanelListener
	// ============================================================================

	public void update(PhysicsData physics) {
		// Held for the whole refresh, so no setText or setSelected call below is read back as an
		// edit by docChanged or actionPerformed.
		isLock = true;
		try {
			PRpxEntry entry = UITool.getPRpxEntry(parent, projectilePanel.getType());

			// above
			UITool.setComboBoxAndTextField(txtCollection, cmbCollection, entry.getCollection(),
					cmbCollection.getModel().getSize() - 1);
			// Plain numeric values are shown with string concatenation; negative values keep their
			// sign, for example "-1".
			txtCLUT.setText(entry.getCLUT() + "");
			txtSequence.setText(entry.getShape() + "");

			// center
			DamageDefinition damage = entry.getDamage();
			// The generic catch below swallows this exception. The damage fields and every field
			// after them then keep their previous text.
			if (damage == null) {
				throw new RuntimeException("damage null");
			}

			// The collection and damage type boxes pass their last model index here; the sound and
			// effect boxes pass -1.
			UITool.setComboBoxAndTextField(txtDamageType, cmbDamageType, damage.getType(),
					cmbDamageType.getModel().getSize() - 1);
			txtMinimumDamage.setText(damage.getBase() + "");
			txtRandomDamage.setText(damage.getRandom() + "");
			txtDamageScale.setText(damage.getScale() + "");
			chkAlienDamage.setSelected((damage.getFlags() != 0));

			// under
			UITool.setComboBoxAndTextField(txtFlybySound, cmbFlybySound, entry.getFlybySound(), -1);
			// Each combo and text pair is set together, so the field shows the raw stored value
			// alongside the selected name.
			UITool.setComboBoxAndTextField(txtBoundSound, cmbBoundSound, entry.getReboundSound(), -1);
			txtSoundPitch.setText(entry.getSoundPitch() + "");
			txtRadius.setText(entry.getRadius() + "");
			txtEffectRange.setText(entry.getAreaOfEffect() + "");
			txtSpeed.setText(entry.getSpeed() + "");
			txtMaximumRange.setText(entry.getMaximumRange() + "");
			UITool.setComboBoxAndTextField(txtImpactEffect, cmbImpactEffect, entry.getDetonationEffect(),
					-1);
			UITool.setComboBoxAndTextField(txtMediaEffect, cmbMediaEffect, entry.getMediaDetonationEffect(),
					-1);
			UITool.setComboBoxAndTextField(txtContrailEffect, cmbContrailEffect, entry.getContrailEffect(),
					-1);
			txtContrailInterval.setText(entry.getTicksBetweenContrails() + "");
			txtMaximumContrailNum.setText(entry.getMaximumContrails() + "");
		} catch (OutOfEntriesIndexException e) {
			e.printStackTrace();
		} catch (NoSelectedException e) {
		} catch (Exception e) {
		} finally {
			// The lock is cleared even after an exception, so user edits are processed again.
			isLock = false;
		}
	}
}
