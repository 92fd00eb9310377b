package mjo.undo;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;

/**
 * A change of the tick spacing of both axes: a spacing of 0 or less means automatic tick units,
 * else fixed units of that size.
 */
public class TickSpacingEdit extends OnceDoEdit
{
	private final NumberAxis x;
	private final NumberAxis y;
	private final NumberTickUnit xUnit; // null for auto
	private final NumberTickUnit yUnit;
	private final NumberTickUnit oldXUnit;
	private final NumberTickUnit oldYUnit;

	public TickSpacingEdit(NumberAxis x, NumberAxis y, double xSpacing, double ySpacing)
	{
		this.x = x;
		this.y = y;
		xUnit = (xSpacing > 0.0 ? new NumberTickUnit(xSpacing) : null);
		yUnit = (ySpacing > 0.0 ? new NumberTickUnit(ySpacing) : null);
		oldXUnit = (x.isAutoTickUnitSelection() ? null : x.getTickUnit());
		oldYUnit = (y.isAutoTickUnitSelection() ? null : y.getTickUnit());
	}

	/**
	 * sets fixed tick units, or automatic ones for null. The axis is changed with a notice even
	 * when it was already automatic, so that the panes show the spacing again.
	 */
	private static void setUnit(NumberAxis axis, NumberTickUnit unit)
	{
		if(unit == null){
			axis.setAutoTickUnitSelection(true, false);
			axis.setTickUnit(axis.getTickUnit(), true, false);
		}else{
			axis.setTickUnit(unit);
		}
	}

	public void onceDo()
	{
		setUnit(x, xUnit);
		setUnit(y, yUnit);
	}

	public void onceUndo()
	{
		setUnit(x, oldXUnit);
		setUnit(y, oldYUnit);
	}

	public String getPresentationName()
	{
		return "change tick spacing";
	}
}
