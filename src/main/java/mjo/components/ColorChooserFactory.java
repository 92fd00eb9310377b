package mjo.components;

import java.awt.Color;

import mjo.order.ColorOrder;

import net.java.dev.colorchooser.ColorChooser;
import net.java.dev.colorchooser.Palette;

/**
 * A color chooser for the mjo package.
 * Shows a palette of the mjo colors first.
 *
 * To use, in appropriate places:
 * 		ColorChooser cc = ColorChooserFactory.createColorChooser();
 */
public class ColorChooserFactory {

	private static final Palette predefinedPalette;

	static {

		Color[] colors = new Color[12];
		for (int i = 0; i < ColorOrder.colorTable.length; i++) {
			colors[i] = ColorOrder.colorTable[i];
		}
		colors[8] = Color.black;
		colors[9] = Color.white;
		colors[10] = Color.gray;
		colors[11] = Color.darkGray;
		String[] names = { "blue", "red", "green", "orange", "pink", "brown",
				"purple", "azure", "black", "white", "gray", "dark gray" };

		predefinedPalette = Palette.createPredefinedPalette("colors", colors, names);
	}

	public static ColorChooser createColorChooser() {
		ColorChooser cc = new ColorChooser();

		Palette[] originalPalettes = cc.getPalettes();

		Palette[] palettes = { predefinedPalette, originalPalettes[0], originalPalettes[6]
		};

		cc.setPalettes(palettes);
		cc.setToolTipText("hold Shift/Option to see other palettes");
		return cc;
	}

}
