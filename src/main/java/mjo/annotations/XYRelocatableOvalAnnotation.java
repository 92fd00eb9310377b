package mjo.annotations;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;

/**
 * An arc annotation: the part of the ellipse within the box which starts at (x, y)
 * in data space and is w wide and h high, from the start angle over the extent
 * (degrees), the start angle being the one Oval.drawOval gave on the screen.
 */
public class XYRelocatableOvalAnnotation extends XYRelocatableLineAnnotation {

	private static final long serialVersionUID = 1L;

	/** Turns the y upward space of the data into the y downward space of the screen. */
	private static final AffineTransform FLIP = AffineTransform.getScaleInstance(1, -1);

	private final double start;
	private final double extent;

	public XYRelocatableOvalAnnotation(double x, double y, double w, double h,
			double start, double extent, Stroke stroke, Paint paint) {
		super(x, y, x + w, y + h, stroke, paint);
		this.start = start;
		this.extent = extent;
	}

	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea,
			ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex,
			PlotRenderingInfo info) {
		Rectangle2D box = toJava2D(plot, dataArea, domainAxis, rangeAxis).getBounds2D();
		// the oval is made in the box with y upward, as in the data space, and flipped
		// onto the screen, which gives back the arc Oval.drawOval previewed
		Oval oval = Oval.createOvalForBounds(box.getX(), -box.getMaxY(), box.getWidth(),
				box.getHeight(), start, extent);
		drawFigure(g2, FLIP.createTransformedShape(oval), info, rendererIndex);
	}
}
