package mjo.annotations;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import mjo.core.MjoChartPanel;

import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.entity.XYAnnotationEntity;

/**
 * An entity representing an XY annotation, which can draw handles around its
 * area when the annotation is selected.
 */
public class AnnotationEntity extends XYAnnotationEntity {

	public static final int HANDLE_RADIUS = 4;
	public static final Color HANDLE_COLOR = new Color(79, 137, 255); // sort of lightBlue
	public static final Color FILL_COLOR = new Color(79, 137, 255, 60); // 60/255

	private XYAnnotation annotation;

	/**
	 * Creates a new annotation entity with an area defined by the given hotspot.
	 */
	public AnnotationEntity(Shape hotspot, int rendererIndex, String toolTipText, String urlText, XYAnnotation annotation) {
		super(hotspot, rendererIndex, toolTipText, urlText);
		this.annotation = annotation;
	};

	public XYAnnotation getAnnotation() {
		return annotation;
	}

	/**
	 * Fills the area's corners with HANDLE_COLOR.
	 * Currently draws only four handles, one at each corner.
	 * Could be changed to give handles in the middle of the sides.
	 *
	 * @param g Graphics to use
	 * @param cp Panel to draw on
	 */
	public void drawHandles(Graphics g, MjoChartPanel cp) {
		Graphics2D g2 = (Graphics2D) g;
		Color saved = g2.getColor();
		g2.setColor(HANDLE_COLOR);
		Rectangle2D bound = getArea().getBounds2D();
		double[] xIncrements = { 0, bound.getWidth(), 0, bound.getWidth() };
		double[] yIncrements = { 0, bound.getHeight(), bound.getHeight(), 0 };
		int i;
		for (i = 0; i < 4; i++) {
			Point2D p1 = new Point2D.Double(bound.getX() + xIncrements[i], bound.getY() + yIncrements[i]);
			g2.fillOval((int) p1.getX() - HANDLE_RADIUS, (int) p1.getY() - HANDLE_RADIUS, HANDLE_RADIUS * 2, HANDLE_RADIUS * 2);
		}
		g2.setColor(saved);
	}

}
