/*
 * Hands out series colours in a fixed cycle from colorTable. A counter starts at -1, so the first
 * call returns entry 0 and later calls wrap round modulo the table length. takeBack steps the
 * counter back so the next call returns the same colour again.
 */
package mjo.order;

import java.awt.Color;
import java.io.Serializable;

public class ColorOrder implements Serializable {
    // Please add new color to tail not to header

    public static final Color[] colorTable = { new Color(51, 51, 255), new Color(255, 51, 51),
            new Color(0, 204, 28), new Color(255, 127, 0), new Color(255, 48, 161), new Color(130, 83, 0),
            new Color(167, 0, 175), new Color(0, 141, 233), };

    /**
     * Index of the colour returned last; -1 means none has been handed out yet.
     */
    private int count = -1;

    public Color getNextColor() {
        count++;
        return colorTable[count % colorTable.length];
    }

    public void takeBack() {
        // Stops at -1, so extra takeBack calls do no harm.
        if (count > -1)
            count--;
    }
}
