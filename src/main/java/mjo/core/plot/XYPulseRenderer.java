/*
 * Draws each data item as a vertical segment at the item's x, running from the baseline up or down
 * to the item's y. The segment is built in screen coordinates and handed to the first-pass shape
 * drawing of the line renderer.
 */
package mjo.core.plot;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

/**
 * draws each point as a vertical line from y = 0 (from the bottom of a log axis) to the point.
 */
public class XYPulseRenderer extends XYLineAndShapeRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void drawPrimaryLineAsPath(XYItemRendererState state, Graphics2D g2, XYPlot plot, XYDataset dataset,
            int pass, int series, int item, ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea) {
        // Both ends use the same x and the same range edge, so the segment stays vertical.
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        double transX = domainAxis.valueToJava2D(dataset.getXValue(series, item), dataArea, plot.getDomainAxisEdge());
        double transY = rangeAxis.valueToJava2D(dataset.getYValue(series, item), dataArea, yAxisLocation);
        double transBase;
        // A log axis has no value 0, so the segment starts at the bottom of the data area instead.
        // On a linear axis a negative y gives a segment pointing down from zero.
        if (rangeAxis instanceof LogarithmicAxis)
            transBase = dataArea.getMaxY();
        else
            transBase = rangeAxis.valueToJava2D(0, dataArea, yAxisLocation);
        // drawFirstPassShape strokes the segment with the item's stroke and paint.
        drawFirstPassShape(g2, pass, series, item, new Line2D.Double(transX, transBase, transX, transY));
    }
}
