/*
 * A compact panel that shows and edits the plot's X and Y axes: log toggles, zoom and scroll
 * sliders, a Fit button, and text fields for each axis range and tick spacing. chartChanged runs
 * on every chart change, caches the axis bounds and spacings in fields, and then rewrites the text
 * fields, so changes made elsewhere appear here. Each field's Enter handler parses the text,
 * updates the cached value, and wraps the whole viewport or both spacings in an undoable edit
 * passed to mg.undoer.
 */
package mjo.core;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mjo.components.RubberSilder;
import mjo.components.SelectAllWhenFocusedTextField;
import mjo.undo.OnceDoEdit;
import mjo.undo.TickSpacingEdit;
import mjo.undo.ViewChangeEdit;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.data.Range;

@SuppressWarnings("serial")
public class AxisSettingsPane extends JPanel implements ChartChangeListener {

	/**
	 * Log axes show a mantissa and an exponent, so 12345.0 prints as "1.23E4". Linear axes show at
	 * most two decimals, so 3.14159 prints as "3.14".
	 */
	protected static final DecimalFormat dflog = new DecimalFormat("0.##E0");
	protected static final DecimalFormat dflinear = new DecimalFormat("##.##");

	final MjoGraph mg;
	final JCheckBox logY, logX;
	final RubberSilder zsX, zsY, msX, msY;
	final JButton fitButton;
	final JTextField xMinField, xMaxField, yMinField, yMaxField;
	final JTextField xSpecificTick, ySpecificTick;

	// value save
	private ValueAxis xa, ya;
	/**
	 * Bounds copied from the axes. The setters keep each min no greater than its max by clamping.
	 */
	private double xMin, xMax, yMin, yMax;
	/**
	 * Tick spacing in axis units, or -1.0 when the axis chooses its own ticks. Any value not above
	 * zero is shown as "auto".
	 */
	private double xSpacing, ySpacing;

	/** Creates new form AxisSettingsPane */
	public AxisSettingsPane(MjoGraph graph) {
		mg = graph;
		// Registering as a listener makes chartChanged run after each chart change, so the fields
		// follow zooming or scrolling done outside this pane.
		mg.cPanel.getChart().addChangeListener(this);

		// The box starts ticked only if the current axis is already a LogarithmicAxis.
		logY = new JCheckBox("Log-Y",
				(mg.mjoxyplot.getRangeAxis() instanceof LogarithmicAxis));
		logX = new JCheckBox("Log-X",
				(mg.mjoxyplot.getDomainAxis() instanceof LogarithmicAxis));

		fitButton = new JButton("Fit");
		zsX = new RubberSilder(-10, 10, 0);
		msX = new RubberSilder(-10, 10, 0);
		zsY = new RubberSilder(RubberSilder.VERTICAL, -10, 10, 0);
		msY = new RubberSilder(RubberSilder.VERTICAL, -10, 10, 0);

		zsX.setToolTipText("zoom X");
		msX.setToolTipText("scroll X");
		msY.setToolTipText("scroll Y");
		zsY.setToolTipText("zoom Y");
		msX.setInverted(true);
		msY.setInverted(true);

		xMinField = new SelectAllWhenFocusedTextField(5);
		xMaxField = new SelectAllWhenFocusedTextField(5);
		yMinField = new SelectAllWhenFocusedTextField(5);
		yMaxField = new SelectAllWhenFocusedTextField(5);
		xSpecificTick = new SelectAllWhenFocusedTextField(3);
		ySpecificTick = new SelectAllWhenFocusedTextField(3);

		xSpecificTick.setToolTipText("enter '0' for auto tick spacing");
		ySpecificTick.setToolTipText("enter '0' for auto tick spacing");

		// Fills the fields from the plot before any listener is attached.
		formatAndScaling();

		// 1 = Y axis, 0 = X axis
		logY.addActionListener(new LogChanger(mg, 1));
		logX.addActionListener(new LogChanger(mg, 0));
		fitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Zoomer leaves its own zoom-in factor; the round trip below must not move the view
				mg.cPanel.setZoomInFactor(1.0 / mg.cPanel.getZoomOutFactor());
				// Example: with a zoom-out factor of 2.0 the zoom-in factor becomes 0.5, so the
				// span shrinks and then grows back by the same ratio before restoreAutoBounds fits
				// both axes to the data.
				mg.cPanel.zoomInBoth(1.0, 1.0);
				mg.cPanel.zoomOutBoth(1.0, 1.0);
				mg.cPanel.restoreAutoBounds();
			}
		});
		// Index 0 drives the X axis and 1 drives the Y axis, as with LogChanger. Each slider sends
		// both mouse events and change events to its Zoomer or Mover.
		Zoomer zoomer = new Zoomer(mg, 0);
		zsX.addMouseListener(zoomer);
		zsX.addChangeListener(zoomer);
		// Only the X zoom slider is inverted here; both scroll sliders were inverted above, and
		// the Y zoom slider keeps its default direction.
		zsX.setInverted(true);
		Mover mover = new Mover(mg, 0);
		msX.addMouseListener(mover);
		msX.addChangeListener(mover);

		zoomer = new Zoomer(mg, 1);
		zsY.addMouseListener(zoomer);
		zsY.addChangeListener(zoomer);
		mover = new Mover(mg, 1);
		msY.addMouseListener(mover);
		msY.addChangeListener(mover);

		// Text that does not parse as a double is ignored and stays in the field until the next
		// chart change rewrites it. The same holds for the five fields below.
		xMinField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try { // we need something invalid to be handled
					Double val = Double.valueOf(xMinField.getText());
					setXMin(val.doubleValue());
				} catch (NumberFormatException e) {
				}
			}
		});

		xMaxField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try { // we need something invalid to be handled
					Double val = Double.valueOf(xMaxField.getText());
					setXMax(val.doubleValue());
				} catch (NumberFormatException e) {
				}
			}
		});

		yMinField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try { // we need something invalid to be handled
					Double val = Double.valueOf(yMinField.getText());
					setYMin(val.doubleValue());
				} catch (NumberFormatException e) {
				}
			}
		});

		yMaxField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try { // we need something invalid to be handled
					Double val = Double.valueOf(yMaxField.getText());
					setYMax(val.doubleValue());
				} catch (NumberFormatException e) {
				}
			}
		});

		xSpecificTick.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try { // we need something invalid to be handled
					Double val = Double.valueOf(xSpecificTick.getText());
					double valD = val.doubleValue();
					// Zero or a negative entry becomes -1.0, the same marker chartChanged uses for
					// automatic tick selection.
					if (valD <= 0.0)
						valD = -1.0; // auto
					setXSpacing(valD);
				} catch (NumberFormatException e) {
				}
			}
		});

		ySpecificTick.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try { // we need something invalid to be handled
					Double val = Double.valueOf(ySpecificTick.getText());
					double valD = val.doubleValue();
					// Zero or a negative entry is stored as 0.0 here, and formatAndScaling also
					// shows that as "auto".
					if (valD <= 0.0)
						valD = 0.0; // auto
					setYSpacing(valD);
				} catch (NumberFormatException e) {
				}
			}
		});

		Dimension yDim = new Dimension(15, 60);
		Dimension xDim = new Dimension(60, 15);
		zsX.setPreferredSize(xDim);
		msX.setPreferredSize(xDim);
		zsY.setPreferredSize(yDim);
		msY.setPreferredSize(yDim);
		MjoUtilities.putSmallProperty(zsX, msX, zsY, msY, logY, logX, fitButton);
		MjoUtilities.putSmallProperty(xMaxField, xMinField, yMaxField, yMinField,
				xSpecificTick, ySpecificTick);
		xMinField.setHorizontalAlignment(JTextField.RIGHT);
		xMaxField.setHorizontalAlignment(JTextField.RIGHT);
		yMinField.setHorizontalAlignment(JTextField.RIGHT);
		yMaxField.setHorizontalAlignment(JTextField.RIGHT);
		xSpecificTick.setHorizontalAlignment(JTextField.RIGHT);
		ySpecificTick.setHorizontalAlignment(JTextField.RIGHT);
		fitButton.setFont(MjoUtilities.getSmallFont());

		JPanel zoomAndFit = new JPanel(new BorderLayout());
		zoomAndFit.add(zsX, BorderLayout.NORTH);
		zoomAndFit.add(msX, BorderLayout.CENTER);
		zoomAndFit.add(fitButton, BorderLayout.SOUTH);

		this.add(logY);
		this.add(logX);
		this.add(zsY);
		this.add(msY);
		this.add(zoomAndFit);

		Box rX = new Box(BoxLayout.X_AXIS);
		Box rY = new Box(BoxLayout.X_AXIS);

		rX.add(MjoUtilities.createSmallJLabel("X:"));
		rX.add(xMinField);
		rX.add(MjoUtilities.createSmallJLabel("to"));
		rX.add(xMaxField);
		rX.add(MjoUtilities.createSmallJLabel(","));
		rX.add(xSpecificTick);

		rY.add(MjoUtilities.createSmallJLabel("Y:"));
		rY.add(yMinField);
		rY.add(MjoUtilities.createSmallJLabel("to"));
		rY.add(yMaxField);
		rY.add(MjoUtilities.createSmallJLabel(","));
		rY.add(ySpecificTick);

		this.add(rX);
		this.add(rY);

		// other looks draw the controls larger than Aqua's small ones; the last rows need this height
		setPreferredSize(new Dimension(240, MjoGraph.osx ? 130 : 185));
	}

	private void formatAndScaling() {
		// On the first call nothing is cached yet. chartChanged loads the axes and formats the
		// fields itself, and the rest of this method then formats them again.
		if (xa == null)
			chartChanged(null); // lazy

		DecimalFormat df;
		// The format is chosen per axis, so a log X axis with a linear Y axis gets two different
		// formats.
		if (xa instanceof LogarithmicAxis)
			df = dflog;
		else
			df = dflinear;
		xMinField.setText(df.format(xMin));
		xMaxField.setText(df.format(xMax));
		if (xSpacing > 0.0)
			xSpecificTick.setText(df.format(xSpacing));
		else
			xSpecificTick.setText("auto");

		if (ya instanceof LogarithmicAxis)
			df = dflog;
		else
			df = dflinear;
		yMinField.setText(df.format(yMin));
		yMaxField.setText(df.format(yMax));
		if (ySpacing > 0.0)
			ySpecificTick.setText(df.format(ySpacing));
		else
			ySpecificTick.setText("auto");
	}

	/**
	 * The event is never read, so passing null, as formatAndScaling and fireViewPortChangeEdit do,
	 * just reloads everything from the plot's current domain and range axes.
	 */
	public void chartChanged(ChartChangeEvent cce) {
		xa = mg.mjoxyplot.getDomainAxis();
		ya = mg.mjoxyplot.getRangeAxis();

		xMin = xa.getLowerBound();
		xMax = xa.getUpperBound();
		yMin = ya.getLowerBound();
		yMax = ya.getUpperBound();
		// A fixed spacing is read from the axis tick unit, which requires the axis to be a
		// NumberAxis.
		if (xa.isAutoTickUnitSelection())
			xSpacing = -1.0;
		else
			xSpacing = ((NumberAxis) xa).getTickUnit().getSize();
		if (ya.isAutoTickUnitSelection())
			ySpacing = -1.0;
		else
			ySpacing = ((NumberAxis) ya).getTickUnit().getSize();

		formatAndScaling();
	}

	public double getXMin() {
		return xMin;
	}

	/** a setter using text field data, fires viewChangeEdit */
	public void setXMin(double val) {
		// Input at or above xMax is clamped to xMax. For example, with xMax 10 an input of 12
		// gives xMin 10, a range of zero width.
		if (val >= xMax)
			xMin = xMax;
		else
			xMin = val;
		fireViewPortChangeEdit();
	}

	public double getXMax() {
		return xMax;
	}

	/** a setter using text field data, fires viewChangeEdit */
	public void setXMax(double val) {
		// Mirrors setXMin: input at or below xMin is clamped to xMin.
		if (val <= xMin)
			xMax = xMin;
		else
			xMax = val;
		fireViewPortChangeEdit();
	}

	public double getYMin() {
		return yMin;
	}

	/** a setter using text field data, fires viewChangeEdit */
	public void setYMin(double val) {
		// Input at or above yMax is clamped to yMax.
		if (val >= yMax)
			yMin = yMax;
		else
			yMin = val;
		fireViewPortChangeEdit();
	}

	public double getYMax() {
		return yMax;
	}

	/** a setter using text field data, fires viewChangeEdit */
	public void setYMax(double val) {
		// Input at or below yMin is clamped to yMin.
		if (val <= yMin)
			yMax = yMin;
		else
			yMax = val;
		fireViewPortChangeEdit();
	}

	/** a setter using text field data, fires tickSpacingEdit */
	public void setXSpacing(double val) {
		// Nothing is checked here; the X field handler has already turned non-positive input into
		// -1.0.
		xSpacing = val;
		fireTickSpacingEdit();
	}

	/** a setter using text field data, fires tickSpacingEdit */
	public void setYSpacing(double val) {
		ySpacing = val;
		fireTickSpacingEdit();
	}

	protected void fireViewPortChangeEdit() {
		// Both axis ranges go into one edit, so changing a single field also re-applies the other
		// three cached bounds.
		OnceDoEdit ue = new ViewChangeEdit(mg.mjoxyplot, new Range(xMin,
				xMax), new Range(yMin, yMax));
		try {
			mg.undoer.doAndRegister(ue);
		} catch (IllegalArgumentException e) { // a range of no length is ignored
			// Reloading from the plot puts the fields back to the axes' actual bounds when the
			// edit is rejected.
			chartChanged(null);
		}
	}

	protected void fireTickSpacingEdit() {
		// Both spacings are sent together, and the casts require both axes to be NumberAxis
		// instances.
		OnceDoEdit ue = new TickSpacingEdit((NumberAxis) xa, (NumberAxis) ya, xSpacing,
				ySpacing);
		mg.undoer.doAndRegister(ue);
	}
}
