/*
 * Undoable move of a relocatable annotation: onceDo sets the new x and y, onceUndo sets the old
 * ones, and both fire a chart-changed event afterwards.
 */
package mjo.undo;

import mjo.annotations.XYRelocatableAnnotation;

import org.jfree.chart.JFreeChart;

public class AnnotationMoveEdit extends OnceDoEdit{
	private final JFreeChart jfc;
	private final XYRelocatableAnnotation targetAnnotation;
	private final double oldX,oldY,newX,newY;
	private final boolean logx,logy;

	/**
	 * Creates an undoable edit which shifts the target annotation.
	 */
	public AnnotationMoveEdit(double previousX,double previousY,double curX,double curY,boolean logX,boolean logY,XYRelocatableAnnotation annotation,JFreeChart chart){
		super(true);
		jfc = chart;
		targetAnnotation = annotation;
		oldX = previousX;
		oldY = previousY;
		newX = curX;
		newY = curY;
		logx = logX;
		logy = logY;
	}

	public void onceDo(){
		// The same log flags go with both the new and the old coordinates, so undo interprets the
		// old position on the same scale as redo.
		targetAnnotation.setX(newX,logx);
		targetAnnotation.setY(newY,logy);
		jfc.fireChartChanged();
	}

	public void onceUndo(){
		targetAnnotation.setX(oldX,logx);
		targetAnnotation.setY(oldY,logy);
		jfc.fireChartChanged();
	}

	public String getPresentationName(){
		return "move an annotation object";
	}
}
