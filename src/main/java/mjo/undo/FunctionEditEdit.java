package mjo.undo;

import mjo.core.data.MjoDataset;
import mjo.core.data.MjoFunctionSeries;
import mjo.core.plot.MjoXYPlot;

/**
 * An undoable edit that results in changing of a function series.
 */
public class FunctionEditEdit extends OnceDoEdit{
	private final MjoDataset mjodataset;
	private final MjoXYPlot mjoxyplot;
	private final MjoFunctionSeries mfseries;
	private final String oldFunc;
	private final String newFunc;

	/**
	 * Creates an undoable edit which changes an existing function series.
	 *
	 * @param dataset the dataset which contains the targets.
	 * @param plot the plot which contains the targets.
	 * @param mfseries the function which are changed.
	 * @param func the new function.
	 */
	public FunctionEditEdit(MjoDataset dataset,MjoXYPlot plot,MjoFunctionSeries mfseries,String func){
		mjodataset = dataset;
		mjoxyplot = plot;
		this.mfseries = mfseries;
		oldFunc = mfseries.getFunctionName();
		newFunc = func;
	}

	public void onceDo(){
		mfseries.setFunction(newFunc);
		mjoxyplot.updateRenderer(mjodataset);
	}

	public void onceUndo(){
		mfseries.setFunction(oldFunc);
		mjoxyplot.updateRenderer(mjodataset);
	}

	public String getPresentationName(){
		return "edit a function series";
	}
}
