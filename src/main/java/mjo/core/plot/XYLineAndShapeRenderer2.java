/*
 * Adds error bars to XYLineAndShapeRenderer for MjoXYSeries2 series that report Y error bars. In
 * pass 0, before the superclass draws each item, it draws a vertical bar with end caps through the
 * point, plus a horizontal one when X error bars are also available. The dataset must be an
 * MjoDataset.
 */
package mjo.core.plot;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import mjo.core.FloatLegendChart;
import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;
import mjo.core.data.MjoXYSeries2;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

/**
 * an XYLineAndShapeRenderer which also draws the error bars of a series read from 3 to 6 columns.
 */
public class XYLineAndShapeRenderer2 extends XYLineAndShapeRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        // error bars in the line pass, so that the marks of the item pass lie on them
        if (pass == 0) {
            // The cast fails for any dataset that is not an MjoDataset.
            MjoXYSeries ms = ((MjoDataset) dataset).getSeries(series);
            if (ms instanceof MjoXYSeries2 && ((MjoXYSeries2) ms).isYErrorBarsAvailable()) {
                drawErrorBars(g2, (MjoXYSeries2) ms, dataArea, plot, domainAxis, rangeAxis, dataset, series, item);
            }
        }
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item,
                crosshairState, pass);
    }

    private void drawErrorBars(Graphics2D g2, MjoXYSeries2 ms, Rectangle2D dataArea, XYPlot plot,
            ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item) {
        RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        // The cap half-length is in Java2D units, not data units, so caps keep the same screen
        // size at any zoom.
        double cap = FloatLegendChart.ERROR_BAR_CAP_HALF;
        double x = dataset.getXValue(series, item);
        double y = dataset.getYValue(series, item);
        double transX = domainAxis.valueToJava2D(x, dataArea, xAxisLocation);
        double transY = rangeAxis.valueToJava2D(y, dataArea, yAxisLocation);

        g2.setPaint(getItemPaint(series, item));
        // The bars use the series' line width, so they thicken along with the line.
        g2.setStroke(new BasicStroke(ms.getLineWidth()));

        // getYLow and getYHigh are distances from y, not bounds: a point at y = 5 with low 1 and
        // high 2 gets a bar from 4 to 7.
        double low = rangeAxis.valueToJava2D(y - ms.getYLow(item), dataArea, yAxisLocation);
        double high = rangeAxis.valueToJava2D(y + ms.getYHigh(item), dataArea, yAxisLocation);
        g2.draw(new Line2D.Double(transX, low, transX, high));
        g2.draw(new Line2D.Double(transX - cap, low, transX + cap, low));
        g2.draw(new Line2D.Double(transX - cap, high, transX + cap, high));

        // X bars are drawn only when Y bars also exist, because this method is reached only
        // through the Y check in drawItem.
        if (ms.isXErrorBarsAvailable()) {
            low = domainAxis.valueToJava2D(x - ms.getXLow(item), dataArea, xAxisLocation);
            high = domainAxis.valueToJava2D(x + ms.getXHigh(item), dataArea, xAxisLocation);
            g2.draw(new Line2D.Double(low, transY, high, transY));
            g2.draw(new Line2D.Double(low, transY - cap, low, transY + cap));
            g2.draw(new Line2D.Double(high, transY - cap, high, transY + cap));
        }
    }
}
