package mjo.core;

import java.awt.Graphics;

import javax.swing.event.MouseInputListener;

/**
 * A mouse mode of the chart panel that previews what it draws on top of the chart.
 */
interface AnnotationDrawer extends MouseInputListener {

	public void draw(Graphics g);
}
