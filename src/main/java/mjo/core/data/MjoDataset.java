/*
 * Holds the plotted series as a JFreeChart XYDataset. File-backed series are created, given the
 * next color and mark shape from two shared order objects, loaded, and appended to one list. A
 * series' position in that list is the series index used by every XYDataset accessor. Function
 * series go into the same list without loading. Reordering and deletion shift those indices
 * directly, and the log-axis checks strip non-positive points from series in place. Change
 * listeners and groups are ignored.
 */
package mjo.core.data;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mjo.order.ColorOrder;
import mjo.order.ShapeOrder;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;

public class MjoDataset implements XYDataset, Serializable {

  private static final long serialVersionUID = 1L;

  ColorOrder colorOrder;
  ShapeOrder shapeOrder;

  private List serieses;
  private boolean monochromeMode;

  public MjoDataset() {
    serieses = new ArrayList();
    colorOrder = new ColorOrder();
    shapeOrder = new ShapeOrder();

    monochromeMode = false;

  }

  /**
   * Calls takeBack on both the color order and the shape order n times, one pair per step.
   */
  public void takeBackOrder(int n) {
    for (int i = 0; i < n; i++) {
      colorOrder.takeBack();
      shapeOrder.takeBack();
    }
  }

  public void setMonochromeMode(boolean b) {
    monochromeMode = b;
  }

  public boolean isMonochromeMode() {
    return monochromeMode;
  }

  /**
   * Moves one series; destIndex counts positions in the list before removal, hence the decrement
   * when moving forward. Example with [A,B,C,D]: permutate(0,3) removes A, destIndex becomes 2,
   * giving [B,C,A,D]. A destIndex past the shortened list appends instead.
   */
  public void permutate(int sourceIndex, int destIndex) {
    if (sourceIndex == destIndex) return;

    Object o = serieses.remove(sourceIndex);

    if (sourceIndex < destIndex) destIndex--;

    if (destIndex > serieses.size()) {
      serieses.add(o);
    } else {
      serieses.add(destIndex, o);
    }
  }

  public void deleteSeries(int n) {
    serieses.remove(n);
  }

  public void addSeries(String name) {
    addSeries(new File(name));
  }

  public void addSeries(File file) {
    addSeries(file.getPath(), file.getName());
  }

  /**
   * Strips a four-character .dat or .txt suffix from the legend key, so run1.dat becomes run1. In
   * monochrome mode the color order is not advanced, but the shape order always is.
   */
  private void addSeries(String path, String keyLegend) {
    if (keyLegend.endsWith(".dat") || keyLegend.endsWith(".txt"))
      keyLegend = keyLegend.substring(0, keyLegend.length() - 4);

    MjoXYSeries series = new MjoXYSeries2(keyLegend);
    series.setSourceFileName(path);

    if (monochromeMode) {
      series.setColor(Color.black);
    } else {
      series.setColor(colorOrder.getNextColor());
    }
    series.setMarkType(shapeOrder.getNextShapeType());

    series.reload();

    serieses.add(series);
  }

  public void addFunctionSeries(String funcName) {
    MjoXYSeries series = new MjoFunctionSeries(funcName, "Function");
    series.setSourceFileName("");

    if (monochromeMode) {
      series.setColor(Color.black);
    } else {
      series.setColor(colorOrder.getNextColor());
    }
    series.setMarkType(shapeOrder.getNextShapeType());

    serieses.add(series);
  }

  /**
   * The call comes before || so deleteMinusX runs on every series even after an earlier one
   * reported a change; the result is true if any series lost points.
   */
  public boolean validateLogX() {
    boolean shori = false;

    for (int i = 0; i < getSeriesCount(); i++) {
      MjoXYSeries s = (MjoXYSeries)serieses.get(i);
      shori = s.deleteMinusX() || shori;
    }
    return shori;
  }

  public boolean validateLogY() {
    boolean shori = false;

    for (int i = 0; i < getSeriesCount(); i++) {
      MjoXYSeries s = (MjoXYSeries)serieses.get(i);
      shori = s.deleteMinusY() || shori;
    }
    return shori;
  }

  /**
   * Returns only the keys of series 0 and 1, so it needs at least two series in the list.
   */
  public ArrayList getSeriesKeyList() {
    ArrayList l = new ArrayList();
    l.add((String)getSeriesKey(0));
    l.add((String)getSeriesKey(1));
    return l;
  }

  public MjoXYSeries getSeries(int s) { return (MjoXYSeries)serieses.get(s); }

  public MjoXYSeries2 getSeriesAsMjoXYSeries2(int s) { return (MjoXYSeries2)serieses.get(s); }

  public boolean isHidden(int s) {
    if (s == 1) return true;
    return false;
  }

  public String getSeriesDisplayedName(int s) {
    return ((MjoXYSeries)serieses.get(s)).getSourceFileDisplayedName();
  }

  // XYDataset
  public DomainOrder getDomainOrder() { return DomainOrder.NONE; }

  public int getItemCount(int s) {
    return ((XYSeries)serieses.get(s)).getItemCount();
  }
  public double getXValue(int s, int i) { return getX(s, i).doubleValue(); }
  public double getYValue(int s, int i) { return getY(s, i).doubleValue(); }

  public Number getX(int s, int i) {
    return ((XYSeries)serieses.get(s)).getX(i);
  }
  public Number getY(int s, int i) {
    return ((XYSeries)serieses.get(s)).getY(i);
  }
  public int getSeriesCount() {
    return serieses.size();
  }
  public Comparable getSeriesKey(int s) {
    return ((XYSeries)serieses.get(s)).getKey();
  }

  /**
   * Returns getSeriesCount() when no key matches, not -1.
   */
  public int indexOf(Comparable key) {
    int i;
    for (i = 0; i < getSeriesCount(); i++) {
      if (key.equals(((XYSeries)serieses.get(i)).getKey())) break;
    }
    return i;
  }

  // listener
  public void addChangeListener(DatasetChangeListener lnr) {}
  public void removeChangeListener(DatasetChangeListener lnr) {}

  public DatasetGroup getGroup() { return null; }
  public void setGroup(DatasetGroup dg) {}

}
