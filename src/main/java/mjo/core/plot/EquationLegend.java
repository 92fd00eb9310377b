package mjo.core.plot;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import mjo.components.equation.EquationDrawer;

import org.jfree.chart.LegendItem;
import org.jfree.chart.block.Block;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.LabelBlock;
import org.jfree.chart.block.RectangleConstraint;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.Size2D;
import org.jfree.ui.TextAnchor;

/**
 * The floating legend, whose item labels are drawn by {@link EquationDrawer} as
 * {@link EquationTitle} draws the title: the '@', '^', '_', ';' markup, and '$...' as LaTeX.
 * The graphic of each item (line and shape) and the item entities are left as LegendTitle
 * makes them.
 */
public class EquationLegend extends LegendTitle {

    private static final long serialVersionUID = 1L;

    /**
     * A label block that measures and draws its text with EquationDrawer.
     */
    private static class EquationLabelBlock extends LabelBlock {

        private static final long serialVersionUID = 1L;

        private final String text;

        EquationLabelBlock(final String text, final Font font, final Paint paint) {
            super(text, font, paint);
            this.text = text;
        }

        @Override
        public Size2D arrange(final Graphics2D g2, final RectangleConstraint constraint) {
            if (text.length() == 0) {
                return super.arrange(g2, constraint); // EquationDrawer gives no width for no text
            }
            g2.setFont(getFont());
            final Size2D s = EquationDrawer.calculateDimensions(text, g2);
            return new Size2D(calculateTotalWidth(s.getWidth()), calculateTotalHeight(s.getHeight()));
        }

        @Override
        public Object draw(final Graphics2D g2, Rectangle2D area, final Object params) {
            area = trimMargin(area);
            drawBorder(g2, area);
            area = trimBorder(area);
            area = trimPadding(area);
            g2.setPaint(getPaint());
            g2.setFont(getFont());
            EquationDrawer.drawRotatedString(text, g2, (float) area.getX(), (float) area.getCenterY(),
                    TextAnchor.CENTER_LEFT, 0.0);
            return null;
        }
    }

    public EquationLegend(final Plot plot) {
        super(plot);
    }

    /**
     * Builds the item block as LegendTitle does, then puts an equation label in the place of
     * its label block.
     */
    @Override
    protected Block createLegendItemBlock(final LegendItem item) {
        final BlockContainer result = (BlockContainer) super.createLegendItemBlock(item);
        final BlockContainer legendItem = (BlockContainer) result.getBlocks().get(0);
        final Block graphic = (Block) legendItem.getBlocks().get(0);
        final LabelBlock label = (LabelBlock) legendItem.getBlocks().get(1);
        final LabelBlock equationLabel = new EquationLabelBlock(item.getLabel(), label.getFont(), label.getPaint());
        equationLabel.setPadding(label.getPadding());
        legendItem.clear();
        legendItem.add(graphic, getLegendItemGraphicEdge());
        legendItem.add(equationLabel);
        return result;
    }
}
