package mjo.components;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Makes the hand cursor shown while the view is dragged.
 */
public class HandCursorFactory {

	/**
	 * Returns the hand cursor of the component's system for a drag; the size is the one the
	 * drag asks for, and a system cursor has its own.
	 */
	public static Cursor createCursor(int size, Component c) {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}
}
