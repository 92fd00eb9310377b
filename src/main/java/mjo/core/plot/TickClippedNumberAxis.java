package mjo.core.plot;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueTick;
import org.jfree.ui.RectangleEdge;

/**
 * A number axis that leaves out the ticks (marks, labels and grid lines) falling on or beyond
 * the ends of its range, as {@link MjoXYPlot} does for the top and right tick marks, so that
 * no tick sits on the plot's outline. It gives major ticks only: the plot draws its own minor
 * tick marks between them.
 */
public class TickClippedNumberAxis extends NumberAxis {

    private static final long serialVersionUID = 1L;

    public TickClippedNumberAxis() {
        super();
    }

    public TickClippedNumberAxis(final String label) {
        super(label);
    }

    @Override
    public List refreshTicks(final Graphics2D g2, final AxisState state, final Rectangle2D dataArea,
            final RectangleEdge edge) {
        final double lower = getLowerBound();
        final double upper = getUpperBound();
        final List clipped = new ArrayList();
        final Iterator iterator = super.refreshTicks(g2, state, dataArea, edge).iterator();
        while (iterator.hasNext()) {
            final ValueTick tick = (ValueTick) iterator.next();
            if (tick.getTickType() == TickType.MAJOR && tick.getValue() > lower && tick.getValue() < upper) {
                clipped.add(tick);
            }
        }
        return clipped;
    }
}
