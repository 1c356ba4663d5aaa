/*
 * Shows the fields of one map polygon in a non-modal dialog built from two GridBag panels: the
 * left one holds identity, lighting, texture, height and platform controls, the right one holds
 * geometry, neighbours, media and sound. Callers pass a PolyEntry and its index to updateValue,
 * which keeps both and fills the text fields, the type combo and the two texture panels. The two
 * buttons work on the level the MapCanvas draws. One finds the platform on the stored polygon
 * index and opens a PlatformPropertyDialog for it. The other adds a platform entry, sets the
 * polygon type to 5 and then opens that same dialog, so updateValue must run before either button
 * is pressed.
 */
package jp.selnolix.map.selectprop;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.selnolix.common.gui.DialogTool;
import jp.selnolix.common.gui.UITool;
import jp.selnolix.map.mouseevent.MapCanvas;
import jp.selnolix.map.prefs.LabelListManager;
import jp.selnolix.map.prefs.Preferences;
import jp.selnolix.map.selectprop.platform.PlatformPropertyDialog;
import jp.selnolix.map.selectprop.texture.TextureEditPanel;

import src.backend.ChunkHeader;
import src.backend.Level;
import src.backend.PolyEntry;
import src.backend.exception.DataNotFoundException;
import src.backend.exception.OutOfIndexException;
import src.backend.exception.kajiya.NoDataException;
import src.backend.math.ArrayTool;
import src.backend.wad.PlatChunk;
import src.backend.wad.PlatEntry;
import src.backend.wad.PlatStructureEntry;
import src.backend.wad.WadTool;

public class PolygonPropertyDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor applies both sizes with setSize instead of pack, so the dialog keeps 700 by
	 * 450 pixels whatever its content needs.
	 */
	private static final int WINDOW_WIDTH = 700;

	private static final int WINDOW_HEIGHT = 450;

	// ----------------------------------------------------------------------------
	// GUIコンポーネント
	// ----------------------------------------------------------------------------
	JTextField idText;
	/**
	 * Shows the polygon type as a number; the type combo's listener rewrites it with the selected
	 * combo index, so text and combo stay in step.
	 */
	JTextField typeText;
	/**
	 * Filled with 24 labels in type order, so a combo index equals the type value that updateValue
	 * selects.
	 */
	JComboBox typeCombo;
	JTextField permutationText;

	/**
	 * The light text fields are set by updateValue; their combos get no items in this class.
	 */
	JTextField floorLightText;
	JComboBox floorLightCombo;
	JTextField ceilingLightText;
	JComboBox ceilingLightCombo;

	JTextField areaText;
	JTextField firstObjectText;
	JTextField firstExclusionZoneText;
	JTextField lineExclusionZoneText;

	JTextField floorTransparentText;
	JTextField ceilingTransparentText;
	/**
	 * Created in createLeftPanel with the canvas and parent frame, and given the polygon's floor
	 * and ceiling texture descriptors on each updateValue.
	 */
	TextureEditPanel floorTextureEdit;
	TextureEditPanel ceilingTextureEdit;

	/**
	 * Unlike most other text fields these two are left editable, and updateValue overwrites them
	 * with the polygon's heights.
	 */
	JTextField floorHeightText;
	JTextField ceilingHeightText;

	/**
	 * updateValue enables exactly one of these two buttons: platform settings when the type is 5,
	 * create platform otherwise.
	 */
	JButton platformSettingButton;
	JButton createPlatformSetting;

	JTextField firstNeibourText;
	JTextField nearCountText;
	JTextField centerXText;
	JTextField centerYText;
	JTextField floorOriginXText;
	JTextField floorOriginYText;
	JTextField ceilingOriginXText;
	JTextField ceilingOriginYText;
	JTextField vertexCountText;
	JTextField lineIndexesText;
	JTextField pointIndexesText;
	JTextField sideIndexesText;
	JTextField adjacentPolygonIndexesText;
	JTextField mediaText;
	JComboBox mediaCombo;
	JTextField mediaLightText;
	JComboBox mediaLightCombo;
	JTextField soundText;
	JComboBox soundCombo;
	JTextField ambientSoundText;
	JComboBox ambientSoundCombo;
	JTextField randomSoundText;
	JComboBox randomSoundCombo;

	// ----------------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------------
	public PolygonPropertyDialog(Frame parent, MapCanvas canvas) {
		// Passing false makes the dialog non-modal, so the map window stays usable while it is
		// open.
		super(parent, "Polygon property", false);
		// Both fields must be set before createBase runs, since createLeftPanel passes canvas and
		// parent to the TextureEditPanel constructors and would otherwise hand them null.
		this.parent = parent;
		this.canvas = canvas;

		JPanel base = createBase();
		setContentPane(base);

		this.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);

		// A window that cannot be focused cannot give keyboard focus to its components either, so
		// typed keys stay with the owner window while buttons still react to clicks.
		setFocusableWindowState(false);// フォーカスが外れないようにする

		platformPropertyDialog = null;
	}

	private JPanel createBase() {
		// The left panel goes to WEST and the right one to EAST; CENTER stays empty, so any extra
		// width opens up between the two panels.
		JPanel leftPanel = createLeftPanel();
		JPanel rightPanel = createRightPanel();

		JPanel base = new JPanel();
		base.setLayout(new BorderLayout());
		base.add(leftPanel, BorderLayout.WEST);
		base.add(rightPanel, BorderLayout.EAST);
		return base;

	}

	private JPanel createRightPanel() {
		JPanel right = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		right.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// This panel also uses fill BOTH so components stretch to fill their cells; the left panel
		// sets only the anchor.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;

		int y = 0;
		// Rows use column 0 for the label; a single value spans columns 1 to 3, while a coordinate
		// pair puts x in column 1, a comma in column 2 and y in column 3.
		firstNeibourText = UITool.createDefaultTextField();
		firstNeibourText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"First neibor poly id:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 3, 1, firstNeibourText,
				gbl);
		y++;// 1
		nearCountText = UITool.createDefaultTextField();
		nearCountText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Neibor count:"), gbl);
		UITool
				.addToGridBagLayoutPanel(right, gbc, 1, y, 3, 1, nearCountText,
						gbl);
		y++;// 2
		// The center, floor origin and ceiling origin rows are the pair rows, at rows 2, 3 and 4.
		centerXText = UITool.createDefaultTextField();
		centerXText.setEditable(false);
		centerYText = UITool.createDefaultTextField();
		centerYText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Center:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1, centerXText, gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 1, 1, new JLabel(","),
				gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 3, y, 1, 1, centerYText, gbl);
		y++;// 3
		floorOriginXText = UITool.createDefaultTextField();
		floorOriginXText.setEditable(false);
		floorOriginYText = UITool.createDefaultTextField();
		floorOriginYText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Floor origin:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1,
				floorOriginXText, gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 1, 1, new JLabel(","),
				gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 3, y, 1, 1,
				floorOriginYText, gbl);
		y++;// 4
		ceilingOriginXText = UITool.createDefaultTextField();
		ceilingOriginXText.setEditable(false);
		ceilingOriginYText = UITool.createDefaultTextField();
		ceilingOriginYText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Ceiling origin:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1,
				ceilingOriginXText, gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 1, 1, new JLabel(","),
				gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 3, y, 1, 1,
				ceilingOriginYText, gbl);
		y++;// 5
		vertexCountText = UITool.createDefaultTextField();
		vertexCountText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Vertex count"), gbl);
		UITool
				.addToGridBagLayoutPanel(right, gbc, 1, y, 3, 1,
						vertexCountText, gbl);
		y++;// 6
		lineIndexesText = UITool.createDefaultTextField();
		lineIndexesText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Line indexes"), gbl);
		UITool
				.addToGridBagLayoutPanel(right, gbc, 1, y, 3, 1,
						lineIndexesText, gbl);
		y++;// 7
		pointIndexesText = UITool.createDefaultTextField();
		pointIndexesText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Point indexes"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 3, 1,
				pointIndexesText, gbl);
		y++;// 8
		sideIndexesText = UITool.createDefaultTextField();
		sideIndexesText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Side indexes"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 3, 1, sideIndexesText,
				gbl);
		y++;// 9
		adjacentPolygonIndexesText = UITool.createDefaultTextField();
		adjacentPolygonIndexesText.setEditable(false);
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Adjacent polygon indexes"), gbl);
		UITool
				.addToGridBagLayoutPanel(right, gbc, 1, y, 3, 1,
						adjacentPolygonIndexesText, gbl);
		y++;// 10

		// From row 10 on each row holds a text field in column 1 and a combo spanning columns 2
		// and 3.
		mediaText = UITool.createDefaultTextField();
		mediaCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Media:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1, mediaText, gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 2, 1, mediaCombo, gbl);
		y++;// 11
		mediaLightText = UITool.createDefaultTextField();
		mediaLightCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Media light:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1, mediaLightText,
				gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 2, 1, mediaLightCombo,
				gbl);
		// Sound, ambient sound and random sound take rows 12, 13 and 14.
		y++;
		soundText = UITool.createDefaultTextField();
		soundCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Sound:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1, soundText, gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 2, 1, soundCombo, gbl);
		y++;
		ambientSoundText = UITool.createDefaultTextField();
		ambientSoundCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Ambient sound:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1,
				ambientSoundText, gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 2, 1,
				ambientSoundCombo, gbl);
		y++;
		randomSoundText = UITool.createDefaultTextField();
		randomSoundCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(right, gbc, 0, y, 1, 1, new JLabel(
				"Random sound:"), gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 1, y, 1, 1, randomSoundText,
				gbl);
		UITool.addToGridBagLayoutPanel(right, gbc, 2, y, 2, 1,
				randomSoundCombo, gbl);

		return right;

	}

	private JPanel createLeftPanel() {
		JPanel left = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		left.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		// No fill is set here, so components in the left panel keep their preferred size inside
		// their cells.
		gbc.anchor = GridBagConstraints.WEST;

		idText = UITool.createDefaultTextField();
		idText.setEditable(false);
		int y = 0;
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Polygon ID:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1, idText, gbl);
		y++; // 1
		typeText = UITool.createDefaultTextField();
		typeText.setEditable(false);
		typeCombo = new JComboBox();
		Preferences pref = Preferences.getInstance();
		// Label i becomes combo item i, so the combo index is the polygon type; a failed lookup
		// skips that item and shifts every later label down by one.
		for (int i = 0; i < 24; i++) {
			try {
				// An OutOfIndexException shows a warning over this dialog and keeps the loop
				// going; a NoDataException is only printed.
				typeCombo.addItem(pref.getListManager().get(LabelListManager.LABEL_POLYGON_TYPE, i));
			} catch (OutOfIndexException e) {
				DialogTool
						.warn(
								e,
								this,
								"out of index. Editor's data seems to be collapse. Re-install this editor");
				e.printStackTrace();
			} catch (NoDataException e) {
				e.printStackTrace();
			}
		}
		// Only the typeText field follows the selection; the listener does not write the type back
		// to the polygon.
		typeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				typeText.setText(((JComboBox) arg0.getSource())
						.getSelectedIndex()
						+ "");
			}
		});
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Type:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 1, 1, typeText, gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 2, y, 1, 1, typeCombo, gbl);
		y++; // 2
		permutationText = UITool.createDefaultTextField();
		permutationText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Permutation:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1, permutationText,
				gbl);
		y++;// 3
		floorLightText = UITool.createDefaultTextField();
		floorLightText.setEditable(false);
		floorLightCombo = new JComboBox();
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Floor light:"), gbl);
		UITool
				.addToGridBagLayoutPanel(left, gbc, 1, y, 1, 1, floorLightText,
						gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 2, y, 1, 1, floorLightCombo,
				gbl);
		y++;// 4
		ceilingLightText = UITool.createDefaultTextField();
		ceilingLightCombo = new JComboBox();
		ceilingLightText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Ceiling light:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 1, 1, ceilingLightText,
				gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 2, y, 1, 1, ceilingLightCombo,
				gbl);
		y++;// 5
		areaText = UITool.createDefaultTextField();
		areaText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Area:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1, areaText, gbl);
		// The floor texture panel sits in column 2 and spans rows 5 to 10.
		floorTextureEdit = new TextureEditPanel("Floor texture", canvas, parent);
		UITool
				.addToGridBagLayoutPanel(left, gbc, 2, y, 1, 6,
						floorTextureEdit, gbl);
		ceilingTextureEdit = new TextureEditPanel("Ceiling texture", canvas,
				parent);
		// At y + 6 the ceiling texture panel spans rows 11 to 16 of column 2, directly below the
		// floor panel.
		UITool.addToGridBagLayoutPanel(left, gbc, 2, y + 6, 1, 6,
				ceilingTextureEdit, gbl);

		y++;// 6
		firstObjectText = UITool.createDefaultTextField();
		firstObjectText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"First object:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1,
				firstObjectText, gbl);
		y++;// 7
		firstExclusionZoneText = UITool.createDefaultTextField();
		firstExclusionZoneText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"First exclusion zone:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1,
				firstExclusionZoneText, gbl);
		y++;// 8
		lineExclusionZoneText = UITool.createDefaultTextField();
		lineExclusionZoneText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Line exclusion zone:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1,
				lineExclusionZoneText, gbl);
		y++;// 9
		floorTransparentText = UITool.createDefaultTextField();
		floorTransparentText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Floor transparent:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1,
				floorTransparentText, gbl);
		y++;// 10
		ceilingTransparentText = UITool.createDefaultTextField();
		ceilingTransparentText.setEditable(false);
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Ceiling transparent:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1,
				ceilingTransparentText, gbl);
		// Jumping from row 10 to row 14 leaves rows 11 to 13 of the label columns empty beside the
		// ceiling texture panel.
		y += 4;
		floorHeightText = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Floor height:"), gbl);
		UITool
				.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1, floorHeightText,
						gbl);
		y++;
		ceilingHeightText = UITool.createDefaultTextField();
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 1, 1, new JLabel(
				"Ceiling height:"), gbl);
		UITool.addToGridBagLayoutPanel(left, gbc, 1, y, 2, 1,
				ceilingHeightText, gbl);
		y++;
		// The two buttons take rows 16 and 17 and span columns 0 and 1.
		platformSettingButton = new JButton("Platform settings");
		platformSettingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPlatformSetting(e);
			}
		});
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 2, 1,
				platformSettingButton, gbl);
		y++;
		createPlatformSetting = new JButton("Create platform");
		createPlatformSetting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCreatePlatform(e);
			}
		});
		UITool.addToGridBagLayoutPanel(left, gbc, 0, y, 2, 1,
				createPlatformSetting, gbl);

		return left;
	}

	/**
	 * 変数宣言群 ----------------------------------------------------------------------------
	 * 
	 */
	private PolyEntry polygonToEdit;

	/**
	 * Index of the polygon shown, set by updateValue; it is the key for the platform search and
	 * the polygon index stored in a new platform.
	 */
	private int index;

	private MapCanvas canvas;

	private Frame parent;
	/**
	 * Replaced by a new dialog each time doPlatformSetting finds a platform, and null until then
	 * unless a caller sets it.
	 */
	PlatformPropertyDialog platformPropertyDialog;

	/** プラットフォーム設定ボタンを押したら */
	private void doPlatformSetting(ActionEvent e) {
		try {
			// The search uses the level the canvas draws, not polygonToEdit. If no platform is
			// found, a warning is shown and no dialog opens.
			int PLATIndex = WadTool.searchPLATOnThisPolygon(index, canvas
					.getLevelForDraw());
			// A fresh dialog is built on each click, so an earlier one stays open on its own, and
			// only the newest one is held in the field.
			platformPropertyDialog = new PlatformPropertyDialog(canvas
					.getFrame(), PLATIndex, canvas.getLevelForDraw());
			platformPropertyDialog.setVisible(true);

		} catch (DataNotFoundException e1) {
			// The message appears over this dialog, and platformPropertyDialog keeps whatever
			// value it had before.
			DialogTool.warn(e1, this, "No platform is on this polygon.");
		}
	}

	/**
	 * プラットフォーム作成ボタンを押したら. The polygon becomes a Platform with a new platform of the
	 * first speed and delay presets and the computed height range, and its dialog opens.
	 */
	private void doCreatePlatform(ActionEvent e) {
		// Requires updateValue to have run, since the steps below use the stored index and
		// polygonToEdit.
		Level level = canvas.getLevelForDraw();
		// When the level has no plat chunk yet, an empty one with the tag plat is added so that
		// getPLATChunk below has a chunk to append to.
		if (!level.isHasPLAT()) {
			ChunkHeader header = new ChunkHeader();
			header.setTag(ChunkHeader.toTag("plat"));
			header.setTagString("plat");
			PlatChunk chunk = new PlatChunk();
			chunk.setHeader(header);
			level.addChunk(chunk);
		}
		// The new entry is stored as a short, so the polygon index must fit in 16 bits to be kept
		// exactly.
		PlatStructureEntry plat = level.getPLATChunk().addEntry();
		plat.setPolygonIndex((short) index);
		plat.setSpeed(PlatEntry.SPEEDS[0]);
		plat.setDelay(PlatEntry.DELAYS[0]);
		// The height range is computed for numEntries minus 1, the last entry, which is the one
		// just added only because addEntry appends; for example, with three platforms before the
		// click it is computed for entry 3.
		short[] heights = WadTool.calcPlatformMinAndMaxHeight(level, level.getPLATChunk().getNumEntries() - 1);
		plat.setFloorHeight(heights[0]);
		plat.setCeilingHeight(heights[1]);
		// Type 5 is the value updateValue treats as a platform, so the refresh below enables the
		// platform settings button and disables create platform.
		polygonToEdit.setType((short) 5);
		updateValue(polygonToEdit, index);
		canvas.repaint();
		// The search in doPlatformSetting now finds the entry just added for this polygon and
		// opens its dialog.
		doPlatformSetting(e);
	}

	/**
	 * @param platformPropertyDialog
	 *            the platformPropertyDialog to set
	 */
	public void setPlatformPropertyDialog(
			PlatformPropertyDialog platformPropertyDialog) {
		// doPlatformSetting overwrites this value when a platform is found.
		this.platformPropertyDialog = platformPropertyDialog;
	}

	/**
	 * @return the platformPropertyDialog
	 */
	public PlatformPropertyDialog getPlatformPropertyDialog() {
		// Returns the dialog most recently opened or set, or null if none has been.
		return platformPropertyDialog;
	}

	/**
	 * ポリゴン情報をダイアログに表示
	 * 
	 * @param poly
	 */
	public void updateValue(PolyEntry poly, int ind) {
		// The entry is kept as given, and the create platform button later changes its type
		// through this same reference.
		this.polygonToEdit = poly;
		this.index = ind;
		this.setTitle("Polygon property : ID=[" + this.index + "]");
		idText.setText(index + "");
		typeText.setText(Short.toString(poly.getType()));
		// The type must lie within the combo's item range, since JComboBox throws
		// IllegalArgumentException for a larger index; the combo listener then mirrors the index
		// into typeText.
		typeCombo.setSelectedIndex(poly.getType());
		permutationText.setText(poly.getPermutation() + "");
		floorLightText.setText(poly.getFloor_light_index() + "");
		ceilingLightText.setText(poly.getCeiling_light_index() + "");
		areaText.setText(poly.getArea() + "");
		firstObjectText.setText(poly.getFirst_object() + "");
		firstExclusionZoneText.setText(poly.getFirst_exclusion_zone_index()
				+ "");
		lineExclusionZoneText.setText(poly.getLine_exclusion_count() + "");
		floorTransparentText.setText(poly.getFloor_transfer_mode() + "");
		ceilingTransparentText.setText(poly.getCeiling_transfer_mode() + "");
		floorTextureEdit.setTextureDescriptor(poly.getFloor_texture());
		ceilingTextureEdit.setTextureDescriptor(poly.getCeiling_texture());
		floorHeightText.setText(poly.getFloor_height() + "");
		ceilingHeightText.setText(poly.getCeiling_height() + "");
		// The button states are computed on each call, so showing another polygon switches them to
		// match that polygon's type.
		if (polygonToEdit.getType() == 5) {// プラットフォームだったら
			platformSettingButton.setEnabled(true);
			this.createPlatformSetting.setEnabled(false);
		} else {
			platformSettingButton.setEnabled(false);
			this.createPlatformSetting.setEnabled(true);
		}

		firstNeibourText.setText(poly.getFirst_neighbor_index() + "");
		nearCountText.setText(poly.getNeighbor_count() + "");
		centerXText.setText(poly.getCenter_x() + "");
		centerYText.setText(poly.getCenter_y() + "");
		floorOriginXText.setText(poly.getFloor_x() + "");
		floorOriginYText.setText(poly.getFloor_y() + "");
		ceilingOriginXText.setText(poly.getCeiling_x() + "");
		ceilingOriginYText.setText(poly.getCeiling_y() + "");
		vertexCountText.setText(poly.getVertex_count() + "");

		// The line, endpoint, side and adjacent polygon arrays are each turned into one string by
		// ArrayTool, and each text field shows that string.
		String list = ArrayTool.getListStringFromArray(poly.getLine_indexes());
		lineIndexesText.setText(list);
		list = ArrayTool.getListStringFromArray(poly.getEndpoint_indexes());
		pointIndexesText.setText(list);
		list = ArrayTool.getListStringFromArray(poly.getSide_indexes());
		sideIndexesText.setText(list);
		list = ArrayTool.getListStringFromArray(poly
				.getAdjacent_polygon_indexes());
		adjacentPolygonIndexesText.setText(list);
		mediaText.setText(poly.getMedia_index() + "");
		mediaLightText.setText(poly.getMedia_light_index() + "");
		soundText.setText(poly.getSound_source_index() + "");
		ambientSoundText.setText(poly.getAmbient_sound_index() + "");
		randomSoundText.setText(poly.getRandom_sound_index() + "");

	}

	/**
	 * ポリゴン情報ダイアログに表示されているIndexのポリゴンを返す
	 * 
	 * @return
	 */
	public PolyEntry getPolygonToEdit() {
		// Returns the object last passed to updateValue, or null if updateValue has never been
		// called.
		return this.polygonToEdit;
	}
}
