package mjo.annotations;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jfree.chart.annotations.AbstractXYAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.io.SerialUtilities;
import org.jfree.ui.RectangleEdge;

/**
 * An annotation spanning two points (x1, y1) and (x2, y2) in data space, drawn
 * with a stroke and a paint, which moves as a whole.
 *
 * The line annotations draw the line between the points; the other subclasses
 * draw their figure in the box the two points span.
 */
public abstract class XYRelocatableLineAnnotation extends AbstractXYAnnotation
		implements XYRelocatableAnnotation, ColorAndStrokeChangeable {

	private static final long serialVersionUID = 1L;

	/** The stroke a hotspot is made with: two pixels on each side of a figure. */
	private static final Stroke HOTSPOT_STROKE = new BasicStroke(4f);

	protected double x1;
	protected double y1;
	protected double x2;
	protected double y2;

	protected transient Stroke stroke;
	protected transient Paint paint;

	/** The entity given at each drawing, so that the selected one follows a move. */
	private transient AnnotationEntity entity;

	/**
	 * Constructs an annotation, (x,y) in data space, with a one pixel black line.
	 */
	public XYRelocatableLineAnnotation(double x1, double y1, double x2, double y2) {
		this(x1, y1, x2, y2, new BasicStroke(1f), Color.black);
	}

	public XYRelocatableLineAnnotation(double x1, double y1, double x2, double y2,
			Stroke stroke, Paint paint) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.stroke = stroke;
		this.paint = paint;
	}

	/**
	 * Returns the two points in Java2D space; the bounds of the line are the box the
	 * figure is drawn in.
	 */
	protected Line2D toJava2D(XYPlot plot, Rectangle2D dataArea,
			ValueAxis domainAxis, ValueAxis rangeAxis) {
		RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(plot
				.getDomainAxisLocation(), plot.getOrientation());
		RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(plot
				.getRangeAxisLocation(), plot.getOrientation());
		return new Line2D.Double(
				domainAxis.valueToJava2D(x1, dataArea, domainEdge),
				rangeAxis.valueToJava2D(y1, dataArea, rangeEdge),
				domainAxis.valueToJava2D(x2, dataArea, domainEdge),
				rangeAxis.valueToJava2D(y2, dataArea, rangeEdge));
	}

	/**
	 * Draws the figure, given in Java2D space, and adds its entity over the figure.
	 */
	protected void drawFigure(Graphics2D g2, Shape figure, PlotRenderingInfo info,
			int rendererIndex) {
		g2.setPaint(paint);
		g2.setStroke(stroke);
		g2.draw(figure);
		addEntity(info, HOTSPOT_STROKE.createStrokedShape(figure), rendererIndex);
	}

	/**
	 * Adds the AnnotationEntity of this annotation, the only kind of entity the chart
	 * panel selects, over the hotspot.
	 */
	protected void addEntity(PlotRenderingInfo info, Shape hotspot, int rendererIndex) {
		if (info == null) {
			return;
		}
		EntityCollection entities = info.getOwner().getEntityCollection();
		if (entities == null) {
			return;
		}
		if (entity == null) {
			entity = new AnnotationEntity(hotspot, rendererIndex, getToolTipText(),
					getURL(), this);
		} else {
			entity.setArea(hotspot);
		}
		entities.add(entity);
	}

	public double getX() {
		return x1;
	}

	public double getY() {
		return y1;
	}

	/**
	 * Moves the annotation so that it starts at x, keeping its width (its ratio on a
	 * log axis).
	 */
	public void setX(double x, boolean log) {
		if (log) {
			x2 = x2 * x / x1;
		} else {
			x2 = x2 + x - x1;
		}
		x1 = x;
	}

	/**
	 * Moves the annotation so that it starts at y, keeping its height (its ratio on a
	 * log axis).
	 */
	public void setY(double y, boolean log) {
		if (log) {
			y2 = y2 * y / y1;
		} else {
			y2 = y2 + y - y1;
		}
		y1 = y;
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

	/**
	 * The clone gets an entity of its own when it is drawn.
	 */
	public Object clone() throws CloneNotSupportedException {
		XYRelocatableLineAnnotation clone = (XYRelocatableLineAnnotation) super.clone();
		clone.entity = null;
		return clone;
	}

	/**
	 * An annotation equals only itself: the plot removes an annotation by equals,
	 * and AbstractXYAnnotation takes any two without tool tips as equal.
	 */
	public boolean equals(Object obj) {
		return obj == this;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		SerialUtilities.writeStroke(stroke, stream);
		SerialUtilities.writePaint(paint, stream);
	}

	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		stream.defaultReadObject();
		stroke = SerialUtilities.readStroke(stream);
		paint = SerialUtilities.readPaint(stream);
	}
}
