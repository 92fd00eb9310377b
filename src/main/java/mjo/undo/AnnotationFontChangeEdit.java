/*
 * Undoable change of an equation annotation's font: onceDo sets the new font, onceUndo restores
 * the font read at construction, and both fire a chart-changed event so listeners see the change.
 */
package mjo.undo;

import java.awt.Font;

import mjo.annotations.XYEquationAnnotation;

import org.jfree.chart.JFreeChart;

public class AnnotationFontChangeEdit extends OnceDoEdit{
	private final JFreeChart jfc;
	private final XYEquationAnnotation targetAnnotation;
	private final Font oldFont;
	private final Font newFont;

	/**
	 * Creates an undoable edit which changes the font of an XYEquationAnnotation.
	 */
	public AnnotationFontChangeEdit(Font newFont,XYEquationAnnotation annotation,JFreeChart chart){
		super(true);
		jfc = chart;
		targetAnnotation = annotation;
		this.newFont = newFont;
		oldFont = annotation.getFont();
	}

	public void onceDo(){
		targetAnnotation.setFont(newFont);
		jfc.fireChartChanged();
	}

	public void onceUndo(){
		targetAnnotation.setFont(oldFont);
		jfc.fireChartChanged();
	}

	public String getPresentationName(){
		return "change the font of an annotation object";
	}
}
