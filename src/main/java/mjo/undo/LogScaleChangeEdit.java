package mjo.undo;

import javax.swing.JCheckBox;

import mjo.core.plot.MjoXYPlot;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;

/**
 * A change between a linear and a logarithmic axis: the new axis takes the place of the plot's
 * range (Y) or domain (X) axis and its range is fitted.
 */
public class LogScaleChangeEdit extends OnceDoEdit
{
	private final MjoXYPlot plot;
	private final NumberAxis axis;
	private final ValueAxis oldAxis;
	private final boolean rangeAxis;
	private final JCheckBox check;
	private final boolean log;
	private final boolean oldLog;

	public LogScaleChangeEdit(MjoXYPlot plot, NumberAxis axis, boolean rangeAxis, JCheckBox check)
	{
		this.plot = plot;
		this.axis = axis;
		this.rangeAxis = rangeAxis;
		this.check = check;
		oldAxis = (rangeAxis ? plot.getRangeAxis() : plot.getDomainAxis());
		log = axis instanceof LogarithmicAxis;
		oldLog = oldAxis instanceof LogarithmicAxis;
	}

	private void setAxis(ValueAxis a, boolean logarithm)
	{
		if(rangeAxis){
			plot.setLogY(logarithm);
			plot.setRangeAxis(a);
		}else{
			plot.setLogX(logarithm);
			plot.setDomainAxis(a);
		}
		check.setSelected(logarithm);
	}

	public void onceDo()
	{
		setAxis(axis, log);
		axis.setAutoRange(true);
	}

	public void onceUndo()
	{
		setAxis(oldAxis, oldLog);
	}

	public String getPresentationName()
	{
		return "change scale";
	}
}
