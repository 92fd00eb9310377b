package mjo.annotations;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;

/**
 * A parenthesis (a brace) annotation in the box which starts at (x, y) in data space
 * and is w wide and h high; reverse is the one Parenthesis.drawParenthesis gave on the
 * screen.
 */
public class XYRelocatableParenthesisAnnotation extends XYRelocatableLineAnnotation {

	private static final long serialVersionUID = 1L;

	private final boolean reverse;

	public XYRelocatableParenthesisAnnotation(double x, double y, double w, double h,
			boolean reverse, Stroke stroke, Paint paint) {
		super(x, y, x + w, y + h, stroke, paint);
		this.reverse = reverse;
	}

	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea,
			ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex,
			PlotRenderingInfo info) {
		// made on the screen, y downward, as Parenthesis.drawParenthesis previewed it
		Rectangle2D box = toJava2D(plot, dataArea, domainAxis, rangeAxis).getBounds2D();
		drawFigure(g2, Parenthesis.createParenthesis((float) box.getMinX(),
				(float) box.getMinY(), (float) box.getMaxX(), (float) box.getMaxY(),
				reverse), info, rendererIndex);
	}
}
