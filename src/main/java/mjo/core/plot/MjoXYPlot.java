/*
 * Extends the JFreeChart XY plot to draw MjoDataset series through a RendererBank2. Per-series
 * stroke, colour, mark and visibility come from each MjoXYSeries, pushed into the renderer by
 * updateRenderer or the single-series setters. render makes two passes, choosing series by the
 * displayed flag and the highlight index and drawing function series first on pass 0. drawAxes
 * draws labelled axes only at the bottom and left, mirrors tick marks on the top and right, and
 * can add minor ticks. The plot is also the tooltip generator and the observer that tells the
 * chart when a lazily loaded background image is ready.
 */
package mjo.core.plot;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mjo.components.Stroke1;
import mjo.core.FloatLegendChart;
import mjo.core.data.MjoDataset;
import mjo.core.data.MjoFunctionSeries;
import mjo.core.data.MjoXYSeries;
import mjo.order.ShapeOrder;

import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Align;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class MjoXYPlot extends XYPlot implements XYToolTipGenerator, ImageObserver {

    private static final long serialVersionUID = 1L;

    /**
     * hasMinorTick switches on the halfway ticks that drawAxes adds between major ticks.
     */
    protected boolean hasMinorTick, tickMark;

    private static final Line2D NICE_LEGEND_LINE = new Line2D.Double(0, 0, 42, 0);
    /**
     * Scientific notation with at most three fraction digits in the mantissa, used when the
     * matching log flag is set.
     */
    protected static final DecimalFormat logFormat = new DecimalFormat("#.###E0");
    /**
     * Plain notation with at most three fraction digits and no trailing zeros, e.g. 1.23456 gives
     * "1.235" and 2.50 gives "2.5".
     */
    protected static final DecimalFormat linearFormat = new DecimalFormat("#.###");

    /**
     * In this class these flags only pick the tooltip number format and suppress minor ticks; they
     * do not change axis scaling.
     */
    private boolean logX, logY;

    private boolean solidGridline = false;
    /**
     * True once imageUpdate has seen the background image fully loaded; setBackgroundImage resets
     * it so a new image is observed again.
     */
    private transient boolean bgPrepared = false;
    /**
     * Chart told to redraw when the background image finishes loading; imageUpdate uses it without
     * a null check, so setChart must come before an image completes.
     */
    private transient FloatLegendChart chart;

    /**
     * Index of the highlighted series, or -1 for none; render inverts the displayed test for that
     * one series.
     */
    private int highlight;

    /**
     * Source of a background image that is loaded on the first drawBackgroundImage call while no
     * image is set.
     */
    private URL imageURL;

    public MjoXYPlot(final MjoDataset dataset, final ValueAxis domainAxis, final ValueAxis rangeAxis) {
        super(dataset, domainAxis, rangeAxis, null);

        logX = false;
        logY = false;

        // Legend line and path drawing are set once here; updateRenderer then copies the
        // per-series styles.
        final RendererBank xyr = new RendererBank2();
        xyr.setLegendLine(NICE_LEGEND_LINE);
        xyr.setDrawSeriesLineAsPath(true);
        setRenderer(xyr);
        // This must follow setRenderer, because updateRenderer returns without doing anything
        // while no renderer is set.
        updateRenderer(dataset);

        xyr.setToolTipGenerator(this);

        // Alpha 1 draws the background image fully opaque.
        this.setBackgroundImageAlpha(1);
        imageURL = null;

        // One mid-grey paint shared by gridlines, outline and both axes' tick marks.
        final Paint g = new Color(100, 100, 100);
        this.setDomainGridlinePaint(g);
        this.setRangeGridlinePaint(g);
        this.setOutlinePaint(g);

        this.getDomainAxis().setTickMarkPaint(g);
        this.getRangeAxis().setTickMarkPaint(g);

        // Starts with no highlighted series.
        highlight = -1;

    }

    /**
     * Copies each series' stroke, colour, mark shape and line, mark and fill flags into the
     * renderer at the same index. The first three setters pass false, so they fire no change
     * event. It returns quietly when no renderer is set yet.
     */
    public void updateRenderer(final MjoDataset dataset) {
        if (this.getRenderer() == null) {
            return;
        }
        final RendererBank xyr = (RendererBank) this.getRenderer();

        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            final MjoXYSeries mseries = dataset.getSeries(i);
            xyr.setSeriesStroke(i, Stroke1.makeStroke(mseries.getLineWidth(), mseries.getLineType()), false);
            xyr.setSeriesPaint(i, mseries.getColor(), false);
            xyr.setSeriesShape(i, mseries.getMarkShape(), false);
            xyr.setSeriesLinesVisible(i, mseries.hasLine());
            xyr.setSeriesShapesVisible(i, mseries.hasMark());
            xyr.setSeriesShapesFilled(i, mseries.isFilled());
        }
    }

    /**
     * Outline width is the line width unchanged.
     */
    public static float calcOutlineSize(final float w) {
        return w;
    }

    /**
     * Mark size grows linearly with line width: width 1 gives 2.3 + 0.7 = 3.0, width 2 gives 3.7.
     */
    public static float calcShapeSize(final float w) {
        return (2.3f + (0.7f * w));
    }

    /**
     * this changes both stroke and shape for series i.
     *
     * @param i
     *            series number
     * @param s
     *            size of width
     * @param lt
     *            see {@link Stroke1}.LINE_
     * @param mt
     *            see {@link ShapeOrder}.MARK_
     */
    public void setLineAndMarkSize(final int i, final float s, final int lt, final int mt) {
        // Only the last setter passes true, so stroke, shape and outline change together with one
        // round of change events.
        final RendererBank r = ((RendererBank) getRenderer());
        r.setSeriesStroke(i, Stroke1.makeStroke(s, lt), false);
        r.setSeriesShape(i, ShapeOrder.createShape(mt, calcShapeSize(s)), false);
        r.setSeriesOutlineStroke(i, new BasicStroke(calcOutlineSize(s)), true);
    }

    /**
     * s is the series index, w the line width and t the line type given to Stroke1.makeStroke.
     */
    public void setLineStroke(final int s, final float w, final int t) {
        final RendererBank r = ((RendererBank) getRenderer());
        r.setSeriesStroke(s, Stroke1.makeStroke(w, t), true);
    }

    /**
     * it sets line visibility of series s.
     *
     * @param s
     *            series number
     * @param hasLine
     *            true if you want line
     */
    public void setLine(final int s, final boolean hasLine) {
        final RendererBank r = ((RendererBank) getRenderer());
        r.setSeriesLinesVisible(s, hasLine);
    }

    /**
     * it sets mark visibility of series s.
     *
     * @param s
     *            series number
     * @param b
     *            true if you want marks
     */
    public void setMark(final int s, final boolean b) {
        final RendererBank r = ((RendererBank) getRenderer());
        r.setSeriesShapesVisible(s, b);
    }

    /**
     * it sets paint of series s.
     *
     * @param s
     *            series number
     * @param p
     *            paint you want to use.
     */
    public void setPaint(final int s, final Paint p) {
        final RendererBank r = (RendererBank) getRenderer();

        r.setSeriesPaint(s, p, true);
    }

    /**
     * The mark of type t is rebuilt at calcShapeSize(w), so it keeps its proportion to a line of
     * width w.
     */
    public void setShape(final int s, final float w, final int t) {
        final RendererBank r = ((RendererBank) getRenderer());
        r.setSeriesShape(s, ShapeOrder.createShape(t, calcShapeSize(w)), true);
    }

    public void setFilled(final int s, final boolean b) {
        final RendererBank xyr = (RendererBank) getRenderer();
        xyr.setSeriesShapesFilled(s, b);
    }

    /**
     * Replaces XYPlot's drawing of one dataset index and always reports that data was found, even
     * for an empty dataset. It needs an MjoDataset and, when a function series is present, a
     * RendererBank2 renderer.
     */
    @Override
    public boolean render(final Graphics2D g2, final Rectangle2D dataArea, final int index, final PlotRenderingInfo info,
            final CrosshairState crosshairState) {

        boolean foundData = false;
        final MjoDataset dataset = (MjoDataset) getDataset(index);
        foundData = true;

        final ValueAxis xAxis = getDomainAxisForDataset(index);
        final ValueAxis yAxis = getRangeAxisForDataset(index);

        // get the renderer ...
        XYItemRenderer renderer = getRenderer(index);
        // Falls back to the primary renderer when none is registered for this dataset index.
        if (renderer == null) {
            renderer = getRenderer();
        }

        // The state built here is shared by every drawItem call below, across both passes.
        final XYItemRendererState state = renderer.initialise(g2, dataArea, this, dataset, info);

        // Two passes let the item renderers draw lines on pass 0 and shapes on pass 1, so marks
        // end up above the lines of every series.
        final int passCount = 2;

        // The returned order is not used; series are drawn in ascending index order.
        getSeriesRenderingOrder();
        for (int pass = 0; pass < passCount; pass++) {

            final int seriesCount = dataset.getSeriesCount();
            for (int series = 0; series < seriesCount; series++) {
                // only displayed non-highlighted series and hidden highlighted series are drawn here
                if (dataset.getSeries(series).isDisplayed() == (series == highlight)) {
                    continue;
                }
                // A function series is drawn once, on pass 0, before its stored items.
                if (pass == 0 && dataset.getSeries(series) instanceof MjoFunctionSeries) {
                    ((RendererBank2) renderer).drawFunction(g2, state, dataArea, info, this, xAxis, yAxis,
                            (MjoFunctionSeries) dataset.getSeries(series), series, crosshairState);
                }
                final int itemCount = dataset.getItemCount(series);
                // Gives each renderer state the full item range 0..itemCount-1 for this series and
                // pass before its items are drawn.
                state.startSeriesPass(dataset, series, 0, itemCount - 1, pass, passCount);
                for (int item = 0; item < itemCount; item++) {
                    renderer.drawItem(g2, state, dataArea, info, this, xAxis, yAxis, dataset, series, item, crosshairState,
                            pass);
                }
            }
        }
        return foundData;
    }

    @Override
    public LegendItemCollection getLegendItems() {
        final LegendItemCollection superLic = super.getLegendItems();
        final LegendItemCollection shownLic = new LegendItemCollection();
        final MjoDataset dataset = (MjoDataset) getDataset();
        for (int i = 0; i < superLic.getItemCount(); i++) {
            if (dataset.getSeries(i).isDisplayed() && dataset.getSeries(i).isLegendShown()) {
                shownLic.add(superLic.get(i));
            }
        }
        return shownLic;
    }

    @Override
    protected Map drawAxes(final Graphics2D g2, final Rectangle2D plotArea, final Rectangle2D dataArea,
            final PlotRenderingInfo plotState) {

        final RectangleInsets axisOffset = this.getAxisOffset();

        final Map axisStateMap = new HashMap();

        final double x1 = dataArea.getX();
        final double y1 = dataArea.getY();
        final double x2 = x1 + dataArea.getWidth();
        final double y2 = y1 + dataArea.getHeight();

        ValueAxis axis = this.getDomainAxis();
        // The cursor starts at the data area edge, pushed outward by the axis offset; each axis
        // draws outward from there.
        double cursor = dataArea.getMaxY() - axisOffset.calculateBottomOutset(dataArea.getHeight());
        AxisState info = axis.draw(g2, cursor, plotArea, dataArea, RectangleEdge.BOTTOM, plotState);

        cursor = info.getCursor();
        axisStateMap.put(axis, info);

        axis = this.getRangeAxis();
        cursor = dataArea.getMinX() - axisOffset.calculateLeftOutset(dataArea.getWidth());
        info = axis.draw(g2, cursor, plotArea, dataArea, RectangleEdge.LEFT, plotState);
        cursor = info.getCursor();
        axisStateMap.put(axis, info);

        final boolean writeMinorTicks = this.hasMinorTick();

        // Position of the previous major tick. The -100000 start pushes the first minor tick far
        // off the data area: a first tick at 200 gives (200 - 100000) / 2 = -49900, which the
        // bounds test drops.
        float xxMemory = -100000;

        if (axis.isTickMarksVisible()) {
            final double ol = axis.getTickMarkOutsideLength();
            final double il = axis.getTickMarkInsideLength();

            g2.setStroke(axis.getTickMarkStroke());
            g2.setPaint(axis.getTickMarkPaint());

            axis = this.getDomainAxis();
            cursor = dataArea.getMinY() - axisOffset.calculateTopOutset(dataArea.getHeight());

            AxisState state = new AxisState(cursor);
            // Ticks are recomputed for the top edge only to get their positions; no labels are
            // drawn.
            List ticks = axis.refreshTicks(g2, state, dataArea, RectangleEdge.TOP);

            Iterator iterator = ticks.iterator();
            while (iterator.hasNext()) {
                final ValueTick tick = (ValueTick) iterator.next();
                final float xx = (float) axis.valueToJava2D(tick.getValue(), dataArea, RectangleEdge.TOP);
                // On the top edge the mark runs from ol above the cursor to il below it, into the
                // data area.
                final Line2D mark = new Line2D.Double(xx, cursor - ol, xx, cursor + il);
                // Strict comparisons leave out ticks lying exactly on the left or right border of
                // the data area.
                if (xx > x1 && xx < x2) {
                    g2.draw(mark);
                }
                if (writeMinorTicks && !logX) {
                    // Midpoint between this and the previous major tick: ticks at 100 and 160 give
                    // a minor tick at 130, drawn with half the inside length.
                    final float minorXX = (xx + xxMemory) / 2.0f;
                    final Line2D minor = new Line2D.Double(minorXX, cursor - ol, minorXX, cursor + il / 2);
                    if (minorXX > x1 && minorXX < x2) {
                        g2.draw(minor);
                    }
                    xxMemory = xx;
                }
            }

            axis = this.getRangeAxis();
            // The right-edge cursor is the data area's right side, moved out by the right axis
            // offset.
            cursor = dataArea.getMaxX() - axisOffset.calculateRightOutset(dataArea.getWidth());
            // Reset so that the first right-edge tick's minor mark also falls outside and is
            // dropped.
            xxMemory = -100000;

            state = new AxisState(cursor);
            ticks = axis.refreshTicks(g2, state, dataArea, RectangleEdge.RIGHT);

            iterator = ticks.iterator();
            while (iterator.hasNext()) {
                final ValueTick tick = (ValueTick) iterator.next();
                final float xx = (float) axis.valueToJava2D(tick.getValue(), dataArea, RectangleEdge.RIGHT);
                // On the right edge the mark runs ol outward to the right and il inward to the
                // left.
                final Line2D mark = new Line2D.Double(cursor + ol, xx, cursor - il, xx);
                if (xx > y1 && xx < y2) {
                    g2.draw(mark);
                }
                if (writeMinorTicks && !logY) {
                    final float minorXX = (xx + xxMemory) / 2.0f;
                    final Line2D minor = new Line2D.Double(cursor + ol, minorXX, cursor - il / 2, minorXX);
                    if (minorXX > y1 && minorXX < y2) {
                        g2.draw(minor);
                    }
                    xxMemory = xx;
                }
            }
        }

        // Only the bottom and left axis states are returned; the mirrored marks have no AxisState.
        return axisStateMap;
    }

    /**
     * Overloads that start XYPlot's space calculation with no space reserved in advance.
     */
    public AxisSpace calculateDomainAxisSpace(final Graphics2D g2, final Rectangle2D area) {
        return super.calculateDomainAxisSpace(g2, area, null);
    }

    public AxisSpace calculateRangeAxisSpace(final Graphics2D g2, final Rectangle2D area) {
        return super.calculateRangeAxisSpace(g2, area, null);
    }

    public void toggleLogX() {
        logX = !logX;
    }

    public void toggleLogY() {
        logY = !logY;
    }

    public void setLogX(final boolean b) {
        logX = b;
    }

    public void setLogY(final boolean b) {
        logY = b;
    }

    /**
     * With logX off, 0.5 formats as "0.5"; with it on, the scientific pattern is used.
     */
    public String formatX(final double x) {

        if (logX) {
            return logFormat.format(x);
        } else {
            return linearFormat.format(x);
        }
    }

    public String formatY(final double y) {
        if (logY) {
            return logFormat.format(y);
        } else {
            return linearFormat.format(y);
        }
    }

    /**
     * For series key "A", item 3 at (1.5, 2.0) with both log flags off, this gives "A 3th data:
     * (1.5, 2)". The cast needs String series keys; any other key type throws ClassCastException.
     */
    public String generateToolTip(final XYDataset d, final int s, final int i) {
        return (String) d.getSeriesKey(s) + " " + i + "th data" + ": "
                + "(" + this.formatX(d.getXValue(s, i)) + ", " + this.formatY(d.getYValue(s, i)) + ")";
    }

    @Override
    public void drawBackgroundImage(final Graphics2D g2, final Rectangle2D area) {
        final Image bgImage = this.getBackgroundImage();

        if (imageURL != null && bgImage == null) { // image await
            loadImage();
            return;
        }
        if (bgImage != null) {
            final Composite originalComposite = g2.getComposite();

            g2.setComposite(
                    AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getBackgroundImageAlpha()));
            // The image keeps its own pixel size, placed within the area by the alignment and not
            // scaled to fit it.
            final Rectangle2D dest = new Rectangle2D.Double(0.0, 0.0, bgImage.getWidth(null), bgImage.getHeight(null));
            Align.align(dest, area, this.getBackgroundImageAlignment());
            if (bgPrepared) {
                g2.drawImage(bgImage, (int) dest.getX(), (int) dest.getY(),
                        (int) dest.getWidth() + 1, (int) dest.getHeight() + 1, null);
            } else {
                g2.drawImage(bgImage, (int) dest.getX(), (int) dest.getY(),
                        (int) dest.getWidth() + 1, (int) dest.getHeight() + 1, this);
            }
            // Restoring the composite keeps the background alpha from affecting later drawing.
            g2.setComposite(originalComposite);
        }
    }

    /**
     * Only when the flags equal ALLBITS alone is the image marked ready and the chart asked to
     * redraw. An error flag clears both URL and image, so drawBackgroundImage does not try to load
     * again. Returning true keeps further updates coming.
     */
    public boolean imageUpdate(final Image img, final int infoflags, final int x, final int y, final int width,
            final int height) {

        if (infoflags == ALLBITS) {
            bgPrepared = true;
            chart.fireChartChanged();

        }
        if ((infoflags & ERROR) == ERROR) {
            System.out.println("cannno find image file");
            imageURL = null;
            // This also resets bgPrepared through the override below.
            this.setBackgroundImage(null);
        }

        return true;
    }

    public void setChart(final FloatLegendChart c) {
        chart = c;
    }

    @Override
    public void setBackgroundImage(final Image i) {
        super.setBackgroundImage(i);
        // A new image has to be drawn with this plot as observer again until it reports ALLBITS.
        bgPrepared = false;
    }

    public void setImageURL(final URL url) {
        imageURL = url;
    }

    protected void loadImage() {
        // Toolkit.getImage returns at once; pixels arrive asynchronously and are reported through
        // imageUpdate.
        final Image im = Toolkit.getDefaultToolkit().getImage(imageURL);
        this.setBackgroundImage(im);
    }

    public boolean useSolidGridline() {
        return solidGridline;
    }

    public void setSolidGridline(final boolean b) {
        // Only this setter updates the flag that useSolidGridline reports; the other gridline
        // setters change the stroke alone.
        solidGridline = b;

        final Stroke st;
        if (solidGridline) {
            st = new BasicStroke(0.5f);
        } else {
            st = DEFAULT_GRIDLINE_STROKE;
        }

        this.setDomainGridlineStroke(st);
        this.setRangeGridlineStroke(st);

    }

    public void setDefaultGridline() {
        final Stroke st = DEFAULT_GRIDLINE_STROKE;

        this.setDomainGridlineStroke(st);
        this.setRangeGridlineStroke(st);

    }

    public void setSolidGridline() {
        final Stroke st = new BasicStroke(0.5f);

        this.setDomainGridlineStroke(st);
        this.setRangeGridlineStroke(st);
    }

    public void setDottedGridline() {
        // 0.5 units drawn, then 3.5 skipped, which gives a dot every 4 units.
        final float[] pattern = { 0.5f, 3.5f };
        final Stroke st = new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, pattern, 0.0f);

        this.setDomainGridlineStroke(st);
        this.setRangeGridlineStroke(st);
    }

    public void setMinorTick(final boolean b) {
        hasMinorTick = b;
    }

    public boolean hasMinorTick() {
        return hasMinorTick;
    }

    /**
     * There is no range check; an index that matches no series behaves like -1.
     */
    public void setHighlight(final int series) {
        highlight = series;

    }

    public void resetHighlight() {
        highlight = -1;
    }

    public int getHighlight() {
        return highlight;
    }

}
