package mjo.undo;

import javax.swing.JList;

import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;
import mjo.core.plot.MjoXYPlot;
import mjo.core.plot.RendererBank;

import org.jfree.chart.JFreeChart;

public class SeriesConnectionSplineChangeEdit extends SeriesConnectionTypeChangeEdit
{
	private final int weight;
	private final int up;
	private final int[] oldW;
	private final int[] oldU;
	/**
	 * @param jfc  JFreeChart obj. which contains this plot
	 * @param dataset  dataset
	 * @param plot  plot which called this when series size changed
	 * @param jlist  corresponding JList obj.
	 * @param selIndices  selected index in a JList
	 * @param newWeight new weight
	 * @param newUp  new up value
	 */
	public SeriesConnectionSplineChangeEdit(JFreeChart jfc,MjoDataset dataset,MjoXYPlot plot,JList jlist,int[] selIndices,int newWeight,int newUp)
	{
		super(jfc,dataset,plot,jlist,selIndices,RendererBank.SMOOTHER);
		weight=newWeight;
		up=newUp;

		oldW=new int[indices.length];
		oldU=new int[indices.length];
		for(int i=0;i<indices.length;++i)
		{
			oldW[i]=dataset.getSeries(indices[i]-1).getWeight();
			oldU[i]=dataset.getSeries(indices[i]-1).getUp();
		}
	}

	public void onceUndo()
	{
		for(int i=0;i<indices.length;++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(indices[i]-1);
			mseries.setWeight(oldW[i]);
			mseries.setUp(oldU[i]);
		}
		super.onceUndo();
	}
	public void onceDo()
	{
		for(int i=0;i<indices.length;++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(indices[i]-1);
			mseries.setWeight(weight);
			mseries.setUp(up);
		}
		super.onceDo();
	}
	public String getPresentationName()
	{
		return "change series connection method type (spline)";
	}
}
