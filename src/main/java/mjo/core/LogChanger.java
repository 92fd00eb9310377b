/*
 * Switches one axis of the plot between linear and logarithmic scale when its check box is
 * toggled. A new axis is built and given the old axis's label, visibility settings, paints, fonts
 * and tick lengths. It is then installed through a LogScaleChangeEdit, so the switch can be
 * undone.
 */
package mjo.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import mjo.core.data.MjoDataset;
import mjo.core.plot.TickClippedNumberAxis;
import mjo.core.plot.ZoomLogarithmicAxis;
import mjo.undo.LogScaleChangeEdit;
import mjo.undo.OnceDoEdit;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;

class LogChanger implements DomainAndRangeManageable, ActionListener {
    private MjoGraph mg;
    private int domainOrRange;
    /**
     * manageDirection 1 manages the range (Y) axis; any other value manages the domain (X) axis.
     */
    LogChanger(MjoGraph graph, int manageDirection) {
	mg = graph;
	domainOrRange = manageDirection;
    }
    
    public void actionPerformed(ActionEvent ae) {
	ValueAxis oldAxis;
	if(domainOrRange == 1){
	    oldAxis = mg.mjoxyplot.getRangeAxis();
	}else{
	    oldAxis = mg.mjoxyplot.getDomainAxis();
	}
	JCheckBox logC = (JCheckBox)ae.getSource();
	final NumberAxis axis;
	if(logC.isSelected()){
	    axis = new ZoomLogarithmicAxis();
	    MjoDataset mjodataset = (MjoDataset)mg.mjoxyplot.getDataset();
	    // Before a log axis is used, the dataset is validated along that axis. If points were
	    // discarded, the status bar tells the user how to restore them. This happens before the
	    // edit runs.
	    boolean deleted = false;
	    if(domainOrRange == 1) deleted = mjodataset.validateLogY();
	    else deleted = mjodataset.validateLogX();
	    if(deleted){
		mg.status.setText("Warning: minus values were discarded. click \"reload\" to restore them.");
	    }
	}else{
	    axis = new TickClippedNumberAxis();
	}
	axis.setLabel(oldAxis.getLabel());
	axis.setAxisLineVisible(oldAxis.isAxisLineVisible());
	axis.setTickMarksVisible(oldAxis.isTickMarksVisible());
	axis.setTickLabelsVisible(oldAxis.isTickLabelsVisible());
	// Not copied from the old axis: neither axis type keeps zero in its auto range, so the range
	// fits the data.
	axis.setAutoRangeIncludesZero(false);
	axis.setLabelPaint(oldAxis.getLabelPaint());
	axis.setLabelFont(oldAxis.getLabelFont());
	axis.setTickLabelPaint(oldAxis.getTickLabelPaint());
	axis.setTickLabelFont(oldAxis.getTickLabelFont());
	axis.setTickMarkPaint(oldAxis.getTickMarkPaint());
	axis.setTickMarkInsideLength(oldAxis.getTickMarkInsideLength());
	axis.setTickMarkOutsideLength(oldAxis.getTickMarkOutsideLength());
	OnceDoEdit ue = new LogScaleChangeEdit(mg.mjoxyplot, axis, domainOrRange == 1, logC);
	mg.undoer.doAndRegister(ue);
    }
}
