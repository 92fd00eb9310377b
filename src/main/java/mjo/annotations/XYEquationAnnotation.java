package mjo.annotations;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import mjo.components.equation.EquationDrawer;

import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

/**
 * A text annotation drawn by EquationDrawer: '@', '^', '_' and ';' mark equation,
 * superscript, subscript and normal parts, and a text starting with '$' is
 * typeset by LaTeX.
 */
public class XYEquationAnnotation extends XYTextAnnotation implements
		XYRelocatableAnnotation, ColorAndStrokeChangeable {

	private static final long serialVersionUID = 1L;

	/** The entity given at each drawing, so that the selected one follows a move. */
	private transient AnnotationEntity entity;

	public XYEquationAnnotation(String text, double x, double y, Color c) {
		super(text, x, y);
		setPaint(c);
	}

	public void draw(Graphics2D g2, XYPlot plot, Rectangle2D dataArea,
			ValueAxis domainAxis, ValueAxis rangeAxis, int rendererIndex,
			PlotRenderingInfo info) {
		RectangleEdge domainEdge = Plot.resolveDomainAxisLocation(plot
				.getDomainAxisLocation(), plot.getOrientation());
		RectangleEdge rangeEdge = Plot.resolveRangeAxisLocation(plot
				.getRangeAxisLocation(), plot.getOrientation());
		float anchorX = (float) domainAxis.valueToJava2D(getX(), dataArea, domainEdge);
		float anchorY = (float) rangeAxis.valueToJava2D(getY(), dataArea, rangeEdge);

		g2.setFont(getFont());
		g2.setPaint(getPaint());
		TextAnchor anchor = getTextAnchor();
		EquationDrawer.drawRotatedString(getText(), g2, anchorX, anchorY, anchor, 0.0);

		if (info == null) {
			return;
		}
		EntityCollection entities = info.getOwner().getEntityCollection();
		if (entities == null) {
			return;
		}
		Rectangle2D b = EquationDrawer.getTextBounds(getText(), g2);
		double w = b.getWidth();
		double h = b.getHeight();
		double left = anchorX - (anchor.isHorizontalCenter() ? w / 2 : anchor.isRight() ? w : 0);
		double top = anchorY - (anchor.isVerticalCenter() ? h / 2 : anchor.isTop() ? 0 : h);
		Rectangle2D hotspot = new Rectangle2D.Double(left, top, w, h);
		if (entity == null) {
			entity = new AnnotationEntity(hotspot, rendererIndex, getToolTipText(),
					getURL(), this);
		} else {
			entity.setArea(hotspot);
		}
		entities.add(entity);
	}

	/**
	 * The clone gets an entity of its own when it is drawn.
	 */
	public Object clone() throws CloneNotSupportedException {
		XYEquationAnnotation clone = (XYEquationAnnotation) super.clone();
		clone.entity = null;
		return clone;
	}

	public void setX(double x, boolean log) {
		setX(x);
	}

	public void setY(double y, boolean log) {
		setY(y);
	}

	public void setColor(Color c) {
		setPaint(c);
	}

	public Color getColor() {
		return (Color) getPaint();
	}

	/**
	 * A text has no line: its stroke is kept as the outline stroke, which is not drawn.
	 */
	public void setStroke(Stroke s) {
		setOutlineStroke(s);
	}

	public Stroke getStroke() {
		return getOutlineStroke();
	}
}
