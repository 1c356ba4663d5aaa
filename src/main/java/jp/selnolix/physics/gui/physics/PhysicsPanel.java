/*
 * Edits the integer physics constants of the entry chosen by the frame's selected type, through
 * twenty-six text fields in five groups. update copies each entry value into its field. Every
 * field shares one DocumentListener that calls docChanged, which finds the edited field by its
 * Document, parses the text and calls the matching setter on the same entry. The isLock flag keeps
 * the two directions apart: while update writes text, the document events it causes return early
 * instead of writing back.
 */
package jp.selnolix.physics.gui.physics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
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

import src.backend.exception.OutOfEntriesIndexException;
import src.backend.exception.kajiya.NoSelectedException;
import src.backend.wad.physics.PXpxEntry;
import src.backend.wad.physics.PhysicsData;

public class PhysicsPanel extends JPanel
	implements IPanelListener {

	private MainPhysicsFrame parent;
	/**
	 * Array lengths match the label lists in the setup methods. A field's index is also its
	 * position in docChanged's setter chain and in update, so reordering labels requires
	 * reordering both.
	 */
	private JTextField[] txtMovings = new JTextField[10];
	private JTextField[] txtSteps   = new JTextField[2];
	private JTextField[] txtSize    = new JTextField[2];
	private JTextField[] txtAngulars= new JTextField[8];
	private JTextField[] txtHeights = new JTextField[4];

	private DocumentListener docListener;

	/**
	 * True while update fills the fields or docChanged writes an entry; docChanged and update both
	 * return at once while it is set.
	 */
	private boolean isLock = false;

	public PhysicsPanel(final MainPhysicsFrame p) {
		parent = p;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Built before the setup methods run, because they register it on every field; if it were
		// created afterward they would receive null. All three callbacks lead to docChanged, so
		// typing, deleting and setText all reach it.
		docListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				docChanged(e);
			}
			public void insertUpdate(DocumentEvent e) {
				docChanged(e);
			}
			public void removeUpdate(DocumentEvent e) {
				docChanged(e);
			}
		};

		// A single vertical column: movement, step and size fields above, and the angular and
		// eye-height groups below.
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));

		JPanel above = new JPanel();
		setupAbove(above);
		rightPanel.add(above);

		JPanel under = new JPanel();
		setupUnder(under);
		rightPanel.add(under);

		add(rightPanel);
	}

	/**
	 * Writes one edited value to the physics entry of the selected type. The whole field text is
	 * parsed, not the change, so typing "1" then "2" stores 1 and then 12. Text that is not an
	 * int, such as an empty field or a lone "-" while a negative is typed, throws
	 * NumberFormatException and leaves the entry unchanged.
	 */
	private void docChanged(DocumentEvent e) {

		if(isLock) {
			return;
		}

		// Marked before parsing, so text that fails to parse still counts as an edit.
		parent.setModified(true);

		isLock = true;

		try {
	// Looked up on every event, so edits go to whichever type is selected at that moment; with
	// nothing selected, NoSelectedException ends the call silently.
	PXpxEntry entry = UITool.getPXpxEntry(parent, getType());

	Document doc = e.getDocument();
	String str = doc.getText(0, doc.getLength());

	int value = Integer.parseInt(str);

	// Fields are matched by Document identity. Each JTextField here was built with its own
	// Document, so at most one branch matches.
	if(doc == txtMovings[0].getDocument()) {
		entry.setMaximumForwardVelocity(value);
	}
	else if(doc == txtMovings[1].getDocument()) {
		entry.setMaximumBackwardVelocity(value);
	}
	else if(doc == txtMovings[2].getDocument()) {
		entry.setMaximumPerpendicularVelocity(value);
	}
	else if(doc == txtMovings[3].getDocument()) {
		entry.setAcceleration(value);
	}
	else if(doc == txtMovings[4].getDocument()) {
		entry.setDeceleration(value);
	}
	else if(doc == txtMovings[5].getDocument()) {
		entry.setAirborneDeceleration(value);
	}
	else if(doc == txtMovings[6].getDocument()) {
		entry.setGravitationalAcceleration(value);
	}
	else if(doc == txtMovings[7].getDocument()) {
		entry.setClimbingAcceleration(value);
	}
	else if(doc == txtMovings[8].getDocument()) {
		entry.setTerminalVelocity(value);
	}
	else if(doc == txtMovings[9].getDocument()) {
		entry.setExternalDeceleration(value);
	}
	else if(doc == txtSteps[0].getDocument()) {
		entry.setStepDelta(value);
	}
	else if(doc == txtSteps[1].getDocument()) {
		entry.setStepAmplitude(value);
	}
	else if(doc == txtSize[0].getDocument()) {
		entry.setRadius(value);
	}
	else if(doc == txtSize[1].getDocument()) {
		entry.setHeight(value);
	}
	else if(doc == txtAngulars[0].getDocument()) {
		entry.setAngularAcceleration(value);
	}
	else if(doc == txtAngulars[1].getDocument()) {
		entry.setAngularDeceleration(value);
	}
	else if(doc == txtAngulars[2].getDocument()) {
		entry.setMaximumAngularVelocity(value);
	}
	else if(doc == txtAngulars[3].getDocument()) {
		entry.setAngularRecenteringVelocity(value);
	}
	else if(doc == txtAngulars[4].getDocument()) {
		entry.setFastAngularVelocity(value);
	}
	else if(doc == txtAngulars[5].getDocument()) {
		entry.setFastAngularMaximum(value);
	}
	else if(doc == txtAngulars[6].getDocument()) {
		entry.setMaximumElevation(value);
	}
	else if(doc == txtAngulars[7].getDocument()) {
		entry.setExternalAngularDeceleration(value);
	}
	else if(doc == txtHeights[0].getDocument()) {
		entry.setDeadHeight(value);
	}
	else if(doc == txtHeights[1].getDocument()) {
		entry.setCameraHeight(value);
	}
	else if(doc == txtHeights[2].getDocument()) {
		entry.setSplashHeight(value);
	}
	else if(doc == txtHeights[3].getDocument()) {
		entry.setHalfCameraSeparation(value);
	}
		} catch(NumberFormatException ex) {
		} catch(OutOfEntriesIndexException ex) {
	ex.printStackTrace();
		} catch(NoSelectedException ex) {
		} catch(BadLocationException ex) {
	ex.printStackTrace();
		}
		finally {
			// Released in finally, so a failed parse or lookup does not leave later edits ignored.
			isLock = false;
		}
	}
	/**
	 * Builds the angular and eye-height groups side by side, each a GridBagLayout column of
	 * labelled fields, one row apart starting at row 0.
	 */
	private void setupUnder(JPanel under) {
		under.setLayout(new BoxLayout(under, BoxLayout.X_AXIS));

		JPanel left = new JPanel();
		left.setBorder( new TitledBorder("Angular of vision") );
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		left.setLayout( layout );

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;

		int dx = 0;
		String[] labels = new String[] {
			"Angular acceleration",
			"Angular deceleration",
			"Maximum angular velocity",
			"Angular recentering velocity",
			"Fast angular velocity",
			"Fast angular maximum",
			"Maximum elevation",
			"External angular deceleration"
		};

		for(int i=0; i<labels.length; i++) {
			txtAngulars[i] = new JTextField(8);
			UITool.addNormalTextField(
				dx, labels[i], txtAngulars[i],
				left, layout, gbc, docListener
			);

			gbc.gridy ++;
		}

		under.add(left);

		JPanel right = new JPanel();
		right.setBorder( new TitledBorder("Height of eyes") );
		GridBagLayout rightLayout = new GridBagLayout();
		GridBagConstraints rightGbc = new GridBagConstraints();
		right.setLayout( rightLayout );

		rightGbc.anchor = GridBagConstraints.WEST;
		rightGbc.gridx = 0;
		rightGbc.gridy = 0;

		int rightDx = 0;

		String[] rightLabels = new String[] {
			"Dead height",
			"Camera height",
			"Splash height",
			"Half camera separation"
		};

		for(int i=0; i<rightLabels.length; i++) {
			txtHeights[i] = new JTextField(8);
			UITool.addNormalTextField(
				rightDx, rightLabels[i], txtHeights[i],
				right, rightLayout, rightGbc, docListener
			);

			rightGbc.gridy ++;
		}

		under.add(right);
	}

	/**
	 * Builds the ten movement fields on the left, with the step and size groups stacked on the
	 * right.
	 */
	private void setupAbove(JPanel above) {

		above.setLayout(new BoxLayout(above, BoxLayout.X_AXIS));

		JPanel p1 = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		p1.setLayout( layout );

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;

		int dx = 0;

		String[] labels = new String[] {
			"Maximum forwardings velocity",
			"Maximum backwarrd velocity",
			"Maximum perpendicular velocity",

			"Acceleration",
			"Deacceleration",
			"Airbone deceleration",
			"Gravitational acceleration",

			"Climbing acceleration",
			"Terminal velocity",
			"Extarnal deceleration"
		};

		for(int i=0; i<labels.length; i++) {
			// gridy is raised before each field, so fields start at row 1. At i == 3 it is raised
			// again: the velocities take rows 1 to 3, row 4 has no field, and the remaining seven
			// take rows 5 to 11.
			gbc.gridy ++;
			if(i == 3) {
				JPanel spacer = new JPanel();
				gbc.gridx = 0;
				layout.setConstraints(spacer, gbc);
				gbc.gridy ++;
			}


			txtMovings[i] = new JTextField(8);
			UITool.addNormalTextField(
				dx, labels[i], txtMovings[i],
				p1, layout, gbc, docListener
			);
		}
		above.add(p1);

		JPanel p2 = new JPanel();
		p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));

		JPanel step = new JPanel();
		setupStep(step);
		p2.add(step);

		JPanel size = new JPanel();
		setupSize(size);
		p2.add(size);

		above.add( p2 );
	}

	/**
	 * Radius goes on row 0 and Height on row 1, feeding txtSize[0] and txtSize[1], which
	 * docChanged maps to setRadius and setHeight.
	 */
	private void setupSize(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout( layout );

		gbc.gridx = 0;
		gbc.gridy = 0;

		int dx = 0;

		txtSize[0] = new JTextField(8);
		UITool.addNormalTextField(
			dx, "Radius", txtSize[0], 
			panel, layout, gbc, docListener
		);
		gbc.gridy ++;

		txtSize[1] = new JTextField(8);
		UITool.addNormalTextField(
			dx, "Height", txtSize[1], 
			panel, layout, gbc, docListener
		);
	}

	/**
	 * Step delta goes on row 0 and Step amplitude on row 1. gridx keeps the GridBagConstraints
	 * default here, while the other groups set it to 0.
	 */
	private void setupStep(JPanel panel) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout( layout );

		int dx = 0;

		gbc.gridy = 0;
		txtSteps[0] = new JTextField(8);
		UITool.addNormalTextField(
			dx, "Step delta", txtSteps[0], panel, layout, gbc, docListener
		);

		gbc.gridy ++;
		txtSteps[1] = new JTextField(8);
		UITool.addNormalTextField(
			dx, "Step amplitude", txtSteps[1], panel, layout, gbc, docListener
		);
	}

	/**
	 * Copies all twenty-six values of the selected entry into their fields in decimal form, the
	 * same form docChanged parses back. It returns at once if the lock is already held, so a
	 * refresh requested during a write does not replace the text being typed.
	 */
	public void update(PhysicsData physics) {
		if(isLock) return;

		// Each setText fires remove and insert events; holding the lock makes docChanged ignore
		// them, so a refresh neither marks the frame modified nor writes values back.
		isLock = true;

		try {
			PXpxEntry entry = UITool.getPXpxEntry(parent, getType());

			txtMovings[0].setText("" + entry.getMaximumForwardVelocity());
			txtMovings[1].setText("" + entry.getMaximumBackwardVelocity());
			txtMovings[2].setText("" + entry.getMaximumPerpendicularVelocity());
			txtMovings[3].setText("" + entry.getAcceleration());
			txtMovings[4].setText("" + entry.getDeceleration());
			txtMovings[5].setText("" + entry.getAirborneDeceleration());
			txtMovings[6].setText("" + entry.getGravitationalAcceleration());
			txtMovings[7].setText("" + entry.getClimbingAcceleration());
			txtMovings[8].setText("" + entry.getTerminalVelocity());
			txtMovings[9].setText("" + entry.getExternalDeceleration());

			txtSteps[0].setText( "" + entry.getStepDelta() );
			txtSteps[1].setText( "" + entry.getStepAmplitude() );

			txtSize[0].setText("" + entry.getRadius());
			txtSize[1].setText("" + entry.getHeight());

			txtAngulars[0].setText( "" + entry.getAngularAcceleration() );
			txtAngulars[1].setText( "" + entry.getAngularDeceleration() );
			txtAngulars[2].setText( "" + entry.getMaximumAngularVelocity() );
			txtAngulars[3].setText( "" + entry.getAngularRecenteringVelocity() );
			txtAngulars[4].setText( "" + entry.getFastAngularVelocity() );
			txtAngulars[5].setText( "" + entry.getFastAngularMaximum() );
			txtAngulars[6].setText( "" + entry.getMaximumElevation() );
			txtAngulars[7].setText( "" + entry.getExternalAngularDeceleration() );

			txtHeights[0].setText( "" + entry.getDeadHeight() );
			txtHeights[1].setText( "" + entry.getCameraHeight() );
			txtHeights[2].setText( "" + entry.getSplashHeight() );
			txtHeights[3].setText( "" + entry.getHalfCameraSeparation() );
		} catch(OutOfEntriesIndexException ex) {
			ex.printStackTrace();
		} catch(NoSelectedException ex) {
		} finally {
			isLock = false;
		}
	}

	/**
	 * Both update and docChanged use this to pick the entry, and both catch and ignore the
	 * NoSelectedException it passes on from the frame.
	 */
	public int getType() throws NoSelectedException {
		return parent.getSelectedType();
	}
}
