package mjo.core.plot;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mjo.components.equation.EquationDrawer;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueTick;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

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

    @Override
    protected Rectangle2D getLabelEnclosure(final Graphics2D g2, final RectangleEdge edge) {
        return labelEnclosure(this, g2, edge);
    }

    @Override
    protected AxisState drawLabel(final String label, final Graphics2D g2, final Rectangle2D plotArea,
            final Rectangle2D dataArea, final RectangleEdge edge, final AxisState state) {
        return drawEquationLabel(this, g2, dataArea, edge, state);
    }

    /** The room of the label as EquationDrawer draws it, with its insets, as Axis.getLabelEnclosure gives it. */
    static Rectangle2D labelEnclosure(final Axis axis, final Graphics2D g2, final RectangleEdge edge) {
        final String label = axis.getLabel();
        if (label == null || label.equals("")) {
            return new Rectangle2D.Double();
        }
        final Rectangle2D bounds = axis.getLabelInsets().createOutsetRectangle(
                EquationDrawer.getTextBounds(label, g2, g2.getFontMetrics(axis.getLabelFont())));
        return AffineTransform.getRotateInstance(labelAngle(axis, edge), bounds.getCenterX(), bounds.getCenterY())
                .createTransformedShape(bounds).getBounds2D();
    }

    /** The label's angle: a quarter turn back on the left and right edges, as JFreeChart turns the left one. */
    static double labelAngle(final Axis axis, final RectangleEdge edge) {
        return RectangleEdge.isLeftOrRight(edge) ? axis.getLabelAngle() - Math.PI / 2.0 : axis.getLabelAngle();
    }

    /**
     * Draws the axis label through EquationDrawer, so that its markup and LaTeX work, centred on
     * the data area and in its room beyond the cursor as Axis.drawLabel places it.
     */
    static AxisState drawEquationLabel(final Axis axis, final Graphics2D g2, final Rectangle2D dataArea,
            final RectangleEdge edge, final AxisState state) {
        final boolean horizontal = RectangleEdge.isTopOrBottom(edge);
        final Rectangle2D room = labelEnclosure(axis, g2, edge);
        final double size = horizontal ? room.getHeight() : room.getWidth();
        g2.setFont(axis.getLabelFont());
        g2.setPaint(axis.getLabelPaint());
        state.moveCursor(size / 2.0, edge);
        EquationDrawer.drawRotatedString(axis.getLabel(), g2,
                (float) (horizontal ? dataArea.getCenterX() : state.getCursor()),
                (float) (horizontal ? state.getCursor() : dataArea.getCenterY()),
                TextAnchor.CENTER, labelAngle(axis, edge));
        state.moveCursor(size / 2.0, edge);
        return state;
    }
}
