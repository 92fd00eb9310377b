package mjo.undo;

import javax.swing.JList;

import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;
import mjo.core.plot.MjoXYPlot;

import org.jfree.chart.JFreeChart;

public class SeriesConnectionTypeChangeEdit extends SeriesAttributeChangeEdit
{
	private final int[] olds;
	private final int newType;
	private final JFreeChart jfc;

	/**
	 * @param jfc  JFreeChart obj. which contains this plot
	 * @param dataset  dataset
	 * @param plot  plot which called this when series size changed
	 * @param jlist  corresponding JList obj.
	 * @param selIndices  selected index in a JList
	 * @param newType new value
	 */
	public SeriesConnectionTypeChangeEdit(JFreeChart jfc, MjoDataset dataset, MjoXYPlot plot, JList jlist, int[] selIndices, int newType)
	{
		super(dataset, plot, jlist, selIndices);
		this.jfc =jfc;
		this.newType=newType;
		olds=new int[indices.length];
		for(int i=0;i<olds.length;++i)
		{
			olds[i]=dataset.getSeries(indices[i]-1).getConnectionType();
		}
	}

	public void onceUndo()
	{
		for(int i=0;i<indices.length;++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(indices[i]-1);
			mseries.setConnectionType(olds[i]);
		}
		jfc.fireChartChanged();
	}
	public void onceDo()
	{
		for(int i=0;i<indices.length;++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(indices[i]-1);
			mseries.setConnectionType(newType);
		}
		jfc.fireChartChanged();
	}
	public String getPresentationName()
	{
		return "change series connection method type";
	}
}
