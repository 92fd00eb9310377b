package mjo.core.plot;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.data.Range;
import org.jfree.ui.RectangleEdge;

/**
 * A logarithmic axis whose zooming works in log space. LogarithmicAxis already zooms to a
 * rectangle (zoomRange) and fits (autoAdjustRange) in log space; the resizing by a factor, which
 * the chart panel's zoom in and out use (and, with a factor of 0, its restoring of the auto
 * range), is linear in ValueAxis and is done here on the logarithms of the bounds.
 */
public class ZoomLogarithmicAxis extends LogarithmicAxis {

    private static final long serialVersionUID = 1L;

    public ZoomLogarithmicAxis() {
        super(null);
    }

    public static double log10(final double v) {
        return Math.log(v) / LOG10_VALUE;
    }

    /**
     * Resizes the range by the factor about its centre in log space; a factor of 0 or less
     * turns the auto range on.
     */
    @Override
    public void resizeRange(final double percent) {
        if (percent > 0.0) {
            final double lower = log10(getLowerBound());
            final double upper = log10(getUpperBound());
            final double center = (lower + upper) / 2.0;
            final double halfLength = (upper - lower) * percent / 2.0;
            setRange(new Range(Math.pow(10.0, center - halfLength), Math.pow(10.0, center + halfLength)));
        } else {
            setAutoRange(true);
        }
    }

    @Override
    protected Rectangle2D getLabelEnclosure(final Graphics2D g2, final RectangleEdge edge) {
        return TickClippedNumberAxis.labelEnclosure(this, g2, edge);
    }

    @Override
    protected AxisState drawLabel(final String label, final Graphics2D g2, final Rectangle2D plotArea,
            final Rectangle2D dataArea, final RectangleEdge edge, final AxisState state) {
        return TickClippedNumberAxis.drawEquationLabel(this, g2, dataArea, edge, state);
    }
}
