package mjo.annotations;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * A text field for editing a text annotation's text.
 */
public abstract class TextAnnotationEditField extends JTextField
		implements ActionListener, FocusListener {
}
