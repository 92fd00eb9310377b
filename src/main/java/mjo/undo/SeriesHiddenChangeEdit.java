/*
 * Switches which series are displayed as an undoable edit, keeping one hidden flag per series for
 * the target state and one for the prior state. Both onceDo and onceUndo write every series'
 * displayed flag, tick or clear its check box, and fire a chart change. firstdo touches the check
 * boxes only when the action came from the solo button.
 */
package mjo.undo;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxListSelectionModel;

import javax.swing.JList;

import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;
import mjo.core.plot.MjoXYPlot;

import org.jfree.chart.JFreeChart;

public class SeriesHiddenChangeEdit extends SeriesAttributeChangeEdit
{
	private final boolean[] wasHidden;
	private final boolean[] isHidden;
	private final JFreeChart jfc;
	private final boolean fromSoloButton;
	/**
	 * @param ch  JFreeChart obj.
	 * @param dataset  dataset
	 * @param plot  plot which called this when series size changed
	 * @param jlist  corresponding JList obj.
	 * @param selIndices  selected index in a JList
	 */
	public SeriesHiddenChangeEdit(JFreeChart ch,MjoDataset dataset,MjoXYPlot plot,JList jlist,int[] selIndices,boolean hide,boolean fromSoloButton)
	{
		super(dataset,plot,jlist,selIndices);
		this.jfc=ch;
		this.fromSoloButton=fromSoloButton;
		isHidden=new boolean[dataset.getSeriesCount()];
		int j=0;
		for(int i=0;i<isHidden.length;++i)
		{
			// Walks selIndices with a second cursor, so they must be ascending; for example,
			// hide=true with selIndices {1,3} and four series gives {false,true,false,true}.
			if(j<selIndices.length&&i==selIndices[j])
			{
				++j;
				isHidden[i]=hide;
			}
			else
			{
				isHidden[i]=!hide;
			}
		}
		wasHidden=new boolean[targetDataset.getSeriesCount()];
		for(int i=0;i<wasHidden.length;++i)
		{
			// This snapshot is taken before firstdo runs, so it is the state that onceUndo
			// restores.
			wasHidden[i]=!targetDataset.getSeries(i).isDisplayed();
		}
	}

	public void onceUndo()
	{
		CheckBoxListSelectionModel cModel =((CheckBoxList)list).getCheckBoxListSelectionModel();
		for(int i=0;i<targetDataset.getSeriesCount();++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(i);
			mseries.setDisplayed(!wasHidden[i]);
			if(mseries.isDisplayed())
			{
				// List row i+1 holds series i, so the check boxes are offset by one.
				cModel.addSelectionInterval(i+1,i+1);
			}
			else
			{
				cModel.removeSelectionInterval(i+1,i+1);
			}
		}
		jfc.fireChartChanged();
	}
	public void onceDo()
	{
		CheckBoxListSelectionModel cModel =((CheckBoxList)list).getCheckBoxListSelectionModel();
		for(int i=0;i<targetDataset.getSeriesCount();++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(i);
			mseries.setDisplayed(!isHidden[i]);
			if(mseries.isDisplayed())
			{
				cModel.addSelectionInterval(i+1,i+1);
			}
			else
			{
				cModel.removeSelectionInterval(i+1,i+1);
			}
		}
		jfc.fireChartChanged();
	}
	public void firstdo()
	{
		if(fromSoloButton)
		{
			//also update the check boxes of the list
			onceDo();
			hasBeenDone=true;
			return;
		}
		//only update the series; the check boxes are left untouched
		for(int i=0;i<targetDataset.getSeriesCount();++i)
		{
			MjoXYSeries mseries=targetDataset.getSeries(i);
			mseries.setDisplayed(!isHidden[i]);
		}
		jfc.fireChartChanged();
		// Marked done so that canUndo allows this edit to be undone.
		hasBeenDone=true;
	}
	protected void resetListSelection()
	{
		if(fromSoloButton)
		{
			super.resetListSelection();
		}
		else
		{
			// Outside the solo path, the selection falls back to row 0 alone.
			int[] index=new int[1];
			index[0]=0;
			list.setSelectedIndices(index);
		}
	}
	public String getPresentationName()
	{
		return "toggle series displayed state";
	}
}
