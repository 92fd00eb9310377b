package mjo.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ColorMonitor extends JPanel implements MouseListener {

	// Shared by all instances; created with the first instance.
	protected static ColorsPanel panelShare = null;
	protected static JPopupMenu popupShare = null;
	private Color color;

	public ColorMonitor(Dimension d, int thickness) {
		this(d, thickness, Color.black);
	}

	public ColorMonitor(Dimension d, int thickness, Color initColor) {
		super();
		setOpaque(true);
		setPreferredSize(d);
		setBorder(BorderFactory.createLineBorder(Color.black, thickness));
		addMouseListener(this);
		setColor(initColor);
		if (panelShare == null) {
			createPopupMenu();
		}
		setComponentPopupMenu(popupShare);
		// Register this component with panelShare so that panelShare knows
		// which ColorMonitor to perform the setColor() on.
		panelShare.registerMonitor(this);
	}

	private static void createPopupMenu() {

		panelShare = new ColorsPanel();
		popupShare = new JPopupMenu();
		popupShare.add(panelShare);
	}

	public void setColor(Color c) {
		setColor(c, false);
	}

	public void setColor(Color c, boolean notify) {
		color = c;
		setBackground(c);
		if (notify) {
			colorChanged(c);
		}
	}

	public Color getColor() {
		return color;
	}

	public void openColorChooser() {

		Color choosenColor = JColorChooser.showDialog(this, "color", color);

		if (choosenColor == null) {
			return;
		}
		setColor(choosenColor, true);
	}

	/**
	 * Called when a color is set with notification.
	 */
	public void colorChanged(Color c) { }


	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// Show the popup shared by all instances of ColorMonitor.
		Point p = e.getPoint();
		panelShare.registerMonitor(this);
		popupShare.show(this, (int) p.getX(), (int) p.getY());
	}

	/* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
	public void mouseEntered(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

}
