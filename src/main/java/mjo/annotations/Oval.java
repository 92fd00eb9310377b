/*
 * Draws a 240-degree open arc inside the box spanned by a mouse drag and returns its start angle,
 * which depends on the box's shape and the drag direction. createOvalForBounds rebuilds an open
 * Arc2D from bounds and that start.
 */
package mjo.annotations;

import java.awt.Graphics;
import java.awt.geom.Arc2D;
import java.io.Serializable;

public class Oval extends Arc2D.Double implements Serializable {

	public static final int UE = 150;
	public static final int SHITA = -30;
	public static final int MIGI = -120;
	public static final int HIDARI = 60;

	public static final int ANGLE_SIZE = 240;

	public static int drawOval(Graphics g, int pressX, int pressY, int destX, int destY) {

		int x1 = pressX;
		int x2 = destX;
		int y1 = pressY;
		int y2 = destY;

		if (x1 > x2) {
			int temp = x1;
			x1 = x2;
			x2 = temp;
		}
		if (y1 > y2) {
			int temp = y1;
			y1 = y2;
			y2 = temp;
		}

		int w = x2 - x1;
		int h = y2 - y1;

		int start;

		// A wider-than-tall box picks UE or SHITA by vertical drag direction, otherwise MIGI or
		// HIDARI by horizontal direction; e.g. press (0,0) to (100,20) gives w=100 > h=20 and
		// destY > pressY, so UE (150).
		if (w > h) {
			if (destY > pressY) {
				start = UE;
			} else {
				start = SHITA;
			}
		} else {
			if (destX > pressX) {
				start = MIGI;
			} else {
				start = HIDARI;
			}
		}

		g.drawArc(x1, y1, w, h, start, ANGLE_SIZE);
		// The returned start is the value createOvalForBounds accepts as its start.
		return start;
	}

	public Oval(double xx, double yy, double w, double h, double start, double extent) {
		super(xx, yy, w, h, start, extent, Arc2D.OPEN);
	}

	public static Oval createOvalForBounds(double xx, double yy, double w, double h, double start, double extent) {
		// horizontal ovals are flipped by half a turn
		if (start == UE || start == SHITA) {
			// UE 150 becomes 330 and SHITA -30 becomes 150; MIGI and HIDARI pass through
			// unchanged.
			start += 180.0;
		}
		return new Oval(xx, yy, w, h, start, extent);
	}

}
