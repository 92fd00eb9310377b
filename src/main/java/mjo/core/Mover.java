package mjo.core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mjo.components.RubberSilder;
import mjo.undo.OnceDoEdit;
import mjo.undo.ViewChangeEdit;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.data.Range;

class Mover extends MouseAdapter implements ChangeListener, DomainAndRangeManageable
{
	protected MjoGraph mg;
	protected int domainOrRange;
	protected static final DecimalFormat df = new DecimalFormat("0.0");
	
	Mover(MjoGraph graph, int manageDirection)
	{
		mg = graph;
		domainOrRange = manageDirection;
	}
	
	public void mouseReleased(MouseEvent e)
	{
		RubberSilder rs;
		ValueAxis axis;
		boolean log;
		// 1 selects the range (Y) axis, anything else the domain (X) axis
		if(domainOrRange == 1)
		{
			rs = mg.axisSettingsPane.msY;
			axis = mg.mjoxyplot.getRangeAxis();
			log = mg.isLogY();
		} else
		{
			rs = mg.axisSettingsPane.msX;
			axis = mg.mjoxyplot.getDomainAxis();
			log = mg.isLogX();
		}
		double amount = calc_amount( rs.getLastValue() );
		Range xo = mg.mjoxyplot.getDomainAxis().getRange();
		Range yo = mg.mjoxyplot.getRangeAxis().getRange();
		Range r = axis.getRange();
		if(log)
		{
			// shift by the same share of the range in log space
			double factor = Math.pow(r.getUpperBound() / r.getLowerBound(), amount);
			axis.setRange(new Range(r.getLowerBound() * factor, r.getUpperBound() * factor));
		} else
		{
			axis.setRange(Range.shift(r, r.getLength() * amount, true));
		}
		OnceDoEdit ue = new ViewChangeEdit(xo, yo, mg.mjoxyplot);
		mg.undoer.register(ue);
	}
	
	public void stateChanged(ChangeEvent e)
	{
		RubberSilder rs;
		if(domainOrRange == 1){rs = mg.axisSettingsPane.msY;}
		else {rs = mg.axisSettingsPane.msX;}
		mg.status.setText("Scroll " + df.format(calc_amount( rs.getValue() )));
	}
	
	/** the share of the range to shift: a full range at either end of the slider */
	private double calc_amount(double val)
	{return val / 10.0;}
}
