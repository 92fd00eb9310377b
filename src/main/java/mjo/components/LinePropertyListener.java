package mjo.components;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A listener of a line property control; it does nothing until overridden. While update is
 * false the control is being filled by the program, and the overriding methods make no edit.
 */
public class LinePropertyListener implements ChangeListener, ItemListener {

	public boolean update = true;

	public void stateChanged(ChangeEvent ce) {
	}

	public void itemStateChanged(ItemEvent ie) {
	}
}
