/*
 * Turns a zoom slider's position into a factor of 2 to the power value/10, showing it in the
 * status line while the slider moves and applying it to one axis when the mouse is released.
 */
package mjo.core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mjo.components.RubberSilder;
import mjo.undo.OnceDoEdit;
import mjo.undo.ViewChangeEdit;

import org.jfree.data.Range;

class Zoomer extends MouseAdapter implements ChangeListener, DomainAndRangeManageable
{
	protected MjoGraph mg;
	protected int domainOrRange;
	protected static final DecimalFormat df = new DecimalFormat("0.0");
	
	Zoomer(MjoGraph graph, int manageDirection)
	{
		mg = graph;
		domainOrRange = manageDirection;
	}
	
	public void mouseReleased(MouseEvent e)
	{
		RubberSilder rs;
		// 1 selects the range (Y) axis, anything else the domain (X) axis
		if(domainOrRange == 1){rs = mg.axisSettingsPane.zsY;}
		else {rs = mg.axisSettingsPane.zsX;}
		// Uses the slider's last value; for example, 10 gives 2.0 and -10 gives 0.5.
		double factor= calc_factor( rs.getLastValue() );
		mg.cPanel.setZoomInFactor(factor);
		// The ranges are saved before zooming so the edit can return to them; the zoom is applied
		// first, so register only records it and does not apply it.
		Range xo = mg.mjoxyplot.getDomainAxis().getRange();
		Range yo = mg.mjoxyplot.getRangeAxis().getRange();
		if(domainOrRange == 1)
		{
			// Anchored at panel point (0, 0), this scales only the chosen axis by the factor.
			mg.cPanel.zoomInRange(0, 0);
		} else 
		{
			mg.cPanel.zoomInDomain(0, 0);
		}
		OnceDoEdit ue = new ViewChangeEdit(xo, yo, mg.mjoxyplot);
		mg.undoer.register(ue);
	}
		
	public void stateChanged(ChangeEvent e)
	{
		RubberSilder rs;
		if(domainOrRange == 1){rs = mg.axisSettingsPane.zsY;}
		else {rs = mg.axisSettingsPane.zsX;}
		double factor = calc_factor( rs.getValue() );
		// A factor above 1 is reported as zoom out, otherwise as zoom in by its reciprocal; for
		// example, -10 gives 0.5, shown as "Zoom in 2.0".
		if(factor > 1.0){mg.status.setText("Zoom out " + df.format(factor));}
		else
		{mg.status.setText("Zoom in " + df.format(1.0/factor));}
	}
	
	private double calc_factor(double val)
	{return Math.pow(2.0, val/10.0);}
}
