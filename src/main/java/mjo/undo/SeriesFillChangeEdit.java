package mjo.undo;

import javax.swing.JList;

import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;
import mjo.core.plot.MjoXYPlot;

public class SeriesFillChangeEdit extends SeriesAttributeChangeEdit
{
	private boolean[] hadFilled;
	private boolean hasFilled;
	/**
	 * @param dataset  dataset
	 * @param plot  plot which called this when series size changed
	 * @param jlist  corresponding JList obj.
	 * @param selIndices  selected index in a JList
	 * @param filled  new filled state
	 */
	public SeriesFillChangeEdit(MjoDataset dataset,MjoXYPlot plot,JList jlist,int[] selIndices,boolean filled)
	{
		super(dataset,plot,jlist,selIndices);
		hasFilled=filled;
		hadFilled=new boolean[indices.length];
		for(int i=0;i<indices.length;++i)
		{
			hadFilled[i]=dataset.getSeries(indices[i]-1).isFilled();
		}
	}

	public void onceUndo()
	{
		for(int i=0;i<indices.length;++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(indices[i]-1);
			mseries.setFilled(hadFilled[i]);
			targetPlot.setFilled(indices[i]-1,hadFilled[i]);
		}
	}
	public void onceDo()
	{
		for(int i=0;i<indices.length;++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(indices[i]-1);
			mseries.setFilled(hasFilled);
			targetPlot.setFilled(indices[i]-1,hasFilled);
		}
	}
	public String getPresentationName()
	{
		return "toggle series filled property";
	}
}
