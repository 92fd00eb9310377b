/*
 * Undoable change of an annotation's stroke: onceDo applies the new stroke, onceUndo restores the
 * stroke read from the annotation at construction, and both fire a chart-changed event so
 * listeners see the change.
 */
package mjo.undo;

import java.awt.Stroke;

import mjo.annotations.ColorAndStrokeChangeable;

import org.jfree.chart.JFreeChart;

public class AnnotationStrokeChangeEdit extends OnceDoEdit{
	private final JFreeChart jfc;
	private final ColorAndStrokeChangeable targetAnnotation;
	private final Stroke oldStroke;
	private final Stroke newStroke;

	/**
	 * Creates an undoable edit which changes the stroke of an annotation.
	 */
	public AnnotationStrokeChangeEdit(Stroke newStroke,ColorAndStrokeChangeable annotation,JFreeChart chart){
		super(true);
		jfc = chart;
		targetAnnotation = annotation;
		this.newStroke = newStroke;
		oldStroke = annotation.getStroke();
	}

	public void onceDo(){
		targetAnnotation.setStroke(newStroke);
		jfc.fireChartChanged();
	}

	public void onceUndo(){
		targetAnnotation.setStroke(oldStroke);
		jfc.fireChartChanged();
	}

	public String getPresentationName(){
		return "change the stroke of an annotation object";
	}
}
