/*
 * Holds an undoable change of the chart title's text, paint and font, together with the legend's
 * item paint and font. The old values are read from the chart when the edit is built, so undo can
 * restore them. Do and undo both go through one setter, which also updates the title text field
 * and the colour monitor.
 */
package mjo.undo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import javax.swing.JTextField;

import mjo.components.ColorMonitor;
import mjo.core.FloatLegendChart;
import mjo.core.MjoGraph;

import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;

/**
 * A change of the title's text, colour and font; the colour serves the title and the legend,
 * and a legend font, when given, is set as the legend's item font.
 */
public class ChartTitleChangeEdit extends OnceDoEdit
{
	private final TextTitle title;
	private final LegendTitle legend;
	private final JTextField field;
	private final ColorMonitor monitor;
	private final String text;
	private final String oldText;
	private final Paint color;
	private final Paint oldColor;
	private final Paint oldLegendColor;
	private final Font font;
	private final Font oldFont;
	private final Font legendFont;
	private final Font oldLegendFont;

	/**
	 * The old values are read here, so the edit must be built before the chart is changed.
	 */
	public ChartTitleChangeEdit(FloatLegendChart chart, MjoGraph mg, String text, Paint color, Font font, JTextField field, ColorMonitor monitor, Font legendFont)
	{
		title = chart.getTitle();
		legend = chart.getLegend();
		this.field = field;
		this.monitor = monitor;
		this.text = text;
		this.color = color;
		this.font = font;
		this.legendFont = legendFont;
		oldText = title.getText();
		oldColor = title.getPaint();
		oldFont = title.getFont();
		oldLegendColor = legend.getItemPaint();
		oldLegendFont = legend.getItemFont();
	}

	private void set(String t, Paint c, Paint lc, Font f, Font lf)
	{
		title.setText(t);
		title.setPaint(c);
		title.setFont(f);
		legend.setItemPaint(lc);
		// With no legend font given, the legend font is left as it is both ways, so undo doesn't
		// reset it.
		if(legendFont != null)
			legend.setItemFont(lf);
		// The field is written only when it differs, so text that already matches is left as
		// typed.
		if(!field.getText().equals(t))
			field.setText(t);
		// The paint must be a Color here, or the cast throws ClassCastException.
		monitor.setColor((Color)c);
	}

	public void onceDo()
	{
		set(text, color, color, font, legendFont);
	}

	public void onceUndo()
	{
		set(oldText, oldColor, oldLegendColor, oldFont, oldLegendFont);
	}

	public String getPresentationName()
	{
		return "change title";
	}
}
