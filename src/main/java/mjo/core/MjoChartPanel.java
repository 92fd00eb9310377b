/*
 * A JFreeChart ChartPanel that lets the user pan the view, select, move, cut, copy and paste
 * annotations, draw line, arrow, circle, arc, parenthesis and text annotations, and measure with a
 * ruler. setEditMode decides which mouse handlers are registered: the panel itself plus
 * ViewDragger in the zoom-and-move mode, AnnotationSelector in the edit mode, or one
 * AnnotationDrawer in the drawing and ruler modes. Apart from deleteAllAnnotations, adds,
 * removals, moves, text revisions and view changes are recorded as edit objects given to
 * mg.undoer. paintComponent lets the current drawer paint a live preview and the selected entity
 * paint its handles over the chart. setMjoGraph must run before any mouse input, since every
 * handler reads the axes through mg.mjoxyplot.
 */
package mjo.core;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import mjo.annotations.AnnotationEntity;
import mjo.annotations.Oval;
import mjo.annotations.Parenthesis;
import mjo.annotations.XYEquationAnnotation;
import mjo.annotations.XYRelocatableAnnotation;
import mjo.annotations.XYRelocatableArrowLineAnnotation;
import mjo.annotations.XYRelocatableCircleAnnotation;
import mjo.annotations.XYRelocatableOvalAnnotation;
import mjo.annotations.XYRelocatableParenthesisAnnotation;
import mjo.components.HandCursorFactory;
import mjo.components.MeasureResultPopup;
import mjo.components.OneLineTextDialog;
import mjo.undo.AddAnnotationEdit;
import mjo.undo.AnnotationMoveEdit;
import mjo.undo.OnceDoEdit;
import mjo.undo.RemoveAnnotationEdit;
import mjo.undo.TextAnnotationReviseEdit;
import mjo.undo.ViewChangeEdit;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.data.Range;

public class MjoChartPanel extends ChartPanel implements ChartPanelMouseModeConstants, MouseInputListener {
	
	/**
	 * Colour of the crosshair lines painted by Ruler.draw.
	 */
	public static final Color rulerColor = new Color(95, 173, 230);
	
	/**
	 * One popup shared by the rulers of every panel; the first Ruler constructed creates it.
	 */
	private static MeasureResultPopup measureResultPopup = null;
	
	private MjoGraph mg;
	
	/**
	 * The panel itself, given to the text dialog and the measure popup as the component to place
	 * them against.
	 */
	private final MjoChartPanel textParent = this;
	
	/**
	 * Handler of the current drawing or ruler mode; null in the zoom-and-move and edit modes, and
	 * asked to paint its preview by paintComponent.
	 */
	protected AnnotationDrawer curDrawer = null;
	/**
	 * Entity whose handles paintComponent draws; set by a press in edit mode or a click in text
	 * mode, and cleared on a mode change, a cut, or when its annotation leaves the plot.
	 */
	protected AnnotationEntity selectedEntity = null;
	
	/**
	 * Clipboard for the popup menu: cut stores the removed annotation itself, copy stores a clone,
	 * and paste adds a fresh clone each time.
	 */
	private XYRelocatableAnnotation clippedAnnotation = null;

	/**
	 * Starts at -1 so the first setEditMode call, whatever its mode, is not skipped as a repeat.
	 */
	private int currentMode;
	private ViewDragger viewDragger;
	private AnnotationSelector annotationSelector;
	
	/**
	 * Pans the view with the right button. The data values under the press point stay in preX and
	 * preY, and every drag event shifts the axes so that those values sit under the cursor again;
	 * preXRange and preYRange keep the ranges from the press for the undo edit.
	 */
	class ViewDragger extends MouseAdapter implements MouseInputListener {

		private double preX;
		private double preY;
		private Range preXRange;
		private Range preYRange;
		private boolean dragged;

		@Override
		public void mousePressed(MouseEvent me) {
			// The test is an exact match, so a left-button event, or a right-button event with
			// Shift or Ctrl held, is ignored.
			if (me.getModifiers() != InputEvent.BUTTON3_MASK)
				return;
			dragged = false;
			Point2D pressedPoints = translateScreenToJava2D(me.getPoint());
			ValueAxis va = mg.mjoxyplot.getDomainAxis();
			preX = va.java2DToValue(pressedPoints.getX(),
					getScreenDataArea(), mg.mjoxyplot.getDomainAxisEdge());
			preXRange = va.getRange();
			va = mg.mjoxyplot.getRangeAxis();
			preY = va.java2DToValue(pressedPoints.getY(),
					getScreenDataArea(), mg.mjoxyplot.getRangeAxisEdge());
			preYRange = va.getRange();
			setCursor(HandCursorFactory.createCursor(21, mg));
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (me.getModifiers() != InputEvent.BUTTON3_MASK)
				return;
			// The axes already moved during the drag, so the edit is handed to register rather
			// than doAndRegister; a press and release without a drag records nothing.
			if (dragged) {
				OnceDoEdit ue = new ViewChangeEdit(preXRange, preYRange,
						mg.mjoxyplot.getDomainAxis().getRange(), mg.mjoxyplot
								.getRangeAxis().getRange(), mg.mjoxyplot);
				mg.undoer.register(ue);
			}
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		}

		@Override
		public void mouseMoved(MouseEvent me) {
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			if (me.getModifiers() != InputEvent.BUTTON3_MASK)
				return;
			dragged = true;
			// curX and curY are read from axes already shifted by earlier drag events, while preX
			// and preY keep their press values, so each event shifts only by the offset that
			// remains.
			Point2D currentPoint = translateScreenToJava2D(me.getPoint());
			double curX = domainJava2DToValue(currentPoint.getX());
			double curY = rangeJava2DToValue(currentPoint.getY());
			Range rx = mg.mjoxyplot.getDomainAxis().getRange();
			Range ry = mg.mjoxyplot.getRangeAxis().getRange();
			double del;
			// On a log axis the shift is a ratio: with preX 10 and the cursor now over 20, del is
			// 2 and a range of 1 to 100 becomes 0.5 to 50, which puts 10 back under the cursor.
			if (mg.isLogX()) {
				del = curX / preX;
				mg.mjoxyplot.getDomainAxis().setRange(
						new Range(rx.getLowerBound() / del, rx.getUpperBound()
								/ del));
			} else {
				// On a linear axis the shift is a difference: with preX 3 and curX 5, del is 2 and
				// a range of 0 to 10 moves to -2 to 8; Range.shift may cross zero here.
				del = curX - preX;
				mg.mjoxyplot.getDomainAxis().setRange(Range.shift(rx, -del, true));
			}
			if (mg.isLogY()) {
				del = curY / preY;
				mg.mjoxyplot.getRangeAxis().setRange(
						new Range(ry.getLowerBound() / del, ry.getUpperBound()
								/ del));
			} else {
				del = curY - preY;
				mg.mjoxyplot.getRangeAxis().setRange(Range.shift(ry, -del, true));
			}
		}
	}
	
	/**
	 * Edit mode: selects and drags annotations and opens the popup menu. The press stores both the
	 * data point under the mouse and the annotation's own position, and each drag event places the
	 * annotation at its press position plus the mouse's offset since the press.
	 */
	class AnnotationSelector extends MouseAdapter implements MouseInputListener {

		private double preX;
		private double preY;
		private double annX;
		private double annY;
		private double destX;
		private double destY;
		private boolean dragged;

		@Override
		public void mousePressed(MouseEvent me) {
			dragged = false;
			// Set on every press, right button included, so pasteAnnotation later puts the pasted
			// copy where the popup menu was opened.
			Point2D p = translateScreenToJava2D(me.getPoint());
			preX = domainJava2DToValue(p.getX());
			preY = rangeJava2DToValue(p.getY());
			if (me.getModifiers() == InputEvent.BUTTON3_MASK) {
				Point2D pp = me.getPoint();
				displayPopupMenu((int)pp.getX(), (int)pp.getY());
				return;
			}
			// Entity lookup takes Java2D coordinates; any AnnotationEntity hit here must wrap an
			// XYRelocatableAnnotation, or the cast below throws ClassCastException.
			ChartEntity ce = getEntityForPoint((int)(p.getX()), (int)(p.getY()));
			if ((ce != null) && (ce instanceof AnnotationEntity)) {
				selectedEntity = (AnnotationEntity)ce;
				XYRelocatableAnnotation ta = (XYRelocatableAnnotation)(selectedEntity.getAnnotation());
				annX = ta.getX();
				annY = ta.getY();
				// Keyboard focus moves to the panel only when an annotation is hit.
				grabFocus();
			} else
				discardSelectedEntity();
			// Repaints so the handles of the new selection appear, or the old ones vanish.
			repaint();
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (me.getModifiers() == InputEvent.BUTTON3_MASK)
				return;
			// dragged is set only by a drag event that had a selection; the annotation already
			// sits at destX, destY, so the edit just records the move from annX, annY.
			if (dragged) {
				OnceDoEdit ue = new AnnotationMoveEdit(annX, annY, destX,
						destY, mg.isLogX(), mg.isLogY(), (XYRelocatableAnnotation)(selectedEntity.getAnnotation()), getChart());
				mg.undoer.register(ue);
			}
		}

		@Override
		public void mouseMoved(MouseEvent me) {
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			if (me.getModifiers() == InputEvent.BUTTON3_MASK)
				return;
			if (selectedEntity == null)
				return;
			Point2D currentPoint = translateScreenToJava2D(me.getPoint());
			// Unlike panning, the axes do not move here, so curX - preX is the whole offset since
			// the press.
			double curX = domainJava2DToValue(currentPoint.getX());
			double curY = rangeJava2DToValue(currentPoint.getY());
			XYRelocatableAnnotation ta = (XYRelocatableAnnotation)(selectedEntity.getAnnotation());
			double dely;
			double delx;
			// Log axes move by ratio: with annX 5, preX 10 and curX 20, delx is 2 and destX is 10,
			// where a linear axis with the same numbers gives 15. The boolean passed to setX and
			// setY is that axis's log flag.
			if (mg.isLogX()) {
				delx = curX / preX;
				destX = annX * delx;
				ta.setX(destX, true);
			} else {
				delx = curX - preX;
				destX = annX + delx;
				ta.setX(destX, false);
			}
			if (mg.isLogY()) {
				dely = curY / preY;
				destY = annY * dely;
				ta.setY(destY, true);
			} else {
				dely = curY - preY;
				destY = annY + dely;
				ta.setY(destY, false);
			}
			// Repaints the chart at the new position; chartChanged keeps the selection because the
			// annotation is still on the plot.
			getChart().fireChartChanged();
			dragged = true;
		}
	}
	
	/**
	 * Text mode: a click on an equation annotation opens the one-line dialog to revise it, and a
	 * click on empty space opens it to create a text annotation at the clicked data point.
	 */
	class TextDrawer extends MouseAdapter implements AnnotationDrawer {
		
		protected final OneLineTextDialog editDialog;
		
		TextDrawer() {
			// The dialog starts with the drawing pane's font; setFont switches it for each
			// revision.
			editDialog = new OneLineTextDialog(mg, mg.drawingPane.getFont());
		}
		
		public void setFont(Font f) {
			editDialog.setFont(f);
		}

		@Override
		public void mouseClicked(MouseEvent me) {
			if (me.getModifiers() == InputEvent.BUTTON3_MASK)
				return;
			Point2D p = translateScreenToJava2D(me.getPoint());
			double x = domainJava2DToValue(p.getX());
			double y = rangeJava2DToValue(p.getY());
			ChartEntity ce = getEntityForPoint((int)p.getX(), (int)p.getY());
			if ((ce != null) && (ce instanceof AnnotationEntity)) {
				selectedEntity = (AnnotationEntity)ce;
				// A click on any other kind of annotation only selects it.
				if (selectedEntity.getAnnotation() instanceof XYEquationAnnotation) {
					XYEquationAnnotation eanno = (XYEquationAnnotation)(selectedEntity.getAnnotation());
					Font usedFont = eanno.getFont();
					// The dialog's own font is saved so it can be put back after the equation is
					// edited in its font.
					Font fontSaved = editDialog.getFont();
					String s = eanno.getText();
					editDialog.setMode(OneLineTextDialog.REVISION);
					editDialog.setLocationToEntity(ce, textParent);
					setFont(usedFont);
					// Nothing changes unless editString returns true; then an empty result removes
					// the annotation and any other text replaces it, each as an edit that is
					// performed and recorded at once.
					if (editDialog.editString(eanno.getText())) {
						s = editDialog.getText();
						if (s.equals("")) {
							OnceDoEdit ue = new RemoveAnnotationEdit(eanno,
									mg.mjoxyplot);
							mg.undoer.doAndRegister(ue);
							discardSelectedEntity();
						} else {
							OnceDoEdit ue = new TextAnnotationReviseEdit(eanno,
									getChart(), s);
							mg.undoer.doAndRegister(ue);
						}
					}
					setFont(fontSaved);
				}
			} else {
				editDialog.setMode(OneLineTextDialog.NEW);
				editDialog.setLocationToMouse(me.getPoint(), textParent);
				if (editDialog.editString("")) {
					registerAddingAnnotation(editDialog.getAnnotation(x, y,
							mg.drawingPane.getColor()));
					// After a text annotation is added, clicking the EDIT button switches the
					// panel to edit mode.
					mg.mouseModeButtons[EDIT].doClick();
				}
			}
			// Runs after every click, whichever branch ran, so the next dialog starts from a reset
			// string.
			editDialog.resetString();
		}

		@Override
		public void mouseDragged(MouseEvent me) {
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}
		
		public void draw(Graphics g) {
		}
		
	}

	/**
	 * Rubber-band handling shared by the shape drawers: press and drag track screen pixels in
	 * pressX, pressY, destX and destY, subclasses paint the preview from them while adjusting is
	 * true, and the release turns them into one annotation through createAnnotation.
	 */
	abstract class AbstractAnnotationDrawer extends MouseAdapter implements
			AnnotationDrawer {
		
		protected Point pressPoint;
		
		protected int pressX;
		protected int pressY;
		protected int destX;
		protected int destY;
		
		protected boolean adjusting = false;

		@Override
		public void mousePressed(MouseEvent me) {
			if (me.getModifiers() == InputEvent.BUTTON3_MASK)
				return;
			pressPoint = me.getPoint();
			destX = pressX = me.getX();
			destY = pressY = me.getY();
			adjusting = true;
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			destX = me.getX();
			destY = me.getY();
			// Shift locks the drag to one axis by dropping the smaller offset: a press at 100,100
			// with the cursor at 130,110 gives offsets 30 and 10, so destY snaps to 100 and the
			// shape is horizontal.
			if (me.isShiftDown()) {
				if (Math.abs(destX - pressX) < Math.abs(destY - pressY))
					destX = pressX;
				else
					destY = pressY;
			}
			repaint();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (me.getModifiers() == InputEvent.BUTTON3_MASK)
				return;
			adjusting = false;
			// A click without movement creates nothing and leaves the mode as it is.
			if (pressX == destX && pressY == destY)
				return;
			registerAddingAnnotation(createAnnotation(me));
			mg.mouseModeButtons[EDIT].doClick(); // Mouse command mode
		}

		protected abstract XYRelocatableAnnotation createAnnotation(
				MouseEvent me);
	}

	class LineDrawer extends AbstractAnnotationDrawer {

		/**
		 * Handed on to the arrow line annotation; setEditMode passes 0, 1 and 2 for DRAW_LINE,
		 * DRAW_ARROW and DRAW_BOTH_ARROW.
		 */
		private int arrowType;

		protected LineDrawer(int type) {
			super();
			arrowType = type;
		}

		protected XYRelocatableAnnotation createAnnotation(MouseEvent me) {
			// Screen points are turned into Java2D points before being read as data values.
			Point2D startPoint = translateScreenToJava2D(pressPoint);
			Point2D currentPoint = translateScreenToJava2D(new Point(destX,
					destY));
			double curX = domainJava2DToValue(currentPoint.getX());
			double startX = domainJava2DToValue(startPoint.getX() + 0.1);
			double curY = rangeJava2DToValue(currentPoint.getY());
			double startY = rangeJava2DToValue(startPoint.getY() + 0.1);
			return new XYRelocatableArrowLineAnnotation(startX, startY, curX,
					curY, arrowType, mg.drawingPane.getStroke(),
					mg.drawingPane.getColor());
		}

		public void draw(Graphics g) {
			if (adjusting)
				g.drawLine(pressX, pressY, destX, destY);
		}

	}

	/**
	 * Circle mode: the dragged rectangle, normalised so its corner holds the smaller x and y,
	 * becomes a circle annotation.
	 */
	class CircleDrawer extends AbstractAnnotationDrawer {
		
		CircleDrawer() {
			super();
		}

		protected XYRelocatableAnnotation createAnnotation(MouseEvent me) {
			Point2D currentPoint = translateScreenToJava2D(new Point(destX,
					destY));
			Point2D startPoint = translateScreenToJava2D(pressPoint);
			double curX = domainJava2DToValue(currentPoint.getX());
			double startX = domainJava2DToValue(startPoint.getX());
			double curY = rangeJava2DToValue(currentPoint.getY());
			double startY = rangeJava2DToValue(startPoint.getY());
			double temp;
			// Swapping keeps width and height non-negative for a drag in any direction: a drag
			// from data x 8 back to 3 gives startX 3 and width 5.
			if (curX < startX) {
				temp = startX;
				startX = curX;
				curX = temp;
			}
			if (curY < startY) {
				temp = startY;
				startY = curY;
				curY = temp;
			}
			return new XYRelocatableCircleAnnotation(startX, startY, curX
					- startX, curY - startY, mg.drawingPane.getStroke(),
					mg.drawingPane.getColor());
		}

		/**
		 * The preview applies the same swap in pixels, since drawOval takes an upper-left corner
		 * and a size.
		 */
		public void draw(Graphics g) {
			if (adjusting) {
				int temp;
				int curX = destX;
				int startX = pressX;
				int curY = destY;
				int startY = pressY;
				if (curX < startX) {
					temp = startX;
					startX = curX;
					curX = temp;
				}
				if (curY < startY) {
					temp = startY;
					startY = curY;
					curY = temp;
				}
				g.drawOval(startX, startY, curX - startX, curY - startY);
			}
		}
	}

	class EllipseDrawer extends AbstractAnnotationDrawer {

		/**
		 * Returned by Oval.drawOval while painting the preview and read by createAnnotation, so
		 * the annotation uses the angle of the last preview painted before the release.
		 */
		private int startAngle; 
		
		EllipseDrawer() {
			super();
		}

		protected XYRelocatableAnnotation createAnnotation(MouseEvent me) {
			Point2D currentPoint = translateScreenToJava2D(new Point(destX,
					destY));
			Point2D startPoint = translateScreenToJava2D(pressPoint);
			double curX = domainJava2DToValue(currentPoint.getX());
			double startX = domainJava2DToValue(startPoint.getX());
			double curY = rangeJava2DToValue(currentPoint.getY());
			double startY = rangeJava2DToValue(startPoint.getY());
			double temp;
			if (curX < startX) {
				temp = startX;
				startX = curX;
				curX = temp;
			}
			if (curY < startY) {
				temp = startY;
				startY = curY;
				curY = temp;
			}
			return new XYRelocatableOvalAnnotation(startX, startY, curX - startX, curY - startY, 
					startAngle, Oval.ANGLE_SIZE, mg.drawingPane.getStroke(),
					mg.drawingPane.getColor());
		}

		public void draw(Graphics g) {
			if (adjusting)
				startAngle = Oval.drawOval(g, pressX, pressY, destX, destY);
		}
	}

	class ParenthesisDrawer extends AbstractAnnotationDrawer {
		
		/**
		 * Set by Parenthesis.drawParenthesis while painting the preview and passed to the
		 * annotation, so the orientation comes from the last repaint before the release.
		 */
		private boolean reverse;		

		ParenthesisDrawer() {
			super();
		}

		protected XYRelocatableAnnotation createAnnotation(MouseEvent me) {
			Point2D currentPoint = translateScreenToJava2D(new Point(destX,
					destY));
			Point2D startPoint = translateScreenToJava2D(pressPoint);
			double curX = domainJava2DToValue(currentPoint.getX());
			double startX = domainJava2DToValue(startPoint.getX());
			double curY = rangeJava2DToValue(currentPoint.getY());
			double startY = rangeJava2DToValue(startPoint.getY());
			double temp;
			if (curX < startX) {
				temp = startX;
				startX = curX;
				curX = temp;
			}
			if (curY < startY) {
				temp = startY;
				startY = curY;
				curY = temp;
			}
			return new XYRelocatableParenthesisAnnotation(startX, startY, curX - startX,
					curY - startY, reverse, mg.drawingPane.getStroke(), mg.drawingPane.getColor());
		}

		public void draw(Graphics g) {
			if (adjusting)
				reverse = Parenthesis.drawParenthesis(g, pressX, pressY, destX, destY);
		}

	}
	
	/**
	 * Ruler mode: while dragging between two points, ΔX, ΔY and their straight-line distance in
	 * data units show in a floating tooltip window, and on release in the shared measure popup;
	 * crosshair lines through both points stay painted until the mode changes.
	 */
	class Ruler extends MouseAdapter implements AnnotationDrawer {

		protected Point pressPoint;

		protected int pressX = 0;
		protected int pressY = 0;
		protected int destX = 0;
		protected int destY = 0;
		
		/**
		 * Data coordinates of the press point and the current point.
		 */
		protected double x1, y1, x2, y2;
		
		private JWindow window = new JWindow();
		private JToolTip tip = new JToolTip();
		
		public Ruler() {
			if (measureResultPopup == null)
				measureResultPopup = new MeasureResultPopup();
		}
		
		/**
		 * Places the tooltip window 5 pixels right of and below the mouse, in screen coordinates.
		 */
		private Point getToolTipLocation(MouseEvent me) {
			JComponent c = (JComponent)(me.getSource());
			Point p = me.getPoint();
			SwingUtilities.convertPointToScreen(p, c);
			p.translate(5, 5);
			return p;
		}
		
		@Override
		public void mousePressed(MouseEvent me) {
			if (me.getModifiers() == InputEvent.BUTTON3_MASK)
				return;
			pressPoint = me.getPoint();
			destX = pressX = me.getX();
			destY = pressY = me.getY();
			x1 = domainJava2DToValue(pressX);
			y1 = rangeJava2DToValue(pressY);
			// The end point starts equal to the press point, so a release without a drag reports
			// zero differences.
			x2 = x1;
			y2 = y1;
			// The long blank text makes pack size the window wide enough for the measurement text,
			// since the window is not packed again while dragging.
			tip.setTipText("                                                                                         ");
			window.getContentPane().removeAll();
			window.add(tip);
			window.pack();
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			destX = me.getX();
			destY = me.getY();
			if (me.isShiftDown()) {
				if (Math.abs(destX - pressX) < Math.abs(destY - pressY))
					destX = pressX;
				else
					destY = pressY;
			}
			x2 = domainJava2DToValue(destX);
			y2 = rangeJava2DToValue(destY);
			Point p = getToolTipLocation(me);
			// A press at data 1,1 and a current point at 4,5 give ΔX 3, ΔY 4 and a distance of 5.
			double dx = x2 - x1;
			double dy = y2 - y1;
			double n = Math.sqrt(dx * dx + dy * dy);
			tip.setTipText(String.format(
					"\u0394X= %f, \u0394Y= %f,  |\u0394|= %f", dx, dy, n));
			tip.repaint();
			window.setLocation(p);
			window.setVisible(true);
			repaint();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (me.getModifiers() == InputEvent.BUTTON3_MASK)
				return;
			window.dispose(); // hidden, and its native window freed; the next press packs it again
			Point p = me.getPoint();
			// The popup receives both points and opens 5 pixels right of and below the release
			// point.
			measureResultPopup.setValues(x1, y1, x2, y2);
			measureResultPopup.show(textParent, (int)(p.getX()) + 5, (int)(p.getY()) + 5);
		}

		@Override
		public void mouseClicked(MouseEvent me) {
			repaint();
		}
		
		public void draw(Graphics g) {
			// pressX and pressY start at 0, so nothing is painted before the first press.
			if (pressX == 0 && pressY == 0)
				return;
			g.setColor(rulerColor);
			// Each line runs 2000 pixels across the panel; the second vertical or horizontal line
			// is drawn only when the point moved along that axis.
			g.drawLine(pressX, 0, pressX, 2000);
			if (pressX != destX)
				g.drawLine(destX, 0, destX, 2000);
			g.drawLine(0, pressY, 2000, pressY);
			if (pressY != destY)
				g.drawLine(0, destY, 2000, destY);
		}
	}

	/**
	 * The clearing is not recorded as an edit; the selection and the undo history are discarded
	 * with it.
	 */
	public void deleteAllAnnotations() {
		mg.mjoxyplot.clearAnnotations();
		discardSelectedEntity();
		mg.undoer.discardEditHistory();
	}
	
	@Override
	public void chartChanged(ChartChangeEvent event) {
		// an object that an undo (or a cut) takes off the plot is no longer selected
		if (selectedEntity != null && !getChart().getXYPlot().getAnnotations().contains(selectedEntity.getAnnotation()))
			discardSelectedEntity();
		// super runs after the selection check, so the repaint it triggers draws no handles for an
		// annotation that has left the plot.
		super.chartChanged(event);
	}

	/**
	 * Performs the add and records it for undo in one call; used by the shape and text drawers and
	 * by paste.
	 */
	public void registerAddingAnnotation(XYAnnotation a) {
		OnceDoEdit ue = new AddAnnotationEdit(a, mg.mjoxyplot);
		mg.undoer.doAndRegister(ue);
	}
	
	public MjoChartPanel(JFreeChart chart, boolean properties, boolean save, boolean print, boolean zoom, boolean tooltips) {
		super(chart, false, save, print, zoom, tooltips);
		// mg stays null until setMjoGraph, which must run before any mouse handler or conversion
		// method is used.
		mg = null;
		setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		// Tooltips start hidden, but when shown they appear at once and stay up to 300000 ms.
		setInitialDelay(0);
		setDismissDelay(300000);
		setDisplayToolTips(false);
		currentMode = -1; // UNDEFINED
		setMaximumDrawHeight(2000);
		setMaximumDrawWidth(3000);
		setMinimumDrawHeight(10);
		setMinimumDrawWidth(10);
		
		// Cut, copy and paste menu, shown through displayPopupMenu by a right-button press in edit
		// mode.
		JPopupMenu p = new JPopupMenu();
		p.add("Cut").addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        deleteSelectedEntity();
		      }
		    });
		
		p.add("Copy").addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        copySelectedEntity();
		      }
		    });

		p.add("Paste").addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		        pasteAnnotation();
		      }
		    });
		
		setPopupMenu(p);
	}

	/**
	 * The drawer's preview is painted first, then the selection handles, both over the chart that
	 * super paints.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (curDrawer != null)
			curDrawer.draw(g);
		if (selectedEntity != null)
			selectedEntity.drawHandles(g, this);
	}
	
	/**
	 * Builds the handlers that read axes through mg; the view dragger is registered at once, the
	 * selector only when setEditMode enters edit mode.
	 */
	public void setMjoGraph(MjoGraph m) {
		mg = m;
		viewDragger = new ViewDragger();
		addListener(viewDragger);
		annotationSelector = new AnnotationSelector();
	}
	
	public void setEditMode(int modeConstant) {
		// A repeated mode returns early, so the current drawer and its state are kept.
		if (currentMode == modeConstant)
			return;
		currentMode = modeConstant;
		
		if (modeConstant != EDIT) {
			discardSelectedEntity();
			repaint();
		}
		
		if ((modeConstant == ZOOM_MOVE) || (modeConstant == RULE))
			// the last task pane is collapsed in view and ruler modes
			mg.taskPanes[mg.taskPanes.length - 1].setCollapsed(true);
		else
			// the last task pane is expanded in the other modes
			mg.taskPanes[mg.taskPanes.length - 1].setCollapsed(false);
		
		// Zoom-and-move: the panel's own ChartPanel handling takes the left button and ViewDragger
		// the right button.
		if (modeConstant == ZOOM_MOVE) {
			// Removing a null curDrawer does nothing in AWT.
			removeListener(curDrawer);
			curDrawer = null;
			removeListener(annotationSelector);
			addListener(this);
			addListener(viewDragger);
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			return;
		}

		if (modeConstant == EDIT) {
			removeListener(curDrawer);
			curDrawer = null;
			removeListener(this);
			removeListener(viewDragger);
			addListener(annotationSelector);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return;
		}
		
		// Drawing and ruler modes: every other handler is removed and a new drawer is built, so no
		// drawer state carries over from an earlier visit to a mode.
		removeListener(annotationSelector);
		removeListener(this);
		removeListener(viewDragger);
		if (curDrawer != null)
			removeListener(curDrawer);
		
		// A mode that matches no case leaves curDrawer as it was, and it is added back below.
		switch(modeConstant) {
		case RULE:
			curDrawer = new Ruler();
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case DRAW_LINE:
			curDrawer = new LineDrawer(0);
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case DRAW_ARROW:
			curDrawer = new LineDrawer(1);
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case DRAW_BOTH_ARROW:
			curDrawer = new LineDrawer(2);
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case DRAW_ELLIPSE:
			curDrawer = new CircleDrawer();
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case DRAW_ARC:
			curDrawer = new EllipseDrawer();
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case DRAW_PARENTHESIS:
			curDrawer = new ParenthesisDrawer();
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case DRAW_TEXT:
			curDrawer = new TextDrawer();
			setCursor(new Cursor(Cursor.TEXT_CURSOR));
			break;
		}
		addListener(curDrawer);
	}
	
	/**
	 * Every handler takes both button and motion events, so both registrations are always added
	 * and removed together.
	 */
	private void addListener(MouseInputListener mListener) {
		addMouseListener(mListener);
		addMouseMotionListener(mListener);
	}
	
	private void removeListener(MouseInputListener mListener) {
		removeMouseListener(mListener);
		removeMouseMotionListener(mListener);
	}
	
	/**
	 * Right-button events are kept from ChartPanel's own handling, so in zoom-and-move mode the
	 * right button only pans through ViewDragger.
	 */
	@Override
	public void mouseClicked(MouseEvent me) {
		if (me.getModifiers() != InputEvent.BUTTON3_MASK)
			super.mouseClicked(me);
	}
	
	@Override
	public void mouseDragged(MouseEvent me) {
		if (me.getModifiers() != InputEvent.BUTTON3_MASK)
			super.mouseDragged(me);
	}
	
	@Override
	public void mousePressed(MouseEvent me) {
		if (me.getModifiers() != InputEvent.BUTTON3_MASK)
			super.mousePressed(me);
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		if (me.getModifiers() != InputEvent.BUTTON3_MASK)
			super.mouseReleased(me);
	}
	
	public AnnotationEntity getSelectedEntity() {
		return selectedEntity;
	}
	
	/**
	 * Only drops the reference; callers repaint when needed.
	 */
	public void discardSelectedEntity() {
		selectedEntity =  null;
	}
	
	/**
	 * The removed annotation object itself becomes the clipboard content, and the removal is
	 * performed and recorded for undo; the cast requires an XYRelocatableAnnotation.
	 */
	public void deleteSelectedEntity() {
		if (selectedEntity != null) {
			XYAnnotation a = selectedEntity.getAnnotation();
			clippedAnnotation = (XYRelocatableAnnotation)a;
			OnceDoEdit ue = new RemoveAnnotationEdit(a, mg.mjoxyplot);
			mg.undoer.doAndRegister(ue);
			selectedEntity =  null;
		}
	}

	/**
	 * Stores a clone made at copy time; if cloning fails, the error is printed and the clipboard
	 * keeps its earlier content.
	 */
	public void copySelectedEntity() {
		if (selectedEntity != null) {
			XYRelocatableAnnotation a = (XYRelocatableAnnotation) selectedEntity.getAnnotation();
			try {
				clippedAnnotation = (XYRelocatableAnnotation) a.clone();
			} catch (CloneNotSupportedException cnse) {
				cnse.printStackTrace();
				System.err.println("clone error.");
			}
		}
	}

	/**
	 * Each paste adds a new clone, so one clipboard entry can be pasted any number of times, each
	 * at the last press point in edit mode, which is the right press that opened the menu.
	 */
	public void pasteAnnotation() {
		if (clippedAnnotation != null) {
			try {
				XYRelocatableAnnotation a = (XYRelocatableAnnotation) (clippedAnnotation
						.clone());
				a.setX(annotationSelector.preX, mg.isLogX());
				a.setY(annotationSelector.preY, mg.isLogY());
				registerAddingAnnotation(a);
			} catch (CloneNotSupportedException cnse) {
				cnse.printStackTrace();
				System.err.println("clone error.");
			}
		}
	}
	
	/**
	 * The ranges are read before super.zoom so the edit holds the view to return to; it is
	 * registered after the zoom has already been applied.
	 */
	@Override
	public void zoom(Rectangle2D selection) {
		Range xo = mg.mjoxyplot.getDomainAxis().getRange();
		Range yo = mg.mjoxyplot.getRangeAxis().getRange();
		super.zoom(selection);
		OnceDoEdit ue = new ViewChangeEdit(xo, yo, mg.mjoxyplot);
		mg.undoer.register(ue);
	}

	@Override
	public void restoreAutoBounds() {
		Range xo = mg.mjoxyplot.getDomainAxis().getRange();
		Range yo = mg.mjoxyplot.getRangeAxis().getRange();
		// Copies of the old ranges are compared with the ranges after the reset, and an edit is
		// registered only if either axis changed.
		Range xoc = new Range(xo.getLowerBound(), xo.getUpperBound());
		Range yoc = new Range(yo.getLowerBound(), yo.getUpperBound());
		super.restoreAutoBounds();
		boolean changed = !xoc.equals(mg.mjoxyplot.getDomainAxis().getRange());
		changed = changed || !yoc.equals(mg.mjoxyplot.getRangeAxis().getRange());
		if (changed) {
			OnceDoEdit ue = new ViewChangeEdit(xoc, yoc, mg.mjoxyplot);
			mg.undoer.register(ue);
		}
	}
	
	/**
	 * Prints a single page; any pageIndex other than 0 returns NO_SUCH_PAGE.
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex != 0) {
            return NO_SUCH_PAGE;
        }
		Dimension size = getSize();
		Insets insets = getInsets();
		Rectangle2D available = new Rectangle2D.Double(insets.left, insets.top,
                size.getWidth() - insets.left - insets.right,
                size.getHeight() - insets.top - insets.bottom);
		double dw = available.getWidth();
		double dh = available.getHeight();
		
		Graphics2D g2 = (Graphics2D) g;
        double x = pf.getImageableX();
        double y = pf.getImageableY();
        double h = pf.getImageableHeight();
        double w = pf.getImageableWidth();
        // The chart keeps its on-screen size and is centred in the imageable area without scaling:
        // an imageable width of 500 and a panel 400 wide give a left edge at x + 50, while a wider
        // panel gets a negative offset and runs past the edges.
        Rectangle2D chartArea = new Rectangle2D.Double(x + (w - dw) / 2.0,
                y + (h - dh) / 2.0, dw, dh);
        getChart().draw(g2, chartArea, getAnchor(), null);
		return PAGE_EXISTS;
	}
	
	/**
	 * These conversions take Java2D coordinates, that is points already passed through
	 * translateScreenToJava2D, and map them against the screen data area and each axis's edge.
	 */
	public double domainJava2DToValue(double x) {
		return mg.mjoxyplot.getDomainAxis().java2DToValue(x, getScreenDataArea(),
				mg.mjoxyplot.getDomainAxisEdge());
	}
	
	public double rangeJava2DToValue(double y) {
		return mg.mjoxyplot.getRangeAxis().java2DToValue(y, getScreenDataArea(),
				mg.mjoxyplot.getRangeAxisEdge());
	}
	
	public double domainValueToJava2D(double x) {
		return mg.mjoxyplot.getDomainAxis().valueToJava2D(x, getScreenDataArea(),
				mg.mjoxyplot.getDomainAxisEdge());
	}

	public double rangeValueToJava2D(double y) {
		return mg.mjoxyplot.getRangeAxis().valueToJava2D(y, getScreenDataArea(),
				mg.mjoxyplot.getRangeAxisEdge());
	}
	
	/**
	 * Applies the domain conversion to x and the range conversion to y, returning a new point.
	 */
	public Point2D java2DToValue(Point2D p) {
		return new Point2D.Double(domainJava2DToValue(p.getX()), rangeJava2DToValue(p.getY()));
	}
	
	public Point2D valueToJava2D(Point2D p) {
		return new Point2D.Double(domainValueToJava2D(p.getX()), rangeValueToJava2D(p.getY()));
	}
	
}
