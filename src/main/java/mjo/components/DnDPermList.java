/*
 * Lets a user reorder a checkbox list by dragging one row onto a gap between rows, while row 0
 * stays fixed: it has no checkbox and cannot be toggled, dragged or dropped above. A drag gesture
 * records the source row and moves the DropTarget from a shared label onto the list. dragOver
 * paints a cue line and stores the nearest gap, drop passes both indices to the ImportHandler's
 * permutate, and dragDropEnd parks the DropTarget again. Checkbox toggles reach a single listener,
 * and a double-click-and-hold highlights a row through the ImportHandler.
 */
package mjo.components;

import ch.randelshofer.quaqua.QuaquaListUI;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxListCellRenderer;
import com.jidesoft.swing.CheckBoxListSelectionModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.TooManyListenersException;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;

import mjo.core.ImportHandler;
import mjo.core.MjoGraph;
import mjo.core.MjoUtilities;

public class DnDPermList extends CheckBoxList implements DragGestureListener,
    DragSourceListener, Transferable, DropTargetListener {
  /**
   * Flavors are matched by this presentable name, not by MIME type.
   */
  private static final String FLAVOR_NAME = "SERIES";
  private static final DataFlavor FLAVOR = new DataFlavor(
      DataFlavor.javaJVMLocalObjectMimeType, FLAVOR_NAME);

  private static final Color lineColor = Color.black;

  /**
   * Shared parking component for each list's DropTarget, so a list receives drops only between its
   * own drag start and dragDropEnd.
   */
  private static final JLabel switchLabel = new JLabel("sw");

  private DragSource dragSource;

  private DropTarget dropTarget;

  /**
   * Source index for permutate, taken from the drag origin.
   */
  private int draggedIndex = -1;

  protected ImportHandler importHanlder;

  private DefaultListModel model;

  /**
   * Attached to the checkbox selection model only during one toggleSelection call.
   */
  private ListSelectionListener selectionListenerWhenToggled;

  /**
   * Forwards every event to the wrapped handler except a press that an earlier listener already
   * consumed.
   */
  protected class MouseInputHandler2 implements MouseInputListener {
    private MouseInputListener handler;

    /**
     * an argument is the target of delegeation.
     * 
     * @param handler
     */
    public MouseInputHandler2(MouseInputListener handler) {
      this.handler = handler;
    }

    public void mouseClicked(MouseEvent e) {
      handler.mouseClicked(e);
    }

    public void mouseEntered(MouseEvent e) {
      handler.mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
      handler.mouseExited(e);
    }

    public void mousePressed(MouseEvent e) {
      if (e.isConsumed())
        return;
      handler.mousePressed(e);
    }

    public void mouseDragged(MouseEvent e) {
      handler.mouseDragged(e);
    }

    public void mouseMoved(MouseEvent e) {
      handler.mouseMoved(e);
    }

    public void mouseReleased(MouseEvent e) {
      handler.mouseReleased(e);
    }
  }

  protected static class CheckBoxCellRenderer2 extends CheckBoxListCellRenderer {

    public CheckBoxCellRenderer2() {
      setOpaque(false);
      MjoUtilities.putSmallProperty(_checkBox);
      _checkBox.setFont(MjoUtilities.get12ptFont());
    }

    /**
     * Row 0 uses the plain renderer, so it shows no checkbox.
     */
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      if (index == 0) {
        return _actualListRenderer.getListCellRendererComponent(list, value,
            index, isSelected, cellHasFocus);
      }
      else
        return super.getListCellRendererComponent(list, value, index,
            isSelected, cellHasFocus);
    }
  }

  @Override
  protected CheckBoxListCellRenderer createCellRenderer() {
    return new CheckBoxCellRenderer2();
  }

  protected class HandlerListenningOnlyWhenToggling extends
      CheckBoxList.Handler {

    public HandlerListenningOnlyWhenToggling(CheckBoxList list) {
      super(list);
    }

    /**
     * Empty, so no whole-selection toggle happens through this handler.
     */
    @Override
    protected void toggleSelections() {
    }

    /**
     * Adding the listener just before the toggle and removing it just after means it hears
     * checkbox changes but not ordinary selection changes.
     */
    @Override
    protected void toggleSelection(int index) {
      if (index == 0)
        return;
      CheckBoxListSelectionModel selectionModel = _list
          .getCheckBoxListSelectionModel();
      selectionModel.addListSelectionListener(selectionListenerWhenToggled);
      super.toggleSelection(index);
      selectionModel.removeListSelectionListener(selectionListenerWhenToggled);
    }
  }

  @Override
  protected Handler createHandler() {
    return new HandlerListenningOnlyWhenToggling(this);
  }

  public void addCheckBoxListener(ListSelectionListener listener) {
    this.selectionListenerWhenToggled = listener;
  }

  protected class HighlightHandler extends MouseAdapter {

    protected JList list;

    protected boolean doubleClickAndHold;

    public HighlightHandler(JList list) {
      this.list = list;
      doubleClickAndHold = false;
    }

    /**
     * Row 0 is fixed, so row n maps to importHanlder entry n - 1; double-clicking row 3 highlights
     * entry 2 until the button is released.
     */
    @Override
    public void mousePressed(MouseEvent e) {
      if (e.getClickCount() == 2) {
        int index = list.locationToIndex(e.getPoint());
        list.ensureIndexIsVisible(index);
        if (index == 0)
          return;
        doubleClickAndHold = true;
        importHanlder.highlight(index - 1);
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (doubleClickAndHold) {
        importHanlder.unhighlight();
        doubleClickAndHold = false;
      }
    }
  }

  public DnDPermList(DefaultListModel listModel) {
    super(listModel);
    this.model = listModel;
    // The Quaqua mouse handler is looked for at slot 3 when MjoGraph.leopard is set, otherwise at
    // slot 2, and if found it is re-added last inside a MouseInputHandler2.
    MouseListener[] ll = getMouseListeners();
    if (MjoGraph.leopard) {
      if (ll[3] instanceof QuaquaListUI.MouseInputHandler) {
        MouseInputListener m = (MouseInputListener) ll[3];
        removeMouseListener(m);
        addMouseListener(new MouseInputHandler2(m));
      }
    }
    else {
      if (ll[2] instanceof QuaquaListUI.MouseInputHandler) {
        MouseInputListener m = (MouseInputListener) ll[2];
        removeMouseListener(m);
        addMouseListener(new MouseInputHandler2(m));
      }
    }
    addMouseListener(new HighlightHandler(this));
    dropTarget = new DropTarget();
    dropTarget.setComponent(switchLabel);
    // If adding the listener fails, a message is printed and the JVM exits.
    try {
      dropTarget.addDropTargetListener(this);
    }
    catch (TooManyListenersException tmle) {
      System.out.println("error");
      System.exit(0);
    }
    dragSource = new DragSource();
    dragSource.createDefaultDragGestureRecognizer(this,
        DnDConstants.ACTION_COPY_OR_MOVE, this);
  }

  public void setImportHandler(ImportHandler handler) {
    this.importHanlder = handler;
  }

  // DragSource

  public void dragEnter(DragSourceDragEvent e) {
  }

  public void dragOver(DragSourceDragEvent e) {
  }

  public void dragExit(DragSourceEvent e) {
  }

  public void dropActionChanged(DragSourceDragEvent e) {
  }

  /**
   * Runs after any drag from this list ends, dropped or not: returns the DropTarget to
   * switchLabel, reinstalls importHanlder as transfer handler and clears the adjusting flag.
   */
  public void dragDropEnd(DragSourceDropEvent e) {
    dropTarget.setComponent(switchLabel);
    setTransferHandler(importHanlder);
    setValueIsAdjusting(false);
  }

  // DragGestureListener

  public void dragGestureRecognized(DragGestureEvent e) {
    // Only one selected row other than row 0 may be dragged; the source comes from the drag
    // origin, and -1 (outside any row) aborts.
    if (getSelectedIndices().length > 1)
      return;
    if (getSelectedIndex() == 0)
      return;
    draggedIndex = locationToIndex(e.getDragOrigin());
    if (draggedIndex < 0)
      return;
    try {
      e.startDrag(DragSource.DefaultMoveDrop, this, this);
    }
    catch (InvalidDnDOperationException ex) {
      return;
    }
    // Reached only if startDrag succeeded.
    dropTarget.setComponent(this);
    setValueIsAdjusting(true);
  }

  // Start. Implement Transferable Interface

  public Object getTransferData(DataFlavor flavor) {
    // The drop side uses draggedIndex, not this data.
    return this;
  }

  public DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] flavors = new DataFlavor[1];
    flavors[0] = FLAVOR;
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if (flavor.getHumanPresentableName().equals(FLAVOR_NAME))
      return true;
    return false;
  }

  // End. Implement Transferable Interface

  // DropTargetListener

  public void dragEnter(DropTargetDragEvent e) {
    if (isDragAcceptable(e))
      e.acceptDrag(e.getDropAction());
    else
      e.rejectDrag();
  }

  public void dragExit(DropTargetEvent e) {
    repaint();
  }

  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  private Rectangle2D cueLine = new Rectangle2D.Float();

  private Rectangle2D midArea = new Rectangle2D.Float();

  public void dragOver(DropTargetDragEvent e) {
    if (isDragAcceptable(e)) {
      e.acceptDrag(e.getDropAction());
      Graphics2D g2 = (Graphics2D) getGraphics();

      // Row 0's size stands for every row.
      int cellHeight = (int) getCellBounds(0, 0).getHeight();
      int cellWidht = (int) getCellBounds(0, 0).getWidth();

      boolean flag = false;

      // Boundary i owns a one-row band centred on it; the band holding the pointer sets
      // targetIndex and gets a black line, while the lines at all other boundaries are overpainted
      // with the background. With 20-pixel rows and the pointer at y = 45, band 2 spans 30 to 50,
      // so targetIndex is 2 and the line is at y = 40.
      for (int i = 0; i <= model.getSize(); i++) {
        midArea.setRect(0, (cellHeight * i) - (cellHeight / 2), cellWidht,
            cellHeight);

        if (midArea.contains(e.getLocation())) {
          flag = true;
          targetIndex = i;
          g2.setColor(lineColor);
        }
        else
          g2.setColor(getBackground());

        cueLine.setRect(0, cellHeight * i, cellWidht, 2);
        g2.fill(cueLine);
      }
      // Pointer below every band: the target is the row count, past the last row.
      if (!flag) {
        targetIndex = model.getSize();
        cueLine.setRect(0, targetIndex * cellHeight, cellWidht, 2);
        g2.setColor(lineColor);
        g2.fill(cueLine);
      }
      // Painting through getGraphics is not kept; a later repaint, such as dragExit's, wipes it.
      g2.dispose();
    }
    else
      e.rejectDrag();
  }

  private int targetIndex = -1;

  public void drop(DropTargetDropEvent e) {
    // Target 0 would go above the fixed row, so the drop is ignored; targetIndex resets to -1 on
    // every path.
    if (targetIndex == 0) {
      targetIndex = -1;
      return;
    }
    if (isDropAcceptable(e)) {
      importHanlder.permutate(this, draggedIndex, targetIndex);
      e.dropComplete(true);
    }
    else {
      e.dropComplete(false);
    }
    targetIndex = -1;
  }

  /**
   * Only the first offered flavor is checked.
   */
  public boolean isDragAcceptable(DropTargetDragEvent e) {
    DataFlavor[] flavors = e.getCurrentDataFlavors();
    if (isDataFlavorSupported(flavors[0]))
      return true;
    return false;
  }

  public boolean isDropAcceptable(DropTargetDropEvent e) {
    Transferable t = e.getTransferable();
    DataFlavor[] flavors = t.getTransferDataFlavors();
    if (isDataFlavorSupported(flavors[0]))
      return true;
    return false;
  }
}
