/*
 * Undoable change of the grid colour, applied as one paint to the domain and range gridlines, the
 * plot outline and both axes' tick marks, with the colour monitor updated to match.
 */
package mjo.undo;

import java.awt.Color;
import java.awt.Paint;

import mjo.components.ColorMonitor;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;

public class GridColorChangeEdit extends OnceDoEdit{
	private final JFreeChart jfc;
	private final ColorMonitor grid;
	private final Paint gridPaint;
	private final Paint oldGridPaint;

	public GridColorChangeEdit(JFreeChart chart,ColorMonitor grid){
		jfc = chart;
		this.grid = grid;
		gridPaint = grid.getColor();
		// Only the outline paint is taken as the old colour; on undo the gridlines and tick marks
		// get it too, whatever their own earlier paints were.
		oldGridPaint = jfc.getXYPlot().getOutlinePaint();
	}

	public void onceDo(){
		grid.setColor((Color)gridPaint);
		XYPlot xyplot = jfc.getXYPlot();
		
		xyplot.setDomainGridlinePaint(gridPaint);
		xyplot.setRangeGridlinePaint(gridPaint);
		xyplot.setOutlinePaint(gridPaint);
		xyplot.getDomainAxis().setTickMarkPaint(gridPaint);
		xyplot.getRangeAxis().setTickMarkPaint(gridPaint);
	}

	public void onceUndo(){
		// Cast to Color, so undo succeeds only when the plot's outline paint was a Color.
		grid.setColor((Color)oldGridPaint);
		XYPlot xyplot = jfc.getXYPlot();
		
		xyplot.setDomainGridlinePaint(oldGridPaint);
		xyplot.setRangeGridlinePaint(oldGridPaint);
		xyplot.setOutlinePaint(oldGridPaint);
		xyplot.getDomainAxis().setTickMarkPaint(oldGridPaint);
		xyplot.getRangeAxis().setTickMarkPaint(oldGridPaint);
	}

	public String getPresentationName(){
		return "change grid color";
	}
}
