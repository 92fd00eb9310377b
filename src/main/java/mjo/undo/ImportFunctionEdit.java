package mjo.undo;

import com.jidesoft.swing.CheckBoxListSelectionModel;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import mjo.components.DnDPermList;
import mjo.core.MjoGraph;
import mjo.core.data.MjoDataset;
import mjo.core.plot.MjoXYPlot;

import org.jfree.chart.JFreeChart;

public class ImportFunctionEdit extends OnceDoEdit
{
	private final JFreeChart jfc;
	private final MjoGraph mg;
	private final MjoDataset mjodataset;
	private final MjoXYPlot mjoxyplot;
	private final DnDPermList list;
	private final String func;
	/**
	 * constructor
	 * @param chart JFreeChart object
	 * @param graph MjoGraph object
	 * @param dataset MjoDataset
	 * @param plot MjoXYPlot
	 * @param jlist JList
	 * @param function string which describes functions
	 */
	public ImportFunctionEdit(JFreeChart chart, MjoGraph graph, MjoDataset dataset, MjoXYPlot plot, JList jlist, String function)
	{
		jfc =chart;
		mg =graph;
		mjodataset =dataset;
		mjoxyplot =plot;
		list =(DnDPermList)jlist;
		func =function;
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
		mjodataset.addFunctionSeries(func);
		int lastIndex =mjodataset.getSeriesCount();
		model.addElement(mjodataset.getSeriesDisplayedName(lastIndex-1));
		cModel.addSelectionInterval(lastIndex, lastIndex);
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
		int numberOfItems =1;
		int seriesCount =mjodataset.getSeriesCount();
		mjodataset.deleteSeries(seriesCount-1);
		model.remove(seriesCount);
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
		return "add a function series";
	}
}
