package mjo.annotations;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;

/**
 * A circle (an ellipse) annotation: the ellipse within the box which starts at (x, y)
 * in data space and is w wide and h high.
 */
public class XYRelocatableCircleAnnotation extends XYRelocatableLineAnnotation {

	private static final long serialVersionUID = 1L;

	public XYRelocatableCircleAnnotation(double x, double y, double w, double h,
			Stroke stroke, Paint paint) {
		super(x, y, x + w, y + h, stroke, paint);
	}

	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea,
			ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex,
			PlotRenderingInfo info) {
		Rectangle2D box = toJava2D(plot, dataArea, domainAxis, rangeAxis).getBounds2D();
		drawFigure(g2, new Ellipse2D.Double(box.getX(), box.getY(), box.getWidth(),
				box.getHeight()), info, rendererIndex);
	}
}
