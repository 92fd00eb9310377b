/*
 * Drives one chart frame, built on sine and decay, through its axis, title, legend, background and
 * size controls, and checks the plot, axes and status line after each action and again after undo
 * and redo. onFrame builds the frame on its first call for a given test instance and reuses it
 * while mg is set. It runs each job on the Swing thread and waits for it. Small helpers read the
 * two ranges, trigger undo and redo, type into fields and send mouse events straight to
 * components, so no real input or screen is needed.
 */
package mjo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mjo.components.equation.EquationDrawer;
import mjo.core.data.MjoDataset;
import mjo.core.plot.EquationLegend;
import mjo.core.plot.TickClippedNumberAxis;
import mjo.core.plot.ZoomLogarithmicAxis;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.axis.ValueTick;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.data.Range;
import org.jfree.ui.RectangleEdge;
import org.junit.jupiter.api.Test;

class PlotRangeAndTitleTest {

	/**
	 * Unlike Runnable, this lets a job throw checked exceptions, so onFrame can catch them on the
	 * Swing thread and rethrow them on the test thread.
	 */
	interface Job { void run() throws Exception; }

	MjoGraph mg;

	/** opens a frame on sine and decay and lets the chart panel lay out its data area */
	void onFrame(Job job) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable; it carries a
		// job's exception out of invokeAndWait.
		Exception[] failure = new Exception[1];
		// Only Exception is caught below; a failed assertion is an Error, so it leaves
		// invokeAndWait wrapped in an InvocationTargetException instead.
		SwingUtilities.invokeAndWait(() -> {
			try {
				if (mg == null) {
					MjoDataset ds = new MjoDataset();
					ds.addSeries("examples/sine.dat");
					ds.addSeries("examples/decay.dat");
					mg = MjoGraph.launchNewFrame(FloatLegendChart.createMjoChart(ds));
					// Sizing and then painting once into an offscreen image lays out the panel, so
					// getScreenDataArea has real bounds for the later zoom and mouse steps.
					mg.cPanel.setSize(600, 450);
					Graphics2D g = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).createGraphics();
					mg.cPanel.paint(g);
					g.dispose();
				}
				job.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	Range x() { return mg.mjoxyplot.getDomainAxis().getRange(); }
	Range y() { return mg.mjoxyplot.getRangeAxis().getRange(); }
	void undo() { mg.undoer.getUndoAction().actionPerformed(null); }
	void redo() { mg.undoer.getRedoAction().actionPerformed(null); }
	/**
	 * posting an action event after setText fires the field's listeners as pressing Enter would
	 */
	static void enter(JTextField f, String s) { f.setText(s); f.postActionEvent(); }

	/**
	 * Coordinates are cut to int, the click count is 1, and the button is 3 only when the mask is
	 * exactly BUTTON3_MASK, otherwise 1; dispatchEvent hands the event to the component's
	 * listeners at once.
	 */
	static void mouse(JComponent c, int id, double x, double y, int mask) {
		c.dispatchEvent(new MouseEvent(c, id, 0, mask, (int) x, (int) y, 1, false,
				mask == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	/** as a user drags the slider and lets it go */
	static void slide(JComponent s, int value) {
		((javax.swing.JSlider) s).setValue(value);
		// the release stands for letting go; the tests expect the zoom or scroll to happen here
		// and the slider to spring back to 0
		mouse(s, MouseEvent.MOUSE_RELEASED, 2, 2, InputEvent.BUTTON1_MASK);
	}

	@Test
	void logYDropsNonPositiveValuesAndUndoRestoresTheLinearAxis() throws Exception {
		onFrame(() -> {
			ValueAxis linear = mg.mjoxyplot.getRangeAxis();
			mg.axisSettingsPane.logY.doClick();
			assertTrue(mg.mjoxyplot.getRangeAxis() instanceof ZoomLogarithmicAxis);
			// A log axis cannot show non-positive values, so the lower bound must be above zero
			// and the status line must carry a warning.
			assertTrue(y().getLowerBound() > 0);
			assertTrue(mg.status.getText().startsWith("Warning"));
			// On the log axis, 1000 is formatted in exponent form; once undone, the linear axis
			// gives it in plain digits.
			assertEquals("1E3", mg.mjoxyplot.formatY(1000));
			undo();
			assertEquals(linear, mg.mjoxyplot.getRangeAxis());
			assertEquals("1000", mg.mjoxyplot.formatY(1000));
			redo();
			assertTrue(mg.isLogY() && mg.mjoxyplot.getRangeAxis() instanceof ZoomLogarithmicAxis);
		});
	}

	@Test
	void zoomSliderZoomsOnReleaseSpringsBackAndUndoes() throws Exception {
		onFrame(() -> {
			Range before = x();
			// A value of -10 is expected to halve the length of the X range about the same centre,
			// for example 0..10 becoming 2.5..7.5.
			slide(mg.axisSettingsPane.zsX, -10);
			assertEquals(0, mg.axisSettingsPane.zsX.getValue());
			assertEquals(before.getLength() / 2, x().getLength(), 1e-9);
			assertEquals(before.getCentralValue(), x().getCentralValue(), 1e-9);
			undo();
			assertEquals(before, x());
		});
	}

	@Test
	void scrollSliderShiftsTheRangeWithoutResizingIt() throws Exception {
		onFrame(() -> {
			Range before = y();
			// A value of 5 shifts the range by half its length, for example 0..4 becoming 2..6,
			// without changing the length.
			slide(mg.axisSettingsPane.msY, 5);
			assertEquals(0, mg.axisSettingsPane.msY.getValue());
			assertEquals(before.getLowerBound() + before.getLength() / 2, y().getLowerBound(), 1e-9);
			assertEquals(before.getLength(), y().getLength(), 1e-9);
			undo();
			assertEquals(before, y());
		});
	}

	@Test
	void slidersAndMouseZoomWorkInLogSpaceOnALogAxis() throws Exception {
		onFrame(() -> {
			mg.axisSettingsPane.logY.doClick();
			Range r = y();
			slide(mg.axisSettingsPane.zsY, -10);
			// In log space, a value of -10 halves the span in decades and keeps the product of the
			// bounds, that is the geometric centre: for example, 1..10000 (4 decades, product
			// 10000) becomes 10..1000.
			assertEquals((Math.log10(r.getUpperBound() / r.getLowerBound())) / 2,
					Math.log10(y().getUpperBound() / y().getLowerBound()), 1e-9);
			assertEquals(r.getLowerBound() * r.getUpperBound(), y().getLowerBound() * y().getUpperBound(), 1e-9);
			r = y();
			slide(mg.axisSettingsPane.msY, 10);
			// a value of 10 moves the range by one whole range length in log space, so the old
			// upper bound becomes the new lower bound
			assertEquals(r.getUpperBound(), y().getLowerBound(), 1e-9);
			r = y();
			// Zooming to the top half of the data area on a log axis must put the new lower bound
			// at the geometric mean of the old bounds, for example 100 for 10..1000.
			Rectangle2D area = mg.cPanel.getScreenDataArea();
			mg.cPanel.zoom(new Rectangle2D.Double(area.getX(), area.getY(), area.getWidth(),
					area.getHeight() / 2));
			assertEquals(Math.sqrt(r.getLowerBound() * r.getUpperBound()), y().getLowerBound(), 1e-9);
		});
	}

	@Test
	void fitFitsAndItsUndoRestoresTheViewEvenAfterTheZoomSlider() throws Exception {
		onFrame(() -> {
			slide(mg.axisSettingsPane.zsY, 10);
			Range zoomed = y();
			mg.axisSettingsPane.fitButton.doClick();
			// Fit is expected to switch the axis to auto range, and its undo must bring back the
			// range the slider had set, not the one before it.
			assertTrue(mg.mjoxyplot.getRangeAxis().isAutoRange());
			undo();
			assertEquals(zoomed.getLowerBound(), y().getLowerBound(), 1e-9);
			assertEquals(zoomed.getUpperBound(), y().getUpperBound(), 1e-9);
		});
	}

	@Test
	void rangeFieldsSetTheViewAndIgnoreWrongEntries() throws Exception {
		onFrame(() -> {
			AxisSettingsPane p = mg.axisSettingsPane;
			Range before = x();
			// Setting only the lower bound keeps the upper bound.
			enter(p.xMinField, "2");
			assertEquals(new Range(2, before.getUpperBound()), x());
			// Text that is not a number, and a maximum below the current minimum of 2, are both
			// expected to leave the range as it is. The field then shows the kept upper bound
			// again, which the test expects to read 10.5.
			enter(p.xMaxField, "abc");
			enter(p.xMaxField, "1");
			assertEquals(new Range(2, before.getUpperBound()), x());
			assertEquals("10.5", p.xMaxField.getText());
			enter(p.yMinField, "-0.5");
			assertEquals(-0.5, y().getLowerBound());
			// The rejected entries leave nothing to undo, so two undos take back the y minimum and
			// then the x minimum.
			undo();
			undo();
			assertEquals(before, x());
		});
	}

	@Test
	void tickSpacingFieldsFixTheUnitsAndZeroMeansAuto() throws Exception {
		onFrame(() -> {
			AxisSettingsPane p = mg.axisSettingsPane;
			// Fixing X to 0..10 lets a spacing of 2 put ticks on even values.
			enter(p.xMinField, "0");
			enter(p.xMaxField, "10");
			enter(p.xSpecificTick, "2");
			TickClippedNumberAxis xa = (TickClippedNumberAxis) mg.mjoxyplot.getDomainAxis();
			assertEquals(2.0, xa.getTickUnit().getSize());
			List values = new ArrayList();
			// A 1-by-1 image's graphics is enough to let the axis compute its ticks against the
			// screen data area.
			for (Iterator it = xa.refreshTicks(new BufferedImage(1, 1, 1).createGraphics(), new AxisState(),
					mg.cPanel.getScreenDataArea(), RectangleEdge.BOTTOM).iterator(); it.hasNext();)
				values.add(((ValueTick) it.next()).getValue());
			assertEquals(List.of(2.0, 4.0, 6.0, 8.0), values); // none on the ends 0 and 10
			// A spacing of 0 means automatic, and the field is expected to show "auto".
			enter(p.ySpecificTick, "0");
			assertEquals("auto", p.ySpecificTick.getText());
			undo();
			undo();
			assertTrue(xa.isAutoTickUnitSelection());
			assertEquals("auto", p.xSpecificTick.getText());
		});
	}

	@Test
	void theTopMarksGetMajorTicksOnly() throws Exception {
		onFrame(() -> {
			// The top edge is expected to carry only major ticks; checking for more than 2 keeps
			// the loop from passing on an empty list.
			List ticks = mg.mjoxyplot.getDomainAxis().refreshTicks(new BufferedImage(1, 1, 1).createGraphics(),
					new AxisState(), mg.cPanel.getScreenDataArea(), RectangleEdge.TOP);
			assertTrue(ticks.size() > 2);
			for (Iterator it = ticks.iterator(); it.hasNext();)
				assertEquals(TickType.MAJOR, ((ValueTick) it.next()).getTickType());
		});
	}

	/** the bounds of what the label of the axis draws: the chart with it, less the chart with it unseen */
	Rectangle2D drawnLabel(ValueAxis axis) {
		BufferedImage seen = mg.cPanel.getChart().createBufferedImage(600, 450);
		// A fully transparent paint leaves the layout as it was, so only the label's pixels
		// differ. The axis keeps this paint after the call.
		axis.setLabelPaint(new Color(0, 0, 0, 0));
		BufferedImage unseen = mg.cPanel.getChart().createBufferedImage(600, 450);
		// r stays null if no pixel differs.
		Rectangle2D r = null;
		for (int x = 0; x < 600; x++)
			for (int y = 0; y < 450; y++)
				if (seen.getRGB(x, y) != unseen.getRGB(x, y))
					r = r == null ? new Rectangle2D.Double(x, y, 1, 1) : r.createUnion(new Rectangle2D.Double(x, y, 1, 1));
		return r;
	}

	@Test
	void axisLabelsAreDrawnWithTheirMarkupOnLinearAndLogAxes() throws Exception {
		onFrame(() -> {
			mg.axisSettingsPane.logY.doClick();
			enter(mg.titleSettingsPane.xField, "t_0;");
			enter(mg.titleSettingsPane.yField, "E^2;");
			Graphics2D g = new BufferedImage(1, 1, 1).createGraphics();
			g.setFont(mg.mjoxyplot.getDomainAxis().getLabelFont());
			double markupWidth = EquationDrawer.getTextBounds("t_0;", g).getWidth(); // "t0", not "t_0;"
			Rectangle2D x = drawnLabel(mg.mjoxyplot.getDomainAxis());
			// a tolerance of 3 pixels allows for rounding of the drawn glyphs
			assertEquals(markupWidth, x.getWidth(), 3, x.toString());
			Rectangle2D y = drawnLabel(mg.mjoxyplot.getRangeAxis()); // turned a quarter
			assertEquals(EquationDrawer.getTextBounds("E^2;", g).getWidth(), y.getHeight(), 3, y.toString());
			// A label turned a quarter is taller than it is wide, and its height matches the width
			// of its text.
			assertTrue(y.getWidth() < y.getHeight(), y.toString());
		});
	}

	@Test
	void mouseZoomDragAndPointerWorkOnTheChart() throws Exception {
		onFrame(() -> {
			MjoChartPanel c = mg.cPanel;
			Rectangle2D a = c.getScreenDataArea();
			Range bx = x(), by = y();
			// Moving over the centre is expected to write both values at that pixel to the status
			// line, formatted as the plot formats them, in the form "( x,   y )".
			mouse(c, MouseEvent.MOUSE_MOVED, a.getCenterX(), a.getCenterY(), 0);
			assertEquals("( " + mg.mjoxyplot.formatX(c.domainJava2DToValue((int) a.getCenterX())) + ",   "
					+ mg.mjoxyplot.formatY(c.rangeJava2DToValue((int) a.getCenterY())) + " )", mg.status.getText());
			// A button-1 drag from the data area's top-left corner to its centre zooms into that
			// quarter, so the X length halves; a tolerance of 1/50 of the length allows for
			// whole-pixel coordinates.
			mouse(c, MouseEvent.MOUSE_PRESSED, a.getX(), a.getY(), InputEvent.BUTTON1_MASK);
			mouse(c, MouseEvent.MOUSE_DRAGGED, a.getCenterX(), a.getCenterY(), InputEvent.BUTTON1_MASK);
			mouse(c, MouseEvent.MOUSE_RELEASED, a.getCenterX(), a.getCenterY(), InputEvent.BUTTON1_MASK);
			assertEquals(bx.getLength() / 2, x().getLength(), bx.getLength() / 50);
			undo();
			assertEquals(bx, x());
			// the Y range crosses zero on the way: the drag must keep its length
			mouse(c, MouseEvent.MOUSE_PRESSED, a.getCenterX(), a.getY(), InputEvent.BUTTON3_MASK);
			// Twenty steps, each a twentieth of the height, carry the pointer from the top to the
			// bottom of the data area.
			for (int i = 1; i <= 20; i++)
				mouse(c, MouseEvent.MOUSE_DRAGGED, a.getCenterX(), a.getY() + i * a.getHeight() / 20,
						InputEvent.BUTTON3_MASK);
			mouse(c, MouseEvent.MOUSE_RELEASED, a.getCenterX(), a.getMaxY(), InputEvent.BUTTON3_MASK);
			assertTrue(y().getLowerBound() > 0);
			assertEquals(by.getLength(), y().getLength(), 1e-9);
			undo();
			assertEquals(by, y());
		});
	}

	@Test
	void titleTextColourAndFontServeTitleAndLegendWithUndo() throws Exception {
		onFrame(() -> {
			TitleSettingsPane t = mg.titleSettingsPane;
			JFreeChart chart = mg.cPanel.getChart();
			// The title text, and its colour, are expected to apply to the chart title; the colour
			// is also expected on the legend items.
			enter(t.tField, "A^2;");
			t.tColor.setColor(Color.red, true);
			t.setLegendFont(new Font("Serif", Font.BOLD, 16));
			assertEquals("A^2;", chart.getTitle().getText());
			assertEquals(Color.red, chart.getTitle().getPaint());
			assertEquals(Color.red, chart.getLegend().getItemPaint());
			assertEquals(16, chart.getLegend().getItemFont().getSize());
			// Two undos take back the legend font and then the colour, returning the legend to
			// 12-point type and black.
			undo();
			undo();
			assertEquals(12, chart.getLegend().getItemFont().getSize());
			assertEquals(Color.black, chart.getLegend().getItemPaint());
			// The third undo clears the title text in both the chart and the field.
			undo();
			assertEquals("", chart.getTitle().getText());
			assertEquals("", t.tField.getText());
			redo();
			assertEquals("A^2;", t.tField.getText());
			// After this undo, a later colour change must not bring back the undone text.
			undo();
			t.tColor.setColor(Color.blue, true); // the undone text must stay undone
			assertEquals("", chart.getTitle().getText());
		});
	}

	@Test
	void legendDrawsMarkupLabelsAndKeepsItsItemEntities() throws Exception {
		onFrame(() -> {
			mg.titleSettingsPane.legendBoundingBoxCheck.doClick();
			// This button is expected to place the legend at the bottom left.
			mg.titleSettingsPane.legendPosButtons[FloatLegendChart.BOTTOM_LEFT].doClick();
			// a key carrying markup, beside an empty key for comparison
			mg.mjodataset.getSeries(0).setKey("abc^^^^^^^^^^;");
			mg.mjodataset.getSeries(1).setKey("");
			ChartRenderingInfo info = new ChartRenderingInfo();
			mg.cPanel.getChart().createBufferedImage(600, 450, info);
			// The entity for the empty key goes to index 1, and the other entity to index 0.
			Rectangle2D[] items = new Rectangle2D[2];
			for (Iterator it = info.getEntityCollection().iterator(); it.hasNext();) {
				Object e = it.next();
				if (e instanceof LegendItemEntity)
					items[((LegendItemEntity) e).getSeriesKey().equals("") ? 1 : 0] = ((LegendItemEntity) e).getArea()
							.getBounds2D();
			}
			// the markup takes no room: the label is about as wide as "abc"
			assertTrue(items[0].getWidth() < items[1].getWidth() + 40, items[0] + " " + items[1]);
			// in a 600-by-450 image, a bottom edge below 300 and a left edge under 100 count as
			// bottom left
			assertTrue(items[1].getMaxY() > 300 && items[1].getX() < 100); // bottom left
			assertTrue(((FloatLegendChart) mg.cPanel.getChart()).hasLegendBorder());
		});
	}

	@Test
	void aSavedChartWithALogAxisReopensWithItsScaleAndLegend() throws Exception {
		onFrame(() -> {
			mg.axisSettingsPane.logX.doClick();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Writing the chart to bytes and reading it back stands for saving and reopening it.
			new ObjectOutputStream(bytes).writeObject(mg.cPanel.getChart());
			JFreeChart saved = (JFreeChart) new ObjectInputStream(
					new ByteArrayInputStream(bytes.toByteArray())).readObject();
			// mg now points at a new frame built on the copy; the log X scale, the legend class
			// and the range axis class must all survive.
			mg = MjoGraph.launchNewFrame(saved);
			assertTrue(mg.isLogX());
			assertTrue(saved.getLegend() instanceof EquationLegend);
			assertTrue(mg.mjoxyplot.getRangeAxis() instanceof TickClippedNumberAxis);
		});
	}

	@Test
	void gridAxisBackgroundAndSizeControlsChangeTheChart() throws Exception {
		onFrame(() -> {
			TitleSettingsPane t = mg.titleSettingsPane;
			t.gColor.setColor(Color.red, true);
			assertEquals(Color.red, mg.mjoxyplot.getDomainGridlinePaint());
			// Unchecking the grid hides the range gridlines, and unchecking labels hides the range
			// tick labels; one undo brings the tick labels back.
			t.gridCheck.doClick();
			assertFalse(mg.mjoxyplot.isRangeGridlinesVisible());
			enter(t.xField, "time");
			t.labelCheck.doClick();
			assertEquals("time", mg.mjoxyplot.getDomainAxis().getLabel());
			assertFalse(mg.mjoxyplot.getRangeAxis().isTickLabelsVisible());
			undo();
			assertTrue(mg.mjoxyplot.getRangeAxis().isTickLabelsVisible());
			// Stylizer is expected to apply its font to both the axis labels and the legend items.
			mg.graphSizeSettingsPane.new Stylizer(new Font("Serif", Font.PLAIN, 16)).actionPerformed(null);
			assertEquals(16, mg.mjoxyplot.getRangeAxis().getLabelFont().getSize());
			assertEquals(16, mg.cPanel.getChart().getLegend().getItemFont().getSize());
			// Each size button is expected to set the panel to exactly its preset size.
			mg.graphSizeSettingsPane.dim1.doClick();
			assertEquals(GraphSizeSettingsPane.PREPERRED_DIM1, mg.cPanel.getSize());
			mg.graphSizeSettingsPane.dim2.doClick(); // square: the tool bar must not widen the frame
			assertEquals(GraphSizeSettingsPane.PREPERRED_DIM2, mg.cPanel.getSize());
			BackgroundSettingsPane b = mg.backgroundSettingsPane;
			b.pColor.setColor(Color.yellow, true);
			assertEquals(Color.yellow, mg.mjoxyplot.getBackgroundPaint());
			b.transparentCheck.doClick();
			// The transparent option removes the background paint, so the paint becomes null.
			assertEquals(null, mg.mjoxyplot.getBackgroundPaint());
			// As with the zoom sliders, the alpha is applied on release; 30 on the slider gives
			// 0.3.
			b.bgAlphaSlider.setValue(30);
			mouse(b.bgAlphaSlider, MouseEvent.MOUSE_RELEASED, 2, 2, InputEvent.BUTTON1_MASK);
			assertEquals(0.3f, mg.mjoxyplot.getBackgroundImageAlpha());
			// A gradient outline is expected to switch the chart to drawing through an image.
			b.setOutlineColor(new GradientPaint(0, 0, Color.white, 0, 100, Color.blue));
			assertTrue(((FloatLegendChart) mg.cPanel.getChart()).getUseImage());
			b.antiAliasedCheck.doClick();
			assertFalse(mg.cPanel.getChart().getAntiAlias());
		});
	}
}
