/*
 * Checks the graph program from outside: launching a frame from data files, running the main class
 * in its own JVM with a file that cannot be opened, scanning a data file, and building the color
 * chooser. Swing work goes through invokeAndWait, so each assertion reads state the event thread
 * has finished building.
 */
package mjo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import mjo.components.ColorChooserFactory;
import mjo.order.ColorOrder;
import mjo.scan.DataFileScaner;

import net.java.dev.colorchooser.Palette;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.entity.XYItemEntity;
import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void eachDataFileBecomesAListedAndDrawnSeries() throws Exception {
		SwingUtilities.invokeAndWait(() -> MjoGraph.launchNewFrame(
				new String[] { "examples/sine.dat", "examples/decay.dat" }));
		// The frame just launched is taken as the last entry of MjoGraph.frames.
		MjoGraph mg = (MjoGraph) MjoGraph.frames.get(MjoGraph.frames.size() - 1);

		ListModel model = mg.dataList.getModel();
		assertEquals(Arrays.asList(" #ALL#", "sine", "decay"),
				Arrays.asList(model.getElementAt(0), model.getElementAt(1), model.getElementAt(2)));
		assertEquals("examples/sine.dat     21 points", mg.status.getText());

		ChartRenderingInfo info = new ChartRenderingInfo();
		// Rendering into an off-screen image fills info with one XYItemEntity per drawn point, so
		// counting them by series index gives the points drawn per series.
		SwingUtilities.invokeAndWait(() -> mg.cPanel.getChart().createBufferedImage(500, 400, info));
		// There is one slot per loaded file, for series indexes 0 and 1.
		int[] drawn = new int[2];
		for (Iterator it = info.getEntityCollection().iterator(); it.hasNext();) {
			Object e = it.next();
			if (e instanceof XYItemEntity)
				drawn[((XYItemEntity) e).getSeriesIndex()]++;
		}
		assertEquals(21, drawn[0]);
		assertEquals(11, drawn[1]);
	}

	@Test
	void aMissingFileIsNamedAndEndsTheProgram() throws Exception {
		// A separate JVM with this runtime and class path lets the program end its own process
		// without ending the test run.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "mjo.core.MjoGraph", "examples/sine.dat", "no-such.dat")
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// Exit code 0 is expected even though the second file cannot be opened.
		assertEquals(0, p.waitFor());
		assertTrue(out.contains("cannot open no-such.dat"), out);
	}

	@Test
	void scanerPrintsPointsAndNamesSkippedLines() throws Exception {
		File f = File.createTempFile("scan", ".dat");
		f.deleteOnExit();
		Files.write(f.toPath(), "1 2\n\n3.5E+2 4\na b\n5 6 7\n".getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// The real streams are restored in finally, so a failing scan cannot leave them redirected
		// for later tests.
		PrintStream savedOut = System.out, savedErr = System.err;
		System.setOut(new PrintStream(out));
		System.setErr(new PrintStream(err));
		try {
			DataFileScaner.main(new String[] { f.getPath() });
			DataFileScaner.main(new String[] { "no-such.dat" }); // says so and ends
		} finally {
			System.setOut(savedOut);
			System.setErr(savedErr);
		}
		assertEquals("1.0,2.0\n350.0,4.0\nloading completed...\n", out.toString());
		String skipped = err.toString();
		// The trailing newline must not be counted as a sixth line.
		assertFalse(skipped.contains("line 6"), skipped);
		assertTrue(skipped.contains("java.io.FileNotFoundException: no-such.dat"), skipped);
		assertTrue(skipped.contains("skipped empty line 2 of " + f.getPath()), skipped);
		assertTrue(skipped.contains("skipped invalid line 4 of " + f.getPath()), skipped);
		assertTrue(skipped.contains("skipped invalid line 5 of " + f.getPath()), skipped);
	}

	@Test
	void colorChooserOffersTheMjoColorsFirst() {
		Palette first = ColorChooserFactory.createColorChooser().getPalettes()[0];
		Set<Color> offered = new HashSet<Color>();
		Dimension size = first.getSize();
		// Every cell of the palette's area is read to collect the colors it offers.
		for (int x = 0; x < size.width; x++)
			for (int y = 0; y < size.height; y++)
				offered.add(first.getColorAt(x, y));
		assertTrue(offered.containsAll(Arrays.asList(ColorOrder.colorTable)));
	}
}
