package mjo.undo;

import javax.swing.JList;

import mjo.core.data.MjoDataset;
import mjo.core.plot.MjoXYPlot;

/**
 * The base of the edits that change an attribute of the selected series.
 */
public abstract class SeriesAttributeChangeEdit extends OnceDoEdit
{
	/** the list rows of the series acted on: row r is series r-1 */
	protected final int[] indices;
	protected final MjoDataset targetDataset;
	protected final MjoXYPlot targetPlot;
	protected final JList list;
	/** true when the " #ALL#" row, standing for every series, was selected */
	private final boolean allRow;

	/**
	 * @param dataset  dataset
	 * @param plot  plot which shows the dataset
	 * @param jlist  the series list
	 * @param selIndices  the indices of the series acted on
	 */
	public SeriesAttributeChangeEdit(MjoDataset dataset, MjoXYPlot plot, JList jlist, int[] selIndices)
	{
		targetDataset=dataset;
		targetPlot=plot;
		list=jlist;
		indices=new int[selIndices.length];
		for(int i=0;i<indices.length;++i)
		{
			indices[i]=selIndices[i]+1;
		}
		allRow=(jlist.getSelectedIndex()==0);
	}

	/**
	 * selects the rows of the series acted on again.
	 */
	protected void resetListSelection()
	{
		if(allRow)
		{
			// reselecting the same row tells no listener, so the controls wouldn't be filled again
			list.clearSelection();
			list.setSelectedIndex(0);
		}
		else
		{
			list.setSelectedIndices(indices);
		}
	}

	public void undo()
	{
		super.undo();
		resetListSelection();
	}

	public void redo()
	{
		super.redo();
		resetListSelection();
	}
}
