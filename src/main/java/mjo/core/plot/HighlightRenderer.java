/*
 * Strokes every item of one dataset series as a single polyline. Each (x, y) is converted to
 * screen coordinates through the plot's domain and range axes, for the given data area and the
 * plot's current axis edges. The path is drawn with whatever stroke and paint the Graphics2D
 * already holds.
 */
package mjo.core.plot;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.jdesktop.swingx.painter.effects.AbstractAreaEffect;
import org.jdesktop.swingx.painter.effects.GlowPathEffect;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

public class HighlightRenderer {
    AbstractAreaEffect effect = new GlowPathEffect();

    public void drawHighlightPath(final Graphics2D g2, final XYPlot plot, final XYDataset dataset, final int series,
            final ValueAxis domainAxis, final ValueAxis rangeAxis, final Rectangle2D dataArea) {

        // An empty series has no first point to move to, so it returns before any path is built.
        final int itemCount = dataset.getItemCount(series);
        if (itemCount == 0) {
            return;
        }

        // construct the path through all items of the series
        final RectangleEdge xAxisLocation = plot.getDomainAxisEdge();
        final RectangleEdge yAxisLocation = plot.getRangeAxisEdge();
        final GeneralPath path = new GeneralPath();
        int item = 0;
        double x1, y1, transX1, transY1;
        x1 = dataset.getXValue(series, item);
        y1 = dataset.getYValue(series, item);
        transX1 = domainAxis.valueToJava2D(x1, dataArea, xAxisLocation);
        transY1 = rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation);
        // The first item opens the path with moveTo and each later item extends it with lineTo, so
        // a one-item series gives a path with no segments.
        path.moveTo((float) transX1, (float) transY1);
        for (item = 1; item < itemCount; item++) {

            x1 = dataset.getXValue(series, item);
            y1 = dataset.getYValue(series, item);
            transX1 = domainAxis.valueToJava2D(x1, dataArea, xAxisLocation);
            transY1 = rangeAxis.valueToJava2D(y1, dataArea, yAxisLocation);
            path.lineTo((float) transX1, (float) transY1);

        }
        g2.draw(path);
    }
}
