package mjo.undo;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;

/**
 * A change of the view, the ranges of both axes of the plot.
 */
public class ViewChangeEdit extends OnceDoEdit
{
	private final XYPlot plot;
	private final Range oldX;
	private final Range oldY;
	private final Range newX;
	private final Range newY;

	/**
	 * for a view change already made.
	 */
	public ViewChangeEdit(Range oldX, Range oldY, Range newX, Range newY, XYPlot plot)
	{
		super(true);
		this.plot = plot;
		this.oldX = oldX;
		this.oldY = oldY;
		this.newX = newX;
		this.newY = newY;
	}

	/**
	 * for a view change already made; the new ranges are read from the plot.
	 */
	public ViewChangeEdit(Range oldX, Range oldY, XYPlot plot)
	{
		this(oldX, oldY, plot.getDomainAxis().getRange(), plot.getRangeAxis().getRange(), plot);
	}

	/**
	 * for a view change still to be made; the old ranges are read from the plot.
	 */
	public ViewChangeEdit(XYPlot plot, Range newX, Range newY)
	{
		this(plot.getDomainAxis().getRange(), plot.getRangeAxis().getRange(), newX, newY, plot);
		hasBeenDone = false;
	}

	public void onceDo()
	{
		plot.getDomainAxis().setRange(newX);
		plot.getRangeAxis().setRange(newY);
	}

	public void onceUndo()
	{
		plot.getDomainAxis().setRange(oldX);
		plot.getRangeAxis().setRange(oldY);
	}

	public String getPresentationName()
	{
		return "change view";
	}
}
