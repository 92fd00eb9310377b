package mjo.undo;

import com.jidesoft.swing.CheckBoxListSelectionModel;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import mjo.components.DnDPermList;
import mjo.core.data.MjoDataset;
import mjo.core.plot.MjoXYPlot;

public class ListPermutateEdit extends OnceDoEdit
{
	private final MjoDataset mjodataset;
	private final int source;
	private final int dest;
	private final MjoXYPlot mjoxyplot;
	private final DnDPermList list;

	/**
	 * @param sourceIndex  list index of the moved element
	 * @param destIndex  list index where the element is dropped
	 */
	public ListPermutateEdit(MjoDataset dataset, MjoXYPlot plot, JList jlist, int sourceIndex, int destIndex)
	{
		mjodataset =dataset;
		mjoxyplot =plot;
		list =(DnDPermList)jlist;
		source =sourceIndex;
		dest =destIndex;
	}
	public void onceDo()
	{
		mjodataset.permutate(source-1, dest-1);
		int destForList =dest;
		if(source<dest)
		{
			//because the source element is removed before insertion
			--destForList;
		}

		//permutation on the list
		DefaultListModel model= (DefaultListModel)list.getModel();
		Object element =model.getElementAt(source);
		CheckBoxListSelectionModel cModel = list.getCheckBoxListSelectionModel();
		boolean checked =cModel.isSelectedIndex(source);

		model.removeElementAt(source);
		model.insertElementAt(element, destForList);
		if(checked)
		{
			cModel.addSelectionInterval(destForList, destForList);
		}

		//end permutation on the list
		mjoxyplot.updateRenderer(mjodataset);
		list.setSelectedIndex(destForList);
	}
	public void onceUndo()
	{
		if(source<dest)
		{
			mjodataset.permutate(dest-2,source-1);
		}
		else
		{
			mjodataset.permutate(dest-1,source);
		}
//reverse permutation on the list
		int destForList =dest;
		int sourceForList =source;
		if(source<dest)
		{
			//because the source element is removed before insertion
			--destForList;
		}

		DefaultListModel model= (DefaultListModel)list.getModel();
		Object element =model.getElementAt(destForList);
		//also take back the selection status
		CheckBoxListSelectionModel cModel = list.getCheckBoxListSelectionModel();
		boolean checked =cModel.isSelectedIndex(destForList);

		model.removeElementAt(destForList);
		model.insertElementAt(element,sourceForList);
		if(checked)
		{
			cModel.addSelectionInterval(sourceForList, sourceForList);
		}

		//end permutation on the list
		mjoxyplot.updateRenderer(mjodataset);
		list.setSelectedIndex(sourceForList);
	}

	public String getPresentationName()
	{
		return "permutate series order";
	}
}
