/*
 * Undoable change of both axes' labels, label and tick colours, fonts, tick marks, tick labels and
 * minor ticks, which also keeps the dialog controls that drove the change in step. New values are
 * read from the text fields, colour monitor and check boxes at construction; old values are read
 * from the axes, and onceDo and onceUndo apply one set or the other to both axes and to the
 * controls.
 */
package mjo.undo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import mjo.components.ColorMonitor;
import mjo.core.plot.MjoXYPlot;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;

public class AxisLabelChangeEdit extends OnceDoEdit{
	private final JFreeChart jfc;
	private final JFrame frame;
	private final String xLabel;
	private final String yLabel;
	private final String oldXLabel;
	private final String oldYLabel;
	private final JTextField xField;
	private final JTextField yField;
	private final ColorMonitor cm;
	private final JCheckBox labelCheck;
	private final JCheckBox markCheck;
	private final JCheckBox minorTickCheck;
	private final Paint color;
	private final Paint oldColor;
	private final Font font;
	private final Font oldFont;
	private final boolean num;
	private final boolean oldNum;
	private final boolean tick;
	private final boolean oldTick;
	private final boolean minorTick;
	private final boolean oldMinorTick;
	final ValueAxis x;
	final ValueAxis y;

	public AxisLabelChangeEdit(JFreeChart chart,JFrame frame,JTextField xs,JTextField ys,ColorMonitor cm,Font font,JCheckBox bNumber,JCheckBox bTick,JCheckBox mTick){
		jfc = chart;
		this.frame = frame;
		xField = xs;
		yField = ys;
		this.cm = cm;
		labelCheck = bNumber;
		markCheck = bTick;
		minorTickCheck = mTick;
		// New values are captured here, so later edits to the controls do not change what redo
		// applies.
		xLabel = xs.getText();
		yLabel = ys.getText();
		this.color = cm.getColor();
		this.font = font;
		num = labelCheck.isSelected();
		tick = markCheck.isSelected();
		minorTick = minorTickCheck.isSelected();

		x = jfc.getXYPlot().getDomainAxis();
		y = jfc.getXYPlot().getRangeAxis();
		// Old colour, font and visibility flags come from the domain axis only; on undo the range
		// axis receives the domain's values even if its own differed.
		oldXLabel = x.getLabel();
		oldYLabel = y.getLabel();
		oldColor = x.getLabelPaint();
		oldFont = x.getLabelFont();
		oldNum = x.isTickLabelsVisible();
		oldTick = x.isTickMarksVisible();
		// The plot is cast to MjoXYPlot, so construction throws ClassCastException unless the
		// chart uses that plot class.
		oldMinorTick = ((MjoXYPlot)x.getPlot()).hasMinorTick();
	}

	/**
	 * Tick labels use a font 2 points smaller than the label font; a 12pt label font gives 10pt
	 * tick labels.
	 */
	public static Font getScaledFont(Font font){
		return font.deriveFont(font.getSize2D()-2);
	}

	public void onceDo(){
		x.setLabel(xLabel);
		y.setLabel(yLabel);
		x.setLabelPaint(color);
		y.setLabelPaint(color);
		x.setTickLabelPaint(color);
		y.setTickLabelPaint(color);
		x.setLabelFont(font);
		y.setLabelFont(font);
		Font fSmall = getScaledFont(font);
		x.setTickLabelFont(fSmall);
		y.setTickLabelFont(fSmall);
		((MjoXYPlot)x.getPlot()).setMinorTick(minorTick);
		x.setTickMarksVisible(tick);
		y.setTickMarksVisible(tick);
		x.setTickLabelsVisible(num);
		y.setTickLabelsVisible(num);
		// The text is replaced only when it differs, avoiding a redundant setText and the document
		// events it fires.
		if(!xField.getText().equals(xLabel))
			xField.setText(xLabel);
		if(!yField.getText().equals(yLabel))
			yField.setText(yLabel);
		cm.setColor((Color)color);
		labelCheck.setSelected(num);
		markCheck.setSelected(tick);
		minorTickCheck.setSelected(minorTick);
	}

	public void onceUndo(){
		x.setLabel(oldXLabel);
		y.setLabel(oldYLabel);
		x.setLabelPaint(oldColor);
		y.setLabelPaint(oldColor);
		x.setTickLabelPaint(oldColor);
		y.setTickLabelPaint(oldColor);
		x.setLabelFont(oldFont);
		y.setLabelFont(oldFont);
		Font fSmall = getScaledFont(oldFont);
		x.setTickLabelFont(fSmall);
		y.setTickLabelFont(fSmall);
		((MjoXYPlot)x.getPlot()).setMinorTick(oldMinorTick);
		x.setTickMarksVisible(oldTick);
		y.setTickMarksVisible(oldTick);
		x.setTickLabelsVisible(oldNum);
		y.setTickLabelsVisible(oldNum);
		if(!xField.getText().equals(oldXLabel))
			xField.setText(oldXLabel);
		if(!yField.getText().equals(oldYLabel))
			yField.setText(oldYLabel);
		// The old label paint is cast to Color, so undo throws ClassCastException if the axis
		// label was painted with another kind of Paint.
		cm.setColor((Color)oldColor);
		labelCheck.setSelected(oldNum);
		markCheck.setSelected(oldTick);
		minorTickCheck.setSelected(oldMinorTick);
	}

	public String getPresentationName(){
		return "change axis";
	}
}
