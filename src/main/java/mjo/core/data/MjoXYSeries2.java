/*
 * Extends the file series with optional error bars read from extra columns. reload opens
 * DataFileScaner2 and skips lines until one yields a column count. It then dispatches on that
 * count to one of read2 through read6, each of which first stores the already-parsed line and then
 * loops over the rest. Error values live in four lists kept index-aligned with the points,
 * allocated lazily and reused on later reloads. Two flags tell callers which lists hold data.
 */
package mjo.core.data;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import mjo.scan.DataFileScaner2;
import mjo.scan.InvalidDataFormException;

public class MjoXYSeries2 extends MjoXYSeries {

    private static final long serialVersionUID = 2L;

    /**
     * Null until a load with enough columns allocates it; calling the matching getter before that
     * throws NullPointerException.
     */
    private ArrayList xHigh;
    private ArrayList yHigh;
    private ArrayList xLow;
    private ArrayList yLow;

    private boolean xErrorBarsAvailable = false;
    private boolean yErrorBarsAvailable = false;

    public MjoXYSeries2(Comparable key) {
        super(key);

        xHigh = null;
        yHigh = null;
        xLow = null;
        yLow = null;
    }

    /**
     * Returns false with the old points intact when the file is missing or has no line that yields
     * a column count.
     */
    public boolean reload() {
        DataFileScaner2 scaner;
        int numberOfColumns;

        try {
            scaner = new DataFileScaner2(getFormalSourceFileName());
            numberOfColumns = 0;
        } catch (FileNotFoundException fnfe) {
            System.err.println(fnfe.getMessage());
            return false;
        }

        // process parses one line into values and returns its column count. Malformed lines are
        // reported and the search continues, while reaching the end first returns false.
        while (numberOfColumns == 0) {
            if (scaner.isLoadCompleted()) {
                return false;
            }
            try {
                numberOfColumns = scaner.process();
            } catch (InvalidDataFormException ie) {
                System.err.println("recongize column size..");
            } catch (IOException ie) {
                ie.printStackTrace();
                clear();
                return false;
            }
        }

        // Clearing happens only once a usable first line exists; its parsed values are still in
        // scaner.values for the read method to consume.
        clear();

        logAxisXPossibility = true;
        logAxisYPossibility = true;

        xErrorBarsAvailable = false;
        yErrorBarsAvailable = false;

        // read values
        if (numberOfColumns == 2) {
            return read2(scaner);
        }

        // From three columns on, y error bars exist; existing lists are cleared rather than
        // replaced.
        yErrorBarsAvailable = true;

        if (yHigh == null) {
            yHigh = new ArrayList();
            yLow = new ArrayList();
        } else {
            yHigh.clear();
            yLow.clear();
        }

        if (numberOfColumns == 3) {
            return read3(scaner);
        }

        if (numberOfColumns == 4) {
            return read4(scaner);
        }

        // Five or more columns also carry x error bars.
        xErrorBarsAvailable = true;
        if (xHigh == null) {
            xHigh = new ArrayList();
            xLow = new ArrayList();
        } else {
            xHigh.clear();
            xLow.clear();
        }

        if (numberOfColumns == 5) {
            return read5(scaner);
        }

        if (numberOfColumns == 6) {
            return read6(scaner);
        }

        // Counts above six are not handled: the points have already been cleared and false is
        // returned.
        return false;
    }

    /**
     * The first line is stored before the loop because reload already made process consume it.
     * Later malformed lines are skipped silently; a read error clears the points and returns
     * false.
     */
    private boolean read2(DataFileScaner2 scaner) {
        int c = 0;
        double x, y;

        x = scaner.values[0];
        y = scaner.values[1];

        // The log flags consider only x and y, never the error columns; one value at or below zero
        // makes a flag false for the whole load.
        logAxisXPossibility = logAxisXPossibility && x > 0;
        logAxisYPossibility = logAxisYPossibility && y > 0;

        add(new Double(x), new Double(y));
        c++;

        while (!scaner.isLoadCompleted()) {
            try {
                scaner.process();
                x = scaner.values[0];
                y = scaner.values[1];

                logAxisXPossibility = logAxisXPossibility && x > 0;
                logAxisYPossibility = logAxisYPossibility && y > 0;

                add(new Double(x), new Double(y));
                c++;
            } catch (InvalidDataFormException e) {
            } catch (IOException ie) {
                ie.printStackTrace();
                clear();
                return false;
            }
        }

        // Markers are switched on when the load produced exactly one point.
        if (c == 1) {
            setMark(true);
        }

        return true;
    }

    private boolean read3(DataFileScaner2 scaner) {
        int c = 0;
        double x, y, z;

        x = scaner.values[0];
        y = scaner.values[1];
        z = scaner.values[2];

        logAxisXPossibility = logAxisXPossibility && x > 0;
        logAxisYPossibility = logAxisYPossibility && y > 0;

        add(new Double(x), new Double(y));
        yHigh.add(new Double(z));
        yLow.add(new Double(z));
        c++;

        while (!scaner.isLoadCompleted()) {
            try {
                scaner.process();
                x = scaner.values[0];
                y = scaner.values[1];
                z = scaner.values[2];

                logAxisXPossibility = logAxisXPossibility && x > 0;
                logAxisYPossibility = logAxisYPossibility && y > 0;

                add(new Double(x), new Double(y));
                yHigh.add(new Double(z));
                yLow.add(new Double(z));
                c++;
            } catch (InvalidDataFormException e) {
            } catch (IOException ie) {
                ie.printStackTrace();
                clear();
                return false;
            }
        }

        if (c == 1) {
            setMark(true);
        }

        return true;
    }

    /**
     * Four columns x, y, hi, lo: the third column goes to yHigh and the fourth to yLow.
     */
    private boolean read4(DataFileScaner2 scaner) {
        int c = 0;
        double x = 0;
        double y = 0;
        double z1 = 0;
        double z2 = 0;

        x = scaner.values[0];
        y = scaner.values[1];
        z1 = scaner.values[2];
        z2 = scaner.values[3];

        logAxisXPossibility = logAxisXPossibility && x > 0;
        logAxisYPossibility = logAxisYPossibility && y > 0;

        add(new Double(x), new Double(y));
        yHigh.add(new Double(z1));
        yLow.add(new Double(z2));
        c++;

        while (!scaner.isLoadCompleted()) {
            try {
                scaner.process();
                x = scaner.values[0];
                y = scaner.values[1];
                z1 = scaner.values[2];
                z2 = scaner.values[3];

                logAxisXPossibility = logAxisXPossibility && x > 0;
                logAxisYPossibility = logAxisYPossibility && y > 0;

                add(new Double(x), new Double(y));
                yHigh.add(new Double(z1));
                yLow.add(new Double(z2));
                c++;
            } catch (InvalidDataFormException e) {
            } catch (IOException ie) {
                ie.printStackTrace();
                clear();
                return false;
            }
        }

        if (c == 1) {
            setMark(true);
        }

        return true;
    }

    /**
     * Five columns: the third is both xHigh and xLow, the fourth goes to yHigh and the fifth to
     * yLow.
     */
    private boolean read5(DataFileScaner2 scaner) {
        int c = 0;
        double x = 0;
        double y = 0;
        double z1 = 0;
        double z2 = 0;
        double z3 = 0;

        x = scaner.values[0];
        y = scaner.values[1];
        z1 = scaner.values[2];
        z2 = scaner.values[3];
        z3 = scaner.values[4];

        logAxisXPossibility = logAxisXPossibility && x > 0;
        logAxisYPossibility = logAxisYPossibility && y > 0;

        // Each point gets exactly one entry in every active error list, keeping index n of the
        // lists aligned with item n of the series.
        add(new Double(x), new Double(y));
        xHigh.add(new Double(z1));
        xLow.add(new Double(z1));
        yHigh.add(new Double(z2));
        yLow.add(new Double(z3));

        c++;

        while (!scaner.isLoadCompleted()) {
            try {
                scaner.process();
                x = scaner.values[0];
                y = scaner.values[1];
                z1 = scaner.values[2];
                z2 = scaner.values[3];
                z3 = scaner.values[4];

                logAxisXPossibility = logAxisXPossibility && x > 0;
                logAxisYPossibility = logAxisYPossibility && y > 0;

                add(new Double(x), new Double(y));

                xHigh.add(new Double(z1));
                xLow.add(new Double(z1));

                yHigh.add(new Double(z2));
                yLow.add(new Double(z3));

                c++;
            } catch (InvalidDataFormException e) {
            } catch (IOException ie) {
                ie.printStackTrace();
                clear();
                return false;
            }
        }

        if (c == 1) {
            setMark(true);
        }

        return true;
    }

    /**
     * Six columns map in order to x, y, xHigh, xLow, yHigh, yLow.
     */
    private boolean read6(DataFileScaner2 scaner) {
        int c = 0;
        double x = 0;
        double y = 0;
        double z1 = 0;
        double z2 = 0;
        double z3 = 0;
        double z4 = 0;

        x = scaner.values[0];
        y = scaner.values[1];
        z1 = scaner.values[2];
        z2 = scaner.values[3];
        z3 = scaner.values[4];
        z4 = scaner.values[5];

        logAxisXPossibility = logAxisXPossibility && x > 0;
        logAxisYPossibility = logAxisYPossibility && y > 0;

        add(new Double(x), new Double(y));
        xHigh.add(new Double(z1));
        xLow.add(new Double(z2));
        yHigh.add(new Double(z3));
        yLow.add(new Double(z4));
        c++;

        while (!scaner.isLoadCompleted()) {
            try {
                scaner.process();
                x = scaner.values[0];
                y = scaner.values[1];
                z1 = scaner.values[2];
                z2 = scaner.values[3];
                z3 = scaner.values[4];
                z4 = scaner.values[5];

                logAxisXPossibility = logAxisXPossibility && x > 0;
                logAxisYPossibility = logAxisYPossibility && y > 0;

                add(new Double(x), new Double(y));
                xHigh.add(new Double(z1));
                xLow.add(new Double(z2));
                yHigh.add(new Double(z3));
                yLow.add(new Double(z4));
                c++;
            } catch (InvalidDataFormException e) {
            } catch (IOException ie) {
                ie.printStackTrace();
                clear();
                return false;
            }
        }

        if (c == 1) {
            setMark(true);
        }

        return true;
    }

    // access
    public boolean isXErrorBarsAvailable() {
        // Reset to false by each reload that finds a first line, then set when that line has five
        // or more columns.
        return xErrorBarsAvailable;
    }

    public boolean isYErrorBarsAvailable() {
        return yErrorBarsAvailable;
    }

    /**
     * Returns the column value stored for point n exactly as read, without combining it with the
     * point's x.
     */
    public double getXHigh(int n) {
        return ((Double) xHigh.get(n)).doubleValue();
    }

    public double getYHigh(int n) {
        return ((Double) yHigh.get(n)).doubleValue();
    }

    public double getXLow(int n) {
        return ((Double) xLow.get(n)).doubleValue();
    }

    public double getYLow(int n) {
        return ((Double) yLow.get(n)).doubleValue();
    }

}
