/*
 * Draws an object's facing as a marker image placed MARKER_LENGTH pixels from the centre of a
 * circle image, and lets a mouse press or drag choose a new facing. The angle from the circle
 * centre to the mouse point is converted through WadTool and written into the shared ObjsEntry.
 * The owning ObjectPropertyDialog is then asked to refresh before the panel repaints. center is
 * computed only in paintComponent, so mouse input relies on a paint having run first.
 */
package jp.selnolix.map.selectprop;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import src.backend.ObjsEntry;
import src.backend.exception.kajiya.NoDataException;
import src.backend.wad.WadTool;

public class FacingPanel extends JPanel implements MouseListener,
		MouseMotionListener {
	private static final long serialVersionUID = 1L;
	private static final double MARKER_LENGTH = 10.0;

	private Image directionCircle;
	private Image directionMarker;

	private static String BASE = "resources/Toolbar/ObjectProperties/";

	private ObjsEntry objectToEdit;

	private ObjectPropertyDialog parent;

	private Point center;

	public void setObjectToEdit(ObjsEntry objectToEdit) {
		this.objectToEdit = objectToEdit;
	}

	public FacingPanel(ObjsEntry obj, ObjectPropertyDialog parent) {
		this.parent = parent;
		this.objectToEdit = obj;
		directionCircle = Toolkit.getDefaultToolkit().getImage(
				BASE + "direction circle.png");
		directionMarker = Toolkit.getDefaultToolkit().getImage(
				BASE + "direction marker.png");
		Dimension size = new Dimension(100, 100);
		setSize(size);
		setPreferredSize(size);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Toolkit images load in the background and report -1 sizes until those sizes are known;
		// passing this panel as observer repaints it when data arrives.
		center = new Point(directionCircle.getWidth(this) / 2,
				directionCircle.getHeight(this) / 2);
		g.drawImage(directionCircle, 0, 0, directionCircle.getWidth(this),
				directionCircle.getHeight(this), this);
		double rad = WadTool.getRadianFromFacing(objectToEdit.getFacing());
		// Example: a 100x100 circle gives centre (50,50); angle 0 with an 8-pixel-wide marker
		// gives x = 10 - 4 + 50 = 56, so the marker's centre lies 10 pixels right of the circle
		// centre.
		int x = (int) (Math.cos(rad) * MARKER_LENGTH - directionMarker
				.getWidth(this) / 2);
		int y = (int) (Math.sin(rad) * MARKER_LENGTH - directionMarker
				.getHeight(this) / 2);
		x += center.x;
		y += center.y;
		g.drawImage(directionMarker, x, y, directionMarker.getWidth(this),
				directionMarker.getHeight(this), this);

	}

	public void mouseClicked(MouseEvent e) {

	}

	private void changeFacing(Point point) throws NoDataException {
		double rad = getRadianFromMousePoint(point);
		short facing = WadTool.getFacingFromRadian(rad);
		objectToEdit.setFacing(facing);
		// refresh the dialog's values
		parent.updateValues(this.objectToEdit, parent.getIndex());
		repaint();
	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	/**
	 * Press and drag both call changeFacing, so the facing follows the pointer; a NoDataException
	 * is only printed, not passed on.
	 */
	public void mousePressed(MouseEvent e) {
		try {
			changeFacing(e.getPoint());
		} catch (NoDataException e1) {
			e1.printStackTrace();
		}
	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mouseDragged(MouseEvent e) {
		try {
			changeFacing(e.getPoint());
		} catch (NoDataException e1) {
			e1.printStackTrace();
		}
	}

	public void mouseMoved(MouseEvent e) {

	}

	private double getRadianFromMousePoint(Point mousePoint) {
		// Screen y grows downward: a press at (50,60) with centre (50,50) gives atan2(10, 0) =
		// π/2, the direction paintComponent draws downward.
		int dx = mousePoint.x - center.x;
		int dy = mousePoint.y - center.y;
		// use atan2 since it does not have the domain problem as in atan.
		return Math.atan2(dy, dx);
	}

}
