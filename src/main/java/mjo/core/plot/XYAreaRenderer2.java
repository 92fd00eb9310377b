/*
 * Draws each series as lines and shapes, then fills the area under it with a see-through copy of
 * the same series colour. A nested area renderer looks up its paint from this outer renderer and
 * swaps in DEFAULT_ALPHA. initialise prepares both renderers and stores the area renderer's state
 * in areaState, which drawItem passes to it for every item, so initialise must run before drawItem
 * in each drawing pass.
 */
package mjo.core.plot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

public class XYAreaRenderer2 extends XYLineAndShapeRenderer {
    /**
     * Alpha on the 0–255 scale given to every area fill colour, so the fill stays mostly
     * transparent.
     */
    public static final int DEFAULT_ALPHA = 60;

    protected class XYAreaRendererPaleColor extends XYAreaRenderer {
        public XYAreaRendererPaleColor(int type) {
            super(type);
        }

        /**
         * Left empty so the area renderer never updates crosshair values; the outer renderer's
         * super.drawItem already does, and drawItem hands this renderer a null crosshair state.
         */
        @Override
        protected void updateCrosshairValues(CrosshairState c, double x, double y, double transX, double transY,
                PlotOrientation o) {
        }

        @Override
        public Paint getItemPaint(int row, int col) {
            // The cast expects the outer item paint to be a Color; any other Paint type throws
            // ClassCastException.
            final Color original = (Color) parentGetItemPaint(row, col);
            return new Color(original.getRed(), original.getGreen(), original.getBlue(), DEFAULT_ALPHA);
        }
    }

    /**
     * Lets the inner renderer reach the outer getItemPaint, since an unqualified call inside the
     * inner class would resolve to its own override and recurse.
     */
    Paint parentGetItemPaint(int row, int col) {
        return getItemPaint(row, col);
    }

    /**
     * AREA type fills the region under each series.
     */
    private final XYAreaRendererPaleColor areaRenderer = new XYAreaRendererPaleColor(XYAreaRenderer.AREA);
    /**
     * Transient because the state belongs to a single drawing; initialise replaces it each time.
     */
    private transient XYItemRendererState areaState;

    @Override
    public XYItemRendererState initialise(Graphics2D g2, Rectangle2D dataArea, XYPlot plot, XYDataset dataset,
            PlotRenderingInfo info) {
        XYItemRendererState s = super.initialise(g2, dataArea, plot, dataset, info);
        areaState = areaRenderer.initialise(g2, dataArea, plot, dataset, info);
        return s;
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item,
                crosshairState, pass);
        // Each item's line and shape are drawn first, then its translucent area fill is painted
        // over them.
        areaRenderer.drawItem(g2, areaState, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item,
                null, pass);
    }
}
