/*
 * Runs the menu actions of a fresh frame, opened on two small data files in a temporary directory,
 * and checks their results. They cover saving and loading a graph, recent files, functions,
 * adding, reloading and deleting series, image export, print and browser messages, and new and
 * closing frames. Actions that open modal dialogs go through press, which answers the first
 * showing dialog from a helper thread. The user's recent-files preference is read before all tests
 * and written back after them, since saving changes it.
 */
package mjo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mjo.annotations.XYRelocatableArrowLineAnnotation;
import mjo.components.ImageExportDialog;
import mjo.core.data.MjoFunctionSeries;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test fails after 60 seconds, so an unanswered dialog can't hang the run.
 */
@Timeout(60)
class MenusTest {
	MjoGraph mg;
	MjoMenus mm;
	File dir;

	interface Job { void run() throws Exception; }

	/**
	 * Checked exceptions are wrapped in RuntimeException so they leave the Runnable; invokeAndWait
	 * then rethrows them inside an InvocationTargetException.
	 */
	static void edt(Job j) throws Exception {
		SwingUtilities.invokeAndWait(() -> { try { j.run(); } catch (Exception e) { throw new RuntimeException(e); } });
	}

	static MjoGraph newest() {
		return (MjoGraph) MjoGraph.frames.get(MjoGraph.frames.size() - 1);
	}

	/**
	 * The recentFiles key of this node is the one that saving a graph changes.
	 */
	static final Preferences PREFS = Preferences.userNodeForPackage(RecentFileGroup.class);
	static String userRecentFiles;

	@BeforeAll
	static void keepUsersRecentFiles() {
		userRecentFiles = PREFS.get("recentFiles", "");
	}

	@AfterAll
	static void restoreUsersRecentFiles() {
		PREFS.put("recentFiles", userRecentFiles);
	}

	/** a frame for each test, left open so that the program keeps a frame */
	@BeforeEach
	void open() throws Exception {
		dir = Files.createTempDirectory("menus").toFile();
		// x > 0 only, so that Log-X drops no point
		Files.write(new File(dir, "p.dat").toPath(), "1 1\n2 4\n3 2\n".getBytes());
		// Each row of q.dat has a third column.
		Files.write(new File(dir, "q.dat").toPath(), "1 3 0.2\n2 2 0.1\n4 1 0.3\n".getBytes());
		edt(() -> MjoGraph.launchNewFrame(new String[] { dir + "/p.dat", dir + "/q.dat" }));
		mg = newest();
		// An MjoMenus built on the new frame supplies the actions under test.
		mm = new MjoMenus(mg);
	}

	static Component find(Container c, Class type) {
		for (Component k : c.getComponents()) {
			// A depth-first search that returns the first component of the type in component
			// order.
			Component r = type.isInstance(k) ? k : k instanceof Container ? find((Container) k, type) : null;
			if (r != null)
				return r;
		}
		return null;
	}

	/** runs the action on the EDT; the first modal dialog it opens is given to the answer */
	static void press(Action a, Consumer<JDialog> answer) throws Exception {
		// The watcher starts before the action because a modal dialog keeps actionPerformed from
		// returning. It polls every 25 ms for up to 400 rounds, about 10 seconds, and queues the
		// answer on the event thread, which the modal loop keeps serving.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
						return;
					}
				try { Thread.sleep(25); } catch (InterruptedException e) { return; }
			}
		});
		t.start();
		edt(() -> a.actionPerformed(null));
		t.join();
	}

	static Consumer<JDialog> choose(File f) {
		// approveSelection acts as the chooser's approve button and closes it with the file.
		return d -> { JFileChooser c = (JFileChooser) find(d.getContentPane(), JFileChooser.class); c.setSelectedFile(f); c.approveSelection(); };
	}

	static Consumer<JDialog> type(String s) {
		// postActionEvent fires the field's action as Enter would.
		return d -> { JTextField t = (JTextField) find(d.getContentPane(), JTextField.class); t.setText(s); t.postActionEvent(); };
	}

	static BufferedImage draw(MjoGraph g) throws Exception {
		BufferedImage[] img = new BufferedImage[1];
		// A 500 by 400 image of the chart, drawn on the event thread.
		edt(() -> img[0] = g.cPanel.getChart().createBufferedImage(500, 400));
		return img[0];
	}

	@Test
	void aSavedGraphLoadsBackAsItWasAndSaveThenReusesItsFile() throws Exception {
		// The function series, the arrow, series 1's paint and log X must all come back after the
		// load.
		press(mm.getAddFunctionAction(), type("dB(x+20)/20"));
		edt(() -> {
			mg.cPanel.registerAddingAnnotation(new XYRelocatableArrowLineAnnotation(1, 0.5, 3, -0.5, 2));
			mg.mjoxyplot.setPaint(1, Color.magenta);
			mg.axisSettingsPane.logX.doClick();
		});
		File f = new File(dir, "g.mjo");
		// The chooser is given g without an extension, and the file checked is g.mjo; a save
		// resets the modification count to 0.
		press(mm.getSaveAction(), choose(new File(dir, "g")));
		assertTrue(mg.getTitle().endsWith(":g.mjo"), mg.getTitle());
		assertEquals(0, mg.modificationCount);

		edt(() -> mg.cPanel.getChart().setTitle("second"));
		// With a file already known, Save writes to it directly.
		edt(() -> mm.getSaveAction().actionPerformed(null)); // no file chooser this time
		BufferedImage before = draw(mg);

		// Loading opens a new frame.
		press(mm.getLoadAction(), choose(f));
		MjoGraph h = newest();
		assertTrue(h != mg && h.isVisible());
		assertEquals(f.getName(), h.graphArchive);
		assertEquals("second", h.cPanel.getChart().getTitle().getText());
		assertEquals("dB(x+20)/20", ((MjoFunctionSeries) h.mjodataset.getSeries(2)).getFunctionName());
		assertEquals(1, h.mjoxyplot.getAnnotations().size());
		assertTrue(h.isLogX());
		BufferedImage after = draw(h);
		for (int x = 0; x < 500; x++)
			for (int y = 0; y < 400; y++)
				assertEquals(before.getRGB(x, y), after.getRGB(x, y), "pixel " + x + "," + y);
	}

	@Test
	void recentFilesAreKeptBetweenRunsAndOpenTheirGraph() throws Exception {
		File f = new File(dir, "r.mjo");
		// Setting the archive name and directory lets Save write r.mjo without a chooser.
		mg.graphArchive = f.getName();
		mg.graphDirectory = dir.getPath();
		edt(() -> mm.getSaveAction().actionPerformed(null));
		// A new RecentFileGroup reads the list from the preferences, as a later run would; the
		// menu is selected before its items are read, and the first item's tooltip holds the full
		// path.
		JMenu menu = (JMenu) new RecentFileGroup().createMenuItem(); // as the next run builds it
		edt(() -> menu.setSelected(true));
		assertEquals(f.getPath(), menu.getItem(0).getToolTipText());
		int frames = MjoGraph.frames.size();
		edt(() -> menu.getItem(0).doClick());
		assertEquals(frames + 1, MjoGraph.frames.size());
		// r.mjo held the frame's two data series.
		assertEquals(2, newest().mjodataset.getSeriesCount());
	}

	@Test
	void aFunctionIsAddedEditedUndoneAndABadOneDrawsNothing() throws Exception {
		press(mm.getAddFunctionAction(), type("sin(x)"));
		MjoFunctionSeries fs = (MjoFunctionSeries) mg.mjodataset.getSeries(2);
		assertEquals(Math.sin(2), fs.getValue(2), 1e-9);

		// Row 3 of the list is series 2, because row 0 is the row for all series.
		edt(() -> mg.dataList.setSelectedIndex(3));
		edt(() -> mm.getRevealAction().actionPerformed(null));
		assertEquals("a function series has no file", mg.status.getText());
		String[] shown = new String[1];
		// The edit dialog must show the current expression before it is replaced.
		press(mm.getEditDataAction(), d -> { shown[0] = ((JTextField) find(d.getContentPane(), JTextField.class)).getText(); type("inv_dB(x)").accept(d); });
		assertEquals("sin(x)", shown[0]);
		assertEquals(10.0, fs.getValue(10), 1e-9);
		// The first undo reverts the edit, the second removes the series, and redo adds it back.
		edt(() -> mg.undoer.getUndoAction().actionPerformed(null));
		assertEquals(Math.sin(2), fs.getValue(2), 1e-9);
		edt(() -> mg.undoer.getUndoAction().actionPerformed(null));
		assertEquals(2, mg.mjodataset.getSeriesCount());
		edt(() -> mg.undoer.getRedoAction().actionPerformed(null));
		assertEquals(3, mg.mjodataset.getSeriesCount());

		// An expression that doesn't parse still makes a series, whose values are NaN.
		press(mm.getAddFunctionAction(), type("x+"));
		assertTrue(Double.isNaN(((MjoFunctionSeries) mg.mjodataset.getSeries(3)).getValue(2)));
		draw(mg); // the chart is still drawn
	}

	@Test
	void seriesComeFromFilesAndClipboardAndAreReloadedAndDeleted() throws Exception {
		File data = new File(dir, "d.dat");
		Files.write(data.toPath(), "1 1\n2 2\n".getBytes());
		press(mm.getAddSeriesAction(), d -> { JFileChooser c = (JFileChooser) find(d.getContentPane(), JFileChooser.class); c.setSelectedFiles(new File[] { data }); c.approveSelection(); });
		assertEquals(3, mg.mjodataset.getSeriesCount());
		// The file is rewritten with CR LF line ends and a third row, and the reload must read all
		// three rows.
		Files.write(data.toPath(), "1 1\r\n2 2\r\n3 9\r\n".getBytes()); // CR LF line ends
		edt(() -> mm.getReloadAction().actionPerformed(null)); // the new series is selected
		assertEquals(3, mg.mjodataset.getItemCount(2));

		edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("0 1\n1 0\n"), null));
		edt(() -> mm.getCreateFromClipboardAction().actionPerformed(null));
		assertEquals(2, mg.mjodataset.getItemCount(3));

		// Row 1 is series 0, p; once it is deleted, q is shown in row 1.
		edt(() -> mg.dataList.setSelectedIndex(1));
		edt(() -> mm.getDeleteSeriesAction().actionPerformed(null));
		assertEquals(3, mg.mjodataset.getSeriesCount());
		assertEquals("q", mg.dataList.getModel().getElementAt(1));
	}

	@Test
	void exportWritesPngJpegAndColourOrBlackAndWhiteEps() throws Exception {
		// The export dialog is opened and hidden at once; exportTo writes the files without
		// showing it.
		press(mm.getExportAction(), d -> d.setVisible(false));
		ImageExportDialog ex = mg.export;
		JComboBox format = (JComboBox) find(ex.getContentPane(), JComboBox.class);
		String[] names = { "a.png", "a.jpg", "a.eps", "b.eps" };
		for (int i = 0; i < 4; i++) {
			int k = i;
			// Format index min(k, 2) gives PNG, then JPEG, then EPS for both a.eps and b.eps.
			edt(() -> format.setSelectedIndex(Math.min(k, 2)));
			if (i == 3)
				edt(() -> ((JRadioButton) ex.getContentPane().getComponent(3)).doClick()); // black and white
			edt(() -> ex.exportTo(new File(dir, names[k])));
		}
		for (int i = 0; i < 2; i++) {
			BufferedImage img = ImageIO.read(new File(dir, names[i]));
			// The raster exports match the panel's size.
			assertEquals(mg.cPanel.getWidth(), img.getWidth());
			assertEquals(mg.cPanel.getHeight(), img.getHeight());
		}
		String colour = new String(Files.readAllBytes(new File(dir, "a.eps").toPath()));
		String mono = new String(Files.readAllBytes(new File(dir, "b.eps").toPath()));
		// The colour EPS sets RGB colours; the black-and-white one sets none but keeps the
		// background as gray 1.0.
		assertTrue(colour.startsWith("%!PS-Adobe-3.0 EPSF") && colour.contains("setrgbcolor"));
		assertFalse(mono.contains("setrgbcolor"));
		assertTrue(mono.contains("1.0 setgray"), "white background"); // the chart's white stays white
	}

	@Test
	void printWithoutPrinterAndWebSiteWithoutBrowserSaySo() throws Exception {
		Object[] said = { null, mg.status.getText() };
		press(mm.getPrintAction(), d -> { said[0] = ((JOptionPane) find(d.getContentPane(), JOptionPane.class)).getMessage(); d.dispose(); });
		// With no print service the dialog's message appears, and the status line keeps its text.
		assertEquals("No print service found.", said[0]); // the print dialog's word; nothing is printed
		assertEquals(said[1], mg.status.getText());
		// The rest is skipped where a browser can be launched.
		Assumptions.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		edt(() -> mm.getGoToWebSiteAction("http://www.graphlab.example/").actionPerformed(null));
		assertTrue(mg.status.getText().startsWith("No web browser"), mg.status.getText());
	}

	@Test
	void newFrameOpensAndCloseClosesOnlyThisFrame() throws Exception {
		int frames = MjoGraph.frames.size();
		edt(() -> mm.getNewFrameAction().actionPerformed(null));
		assertEquals(frames + 1, MjoGraph.frames.size());
		assertEquals(0, newest().mjodataset.getSeriesCount());
		// The close action closes only this frame; the newest frame stays displayable.
		edt(() -> mm.getQuiteAction().actionPerformed(null));
		assertFalse(mg.isDisplayable());
		assertTrue(newest().isDisplayable());
	}
}
