/*
 * Builds the controls of a graph window's series-properties pane and wires each one to act on
 * every series whose index is in mg.selIndices. The legend, line, mark, colour, width, line-type
 * and mark-type handlers write straight to both the MjoXYSeries in mg.mjodataset and the renderer
 * settings in mg.mjoxyplot, then call mg.doneUnundoableEdit. The fill, connection-type, spline and
 * Solo handlers instead build an OnceDoEdit and hand it to mg.undoer.doAndRegister. The
 * LinePropertyListener handlers return without acting while their update field is false, and the
 * controls are laid out in four left-aligned flow rows.
 */
package mjo.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import mjo.components.ColorMonitor;
import mjo.components.LinePropertyListener;
import mjo.components.MarkIconComboBox;
import mjo.components.SelectAllWhenFocusedTextField;
import mjo.components.smooth.SplineParameterDialog;
import mjo.core.data.MjoXYSeries;
import mjo.core.plot.RendererBank;
import mjo.order.ShapeOrder;
import mjo.undo.OnceDoEdit;
import mjo.undo.SeriesConnectionSplineChangeEdit;
import mjo.undo.SeriesConnectionTypeChangeEdit;
import mjo.undo.SeriesFillChangeEdit;
import mjo.undo.SeriesHiddenChangeEdit;

/**
 * The "Series Properties" pane. Each control acts on the series selected in the list (mg.selIndices).
 */
public class SeriesSettingsPane extends JPanel
{
	/**
	 * The handlers read mg's fields, such as selIndices, mjodataset, mjoxyplot, dataList, undoer
	 * and cPanel, when an event fires rather than at construction, so each event uses the
	 * selection current at that moment.
	 */
	final MjoGraph mg;

	final JCheckBox legendCheck;
	final JCheckBox lineCheck;
	final JCheckBox markCheck;
	final JCheckBox fillCheck;
	final JTextField legendText;
	final ColorMonitor colorMonitor;
	final JSpinner lineWidthSpinner;
	final JComboBox lineTypeCombo;
	final JComboBox markTypeCombo;
	final JComboBox connectionTypeCombo;
	protected final JButton soloButton;

	/**
	 * Kept as package-visible fields rather than left anonymous, so their update field can be
	 * reached from outside the constructor.
	 */
	final LinePropertyListener lineWidthListener;
	final LinePropertyListener lineTypeListener;
	final LinePropertyListener markTypeListener;
	final LinePropertyListener connectionTypeListener;

	/** raised while MjoGraph fills connectionTypeCombo; the combo's action listener lowers it */
	boolean connectionTypeUpdateFlag;

	/**
	 * Created on the first spline request and reused after that.
	 */
	private SplineParameterDialog splineDialog;

	SeriesSettingsPane(MjoGraph graph)
	{
		mg = graph;

		legendCheck = new JCheckBox("Legend", true);
		legendCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					boolean b = legendCheck.isSelected();
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						// An empty selection skips the loop, but the chart change is still fired
						// and doneUnundoableEdit is still called.
						mg.mjodataset.getSeries(mg.selIndices[i]).setLegendShown(b);
					}
					mg.cPanel.getChart().fireChartChanged();
					mg.doneUnundoableEdit();
				}
			});

		legendText = new SelectAllWhenFocusedTextField("", 9);
		legendText.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					String s = legendText.getText();
					DefaultListModel model = (DefaultListModel)mg.dataList.getModel();
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						mg.mjodataset.getSeries(mg.selIndices[i]).setKey(s);
						// The list entry for series i sits at row i + 1, so renaming series 0
						// writes to row 1.
						model.set(mg.selIndices[i] + 1, s);
					}
					mg.cPanel.getChart().fireChartChanged();
					mg.doneUnundoableEdit();
				}
			});

		lineCheck = new JCheckBox("Line", true);
		lineCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					boolean b = lineCheck.isSelected();
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						mg.mjodataset.getSeries(mg.selIndices[i]).setLine(b);
						// The flag is set in both the stored series and the plot's renderer
						// settings, so the series object and the drawing agree.
						mg.mjoxyplot.setLine(mg.selIndices[i], b);
					}
					mg.doneUnundoableEdit();
				}
			});

		markCheck = new JCheckBox("Mark", false);
		markCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					boolean b = markCheck.isSelected();
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						mg.mjodataset.getSeries(mg.selIndices[i]).setMark(b);
						mg.mjoxyplot.setMark(mg.selIndices[i], b);
					}
					mg.doneUnundoableEdit();
				}
			});

		fillCheck = new JCheckBox("Fill", true);
		fillCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Unlike the checkboxes above, no change is made here: the edit carries the
					// selection and the new state to mg.undoer.doAndRegister.
					OnceDoEdit ue = new SeriesFillChangeEdit(mg.mjodataset, mg.mjoxyplot, mg.dataList, mg.selIndices, fillCheck.isSelected());
					mg.undoer.doAndRegister(ue);
				}
			});

		colorMonitor = new ColorMonitor(new Dimension(22, 22), 1)
			{
				public void colorChanged(Color c)
				{
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						mg.mjodataset.getSeries(mg.selIndices[i]).setColor(c);
						mg.mjoxyplot.setPaint(mg.selIndices[i], c);
					}
					mg.doneUnundoableEdit();
				}
			};

		// Starts at 1 and allows whole widths from 1 to 8 in steps of 1, so getValue returns an
		// Integer and the cast below holds.
		lineWidthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 8, 1));
		lineWidthListener = new LinePropertyListener()
			{
				public void stateChanged(ChangeEvent ce)
				{
					// While update is false, spinner changes are ignored and no series is touched.
					if(!update) return;
					float w = ((Integer)lineWidthSpinner.getValue()).floatValue();
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						MjoXYSeries mseries = mg.mjodataset.getSeries(mg.selIndices[i]);
						mseries.setLineWidth(w);
						// the mark size follows the line width
						mg.mjoxyplot.setLineAndMarkSize(mg.selIndices[i], w, mseries.getLineType(), mseries.getMarkType());
					}
					mg.doneUnundoableEdit();
				}
			};
		lineWidthSpinner.addChangeListener(lineWidthListener);

		Object[] lineKinds = {"solid", "dotted", "dashed", "twin", "chain", "sparse"};
		lineTypeCombo = new JComboBox(lineKinds);
		lineTypeListener = new LinePropertyListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					// A combo fires DESELECTED for the old item and SELECTED for the new one, so
					// only SELECTED is handled; otherwise each change would run twice.
					if(ie.getStateChange() != ItemEvent.SELECTED || !update) return;
					// The index follows lineKinds, so choosing "dashed" stores type 2 and "sparse"
					// stores type 5.
					int t = lineTypeCombo.getSelectedIndex();
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						MjoXYSeries mseries = mg.mjodataset.getSeries(mg.selIndices[i]);
						mseries.setLineType(t);
						// The stroke is rebuilt from the width already stored in the series
						// together with the new type.
						mg.mjoxyplot.setLineStroke(mg.selIndices[i], mseries.getLineWidth(), t);
					}
					mg.doneUnundoableEdit();
				}
			};
		lineTypeCombo.addItemListener(lineTypeListener);

		markTypeCombo = new MarkIconComboBox(ShapeOrder.getShapeList());
		markTypeListener = new LinePropertyListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					if(ie.getStateChange() != ItemEvent.SELECTED || !update) return;
					int t = markTypeCombo.getSelectedIndex();
					for(int i = 0; i < mg.selIndices.length; i++)
					{
						MjoXYSeries mseries = mg.mjodataset.getSeries(mg.selIndices[i]);
						mseries.setMarkType(t);
						// The shape is sized from the series' line width, as in the width handler
						// above.
						mg.mjoxyplot.setShape(mg.selIndices[i], mseries.getLineWidth(), t);
					}
					mg.doneUnundoableEdit();
				}
			};
		markTypeCombo.addItemListener(markTypeListener);

		// in the order of RendererBank's types
		Object[] connectionKinds = {"standard", "pulse", "step", "area", "spline"};
		// The selected index is passed on unchanged as the connection type, so this array's order
		// must not change on its own.
		connectionTypeCombo = new JComboBox(connectionKinds);
		// types other than spline, when the selection changes
		connectionTypeListener = new LinePropertyListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					if(ie.getStateChange() != ItemEvent.SELECTED || !update) return;
					int t = connectionTypeCombo.getSelectedIndex();
					// The spline choice is left to the action listener below, which opens the
					// parameter dialog first.
					if(t == RendererBank.SMOOTHER) return;
					OnceDoEdit ue = new SeriesConnectionTypeChangeEdit(mg.cPanel.getChart(), mg.mjodataset, mg.mjoxyplot, mg.dataList, mg.selIndices, t);
					mg.undoer.doAndRegister(ue);
				}
			};
		connectionTypeCombo.addItemListener(connectionTypeListener);
		// spline, also when it is chosen again to change its parameters
		connectionTypeCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					if(connectionTypeUpdateFlag)
					{
						// Each raised flag swallows exactly one action event and is cleared here.
						connectionTypeUpdateFlag = false;
						return;
					}
					// An empty selection returns here, and this also guards the selIndices[0] read
					// below.
					if(connectionTypeCombo.getSelectedIndex() != RendererBank.SMOOTHER || mg.selIndices.length == 0) return;
					if(splineDialog == null)
					{
						splineDialog = new SplineParameterDialog(mg);
					}
					// The dialog is seeded from the first selected series only, but the values
					// read back are applied to every selected series.
					MjoXYSeries mseries = mg.mjodataset.getSeries(mg.selIndices[0]);
					splineDialog.setWeightWithSetup(mseries.getWeight());
					splineDialog.setUpWithSetup(mseries.getUp());
					splineDialog.setLocationRelativeTo(mg);
					// The weight and up values read next are whatever the dialog holds when
					// setVisible returns.
					splineDialog.setVisible(true);
					OnceDoEdit ue = new SeriesConnectionSplineChangeEdit(mg.cPanel.getChart(), mg.mjodataset, mg.mjoxyplot, mg.dataList, mg.selIndices,
							splineDialog.getWeight(), splineDialog.getUp());
					mg.undoer.doAndRegister(ue);
				}
			});

		soloButton = new JButton("Solo");
		soloButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Solo builds a hidden-state edit over the current selection and registers it
					// through the undoer like the other edits.
					OnceDoEdit ue = new SeriesHiddenChangeEdit(mg.cPanel.getChart(), mg.mjodataset, mg.mjoxyplot, mg.dataList, mg.selIndices, false, true);
					mg.undoer.doAndRegister(ue);
				}
			});

		// Asks look and feels that honour JComponent.sizeVariant for the small size; colorMonitor
		// is not in this list.
		MjoUtilities.putSmallProperty(legendCheck, lineCheck, markCheck, fillCheck, legendText,
				lineWidthSpinner, lineTypeCombo, markTypeCombo, connectionTypeCombo, soloButton);
		soloButton.setFont(MjoUtilities.getSmallFont());

		// Each row is left-aligned, with 4-pixel horizontal and 2-pixel vertical gaps.
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		p1.add(legendCheck);
		p1.add(legendText);
		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		p2.add(lineCheck);
		p2.add(colorMonitor);
		p2.add(lineWidthSpinner);
		p2.add(lineTypeCombo);
		JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		p3.add(markCheck);
		p3.add(fillCheck);
		p3.add(markTypeCombo);
		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		p4.add(MjoUtilities.createSmallJLabel("Connect:"));
		p4.add(connectionTypeCombo);
		p4.add(soloButton);

		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(p1);
		add(p2);
		add(p3);
		add(p4);
		// A fixed preferred size of 230 by 130 governs how the four rows are placed by the outer
		// flow layout.
		setPreferredSize(new Dimension(230, 130));
	}
}
