/*
 * Draws the series of an MjoXYPlot as RendererBank does, but adds a highlight under the series
 * that plot.getHighlight() names: a wide, translucent stroke in the series' own colour. For item
 * series, the highlight is drawn once per series, at item 0 of pass 0, through a
 * HighlightRenderer. Function series go through drawFunction instead, which samples the function
 * at evenly spaced x values across the visible domain and joins the finite results into a path.
 * drawItem also absorbs TooShortForSplineException from the superclass.
 */
package mjo.core.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import mjo.components.smooth.TooShortForSplineException;
import mjo.core.FloatLegendChart;
import mjo.core.data.MjoFunctionSeries;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

/**
 * the RendererBank of MjoXYPlot: it also draws function series and the highlighted series.
 */
public class RendererBank2 extends RendererBank {

    private static final long serialVersionUID = 1L;

    private static final int HIGHLIGHT_ALPHA = 90;
    private static final float HIGHLIGHT_WIDTH = 9f;

    /**
     * Transient, so it is not serialized; the null check in drawItem rebuilds it on first use,
     * including after deserialization.
     */
    private transient HighlightRenderer highlightRenderer;

    @Override
    public void drawItem(final Graphics2D g2, final XYItemRendererState state, final Rectangle2D dataArea,
            final PlotRenderingInfo info, final XYPlot plot, final ValueAxis domainAxis, final ValueAxis rangeAxis,
            final XYDataset dataset, final int series, final int item, final CrosshairState crosshairState,
            final int pass) {
        // Item 0 of pass 0 is the first call made for a series, so the whole highlight path is
        // drawn once per repaint, before any of that series' items; the cast requires the plot to
        // be an MjoXYPlot.
        if (pass == 0 && item == 0 && series == ((MjoXYPlot) plot).getHighlight()) {
            if (highlightRenderer == null) {
                highlightRenderer = new HighlightRenderer();
            }
            // The highlight paint and stroke are set on g2 before the path is drawn with it.
            setHighlightStyle(g2, series);
            highlightRenderer.drawHighlightPath(g2, plot, dataset, series, domainAxis, rangeAxis, dataArea);
        }
        try {
            super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item,
                    crosshairState, pass);
        } catch (final TooShortForSplineException e) {
            // a single point makes no curve: its mark is drawn in the item pass
        }
    }

    /**
     * draws a function series as a line across the visible x range, evenly spaced in log space
     * on a log axis, leaving out the points where the function has no finite value.
     */
    public void drawFunction(final Graphics2D g2, final XYItemRendererState state, final Rectangle2D dataArea,
            final PlotRenderingInfo info, final XYPlot plot, final ValueAxis xAxis, final ValueAxis yAxis,
            final MjoFunctionSeries fs, final int series, final CrosshairState crosshairState) {
        if (!fs.hasLine()) {
            return;
        }
        final RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        final RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        // Only a LogarithmicAxis switches to log sampling; any other axis is sampled linearly.
        final boolean logX = xAxis instanceof LogarithmicAxis;
        double lower = xAxis.getLowerBound();
        double upper = xAxis.getUpperBound();
        if (logX) {
            // Sampling runs in log space, so an axis from 1 to 1000 becomes 0 to 3; with 4 samples
            // the x values are 1, 10, 100 and 1000.
            lower = Math.log10(lower);
            upper = Math.log10(upper);
        }

        final int n = FloatLegendChart.NUMBER_OF_FUNCTION_SAMPLE;
        final GeneralPath path = new GeneralPath();
        boolean lastPointGood = false;
        for (int i = 0; i < n; i++) {
            // Sample 0 lands on lower and sample n - 1 on upper; this needs n of at least 2,
            // because n of 1 divides by zero.
            double x = lower + (upper - lower) * i / (n - 1);
            if (logX) {
                x = Math.pow(10, x);
            }
            final double y = fs.getValue(x);
            // A NaN or infinite value breaks the path, so the next finite point starts a new
            // segment with moveTo; for 1/x across 0, the two branches are not joined.
            if (Double.isNaN(y) || Double.isInfinite(y)) {
                lastPointGood = false;
                continue;
            }
            final float transX = (float) xAxis.valueToJava2D(x, dataArea, xAxisLocation);
            final float transY = (float) yAxis.valueToJava2D(y, dataArea, yAxisLocation);
            if (lastPointGood) {
                path.lineTo(transX, transY);
            } else {
                path.moveTo(transX, transY);
            }
            lastPointGood = true;
        }

        // The highlight is stroked first, so the normal line is drawn on top of it.
        if (series == ((MjoXYPlot) plot).getHighlight()) {
            setHighlightStyle(g2, series);
            g2.draw(path);
        }
        g2.setPaint(lookupSeriesPaint(series));
        g2.setStroke(lookupSeriesStroke(series));
        g2.draw(path);
    }

    /**
     * a wide pale line of the series' colour, drawn under the highlighted series.
     */
    private void setHighlightStyle(final Graphics2D g2, final int series) {
        // The series paint must be a Color for this cast; its RGB is kept and the alpha is set to
        // 90 of 255.
        final Color c = (Color) lookupSeriesPaint(series);
        g2.setPaint(new Color(c.getRed(), c.getGreen(), c.getBlue(), HIGHLIGHT_ALPHA));
        g2.setStroke(new BasicStroke(HIGHLIGHT_WIDTH, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    }
}
