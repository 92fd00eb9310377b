/*
 * Ten int codes, 0 through 9, one for each chart panel mouse mode: zoom and move, rule, seven
 * drawing modes, and edit.
 */
package mjo.core;

interface ChartPanelMouseModeConstants {
	
	public static final int ZOOM_MOVE = 0;public static final int RULE = 1;
	public static final int DRAW_LINE = 2; public static final int DRAW_ARROW = 3;
	public static final int DRAW_BOTH_ARROW = 4; public static final int DRAW_ELLIPSE = 5;
	public static final int DRAW_ARC = 6; public static final int DRAW_PARENTHESIS = 7;
	public static final int DRAW_TEXT = 8; public static final int EDIT = 9;
	//ここに新しい定数を加えてください。
	
}
