package mjo.annotations;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;
import org.jfree.util.ShapeUtilities;

/**
 * Provides a line annotation which may have an arrow at its end or arrows at
 * both ends.
 *
 * With arrowType (0: none, 2: both ends, any other value: end only), one can set
 * arrows independent of the hasArrow field; the hasArrow field is used only when
 * arrowType is 0. See methods setHasArrowDefault and setHasArrow.
 *
 * Arrows are drawn towards the end: pointing to the right when the line is pointing
 * to the right.
 */
public class XYRelocatableArrowLineAnnotation extends XYRelocatableLineAnnotation implements ColorAndStrokeChangeable {

	private static final long serialVersionUID = 1L;

	private static final GeneralPath arrow = createArrow();
	private boolean hasArrow;

	private int arrowType;

	private int field2;
	private double field3;

	static boolean hasArrowDefault = false;

	/**
	 * Constructs a line, (x,y) in data space, with default stroke and paint.
	 * Draws arrows at both ends.
	 */
	public XYRelocatableArrowLineAnnotation(double x1, double y1, double x2, double y2) {
		super(x1, y1, x2, y2);
		this.hasArrow = hasArrowDefault;
		this.arrowType = 2; // arrows at both ends
	}

	public XYRelocatableArrowLineAnnotation(double x1, double y1, double x2, double y2, int type) {
		super(x1, y1, x2, y2);
		this.hasArrow = hasArrowDefault;
		this.arrowType = type;
	}

	public XYRelocatableArrowLineAnnotation(double x1, double y1, double x2,
			double y2, Stroke stroke, Paint paint) {
		super(x1, y1, x2, y2, stroke, paint);
		this.hasArrow = hasArrowDefault;
		this.arrowType = 0;
	}

	public XYRelocatableArrowLineAnnotation(double x1, double y1, double x2,
			double y2, int type, Stroke stroke, Paint paint) {
		super(x1, y1, x2, y2, stroke, paint);
		this.hasArrow = hasArrowDefault;
		this.arrowType = type;
	}

	@Override
	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea,
			ValueAxis domainAxis, ValueAxis rangeAxis,
			int rendererIndex,
			PlotRenderingInfo info) {

		PlotOrientation orientation = plot.getOrientation();

		RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(plot
				.getDomainAxisLocation(), orientation);

		RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(plot
				.getRangeAxisLocation(), orientation);

		float j2DX1 = 0;
		float j2DX2 = 0;
		float j2DY1 = 0;
		float j2DY2 = 0;

		j2DX1 = (float) domainAxis.valueToJava2D(x1, dataArea, domainEdge);
		j2DY1 = (float) rangeAxis.valueToJava2D(y1, dataArea, rangeEdge);
		j2DX2 = (float) domainAxis.valueToJava2D(x2, dataArea, domainEdge);
		j2DY2 = (float) rangeAxis.valueToJava2D(y2, dataArea, rangeEdge);

		g2.setPaint(paint);

		g2.setStroke(stroke);
		Line2D line = new Line2D.Float(j2DX1, j2DY1, j2DX2, j2DY2);

		g2.draw(line);

		if (arrowType != 0) { // draw any types of arrows

			double motherAngle = Math.atan2(j2DY2 - j2DY1, j2DX2 - j2DX1);
			AffineTransform at = AffineTransform.getTranslateInstance(j2DX2, j2DY2);
			at.rotate(motherAngle);
			Shape shape = at.createTransformedShape(arrow);
			g2.draw(shape);
			g2.fill(shape);

			if (arrowType == 2) { // draw another at the other end
				motherAngle -= Math.PI;
				at = AffineTransform.getTranslateInstance(j2DX1, j2DY1);
				at.rotate(motherAngle);
				shape = at.createTransformedShape(arrow);
				g2.draw(shape);
				g2.fill(shape);
			}
		} else if (this.hasArrow) { // hasn't been converted to any arrow type, draw old style
			double motherAngle = Math.atan2(j2DY2 - j2DY1, j2DX2 - j2DX1);
			AffineTransform at = AffineTransform.getTranslateInstance(j2DX2,	j2DY2);
			at.rotate(motherAngle);
			Shape shape = at.createTransformedShape(arrow);
			g2.draw(shape);
			g2.fill(shape);
		}

		Shape lineRegion = ShapeUtilities.createLineRegion(line, 2f);
		// 2 as the pixel maximum distance from the line
		addEntity(info, lineRegion, rendererIndex);

	}

	private static GeneralPath createArrow() {

		double theta = Math.PI / 12; // half the angle of the arrow head
		double hypotenuse = 9.5;
		double a1 = -hypotenuse * Math.cos(theta);
		double b1 = -hypotenuse * Math.sin(theta);
		double a2 = a1;
		double b2 = hypotenuse * Math.sin(theta);

		GeneralPath arrow = new GeneralPath();
		arrow.moveTo(0, 0);
		arrow.lineTo((float) a1, (float) b1);
		arrow.lineTo((float) a2, (float) b2);
		arrow.closePath();
		return arrow;
	}

	/**
	 * Arrow type: 0 for no arrow, 2 for arrows at both ends, any other value
	 * for an arrow at the end only.
	 */
	public void setArrowType(int type) {
		this.arrowType = type;
	}

	public int getArrowType() {
		return this.arrowType;
	}

	public void setHasArrow(boolean b) {
		this.hasArrow = b;
	}

	public boolean getHasArrow() {
		return hasArrow;
	}

	public static void setHasArrowDefault(boolean b) {
		hasArrowDefault = b;
	}

	public static boolean getHasArrowDefault() {
		return hasArrowDefault;
	}

	public void setColor(Color c) {
		paint = c;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	public Color getColor() {
		return (Color) paint;
	}

	public Stroke getStroke() {
		return stroke;
	}
}
