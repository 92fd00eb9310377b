/*
 * A JFreeChart XYSeries loaded from a data file and carrying its own drawing style: visibility,
 * line, mark, color, width and weights. reload reads points through DataFileScaner, replacing the
 * old ones and tracking whether every x and every y is positive. deleteMinusX and deleteMinusY use
 * those flags to strip points that a log axis cannot show. Subclasses reuse the flags and the
 * source file name.
 */
package mjo.core.data;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.FileNotFoundException;
import java.io.IOException;

import mjo.components.Stroke1;
import mjo.core.plot.MjoXYPlot;
import mjo.core.plot.RendererBank;
import mjo.order.ShapeOrder;
import mjo.scan.DataFileScaner;
import mjo.scan.EmptyLineException;
import mjo.scan.InvalidDataFormException;

import org.jfree.data.xy.XYSeries;

public class MjoXYSeries extends XYSeries {

    private static final long serialVersionUID = 1L;

    private boolean legend;
    private boolean display;
    private boolean line;
    private boolean mark;
    private boolean filled;
    private Color color;
    private float lineWidth;
    private int lineType;
    private int markType;
    private int connectionType;
    private int weight;
    private int up;

    public static final int DEFAULT_WEIGHT = 10;
    public static final int DEFAULT_UP = 4;

    private String sourceFileName;

    protected boolean logAxisYPossibility;
    protected boolean logAxisXPossibility;
    private String displyaedName;

    public MjoXYSeries(Comparable key) {
        // autoSort is false, so points stay in file order.
        super(key, false);

        legend = true;
        display = true;

        line = true;
        mark = false;
        filled = true;
        color = Color.black;
        lineWidth = 1.0f;
        lineType = Stroke1.SOLID;
        markType = 0;
        connectionType = RendererBank.STANDARD;
        weight = DEFAULT_WEIGHT;
        up = DEFAULT_UP;

        logAxisXPossibility = true;
        logAxisYPossibility = true;

        // The displayed name is fixed from the key here and is not updated when setKey later
        // changes the key; a non-String key fails this cast.
        displyaedName = (String) key;
    }

    public void setSourceFileName(String s) {
        sourceFileName = s;
    }

    public String getSourceFileDisplayedName() {
        return displyaedName;
    }

    public String getSourceFileName() {
        // Names over 100 characters are shortened to an ellipsis plus their last 35 characters;
        // getFormalSourceFileName returns the full path.
        if (sourceFileName.length() > 100) {
            return "..." + sourceFileName.substring(sourceFileName.length() - 35);
        }
        return sourceFileName;
    }

    public String getFormalSourceFileName() {
        return sourceFileName;
    }

    public boolean reload() {
        DataFileScaner scaner;

        try {
            scaner = new DataFileScaner(getFormalSourceFileName());
        } catch (FileNotFoundException fnfe) {
            System.err.println(fnfe.getMessage());
            // A missing file leaves the existing points untouched.
            return false;
        }

        // Old points are cleared only after the file opened. The log flags restart true and turn
        // false at the first value that is zero or negative.
        clear();

        logAxisXPossibility = true;
        logAxisYPossibility = true;

        int c = 0;
        // Each iteration reads one line. Empty lines are skipped silently and malformed lines are
        // reported and skipped, while a read error discards all points loaded so far.
        while (!scaner.isLoadCompleted()) {
            try {
                Point2D.Double p = scaner.nextPoint();
                add(p.getX(), p.getY());
                if (logAxisYPossibility) {
                    logAxisYPossibility = (p.getY() > 0);
                }
                if (logAxisXPossibility) {
                    logAxisXPossibility = (p.getX() > 0);
                }
                c++;
            } catch (EmptyLineException e) {
            } catch (InvalidDataFormException ie) {
                System.err.println("skipped line " + ie.getCauseLine() + " of " + ie.getCauseFileName());
            } catch (IOException ie) {
                ie.printStackTrace();
                clear();
                return false;
            }
        }

        // Markers are switched on when exactly one point was read, since a lone point draws no
        // line.
        if (c == 1) {
            mark = true;
        }

        String legendSpecified = null;
        // A legend given in the file replaces the series key.
        if ((legendSpecified = scaner.getLegendSpecified()) != null) {
            setKey(legendSpecified);
        }
        return true;
    }

    // logaxis
    public boolean getLogXPossible() {
        return logAxisXPossibility;
    }

    public boolean getLogYPossible() {
        return logAxisYPossibility;
    }

    /**
     * Returns false without scanning when every x is already known to be positive. remove(i--)
     * steps back so the item that shifts into slot i is also checked; for example, x values 0, -1,
     * 2 leave only 2.
     */
    public boolean deleteMinusX() {
        if (logAxisXPossibility) {
            return false;
        }

        for (int i = 0; i < getItemCount(); i++) {
            if (getX(i).doubleValue() <= 0) {
                remove(i--);
            }
        }
        logAxisXPossibility = true;
        return true;
    }

    public boolean deleteMinusY() {
        if (logAxisYPossibility) {
            return false;
        }

        for (int i = 0; i < getItemCount(); i++) {
            if (getY(i).doubleValue() <= 0) {
                remove(i--);
            }
        }
        logAxisYPossibility = true;
        return true;
    }

    // properties
    public boolean isLegendShown() {
        return legend;
    }

    public void setLegendShown(boolean b) {
        legend = b;
    }

    public boolean isDisplayed() {
        return display;
    }

    public void setDisplayed(boolean b) {
        display = b;
    }

    public boolean hasLine() {
        return line;
    }

    public void setLine(boolean b) {
        line = b;
    }

    public boolean hasMark() {
        return mark;
    }

    public void setMark(boolean b) {
        mark = b;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        color = c;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float f) {
        lineWidth = f;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int t) {
        lineType = t;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int t) {
        markType = t;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean b) {
        filled = b;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int t) {
        connectionType = t;
    }

    public Shape getMarkShape() {
        // Mark size is derived from the line width.
        return ShapeOrder.createShape(markType, MjoXYPlot.calcShapeSize(lineWidth));
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int s) {
        weight = s;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int s) {
        up = s;
    }
}
