package mjo.undo;

import com.jidesoft.swing.CheckBoxListSelectionModel;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import mjo.components.DnDPermList;
import mjo.core.MjoGraph;
import mjo.core.data.MjoDataset;
import mjo.core.plot.MjoXYPlot;

import org.jfree.chart.JFreeChart;

public class ImportFileEdit extends OnceDoEdit
{
	private final JFreeChart jfc;
	private final MjoGraph mg;
	private final MjoDataset mjodataset;
	private final MjoXYPlot mjoxyplot;
	private final DnDPermList list;
	private final List files;
	/**
	 * constructor
	 * @param chart JFreeChart object
	 * @param graph MjoGraph object
	 * @param dataset MjoDataset
	 * @param plot MjoXYPlot
	 * @param jlist JList
	 * @param fileList list of files to be added
	 */
	public ImportFileEdit(JFreeChart chart, MjoGraph graph, MjoDataset dataset, MjoXYPlot plot, JList jlist, List fileList)
	{
		jfc =chart;
		mg =graph;
		mjodataset =dataset;
		mjoxyplot =plot;
		list =(DnDPermList)jlist;
		files =fileList;
	}
	/**
	 * the method which undo methods call
	 * @see mjo.undo.OnceDoEdit
	 */
	public void onceDo()
	{
		DefaultListModel model= (DefaultListModel)list.getModel();
		CheckBoxListSelectionModel cModel = list.getCheckBoxListSelectionModel();
		boolean wasEmpty =(mjodataset.getSeriesCount()==0);
		Iterator iter =files.iterator();
		while(iter.hasNext())
		{
			File file =(File)iter.next();
			mjodataset.addSeries(file);
			int lastIndex =mjodataset.getSeriesCount();
			model.addElement(mjodataset.getSeriesDisplayedName(lastIndex-1));
			cModel.addSelectionInterval(lastIndex, lastIndex);
		}
		if(mg.isLogX())
		{
			mjodataset.validateLogX();
		}
		if(mg.isLogY())
		{
			mjodataset.validateLogY();
		}
		if(wasEmpty)
		{
			mg.reFit();
		}
		mjoxyplot.updateRenderer(mjodataset);
		list.setSelectedIndex(mjodataset.getSeriesCount());
	}
	/**
	 * the method which undo methods call
	 * @see mjo.undo.OnceDoEdit
	 */
	public void onceUndo()
	{
		DefaultListModel model= (DefaultListModel)list.getModel();
		int numberOfItems =files.size();
		int seriesCount =mjodataset.getSeriesCount();
		for(int i =numberOfItems-1;i>=0;--i)
		{
			mjodataset.deleteSeries(seriesCount-numberOfItems);
			model.remove(seriesCount-numberOfItems+1);
		}
		mjoxyplot.updateRenderer(mjodataset);
		jfc.fireChartChanged();
		list.setSelectedIndex(0);
		mjodataset.takeBackOrder(numberOfItems);
	}
	/**
	 * the method to be make users know this action
	 */
	public String getPresentationName()
	{
		return "add series";
	}
}
