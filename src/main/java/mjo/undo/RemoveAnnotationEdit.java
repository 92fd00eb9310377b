/*
 * Reverses the inherited annotation edit: doing this edit runs the parent's undo step, and undoing
 * it runs the parent's do step.
 */
package mjo.undo;

import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.plot.XYPlot;

public class RemoveAnnotationEdit extends AddAnnotationEdit
{
	public RemoveAnnotationEdit(XYAnnotation anno, XYPlot p)
	{
		super(anno,p);
	}

	public void onceDo()
	{
		super.onceUndo();
	}
	public void onceUndo()
	{
		super.onceDo();
	}
	public String getPresentationName()
	{
		return "removed an object";
	}
}
