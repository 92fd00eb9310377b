/*
 * Drives a live graph frame with synthetic mouse events, popup and menu clicks to check the
 * drawing modes. It covers making objects with the pane's colour and stroke, selecting, moving,
 * copying and deleting them with undo and redo, the in-place text dialog, the ruler popup, saving
 * by serialization and the LaTeX script. One frame, opened on the sine example at the first setup,
 * is shared by every test through a static field. Each test starts in mode 9 with no annotations
 * and nothing selected, and pixel positions are turned into data values through the panel.
 */
package mjo.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mjo.annotations.AnnotationEntity;
import mjo.annotations.ColorAndStrokeChangeable;
import mjo.annotations.XYEquationAnnotation;
import mjo.annotations.XYRelocatableAnnotation;
import mjo.components.MeasureResultPopup;
import mjo.components.OneLineTextDialog;
import mjo.components.equation.LatexUtilities;

import org.drjekyll.fontchooser.FontDialog;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.pdfview.PDFFile;

class DrawingObjectsTest {

	/**
	 * Static so that the frame is launched once; pane settings that one test changes stay changed
	 * for the later ones.
	 */
	static MjoGraph mg;
	MjoChartPanel cp;

	@BeforeEach
	void frame() throws Exception {
		// The new frame is taken as the last entry of MjoGraph.frames.
		if (mg == null) {
			SwingUtilities.invokeAndWait(() -> MjoGraph.launchNewFrame(new String[] { "examples/sine.dat" }));
			mg = (MjoGraph) MjoGraph.frames.get(MjoGraph.frames.size() - 1);
		}
		cp = mg.cPanel;
		// Mode 9 is the mode that the tests expect to be back after each object is made.
		mode(9);
		// Dropping the selection as well leaves no handle from a previous test.
		edt(() -> {
			mg.mjoxyplot.clearAnnotations();
			cp.discardSelectedEntity();
		});
	}

	/**
	 * invokeAndWait blocks until r has run; an exception thrown in r comes back wrapped in an
	 * InvocationTargetException.
	 */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	void mode(int m) throws Exception {
		edt(() -> mg.mouseModeButtons[m].doClick());
	}

	void mouse(int id, int x, int y, boolean right) {
		// Button 3 for right and 1 otherwise is set both in the modifier mask and as the button
		// number; the click count is 1 and popupTrigger is false.
		int mask = right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
		// dispatchEvent hands the event to the panel's listeners at once, on the calling thread.
		cp.dispatchEvent(new MouseEvent(cp, id, 0, mask, x, y, 1, false, right ? 3 : 1));
	}

	// a drag as the user makes it: the panel paints between the moves
	void drag(int x1, int y1, int x2, int y2) throws Exception {
		// There are four moves, each a quarter of the way. From (100,100) to (200,160) they go to
		// (125,115), (150,130), (175,145) and (200,160), the last one on the end point.
		edt(() -> {
			mouse(MouseEvent.MOUSE_PRESSED, x1, y1, false);
			for (int i = 1; i <= 4; i++) {
				mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, false);
				// The panel paints synchronously after each move, so the preview drawn during the
				// drag is part of what is tested.
				cp.paintImmediately(cp.getBounds());
			}
			mouse(MouseEvent.MOUSE_RELEASED, x2, y2, false);
			cp.paintImmediately(cp.getBounds());
		});
	}

	void undo(boolean redo) throws Exception {
		// The undoer's action is called directly, with a null event.
		edt(() -> (redo ? mg.undoer.getRedoAction() : mg.undoer.getUndoAction()).actionPerformed(null));
	}

	void press(int x, int y, boolean right) throws Exception {
		edt(() -> {
			mouse(MouseEvent.MOUSE_PRESSED, x, y, right);
			cp.paintImmediately(cp.getBounds());
		});
	}

	List annotations() {
		return mg.mjoxyplot.getAnnotations();
	}

	Object last() {
		return annotations().get(annotations().size() - 1);
	}

	/**
	 * Painting first brings the panel's entities up to date. The result is the annotation under
	 * the point, or null when no annotation entity is there.
	 */
	Object at(int x, int y) throws Exception {
		edt(() -> cp.paintImmediately(cp.getBounds()));
		Object e = cp.getEntityForPoint(x, y);
		return e instanceof AnnotationEntity ? ((AnnotationEntity) e).getAnnotation() : null;
	}

	void popup(String item) throws Exception {
		edt(() -> {
			// Each popup component is cast to JMenuItem, so the popup must hold menu items only;
			// every item with the given text is clicked.
			for (Component c : cp.getPopupMenu().getComponents())
				if (((JMenuItem) c).getText().equals(item))
					((JMenuItem) c).doClick();
			// The popup is hidden so that it doesn't stay open for the next step.
			cp.getPopupMenu().setVisible(false);
		});
	}

	// clicks with the text mode and answers the dialog; null presses Esc
	void text(int x, int y, String answer) throws Exception {
		// Mode 8 is the mode whose click opens a OneLineTextDialog.
		mode(8);
		CountDownLatch answered = new CountDownLatch(1);
		// invokeLater is used because the click opens a modal dialog, whose handler doesn't return
		// until the dialog is closed. The latch therefore counts down only after the answer.
		SwingUtilities.invokeLater(() -> {
			mouse(MouseEvent.MOUSE_CLICKED, x, y, false);
			answered.countDown();
		});
		// The dialog is looked for from this thread while the event thread sits in the modal loop.
		Window d = showing(OneLineTextDialog.class);
		// The text field is taken as the dialog's first content component.
		JTextField f = (JTextField) ((JDialog) d).getContentPane().getComponent(0);
		edt(() -> {
			assertEquals(d.getPreferredSize(), d.getSize()); // sized to the text's font
			if (answer == null) {
				// The field's close-it action is what Esc triggers.
				f.getActionMap().get("close-it").actionPerformed(null);
			} else {
				f.setText(answer);
				f.postActionEvent();
			}
		});
		// Waits up to 5 seconds for the click handler to return, which happens once the dialog has
		// closed.
		assertTrue(answered.await(5, TimeUnit.SECONDS));
	}

	/**
	 * Polls every 25 ms for up to 200 rounds, about 5 seconds, for a showing window of the type.
	 * The last match found in a round is kept, and null comes back on timeout.
	 */
	static Window showing(Class type) throws InterruptedException {
		Window d = null;
		for (int i = 0; i < 200 && d == null; i++) {
			Thread.sleep(25);
			for (Window w : Window.getWindows())
				d = type.isInstance(w) && w.isShowing() ? w : d;
		}
		return d;
	}

	@Test
	void eachDrawingModeMakesItsObjectWithThePaneSettingsThenEditModeIsBack() throws Exception {
		// These are the settings that every drawing mode should copy onto its new object.
		edt(() -> {
			mg.drawingPane.colorMonitor.setColor(Color.red);
			mg.drawingPane.lineWidthSpinner.setValue(3);
			mg.drawingPane.lineTypeCombo.setSelectedIndex(2);
		});
		String[] made = { "ArrowLine", "ArrowLine", "ArrowLine", "Circle", "Oval", "Parenthesis" };
		// Mode m makes made[m - 2]: modes 2 to 4 make arrow lines, and modes 5, 6 and 7 make the
		// circle, oval and parenthesis.
		for (int m = 2; m <= 7; m++) {
			mode(m);
			drag(100, 100, 200, 160);
			ColorAndStrokeChangeable a = (ColorAndStrokeChangeable) last();
			assertEquals("XYRelocatable" + made[m - 2] + "Annotation", a.getClass().getSimpleName());
			assertEquals(Color.red, a.getColor());
			assertEquals(mg.drawingPane.getStroke(), a.getStroke());
			// After each object the selected mode is 9 again.
			assertTrue(mg.mouseModeButtons[9].isSelected());
		}
	}

	@Test
	void arcsAndParenthesesLieWhereTheirPreviewWas() throws Exception {
		// a downward drag opens the arc at the top and points the parenthesis down
		mode(6);
		// Both drags span 120 by 60 pixels, and the probes sit at their horizontal middles, x 160
		// and 360. A downward drag puts the hits on the end row (160, or 158 for the parenthesis)
		// and none on the start row (100).
		drag(100, 100, 220, 160);
		mode(7);
		drag(300, 100, 420, 160);
		assertSame(annotations().get(0), at(160, 160));
		assertNull(at(160, 100));
		assertSame(annotations().get(1), at(360, 158));
		assertNull(at(360, 100));
		// an upward drag turns both over
		edt(() -> mg.mjoxyplot.clearAnnotations());
		mode(6);
		drag(100, 400, 220, 340);
		mode(7);
		drag(300, 400, 420, 340);
		// Upward drags turn the result over: the hits are on the end row (340, or 342) and none on
		// the start row (400).
		assertSame(annotations().get(0), at(160, 340));
		assertNull(at(160, 400));
		assertSame(annotations().get(1), at(360, 342));
		assertNull(at(360, 400));
	}

	@Test
	void anObjectIsSelectedAndMovedWithUndoAndRedo() throws Exception {
		mode(5);
		drag(100, 100, 200, 160);
		XYRelocatableAnnotation c = (XYRelocatableAnnotation) last();
		// The data position before the move, compared after the undo.
		double x = c.getX(), y = c.getY();
		// A press at the left middle of the dragged box selects the circle.
		press(100, 130, false);
		assertSame(c, cp.getSelectedEntity().getAnnotation());
		// The move is 150 px right and 100 px down. The handle bounds move from x 100 to 250
		// (within 3 px) and keep a width of 100 and a height of 60 (within 6 px).
		drag(100, 130, 250, 230);
		edt(() -> cp.paintImmediately(cp.getBounds()));
		// the handles follow the object, which keeps its size
		Rectangle2D moved = cp.getSelectedEntity().getArea().getBounds2D();
		assertEquals(250, moved.getMinX(), 3);
		assertEquals(100, moved.getWidth(), 6);
		assertEquals(60, moved.getHeight(), 6);
		double my = c.getY();
		// The shift in data x equals the 150 px shift converted through the domain axis.
		assertEquals(cp.domainJava2DToValue(250) - cp.domainJava2DToValue(100), c.getX() - x, 1e-9);
		undo(false);
		assertEquals(x, c.getX(), 1e-9);
		assertEquals(y, c.getY(), 1e-9);
		undo(true);
		assertEquals(my, c.getY(), 1e-9);
		undo(false);
		// After the redo, this pair of undos reverses the move and then removes the circle.
		undo(false); // the circle goes, and with it the selection
		assertNull(cp.getSelectedEntity());
	}

	@Test
	void thePopupCutsCopiesAndPastesTheSelectedObject() throws Exception {
		mode(5);
		drag(100, 100, 200, 160);
		Object circle = last();
		// A left press selects the circle, then a right press opens the popup over it.
		press(100, 130, false);
		press(100, 130, true);
		popup("Copy");
		// The right press at (300,300) sets where Paste puts the copy: the copy's x and y are that
		// pixel's data values.
		press(300, 300, true);
		popup("Paste");
		XYRelocatableAnnotation copy = (XYRelocatableAnnotation) last();
		assertNotSame(circle, copy);
		assertEquals(cp.domainJava2DToValue(300), copy.getX(), 1e-9);
		assertEquals(cp.rangeJava2DToValue(300), copy.getY(), 1e-9);
		// The copy is hit at (300,270), 30 px above the paste point.
		assertSame(copy, at(300, 270));
		press(300, 270, false);
		press(300, 270, true);
		popup("Cut");
		// Cut removes only the selected copy, leaving the original.
		assertEquals(Arrays.asList(circle), annotations());
	}

	@Test
	void thePaneChangesTheSelectedObjectWithUndoAndRedo() throws Exception {
		edt(() -> {
			// Black and width 1 make the later green and width 5 visible changes.
			mg.drawingPane.colorMonitor.setColor(Color.black);
			mg.drawingPane.lineWidthSpinner.setValue(1);
		});
		mode(2);
		drag(100, 100, 200, 160);
		ColorAndStrokeChangeable line = (ColorAndStrokeChangeable) last();
		press(150, 130, false);
		// With true as the second argument, the colour change reaches the selected line.
		edt(() -> mg.drawingPane.colorMonitor.setColor(Color.green, true));
		edt(() -> mg.drawingPane.lineWidthSpinner.setValue(5));
		assertEquals(Color.green, line.getColor());
		assertEquals(5f, ((BasicStroke) line.getStroke()).getLineWidth());
		// Two undos reverse the width and then the colour; one redo brings the colour back.
		undo(false);
		undo(false);
		assertNotEquals(Color.green, line.getColor());
		undo(true);
		assertEquals(Color.green, line.getColor());

		text(300, 100, "T");
		// A press just inside the text made at (300,100) selects it.
		press(302, 105, false);
		edt(() -> mg.drawingPane.colorMonitor.setColor(Color.magenta, true));
		assertEquals(Color.magenta, ((XYEquationAnnotation) last()).getPaint());

		// Font, then Cancel (the dialog's window closed), changes nothing
		XYEquationAnnotation t = (XYEquationAnnotation) last();
		// This font differs from the pane's, so any font applied by the dialog would show.
		Font small = new Font("Serif", Font.PLAIN, 8);
		edt(() -> t.setFont(small));
		// invokeLater is used because the font dialog is modal and would block here until it is
		// closed.
		SwingUtilities.invokeLater(() -> mg.drawingPane.fontButton.doClick());
		Window d = showing(FontDialog.class);
		// Closing the window counts as Cancel.
		edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		// An empty run on the event thread lets the events queued by the close be handled before
		// the check.
		edt(() -> {});
		assertEquals(small, t.getFont());
	}

	@Test
	void theTextModeAsksInPlaceAndRevisesOrRemovesTheText() throws Exception {
		edt(() -> mg.drawingPane.colorMonitor.setColor(Color.blue));
		text(300, 100, "E_0;=mc^2");
		XYEquationAnnotation t = (XYEquationAnnotation) last();
		assertEquals("E_0;=mc^2", t.getText());
		assertEquals(Color.blue, t.getPaint());
		assertEquals(mg.drawingPane.getFont(), t.getFont());
		assertTrue(mg.mouseModeButtons[9].isSelected());
		// Esc at an empty spot makes no object.
		text(200, 200, null);
		assertEquals(1, annotations().size());
		// With a 40-point font, text() checks that the dialog opened over the text is sized to the
		// text's font and not the pane's.
		edt(() -> t.setFont(new Font("Serif", Font.PLAIN, 40))); // larger than the pane's
		// A click on the existing text edits it instead of making new text; an empty answer then
		// removes it.
		text(305, 105, "revised");
		assertEquals("revised", t.getText());
		text(305, 105, "");
		assertTrue(annotations().isEmpty());
	}

	@Test
	void deleteAllObjectsEmptiesThePlot() throws Exception {
		mode(5);
		drag(100, 100, 200, 160);
		text(300, 100, "T");
		press(100, 130, false);
		// Menu 1 of the bar is searched for the item by its label.
		JMenu edit = mg.getJMenuBar().getMenu(1);
		for (Component c : edit.getMenuComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals("Delete all objects"))
				edt(() -> ((JMenuItem) c).doClick());
		assertTrue(annotations().isEmpty());
		assertNull(cp.getSelectedEntity());
	}

	@Test
	void theRulerShowsTheMeasureAndAClickedValueIsCopied() throws Exception {
		mode(1);
		// Mode 1 opens a MeasureResultPopup for this drag, 100 px right and 100 px up. Its label
		// is found by the dx value formatted with %f.
		drag(100, 300, 200, 200);
		String dx = String.format("%f", cp.domainJava2DToValue(200) - cp.domainJava2DToValue(100));
		JLabel value = null;
		// Every window is searched, and the last showing label with that text is kept.
		for (Window w : Window.getWindows())
			if (findLabel(w, dx) != null && findLabel(w, dx).isShowing())
				value = findLabel(w, dx);
		JLabel shown = value;
		Container p = SwingUtilities.getAncestorOfClass(MeasureResultPopup.class, shown);
		// A click on the value puts the same text on the system clipboard.
		edt(() -> shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		assertEquals(dx, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		edt(() -> p.setVisible(false));
	}

	/**
	 * A depth-first search that returns the first label with the text in component order.
	 */
	static JLabel findLabel(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof JLabel && text.equals(((JLabel) x).getText()))
				return (JLabel) x;
			JLabel l = x instanceof Container ? findLabel((Container) x, text) : null;
			if (l != null)
				return l;
		}
		return null;
	}

	@Test
	void aSavedGraphKeepsItsObjects() throws Exception {
		edt(() -> mg.drawingPane.lineTypeCombo.setSelectedIndex(1));
		// Modes 3 to 7 make five objects and the text makes a sixth; all six must be drawn again
		// from the restored chart.
		for (int m = 3; m <= 7; m++) {
			mode(m);
			drag(100, 100, 200, 160);
		}
		text(300, 100, "T");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The chart is round-tripped through Java serialization.
		new ObjectOutputStream(bytes).writeObject(cp.getChart());
		JFreeChart back = (JFreeChart) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		List saved = back.getXYPlot().getAnnotations();
		// Index 2 is the circle from mode 5, which must keep the pane's stroke with line type 1.
		assertEquals(mg.drawingPane.getStroke(), ((ColorAndStrokeChangeable) saved.get(2)).getStroke());
		ChartRenderingInfo info = new ChartRenderingInfo();
		// Rendering with a ChartRenderingInfo collects the entities; counting those whose
		// annotation is in the saved list shows which objects were drawn.
		back.createBufferedImage(676, 515, info);
		int drawn = 0;
		for (Object e : info.getEntityCollection().getEntities())
			if (e instanceof AnnotationEntity && saved.contains(((AnnotationEntity) e).getAnnotation()))
				drawn++;
		assertEquals(6, drawn);
	}

	@Test
	void aMoveOnALogAxisKeepsTheSize() throws Exception {
		// Log X is switched on here and off again before the checks, so the shared frame goes back
		// to linear.
		edt(() -> mg.axisSettingsPane.logX.doClick());
		mode(5);
		drag(300, 100, 400, 160);
		press(300, 130, false);
		// A move 150 px to the left must keep the 100 px width, though equal pixel widths cover
		// different data widths on a log axis.
		drag(300, 130, 150, 230);
		edt(() -> cp.paintImmediately(cp.getBounds()));
		Rectangle2D moved = cp.getSelectedEntity().getArea().getBounds2D();
		edt(() -> mg.axisSettingsPane.logX.doClick());
		assertEquals(150, moved.getMinX(), 3);
		assertEquals(100, moved.getWidth(), 6);
	}

	@Test
	void latexScriptMakesACroppedPageTurnedWithRAndFailsOnBadInput() throws Exception {
		// latex.sh gets a label and the LaTeX text, plus r to turn the page; exit status 0 means
		// success.
		assertEquals(0, latex("T1", "\\frac{1}{2}$"));
		assertEquals(0, latex("T2", "\\frac{1}{2}$", "r"));
		Rectangle2D upright = page("T1"), turned = page("T2");
		// The upright fraction is taller than wide and under 20 units wide; the turned page swaps
		// width and height.
		assertTrue(upright.getHeight() > upright.getWidth() && upright.getWidth() < 20);
		assertEquals(upright.getWidth(), turned.getHeight(), 0.01);
		assertEquals(upright.getHeight(), turned.getWidth(), 0.01);
		// A fraction missing its closing brace must give a non-zero exit status.
		assertNotEquals(0, latex("T3", "\\frac{1}{$"));
	}

	static int latex(String... args) throws Exception {
		String[] cmd = new String[args.length + 2];
		// The script is run with /bin/sh, so the test needs a Unix shell.
		cmd[0] = "/bin/sh";
		cmd[1] = MjoMenus.scriptPath + "latex.sh";
		System.arraycopy(args, 0, cmd, 2, args.length);
		// Returns the script's exit status.
		return new ProcessBuilder(cmd).start().waitFor();
	}

	static Rectangle2D page(String label) throws Exception {
		// The script writes latex followed by the label and .pdf into the working directory; the
		// bounding box of page 0 gives the cropped size.
		byte[] b = java.nio.file.Files.readAllBytes(new File(MjoGraph.workingDirPath, "latex" + label + ".pdf").toPath());
		return new PDFFile(ByteBuffer.wrap(b)).getPage(0).getBBox();
	}

	@Test
	void aLatexTextIsRedrawnOnceTypeset() throws Exception {
		String eq = "$\\frac{1}{3}$";
		// The panel is made the frontmost chart panel for the typesetting code.
		LatexUtilities.setFrontmostChartPanel(cp);
		BufferedImage waiting = new BufferedImage(700, 600, BufferedImage.TYPE_INT_RGB);
		BufferedImage typeset = new BufferedImage(700, 600, BufferedImage.TYPE_INT_RGB);
		edt(() -> {
			cp.registerAddingAnnotation(new XYEquationAnnotation(eq, cp.domainJava2DToValue(300),
					cp.rangeJava2DToValue(100), Color.black));
			// The first paint, made right after the text is added, is the baseline.
			cp.paint(waiting.getGraphics());
		});
		// the panel shows the typeset text by itself, with no other change of the chart
		boolean redrawn = false;
		// Repaints every 50 ms for up to 200 rounds, about 10 seconds, until the picture differs
		// from the baseline, with nothing else changing the chart meanwhile.
		for (int i = 0; i < 200 && !redrawn; i++) {
			Thread.sleep(50);
			edt(() -> cp.paint(typeset.getGraphics()));
			redrawn = !Arrays.equals(pixels(waiting), pixels(typeset));
		}
		assertTrue(redrawn);
	}

	static int[] pixels(BufferedImage i) {
		// Reads all 700 by 600 pixels row by row, with a scan width of 700.
		return i.getRGB(0, 0, 700, 600, null, 0, 700);
	}
}
