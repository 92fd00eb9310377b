/*
 * Builds the color swatch grid shown in ColorMonitor's shared popup. Clicking a swatch applies its
 * color, with notification, to the last registered ColorMonitor and hides the popup. "more" hides
 * the popup and opens a JColorChooser for that monitor, while "close" only hides it. Hovered
 * swatches get a black border. The panel holds one monitor reference, which ColorMonitor sets on
 * creation and on each click.
 */
package mjo.components;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mjo.core.MjoUtilities;
import mjo.order.ColorOrder;

import net.miginfocom.swing.MigLayout;

class ColorsPanel extends JPanel implements MouseListener {

	private ColorMonitor monitor = null;

	public ColorsPanel() {

		String insets = "insets 1";
		// wrap 4 starts a new row after every fourth component, so swatches, spacers and text
		// labels fill a four-column grid.
		String constraints = insets + ",wrap 4";
		String columns = "[30]"; // don't let columns get bigger than size: 30
		String rows = "[30]"; // don't let rows be bigger than size: 30

		MigLayout layout = new MigLayout(constraints, columns, rows);
		setLayout(layout);

		JLabel label;

		for (Color color : ColorOrder.colorTable) {
			label = new JLabel();
			label.setOpaque(true);
			label.setBackground(color);
			label.setFocusable(true);
			label.addMouseListener(this);
			add(label, "grow");
		}

		Color[] colorsAdditional = { Color.black, Color.white, Color.gray,
				Color.darkGray };

		for (Color color : colorsAdditional) {
			label = new JLabel();
			label.setOpaque(true);
			label.setBackground(color);
			label.setFocusable(true);
			label.addMouseListener(this);
			add(label, "grow");
		}

		// These two blank labels take grid cells ahead of the text labels; with no listener,
		// hovering or clicking them does nothing.
		add(new JLabel(""), "grow");
		add(new JLabel(""), "grow");

		label = new JLabel("more");
		MjoUtilities.putMiniProperty(label);
		label.setOpaque(true);
		label.setFocusable(true);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// The popup is hidden before the modal dialog opens; with no registered monitor
				// the click only closes it.
				ColorMonitor.popupShare.setVisible(false);
				if (monitor != null) {
					// A cancelled dialog returns null, leaving the monitor's color unchanged.
					Color choosenColor = JColorChooser.showDialog(monitor, "color", monitor.getColor());
					if (choosenColor != null) {
						monitor.setColor(choosenColor, true);
					}
				}
			}
		});
		add(label, "grow");

		label = new JLabel("close");
		MjoUtilities.putMiniProperty(label);
		label.setOpaque(true);
		label.setFocusable(true);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				ColorMonitor.popupShare.setVisible(false);
			}
		});
		add(label, "grow");
	}

	// Register the ColorMonitor to which color changes, done from this panel,
	// are to be applied.
	public void registerMonitor(ColorMonitor cm) {
		// Replaces any earlier monitor, so later color choices go only to this one.
		monitor = cm;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent evt) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent evt) {
		// Only swatch labels carry this listener, since "more" and "close" use their own adapters,
		// so only swatches get the hover border.
		JComponent comp = (JComponent) evt.getSource();
		// highlight the hovered label with a border
		comp.setBorder(BorderFactory.createLineBorder(Color.black, 2));
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent evt) {
		JComponent comp = (JComponent) evt.getSource();
		// Clears the hover border set on entry.
		comp.setBorder(null);
	}

	// Applies the clicked label's color to the registered monitor.
	public void mouseClicked(MouseEvent evt) {

		// Only swatch labels reach here, so the background is the chosen color.
		JLabel label = (JLabel) evt.getSource();
		Color color = label.getBackground();

		// With no registered monitor the click is ignored and the popup stays open.
		if (monitor != null) {
			monitor.setColor(color, true);
			ColorMonitor.popupShare.setVisible(false);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

}
