/*
 * Undoable change of one annotation's colour: onceDo applies the new colour, onceUndo restores the
 * old one, and both fire a chart-changed event so the chart's listeners see the change.
 */
package mjo.undo;

import java.awt.Color;

import mjo.annotations.ColorAndStrokeChangeable;

import org.jfree.chart.JFreeChart;

public class AnnotationColorChangeEdit extends OnceDoEdit{
	private final JFreeChart jfc;
	private final ColorAndStrokeChangeable targetAnnotation;
	private final Color oldColor;
	private final Color newColor;

	/**
	 * Creates an undoable edit which changes the color of an annotation.
	 */
	public AnnotationColorChangeEdit(Color newColor,ColorAndStrokeChangeable annotation,JFreeChart chart){
		super(true);
		jfc = chart;
		targetAnnotation = annotation;
		this.newColor = newColor;
		// Read before anything is changed, so the edit must be built while the annotation still
		// has its old colour.
		oldColor = annotation.getColor();
	}

	public void onceDo(){
		targetAnnotation.setColor(newColor);
		jfc.fireChartChanged();
	}

	public void onceUndo(){
		targetAnnotation.setColor(oldColor);
		jfc.fireChartChanged();
	}

	public String getPresentationName(){
		return "change the color of an annotation object";
	}
}
