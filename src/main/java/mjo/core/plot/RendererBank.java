/*
 * Combines five XY renderers behind one renderer, one for each connection type index. Each item is
 * drawn by the renderer that its series' connection type selects. Per-series style setters, change
 * listeners and the plot are forwarded to all five, so a series keeps its look when its type
 * changes. Legend items, the legend line and the tooltip generator use only the STANDARD renderer.
 * initialise builds a matching bank of states, which drawItem then picks from.
 */
package mjo.core.plot;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;

import org.jfree.chart.LegendItem;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.RendererChangeListener;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.xy.XYDataset;

public class RendererBank extends AbstractXYItemRenderer {

    /**
     * These constants are also the indices into renderers and states, so a series' connection type
     * must lie in 0..4, or drawItem throws ArrayIndexOutOfBoundsException.
     */
    public static final int STANDARD = 0;
    public static final int PULSE = 1;
    public static final int STEP = 2;
    public static final int AREA = 3;
    public static final int SMOOTHER = 4;
    public static final int NUMBER_OF_RENDERING_TYPE = 5;

    private final XYLineAndShapeRenderer[] renderers = new XYLineAndShapeRenderer[NUMBER_OF_RENDERING_TYPE];

    /**
     * Holds one sub-state per renderer. startSeriesPass forwards to every sub-state, including
     * those of types the series does not use.
     */
    class RendererStateBank extends XYItemRendererState {
        /**
         * These stay null until initialise fills them, so startSeriesPass must not run before it.
         */
        XYItemRendererState[] states = new XYItemRendererState[NUMBER_OF_RENDERING_TYPE];

        RendererStateBank(final PlotRenderingInfo info) {
            super(info);

        }

        @Override
        public void startSeriesPass(final XYDataset dataset, final int series, final int firstItem,
                final int lastItem, final int pass, final int passCount) {
            for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
                states[i].startSeriesPass(dataset, series, firstItem, lastItem, pass, passCount);
            }
        }

    }

    public RendererBank() {
        // Each renderer is stored at the index of its type constant, which drawItem and the
        // setters depend on.
        renderers[STANDARD] = new XYLineAndShapeRenderer2();
        renderers[PULSE] = new XYPulseRenderer();
        renderers[STEP] = new XYStepRenderer();
        renderers[AREA] = new XYAreaRenderer2();
        renderers[SMOOTHER] = new XYSplineRenderer();
    }

    /**
     * Left empty, and drawItem gives the sub-renderers a null crosshair state, so the bank never
     * updates crosshair values.
     */
    @Override
    protected void updateCrosshairValues(final CrosshairState c,
            final double x, final double y, final double transX, final double transY,
            final PlotOrientation o) {

    }

    @Override
    public XYItemRendererState initialise(final Graphics2D g2, final Rectangle2D dataArea,
            final XYPlot plot, final XYDataset data, final PlotRenderingInfo info) {
        final RendererStateBank rsb = new RendererStateBank(info);
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            rsb.states[i] = renderers[i].initialise(g2, dataArea, plot, data, info);
        }
        return rsb;
    }

    /**
     * The dataset must be an MjoDataset. A series with connection type STEP (2) is drawn by
     * renderers[2] using states[2].
     */
    public void drawItem(final Graphics2D g2, final XYItemRendererState state,
            final Rectangle2D dataArea,
            final PlotRenderingInfo info,
            final XYPlot plot,
            final ValueAxis domainAxis,
            final ValueAxis rangeAxis,
            final XYDataset dataset,
            final int series,
            final int item,
            final CrosshairState crosshairState,
            final int pass) {
        final RendererStateBank rsb = (RendererStateBank) state;
        final MjoXYSeries ms = ((MjoDataset) dataset).getSeries(series);
        final int type = ms.getConnectionType();
        renderers[type].drawItem(g2, rsb.states[type],
                dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, null, pass);
    }

    @Override
    public void setSeriesStroke(final int n, final Stroke s, final boolean b) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setSeriesStroke(n, s, b);
        }

        super.setSeriesStroke(n, s, b);
    }

    @Override
    public void setSeriesPaint(final int n, final Paint p, final boolean b) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setSeriesPaint(n, p, b);
        }

        super.setSeriesPaint(n, p, b);
    }

    @Override
    public void setSeriesShape(final int n, final Shape s, final boolean b) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setSeriesShape(n, s, b);

        }
        super.setSeriesShape(n, s, b);
    }

    @Override
    public void setSeriesOutlineStroke(final int n, final Stroke s, final boolean b) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setSeriesOutlineStroke(n, s, b);

        }
        super.setSeriesOutlineStroke(n, s, b);
    }

    /**
     * The visibility and fill setters have no notify flag. Their values live only in the
     * sub-renderers, which do all the drawing.
     */
    public void setSeriesLinesVisible(final int n, final boolean x) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setSeriesLinesVisible(n, x);

        }
    }

    public void setSeriesShapesVisible(final int n, final boolean x) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setSeriesShapesVisible(n, x);
        }
    }

    public void setSeriesShapesFilled(final int n, final boolean x) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setSeriesShapesFilled(n, x);
        }
    }

    /**
     * Applied to all five renderers, so every connection type gets the same setting.
     */
    public void setDrawSeriesLineAsPath(final boolean b) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setDrawSeriesLineAsPath(b);
        }
    }

    @Override
    public void addChangeListener(final RendererChangeListener l) {

        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].addChangeListener(l);
        }
        super.addChangeListener(l);
    }

    @Override
    public void setPlot(final XYPlot plot) {
        for (int i = 0; i < NUMBER_OF_RENDERING_TYPE; i++) {
            renderers[i].setPlot(plot);
        }
        super.setPlot(plot);
    }

    @Override
    public LegendItem getLegendItem(final int i, final int s) {
        return renderers[STANDARD].getLegendItem(i, s);
    }

    public void setLegendLine(final Shape line) {
        renderers[STANDARD].setLegendLine(line);
    }

    @Override
    public void setToolTipGenerator(final XYToolTipGenerator g) {
        renderers[STANDARD].setToolTipGenerator(g);
    }
}
