package mjo.undo;

import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.plot.XYPlot;

public class AddAnnotationEdit extends OnceDoEdit{
	private final XYAnnotation annotation;
	private final XYPlot xyplot;	

	/**
	 * Creates an undoable edit which adds an XYAnnotation to a XYPlot.
	 */
	public AddAnnotationEdit(XYAnnotation anno,XYPlot plot){
		annotation = anno;
		xyplot = plot; 
	}

	public void onceDo(){
		xyplot.addAnnotation(annotation);
	}

	public void onceUndo(){
		xyplot.removeAnnotation(annotation);
	}

	public String getPresentationName(){
		return "added an object";
	}
}
