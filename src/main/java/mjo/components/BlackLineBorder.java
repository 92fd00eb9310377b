package mjo.components;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * The one pixel black line around the chart's panel.
 */
public class BlackLineBorder extends LineBorder {

	public BlackLineBorder() {
		super(Color.black, 1);
	}
}
