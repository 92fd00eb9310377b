/*
 * Opens a new frame for each test from three small data files written to a temporary directory,
 * then checks drawing, error bars, connection types, the series controls, list and legend order,
 * highlighting, imported functions, black-and-white mode and the spline routine. render paints the
 * chart at 600 by 400 into img and records the data area. drawn maps data coordinates through the
 * plot's axes to pixels of that image, so any change must be followed by render before drawn is
 * asked. mg, img and area are static and shared by all tests. Swing work runs through edt, which
 * waits for it to finish.
 */
package mjo.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.function.IntPredicate;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import mjo.components.smooth.SmoothAlgorithm;
import mjo.components.smooth.TooShortForSplineException;
import mjo.core.data.MjoXYSeries;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.LegendItemCollection;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.sourceforge.jlibeps.epsgraphics.EpsGraphics2D;

class SeriesTest {
	static MjoGraph mg;
	static BufferedImage img;
	static Rectangle2D area;
	/**
	 * the colours the tests expect for series a and b
	 */
	static final Color BLUE = new Color(51, 51, 255), RED = new Color(255, 51, 51);

	interface Job { void run() throws Exception; }

	static void edt(Job j) throws Exception {
		// A checked exception is wrapped in a RuntimeException so it can leave the Runnable;
		// invokeAndWait then throws it to the test as an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> { try { j.run(); } catch (Exception e) { throw new RuntimeException(e); } });
	}

	/** a new frame for each test; the one before is closed after it, so the program never loses its last frame */
	@BeforeEach
	void open() throws Exception {
		File dir = Files.createTempDirectory("series").toFile();
		// a: a zigzag (blue); b: 6 columns, x+0.2/-0.4 and y+0.5/-1.0 (red); c: one point
		String[] text = { "0 0\n1 5\n2 0\n3 5\n4 -1\n", "1,3,0.2,0.4,0.5,1.0\nno number\n3\t3\t0.2\t0.4\t0.5\t1.0\n", "2 1\n" };
		String[] files = new String[3];
		for (int i = 0; i < 3; i++) {
			// the files are named a.dat, b.dat and c.dat
			File f = new File(dir, (char) ('a' + i) + ".dat");
			Files.write(f.toPath(), text[i].getBytes());
			files[i] = f.getPath();
		}
		MjoGraph old = mg;
		edt(() -> MjoGraph.launchNewFrame(files));
		// The frame just opened is taken as the last entry in frames.
		mg = (MjoGraph) MjoGraph.frames.get(MjoGraph.frames.size() - 1);
		if (old != null)
			edt(() -> old.dispose());
		// Without anti-aliasing, lines keep their exact colour, which drawn compares by RGB
		// equality.
		mg.cPanel.getChart().setAntiAlias(false);
	}

	static void render() throws Exception {
		ChartRenderingInfo info = new ChartRenderingInfo();
		edt(() -> img = mg.cPanel.getChart().createBufferedImage(600, 400, info));
		// the data area is read only after createBufferedImage has filled in the rendering info
		area = info.getPlotInfo().getDataArea();
	}

	/** the colour c within 2 pixels of the point (x, y) */
	static boolean drawn(double x, double y, Color c) {
		return drawn(x, y, rgb -> rgb == c.getRGB());
	}

	static boolean drawn(double x, double y, IntPredicate colour) {
		int px = (int) mg.mjoxyplot.getDomainAxis().valueToJava2D(x, area, mg.mjoxyplot.getDomainAxisEdge());
		int py = (int) mg.mjoxyplot.getRangeAxis().valueToJava2D(y, area, mg.mjoxyplot.getRangeAxisEdge());
		// A 5-by-5 square around the truncated pixel is searched, so a checked point must map at
		// least 2 pixels inside the image, or getRGB throws.
		for (int i = -2; i <= 2; i++)
			for (int j = -2; j <= 2; j++)
				if (colour.test(img.getRGB(px + i, py + j)))
					return true;
		return false;
	}

	/**
	 * As the tests use it, list row 0 acts on every series, and row i+1 acts on series i.
	 */
	static void select(int... rows) throws Exception {
		edt(() -> mg.dataList.setSelectedIndices(rows));
	}

	static void undo() throws Exception {
		edt(() -> mg.undoer.getUndoAction().actionPerformed(null));
	}

	static void redo() throws Exception {
		edt(() -> mg.undoer.getRedoAction().actionPerformed(null));
	}

	@Test
	void eachSeriesIsOnePathInItsOwnColour() throws Exception {
		render();
		// (1, 5) lies on a's zigzag, and (2, 3) lies on b's flat line from (1, 3) to (3, 3).
		assertTrue(drawn(1, 5, BLUE));
		assertTrue(drawn(2, 3, RED));
		// no line from the end of a (4,-1) to the start of b (1,3)
		assertFalse(drawn(2.5, 1, BLUE) || drawn(2.5, 1, RED));
	}

	@Test
	void errorBarsTakeTheirColumnsAndOneLineIsSkipped() throws Exception {
		render();
		assertEquals(2, mg.mjodataset.getItemCount(1));
		// With b's point at (3, 3), the bars run from y 2.0 to 3.5 and from x 0.6 to 3.2. So 2.1,
		// 3.45 and 0.65 lie on them, while 3.8 and 0.5 lie beyond their ends.
		assertTrue(drawn(3, 2.1, RED) && drawn(3, 3.45, RED) && drawn(0.65, 3, RED));
		assertFalse(drawn(3, 3.8, RED) || drawn(0.5, 3, RED));
	}

	@Test
	void pulseConnectionWithUndoAndRedo() throws Exception {
		select(1);
		// Row 1 is series a; index 1 is the pulse connection, drawing vertical strokes under a's
		// points (1, 5) and (3, 5).
		edt(() -> mg.seriesSettingsPane.connectionTypeCombo.setSelectedIndex(1));
		render();
		assertTrue(drawn(1, 4.2, BLUE) && drawn(3, 1, BLUE));
		undo();
		render();
		assertFalse(drawn(1, 4.2, BLUE));
		assertEquals(0, mg.seriesSettingsPane.connectionTypeCombo.getSelectedIndex());
		redo();
		assertEquals(1, mg.mjodataset.getSeries(0).getConnectionType());
	}

	@Test
	void splineAsksItsParametersAndAOnePointSplineIsStillDrawn() throws Exception {
		select(3);
		// Choosing the spline opens a modal dialog that blocks the edt call. This timer fires
		// every 200 ms inside the dialog's event loop, fills in a weight of 3 and presses OK.
		Timer ok = new Timer(200, null);
		ok.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible()) {
					ok.stop();
					weightField((Container) w).setText("3");
					press((Container) w, "OK");
				}
		});
		ok.start();
		edt(() -> mg.seriesSettingsPane.connectionTypeCombo.setSelectedIndex(4));
		ok.stop();
		// c holds a single point, but it must still be drawn as a spline. Undo restores both the
		// connection type and the default weight.
		MjoXYSeries c = mg.mjodataset.getSeries(2);
		assertEquals(4, c.getConnectionType());
		assertEquals(3, c.getWeight());
		render();
		assertTrue(drawn(2, 1, c.getColor()));
		undo();
		assertEquals(0, c.getConnectionType());
		assertEquals(MjoXYSeries.DEFAULT_WEIGHT, c.getWeight());
	}

	/**
	 * This returns the first text field found depth-first, which the spline test takes to be the
	 * weight field.
	 */
	static JTextField weightField(Container c) {
		for (Component k : c.getComponents())
			if (k instanceof JTextField)
				return (JTextField) k;
			else if (k instanceof Container && weightField((Container) k) != null)
				return weightField((Container) k);
		return null;
	}

	/**
	 * This clicks every button with that exact text, at any depth.
	 */
	static void press(Container c, String text) {
		for (Component k : c.getComponents())
			if (k instanceof JButton && text.equals(((JButton) k).getText()))
				((JButton) k).doClick();
			else if (k instanceof Container)
				press((Container) k, text);
	}

	@Test
	void controlsActOnEverySeriesUnderAll() throws Exception {
		select(0);
		SeriesSettingsPane p = mg.seriesSettingsPane;
		edt(() -> {
			// With the "all" row selected, the colour, the line width and the fill apply to all
			// three series. After undo, series b is filled again.
			p.colorMonitor.setColor(Color.orange, true);
			p.lineWidthSpinner.setValue(4);
			p.fillCheck.doClick();
		});
		for (int i = 0; i < 3; i++) {
			MjoXYSeries s = mg.mjodataset.getSeries(i);
			assertFalse(s.isFilled());
			assertEquals(Color.orange, s.getColor());
			assertEquals(4f, s.getLineWidth());
		}
		render();
		assertTrue(drawn(0.5, 2.5, Color.orange) && drawn(2, 3, Color.orange));
		undo();
		assertTrue(mg.mjodataset.getSeries(1).isFilled());
		// With lines off, neither a's first segment nor b's line keeps any orange pixels.
		edt(() -> p.lineCheck.doClick());
		render();
		assertFalse(drawn(0.5, 2.5, Color.orange) || drawn(2, 3, Color.orange));
		select(2);
		edt(() -> {
			// Row 2 is series b; the new key must reach the dataset, the list and the legend.
			p.legendText.setText("bars");
			p.legendText.postActionEvent();
		});
		assertEquals("bars", mg.mjodataset.getSeriesKey(1));
		assertEquals("bars", mg.dataList.getModel().getElementAt(2));
		assertEquals("bars", mg.mjoxyplot.getLegendItems().get(1).getLabel());
	}

	@Test
	void soloHidesTheOthersAndTheLegendFollowsTheList() throws Exception {
		select(2);
		// Solo on c hides a and b, unticks their list rows and leaves one legend item.
		edt(() -> mg.seriesSettingsPane.soloButton.doClick());
		assertFalse(mg.mjodataset.getSeries(0).isDisplayed());
		assertFalse(mg.dataList.getCheckBoxListSelectionModel().isSelectedIndex(1));
		assertEquals(1, mg.mjoxyplot.getLegendItems().getItemCount());
		undo();
		assertTrue(mg.dataList.getCheckBoxListSelectionModel().isSelectedIndex(1));
		// Moving list row 3 (c) to row 1 must reorder the legend to c, a, b.
		edt(() -> mg.importHandler.permutate(mg.dataList, 3, 1));
		LegendItemCollection lic = mg.mjoxyplot.getLegendItems();
		assertArrayEquals(new Object[] { "c", "a", "b" }, new Object[] { lic.get(0).getLabel(), lic.get(1).getLabel(), lic.get(2).getLabel() });
		assertEquals("c", mg.dataList.getModel().getElementAt(1));
	}

	@Test
	void aCheckBoxHidesItsSeriesInOneUndoableStep() throws Exception {
		edt(() -> {
			// A press and release 6 pixels into the cell is expected to hit the check box of row 2
			// (series b), hiding it in one undo step.
			Rectangle r = mg.dataList.getCellBounds(2, 2);
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				mg.dataList.dispatchEvent(new MouseEvent(mg.dataList, id, 0, MouseEvent.BUTTON1_DOWN_MASK, r.x + 6, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
		assertFalse(mg.mjodataset.getSeries(1).isDisplayed());
		assertEquals(2, mg.mjoxyplot.getLegendItems().getItemCount());
		undo();
		assertTrue(mg.mjodataset.getSeries(1).isDisplayed());
		assertTrue(mg.dataList.getCheckBoxListSelectionModel().isSelectedIndex(2));
	}

	@Test
	void highlightShowsAHiddenSeriesWithAGlowAndLeavesAShownOneOut() throws Exception {
		edt(() -> {
			mg.mjodataset.getSeries(0).setDisplayed(false);
			mg.importHandler.highlight(0);
		});
		render();
		// the line, and a pale blue glow beside it
		assertTrue(drawn(1, 5, BLUE) && drawn(0.47, 2.5, rgb -> (rgb & 0xff) == 255 && Math.abs((rgb >> 16 & 0xff) - 183) < 4));
		edt(() -> {
			mg.mjodataset.getSeries(0).setDisplayed(true);
			// Highlighting a shown series is expected to leave it out of the drawing.
			mg.importHandler.highlight(0);
		});
		render();
		assertFalse(drawn(1, 5, BLUE));
		edt(() -> mg.importHandler.unhighlight());
		// after unhighlight, the chart must still be serializable
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(mg.cPanel.getChart());
	}

	@Test
	void functionIsDrawnWhereItHasValues() throws Exception {
		// sqrt(x-2) has no value for x below 2; it becomes series 3, and at x = 3 it gives 1.
		edt(() -> mg.importHandler.importFunction(mg.dataList, "sqrt(x-2)"));
		render();
		assertTrue(drawn(3, 1, mg.mjodataset.getSeries(3).getColor()));
		// no point without a value reaches an exported drawing
		EpsGraphics2D eps = new EpsGraphics2D();
		edt(() -> mg.cPanel.getChart().draw(eps, new Rectangle(600, 400)));
		assertFalse(eps.toString().contains("NaN"));
	}

	@Test
	void blackAndWhiteAndClickingAPoint() throws Exception {
		edt(() -> {
			// Menu 2 is searched for a check item whose text starts with "Black".
			for (Component c : mg.getJMenuBar().getMenu(2).getMenuComponents())
				if (c instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) c).getText().startsWith("Black"))
					((JCheckBoxMenuItem) c).doClick();
		});
		assertEquals(Color.black, mg.mjoxyplot.getRenderer().getSeriesPaint(1));
		edt(() -> {
			// painting first lays out the panel, so the data area and the pixel conversions match
			// the screen
			mg.cPanel.paint(new BufferedImage(mg.cPanel.getWidth(), mg.cPanel.getHeight(), 1).getGraphics());
			Rectangle2D a = mg.cPanel.getScreenDataArea();
			int x = (int) mg.mjoxyplot.getDomainAxis().valueToJava2D(3, a, mg.mjoxyplot.getDomainAxisEdge());
			int y = (int) mg.mjoxyplot.getRangeAxis().valueToJava2D(5, a, mg.mjoxyplot.getRangeAxisEdge());
			// Clicking on a's point (3, 5) is expected to select a's row 1 and report the point on
			// the status line.
			mg.cPanel.mouseClicked(new MouseEvent(mg.cPanel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(1, mg.dataList.getSelectedIndex());
		assertTrue(mg.status.getText().startsWith("3th  point of"), mg.status.getText());
	}

	@Test
	void splineFollowsLinesAndMorePointsWithMoreWeight() {
		double[] x = { 0, 1, 2.5, 3, 5 }, line = { 1, 3, 6, 7, 11 }, zig = { 0, 1, 0, 1, 0 };
		// eval_spline(sc, i, t) is used as the value of piece i at offset t from knot i. With
		// weight 1, points on a line of slope 2 are reproduced, and one step past x = 5 gives 11 +
		// 2 = 13.
		double[][] sc = SmoothAlgorithm.cp_wspline(5, x, line, 1);
		for (int i = 0; i < 5; i++)
			assertEquals(line[i], SmoothAlgorithm.eval_spline(sc, i, 0), 1e-9);
		assertEquals(13, SmoothAlgorithm.eval_spline(sc, 4, 1), 1e-9);
		double last = Double.MAX_VALUE;
		// For weights 1, 10, and so on up to 10000, the zigzag residual must shrink strictly, stay
		// positive, and end below 0.05.
		for (int w = 1; w <= 10000; w *= 10) {
			sc = SmoothAlgorithm.cp_wspline(5, x, zig, w);
			double r = 0;
			for (int i = 0; i < 5; i++) {
				r += Math.abs(zig[i] - SmoothAlgorithm.eval_spline(sc, i, 0));
				if (i < 4) { // continuous value and slope at the knots
					double h = x[i + 1] - x[i], at = SmoothAlgorithm.eval_spline(sc, i + 1, 0);
					assertEquals(at, SmoothAlgorithm.eval_spline(sc, i, h), 1e-9);
					// The change in value 1e-6 to the right of the knot must match the change 1e-6
					// to the left, so the slope is continuous.
					assertEquals(SmoothAlgorithm.eval_spline(sc, i + 1, 1e-6) - at, at - SmoothAlgorithm.eval_spline(sc, i, h - 1e-6), 1e-9);
				}
			}
			assertTrue(r < last && r > 0);
			last = r;
		}
		assertTrue(last < 0.05);
		// Two points give the line through (0, 1) and (1, 3): 2 at offset 0.5, and 5 at offset 1
		// on piece 1. A single point throws.
		sc = SmoothAlgorithm.cp_wspline(2, x, line, 3); // two points: the line through them
		assertEquals(2, SmoothAlgorithm.eval_spline(sc, 0, 0.5), 1e-9);
		assertEquals(5, SmoothAlgorithm.eval_spline(sc, 1, 1), 1e-9);
		assertThrows(TooShortForSplineException.class, () -> SmoothAlgorithm.cp_wspline(1, x, line, 10));
	}
}
