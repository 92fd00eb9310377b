/*
 * Swaps an equation annotation's text between a new string and the one read at construction,
 * firing a chart change after each swap.
 */
package mjo.undo;

import mjo.annotations.XYEquationAnnotation;

import org.jfree.chart.JFreeChart;

public class TextAnnotationReviseEdit extends OnceDoEdit
{
	private final XYEquationAnnotation annotation;
	private final JFreeChart jfc;
	private final String newText;
	private final String oldText;

	public TextAnnotationReviseEdit(XYEquationAnnotation anno, JFreeChart chart, String newString)
	{
		annotation =anno;
		jfc =chart;
		newText =newString;
		// Read here, before firstdo runs onceDo, so it keeps the text from before the revision.
		oldText =anno.getText();
	}
	public void onceDo()
	{
		annotation.setText(newText);
		jfc.fireChartChanged();
	}
	public void onceUndo()
	{
		annotation.setText(oldText);
		jfc.fireChartChanged();
	}
	public String getPresentationName()
	{
		return "revised a text annotation.";
	}
}
