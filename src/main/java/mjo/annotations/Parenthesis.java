/*
 * Draws a bracket-like curve inside the box spanned by a mouse drag and returns an orientation
 * flag. drawParenthesis puts the corners in order, picks the flag from the drag direction and
 * draws the path built by createParenthesis. createParenthesis takes corners and that flag.
 */
package mjo.annotations;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Parenthesis {

	public static boolean drawParenthesis(Graphics g, int pressX, int pressY,
			int destX, int destY) {

		float x1 = pressX;
		float x2 = destX;
		float y1 = pressY;
		float y2 = destY;

		if (x1 > x2) {
			float temp = x1;
			x1 = x2;
			x2 = temp;
		}
		if (y1 > y2) {
			float temp = y1;
			y1 = y2;
			y2 = temp;
		}

		float w = x2 - x1;
		float h = y2 - y1;


		boolean reverse;

		// Wide boxes are reversed when dragged upward and tall boxes when dragged leftward; e.g.
		// press (50,80) to (0,0) is 50 by 80, tall, and destX < pressX, so reverse is true.
		if (w > h) {
			reverse = destY < pressY;
		} else {
			reverse = destX < pressX;
		}

		Shape s = createParenthesis(x1, y1, x2, y2, reverse);
		Graphics2D g2 = (Graphics2D) g;
		g2.draw(s);

		return reverse;
	}

	public static Shape createParenthesis(float x1, float y1, float x2, float y2, boolean reverse) {
		float w = Math.abs(x2 - x1);
		float h = Math.abs(y2 - y1);

		GeneralPath path = new GeneralPath();
		// Each branch joins two cubic segments at the midpoint. Unreversed, the wide path starts
		// and ends on the y1 edge and meets the y2 edge at mid, and the tall path starts and ends
		// on the x1 edge and meets the x2 edge at mid. Reverse swaps those two edges.
		if (w > h) {
			float mid = (x1+x2)/2;
			if (!reverse) {
				path.moveTo( x1,  y1);
				path.curveTo(x1, y2, mid, y1, mid, y2);
				path.curveTo(mid, y1, x2, y2, x2 , y1);
			} else {
				path.moveTo( x1,  y2);
				path.curveTo(x1, y1, mid, y2, mid, y1);
				path.curveTo(mid, y2, x2, y1, x2 , y2);
			}
		} else {
			float mid = (y1+y2)/2;
			if (!reverse) {
				path.moveTo(  x1,  y1);
				path.curveTo( x2,  y1, x1, mid, x2, mid);
				path.curveTo( x1, mid, x2, y2,  x1,  y2);
			} else {
				path.moveTo(  x2,  y1);
				path.curveTo( x1,  y1, x2, mid, x1, mid);
				path.curveTo( x2, mid, x1, y2,  x2,  y2);
			}
		}
		return path;
	}

}
