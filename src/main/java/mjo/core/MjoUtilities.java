package mjo.core;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Fonts, labels and size variants shared by the panes of a graph window.
 */
public class MjoUtilities {

	private static final Font FONT_12PT = new Font("Dialog", Font.PLAIN, 12);
	private static final Font SMALL_FONT = new Font("Dialog", Font.PLAIN, 11);

	public static Font get12ptFont() {
		return FONT_12PT;
	}

	public static Font getSmallFont() {
		return SMALL_FONT;
	}

	public static JLabel create12ptJLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(FONT_12PT);
		return label;
	}

	public static JLabel createSmallJLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(SMALL_FONT);
		putSmallProperty(label);
		return label;
	}

	/**
	 * Asks Quaqua and Aqua to draw the components in their small size.
	 */
	public static void putSmallProperty(JComponent... components) {
		for (JComponent c : components) {
			c.putClientProperty("JComponent.sizeVariant", "small");
		}
	}

	/**
	 * Asks Quaqua and Aqua to draw the component in its mini size.
	 */
	public static void putMiniProperty(JComponent c) {
		c.putClientProperty("JComponent.sizeVariant", "mini");
	}
}
