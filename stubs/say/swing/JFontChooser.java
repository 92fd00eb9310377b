/*
 * Replacement for say.swing.JFontChooser, which no registry here serves: the members the
 * project calls, handing the dialog to the served org.drjekyll.fontchooser package.
 */
package say.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;

import javax.swing.SwingUtilities;

import org.drjekyll.fontchooser.FontDialog;

public class JFontChooser {

	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	private Font selectedFont;

	public void setSelectedFont(Font font) {
		selectedFont = font;
	}

	public Font getSelectedFont() {
		return selectedFont;
	}

	/**
	 * Shows a modal font dialog over the parent's window; answers OK_OPTION when a font was
	 * chosen, which getSelectedFont then gives, and CANCEL_OPTION when it was cancelled.
	 */
	public int showDialog(Component parent) {
		FontDialog dialog = new FontDialog(SwingUtilities.getWindowAncestor(parent), "Font",
				Dialog.ModalityType.APPLICATION_MODAL);
		if (selectedFont != null)
			dialog.setSelectedFont(selectedFont);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		if (dialog.isCancelSelected())
			return CANCEL_OPTION;
		selectedFont = dialog.getSelectedFont();
		return OK_OPTION;
	}
}
