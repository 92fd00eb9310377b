/*
 * Extends JFreeChart so that the legend floats inside a corner of the plot instead of taking space
 * beside it. createMjoChart assembles the standard X/Y chart with inward ticks. The constructor
 * installs a semi-transparent EquationLegend and an EquationTitle, and setFloatLegendPosition maps
 * four corner constants onto the legend's edge and vertical alignment. The overridden draw paints
 * the background, border, title and other subtitles, lets the plot fill the remaining area, and
 * then draws the legend over it, with margins widened by the axis space so the legend stays clear
 * of the axes. The background is either a plain paint or a gradient image built lazily from that
 * paint.
 */
package mjo.core;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import mjo.components.GradientPaintChooser;
import mjo.core.data.MjoDataset;
import mjo.core.plot.EquationLegend;
import mjo.core.plot.EquationTitle;
import mjo.core.plot.MjoXYPlot;
import mjo.core.plot.TickClippedNumberAxis;
import mjo.undo.AxisLabelChangeEdit;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.ui.Align;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.VerticalAlignment;

public class FloatLegendChart extends JFreeChart {

	private static final long serialVersionUID = 1L;
	public static final int TOP_LEFT = 0;
	public static final int TOP_RIGHT = 1;
	public static final int BOTTOM_LEFT = 2;
	public static final int BOTTOM_RIGHT = 3;
	/**
	 * Alpha out of 255 for the legend background, so the plot shows partly through the legend.
	 */
	public static final int DEFAULT_ALPHA = 160;
	public static final double ERROR_BAR_CAP_HALF = 5;
	public static final int NUMBER_OF_FUNCTION_SAMPLE = 200;
	public static final double DEFAULT_MARGIN = 10d;
	/**
	 * Insets run top, left, bottom, right: 10 on the top and right, nothing on the left and
	 * bottom.
	 */
	public static final RectangleInsets DEFAULT_OUTER_PADDING = new RectangleInsets(
			DEFAULT_MARGIN, 0, 0, DEFAULT_MARGIN);

	/**
	 * Holds one of TOP_LEFT to BOTTOM_RIGHT, assigned only after a valid position has been applied
	 * to the legend.
	 */
	private int legendPos; // constant
	/**
	 * When true, draw paints a cached image made from the background paint instead of filling the
	 * area with the paint directly.
	 */
	private boolean useImage = false;

	private boolean legendBorder = false;

	public static JFreeChart createMjoChart(MjoDataset ds) {
		Font font = new Font("Helvetica", Font.PLAIN, 12);
		Font smallFont = AxisLabelChangeEdit.getScaledFont(font);
		NumberAxis xAxis = new TickClippedNumberAxis("X");
		xAxis.setAutoRangeIncludesZero(false);
		xAxis.setAxisLineVisible(false);
		// Ticks reach 5 units into the data area and -0.5 outside, so they point inward; axis
		// lines are hidden and the 1.5 plot outline frames the data instead.
		xAxis.setTickMarkInsideLength(5f);
		xAxis.setTickMarkOutsideLength(-0.5f);
		xAxis.setLabelFont(font);
		xAxis.setTickLabelFont(smallFont);
		NumberAxis yAxis = new TickClippedNumberAxis("Y");
		yAxis.setAutoRangeIncludesZero(false);
		yAxis.setAxisLineVisible(false);
		yAxis.setTickMarkInsideLength(5f);
		yAxis.setTickMarkOutsideLength(-0.5f);
		yAxis.setLabelFont(font);
		yAxis.setTickLabelFont(smallFont);
		XYPlot plot = new MjoXYPlot(ds, xAxis, yAxis);
		plot.setOrientation(PlotOrientation.VERTICAL);
		plot.setOutlineStroke(new BasicStroke(1.5f));
		plot.setInsets(new RectangleInsets(4, 4, 4, 4));
		// Starts with an empty title, which draw skips, and the legend in the top-right corner.
		JFreeChart jfc = new FloatLegendChart("", font, plot, TOP_RIGHT);
		jfc.getLegend().setItemFont(font);
		jfc.setBackgroundPaint(Color.white);
		return jfc;
	}

	public FloatLegendChart(String t, Font f, Plot p, int posConstant) {
		// Passing false keeps JFreeChart from adding its own legend, so the EquationLegend added
		// below is the one getLegend returns.
		super(null, f, p, false); // no title and no default legend
		LegendTitle legend = new EquationLegend(p);
		legend.setMargin(new RectangleInsets(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN));
		legend.setPadding(new RectangleInsets(6, 4, 6, 4));
		legend.setBackgroundPaint(new Color(255, 255, 255, DEFAULT_ALPHA));
		addLegend(legend);
		// Must follow addLegend, because setFloatLegendPosition reaches the legend through
		// getLegend.
		setFloatLegendPosition(posConstant);
		setTitle(new EquationTitle(t, f));
		setPadding(DEFAULT_OUTER_PADDING);
	}

	public void setLegendBorder(boolean b) {
		legendBorder = b;
		// The border is one unit on every side or none at all; the flag is kept separately so
		// hasLegendBorder can report it.
		if (b) {
			getLegend().setBorder(1, 1, 1, 1);
		} else {
			getLegend().setBorder(0, 0, 0, 0);
		}
		fireChartChanged();
	}

	public boolean hasLegendBorder() {
		return legendBorder;
	}

	public void setFloatLegendPosition(int posConstant) {
		LegendTitle legend = getLegend();
		switch (posConstant) {
		case TOP_LEFT:
			legend.setPosition(RectangleEdge.LEFT);
			legend.setVerticalAlignment(VerticalAlignment.TOP);
			break;
		case TOP_RIGHT:
			legend.setPosition(RectangleEdge.RIGHT);
			legend.setVerticalAlignment(VerticalAlignment.TOP);
			break;
		case BOTTOM_LEFT:
			legend.setPosition(RectangleEdge.LEFT);
			legend.setVerticalAlignment(VerticalAlignment.BOTTOM);
			break;
		case BOTTOM_RIGHT:
			legend.setPosition(RectangleEdge.RIGHT);
			legend.setVerticalAlignment(VerticalAlignment.BOTTOM);
			break;
		default:
			// The throw comes before legendPos is assigned, so an invalid constant leaves the
			// stored position and the legend unchanged.
			throw new IllegalArgumentException();
		}
		legendPos = posConstant;
		fireChartChanged();
	}

	public int getFloatLegendPosition() {
		return legendPos;
	}

	/**
	 * @see org.jfree.chart.JFreeChart#draw(Graphics2D, Rectangle2D, Point2D,
	 *      ChartRenderingInfo)
	 */
	public void draw(Graphics2D g2, Rectangle2D chartArea, Point2D anchor,
			ChartRenderingInfo info) {

		notifyListeners(new ChartProgressEvent(this, this,
				ChartProgressEvent.DRAWING_STARTED, 0));

		// record basic info...
		EntityCollection entities = null;
		if (info != null) {
			info.clear();
			info.setChartArea(chartArea);
		}

		// fill background...
		Shape savedClip = g2.getClip();
		g2.clip(chartArea);
		g2.addRenderingHints(getRenderingHints());

		// The gradient image is built once, at the chart-area size of the first draw that needs
		// it, and reused until setBackgroundPaint clears it.
		if (useImage) {
			Image backgroundImage = getBackgroundImage();
			if (backgroundImage == null) {
				makeBackgroundGradientPaint(new Dimension(
						(int) chartArea.getWidth(), (int) chartArea.getHeight()));
				backgroundImage = getBackgroundImage();
			}
			if (backgroundImage != null) {
				Rectangle2D dest = new Rectangle2D.Double(0, 0, backgroundImage
						.getWidth(null), backgroundImage.getHeight(null));
				Align.align(dest, chartArea, getBackgroundImageAlignment());
				g2.drawImage(backgroundImage, (int) dest.getX(), (int) dest
						.getY(), (int) dest.getWidth(),
						(int) dest.getHeight(), null);
			}
		} else {
			Paint bgPaint = getBackgroundPaint();
			if (bgPaint != null) {
				g2.setPaint(bgPaint);
				g2.fill(chartArea);
			}
		}
		// draw a border, if there is one...
		if (isBorderVisible()) {
			Paint paint = getBorderPaint();
			Stroke stroke = getBorderStroke();
			if (paint != null && stroke != null) {
				// Width and height shrink by 1 so that the right and bottom edges of the stroked
				// rectangle stay within the chart area.
				Rectangle2D borderArea = new Rectangle2D.Double(chartArea
						.getX(), chartArea.getY(),
						chartArea.getWidth() - 1.0,
						chartArea.getHeight() - 1.0);
				g2.setPaint(paint);
				g2.setStroke(stroke);
				g2.draw(borderArea);
			}
		}

		// set the padding area...
		Rectangle2D nonTitleArea = new Rectangle2D.Double();
		nonTitleArea.setRect(chartArea);
		RectangleInsets pad = getPadding();
		// Removes the padding from the drawable area, for example 10 off the top and right with
		// DEFAULT_OUTER_PADDING.
		pad.trim(nonTitleArea);

		// draw the title and subtitles...
		if (info != null) {
			entities = info.getEntityCollection();
		}

		TextTitle tt = getTitle();
		// drawTitle trims nonTitleArea by the space each title takes, so every title drawn here
		// reduces the room left for the plot.
		if ((tt != null) && !tt.getText().equals("")) {
			EntityCollection e = drawTitle(tt, g2, nonTitleArea,
					entities != null);
			if (e != null) {
				entities.addAll(e);
			}
		}
		// the legend is kept back and drawn after the plot
		Title title;
		LegendTitle floatLegend = null;
		Iterator iterator = getSubtitles().iterator();
		while (iterator.hasNext()) {
			title = (Title) iterator.next();
			// The legend is only remembered here, so it neither shrinks the plot area nor gets
			// painted underneath the plot.
			if (title instanceof LegendTitle) {
				floatLegend = (LegendTitle) title;
			} else {
				EntityCollection e = drawTitle(title, g2, nonTitleArea,
						entities != null);
				if (e != null) {
					entities.addAll(e);
				}
			}
		}

		// plotArea is the same rectangle object as nonTitleArea, so the plot receives everything
		// left after padding and titles.
		Rectangle2D plotArea = nonTitleArea;

		// draw the plot...
		PlotRenderingInfo plotInfo = null;
		MjoXYPlot mjoxyplot = (MjoXYPlot) getPlot();
		if (info != null) {
			plotInfo = info.getPlotInfo();

		}
		mjoxyplot.draw(g2, plotArea, anchor, null, plotInfo);

		// draw the legend
		double t = DEFAULT_MARGIN;
		double l = DEFAULT_MARGIN;
		double b = DEFAULT_MARGIN;
		double r = DEFAULT_MARGIN;
		if (floatLegend != null) {
			// shift legend margin according to axis space
			if (floatLegend.getPosition().equals(RectangleEdge.LEFT)) {
				AxisSpace as = mjoxyplot.calculateRangeAxisSpace(g2,
						plotArea);
				l = as.getLeft() + DEFAULT_MARGIN;
			}
			// Likewise a bottom-aligned legend clears the domain axis: an axis 25 high gives a
			// bottom margin of 35, while the top and right margins stay at 10.
			if (floatLegend.getVerticalAlignment().equals(
					VerticalAlignment.BOTTOM)) {
				AxisSpace as = mjoxyplot.calculateDomainAxisSpace(
								g2, plotArea);
				b = as.getBottom() + DEFAULT_MARGIN;
			}
			// Margins are rebuilt on every draw, replacing the uniform margin set in the
			// constructor.
			floatLegend.setMargin(new RectangleInsets(t, l, b, r));
			// Drawn into the same area the plot already occupies, so the legend overlays a corner
			// of the plot.
			EntityCollection e = drawTitle(floatLegend, g2, nonTitleArea,
					entities != null);
			if (e != null) {
				entities.addAll(e);
			}
		}

		// Restores the caller's clip, which was narrowed to the chart area at the start of draw.
		g2.setClip(savedClip);
		notifyListeners(new ChartProgressEvent(this, this,
				ChartProgressEvent.DRAWING_FINISHED, 100));

	}

	/**
	 * Draws the legend without shrinking the given area.
	 */
	protected EntityCollection drawFloatLegend(LegendTitle t, Graphics2D g2,
			Rectangle2D area, boolean entities) {

		// drawTitle trims the area it is given; restoring it from the clone leaves the caller's
		// rectangle as it was, so the legend takes no space.
		Rectangle2D areaMem = (Rectangle2D) area.clone();
		EntityCollection ec = super.drawTitle(t, g2, area, entities);
		area.setRect(areaMem);
		return ec;

	}

	public void setBackgroundPaint(Paint p) {
		// In image mode, dropping the cached image makes the next draw rebuild it from the new
		// paint at the current size.
		super.setBackgroundPaint(p);
		if (useImage) {
			setBackgroundImage(null);
		}
	}

	private void makeBackgroundGradientPaint(final Dimension d) {
		setBackgroundImage(GradientPaintChooser.makePaintImage(
				getBackgroundPaint(), d));
	}

	public void setUseImage(boolean b) {
		useImage = b;
	}

	public boolean getUseImage() {
		return useImage;
	}

	public void setTitle(String text) {
		// Null removes the title; otherwise the existing title's text is replaced, or a new
		// EquationTitle with JFreeChart's default title font is created.
		if (text != null) {
			if (getTitle() == null) {
				setTitle(new EquationTitle(text, DEFAULT_TITLE_FONT));
			} else {
				getTitle().setText(text);
			}
		} else {
			setTitle((TextTitle) null);
		}
	}
}
