/*
 * Draws the chart title as one unrotated string through EquationDrawer rather than TextTitle's own
 * text layout, placing it horizontally centred at the top edge of the given area.
 */
package mjo.core.plot;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import mjo.components.equation.EquationDrawer;

import org.jfree.chart.title.TextTitle;
import org.jfree.ui.TextAnchor;

public class EquationTitle extends TextTitle {
    public EquationTitle(String s, Font f) {
        super(s, f);
    }

    public EquationTitle(String s) {
        super(s);
    }

    @Override
    protected void drawHorizontal(final Graphics2D g2, final Rectangle2D area) {
        final Rectangle2D titleArea = (Rectangle2D) area.clone();
        g2.setFont(this.getFont());
        g2.setPaint(this.getPaint());

        final float x = (float) titleArea.getCenterX();
        final float y = (float) titleArea.getY();
        // The string's top-centre anchor sits at (centre x, top y) of the area, with rotation 0.0.
        EquationDrawer.drawRotatedString(this.getText(), g2, x, y, TextAnchor.TOP_CENTER, 0.0);
    }

}
