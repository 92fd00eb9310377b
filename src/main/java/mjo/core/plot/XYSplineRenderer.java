/*
 * Draws each series of an MjoDataset as a smoothed curve instead of straight segments. Nothing is
 * drawn until the last item of a series; then every point is read, moved into log10 space on any
 * logarithmic axis, and fitted by SmoothAlgorithm.cp_wspline using the series weight. The fitted
 * curve is sampled `up` times per interval between neighbouring x values, mapped back with 10^v,
 * converted to screen coordinates and drawn as a single path.
 */
package mjo.core.plot;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import mjo.components.smooth.SmoothAlgorithm;
import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

public class XYSplineRenderer extends XYLineAndShapeRenderer {

    @Override
    protected void drawPrimaryLineAsPath(XYItemRendererState _state, Graphics2D g2, XYPlot plot, XYDataset dataset,
            int pass, int s, int item, ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea) {
        // the whole spline is drawn once, at the last item of the series
        if (item != dataset.getItemCount(s) - 1)
            return;
        // The dataset must be an MjoDataset, or the cast throws ClassCastException; the series
        // supplies the fit weight and the number of samples per interval.
        MjoXYSeries series = ((MjoDataset) dataset).getSeries(s);
        int weight = series.getWeight();
        int up = series.getUp();

        int count = dataset.getItemCount(s);

        RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        // On a log axis the spline is fitted to log10 values, so the curve looks smooth on screen;
        // each sample is raised back with Math.pow(10, …) before valueToJava2D applies the axis
        // scale again.
        boolean logX = domainAxis instanceof LogarithmicAxis;
        boolean logY = rangeAxis instanceof LogarithmicAxis;

        double[] x = new double[count];
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            x[i] = dataset.getXValue(s, i);
            y[i] = dataset.getYValue(s, i);
            if (logX)
                x[i] = ZoomLogarithmicAxis.log10(x[i]);
            if (logY)
                y[i] = ZoomLogarithmicAxis.log10(y[i]);
        }

        // sc holds the fitted spline; eval_spline(sc, i, d) is called with d as the offset from
        // x[i] within interval i.
        double[][] sc = SmoothAlgorithm.cp_wspline(count, x, y, weight);
        GeneralPath path = new GeneralPath();
        double x1, y1;
        // The path starts at the first data x with the spline's value at offset 0 of interval 0.
        if (logX)
            x1 = Math.pow(10, x[0]);
        else
            x1 = x[0];
        if (logY)
            y1 = Math.pow(10, SmoothAlgorithm.eval_spline(sc, 0, 0));
        else
            y1 = SmoothAlgorithm.eval_spline(sc, 0, 0);

        path.moveTo((float) domainAxis.valueToJava2D(x1, dataArea, xAxisLocation),
                (float) rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation));

        // Reads x[1], so a series needs at least two items.
        double haba = x[1] - x[0];
        // j starts at 1 because moveTo already placed the j = 0 point of the first interval. With
        // up = 4 and x[0] = 0, x[1] = 2, the samples fall at 0.5, 1.0 and 1.5.
        for (int j = 1; j < up; j++) {
            if (logX)
                x1 = Math.pow(10, x[0] + haba / up * j);
            else
                x1 = x[0] + haba / up * j;
            if (logY)
                y1 = Math.pow(10, SmoothAlgorithm.eval_spline(sc, 0, haba / up * j));
            else
                y1 = SmoothAlgorithm.eval_spline(sc, 0, haba / up * j);

            path.lineTo((float) domainAxis.valueToJava2D(x1, dataArea, xAxisLocation),
                    (float) rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation));
        }

        // Interval 0 is done, so this loop covers intervals 1 to count-2, starting at j = 0. For
        // count = 3 and up = 4 the path gets 1 + 3 + 4 + 1 = 9 points.
        for (int i = 1; i < count - 1; i++) {
            haba = x[i + 1] - x[i];
            for (int j = 0; j < up; j++) {
                if (logX)
                    x1 = Math.pow(10, x[i] + haba / up * j);
                else
                    x1 = x[i] + haba / up * j;
                if (logY)
                    y1 = Math.pow(10, SmoothAlgorithm.eval_spline(sc, i, haba / up * j));
                else
                    y1 = SmoothAlgorithm.eval_spline(sc, i, haba / up * j);
                path.lineTo((float) domainAxis.valueToJava2D(x1, dataArea, xAxisLocation),
                        (float) rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation));
            }
        }

        // The closing point is the last data x, evaluated in the last segment of sc at offset 0.
        if (logX)
            x1 = Math.pow(10, x[count - 1]);
        else
            x1 = x[count - 1];
        if (logY)
            y1 = Math.pow(10, SmoothAlgorithm.eval_spline(sc, count - 1, 0));
        else
            y1 = SmoothAlgorithm.eval_spline(sc, count - 1, 0);
        path.lineTo((float) domainAxis.valueToJava2D(x1, dataArea, xAxisLocation),
                (float) rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation));

        // The whole path is drawn once through the base class, using the series line paint and
        // stroke.
        drawFirstPassShape(g2, pass, s, item, path);
    }

}
