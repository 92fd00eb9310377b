/*
 * Builds the panel of controls for the chart title, axis labels, tick visibility, grid and legend
 * box, and sends each change to the chart. initValues copies the chart's current values into the
 * fields before any control is built, so each control starts from the chart's state, and it runs
 * again on every chart change. Title, axis and grid-colour changes go through a setter that stores
 * the value and then builds an edit, which mg.undoer.doAndRegister applies and records for undo.
 * Grid visibility and legend position are applied to the plot directly and reported through
 * mg.doneUnundoableEdit. The legend border and gridline style are applied directly with no undo
 * record.
 */
package mjo.core;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mjo.components.ColorMonitor;
import mjo.components.SelectAllWhenFocusedTextField;
import mjo.undo.AxisLabelChangeEdit;
import mjo.undo.ChartTitleChangeEdit;
import mjo.undo.GridColorChangeEdit;
import mjo.undo.OnceDoEdit;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.title.TextTitle;

import say.swing.JFontChooser;

public class TitleSettingsPane extends JPanel
{
	/**
	 * Graph whose chart panel, plot and undo manager the handlers work on; its chart must be a
	 * FloatLegendChart, as the casts below require.
	 */
	final MjoGraph mg;
	/**
	 * One font chooser is shared by the three Font buttons; each button sets the starting font
	 * before it shows the dialog.
	 */
	protected final JFontChooser fontChooser;
	protected final FloatLegendChart chart;
	
	protected final JCheckBox gridCheck;		 
	protected final JCheckBox legendBoundingBoxCheck; 
	protected final JCheckBox labelCheck;
	protected final JCheckBox markCheck;
	protected final JCheckBox minorTickCheck; 
	final JRadioButton[] legendPosButtons;
    protected final JComboBox gridlineCombo;
	protected final JTextField tField; //title 
	protected final JTextField xField;
	protected final JTextField yField;
	protected final JButton lFont;
	protected final JButton tFont;
	protected final JButton aFont;
	protected final ColorMonitor tColor;
	protected final ColorMonitor aColor;
	protected final ColorMonitor gColor;
	
	/**
	 * Cached copies of chart state; initValues refreshes them, and each setter overwrites one just
	 * before the matching edit is built.
	 */
	protected boolean showLabel;
	protected boolean showTickmark;
	protected boolean legendBoxFrame;
	protected boolean minorTickVisible;
	
	protected String titleText;
	protected String xText;
	protected String yText;
	
	protected Paint titleColor;
	protected Paint axisColor;
	protected Paint gridColor;
	
	protected Font titleFont;
	protected Font axisFont;
	protected Font legendFont;
	protected final JPanel commons;
	
	public TitleSettingsPane(MjoGraph graph)
	{
		mg = graph;
		fontChooser = new JFontChooser();
		chart = ((FloatLegendChart)mg.cPanel.getChart());
		// Must run before the controls are created, because their initial selections, texts and
		// colours are read from these fields.
		initValues();
		// the values follow the chart, so that an undone change is not brought back by the next one
		chart.addChangeListener(new ChartChangeListener()
			{public void chartChanged(ChartChangeEvent e){initValues();}});
		
		Dimension monitorSize = new Dimension(22, 22);
		// One check box drives both the domain and the range gridlines, but its initial state
		// comes from the domain gridlines only.
		gridCheck = new JCheckBox("Show", mg.mjoxyplot.isDomainGridlinesVisible());
		gridCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					boolean b = gridCheck.isSelected();
					mg.mjoxyplot.setDomainGridlinesVisible(b);
					mg.mjoxyplot.setRangeGridlinesVisible(b);
					mg.doneUnundoableEdit();
				}
			});
		Object[] lineKinds = {"default", "solid", "dotted"};
		gridlineCombo = new JComboBox(lineKinds);
		gridlineCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// The index follows lineKinds: 0 is default, 1 solid and 2 dotted; the style
					// is applied directly and no undo edit is recorded.
					int type = gridlineCombo.getSelectedIndex();
					switch(type)
					{
						case 0: mg.mjoxyplot.setDefaultGridline(); break;
						case 1: mg.mjoxyplot.setSolidGridline(); break;
						case 2: mg.mjoxyplot.setDottedGridline(); break;
					}
				}
			});
		// gridColor holds the plot's outline paint from initValues; the cast requires that paint
		// to be a Color.
		gColor = new ColorMonitor(monitorSize, 1, (Color)gridColor) {public void colorChanged(Color c){setGridlineColor(c);}};
		legendBoundingBoxCheck = new JCheckBox("Border", legendBoxFrame);
		legendBoundingBoxCheck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{setLegendBoxFrame(legendBoundingBoxCheck.isSelected());}
			});
		lFont = new JButton("Font");
		lFont.addActionListener(new ActionListener()
			{	public void actionPerformed(ActionEvent ae)
				{
					// Starts from the legend font read live from the chart, not from the cached
					// legendFont.
					fontChooser.setSelectedFont( mg.cPanel.getChart().getLegend().getItemFont() );
					int result = fontChooser.showDialog(lFont);
					if(result == JFontChooser.OK_OPTION)
					{setLegendFont(fontChooser.getSelectedFont());}
				}
			});
		// GridLayout fills the four buttons row by row, so index 0 is top-left, 1 top-right, 2
		// bottom-left and 3 bottom-right; that index is the float legend position code.
		JPanel legendPosPanel = new JPanel( new GridLayout(2,2) );
		legendPosButtons = new JRadioButton[4];
		ButtonGroup legendPosGroup = new ButtonGroup();
		
		FloatLegendChart lChart = (FloatLegendChart)mg.cPanel.getChart();
		class LegendPosChangeListener implements ActionListener
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Finds the clicked button's index by scanning the array; for example, the
				// bottom-left button stops the loop at pos 2. The scan ends inside the array
				// because this listener is added only to these four buttons.
				Object whichButtion = ae.getSource();
				int pos = 0;
				while(whichButtion != legendPosButtons[pos])
				{pos++;}
				lChart.setFloatLegendPosition(pos);
				mg.doneUnundoableEdit();
			}
		};
		ActionListener lpcListener = new LegendPosChangeListener();
		for(int i = 0; i < 4; i++)
		{
			legendPosButtons[i] = new JRadioButton();
			legendPosPanel.add( legendPosButtons[i] );
			legendPosGroup.add( legendPosButtons[i] );
			// Preselects the button whose index equals the chart's current legend position.
			legendPosButtons[i].setSelected(lChart.getFloatLegendPosition() == i);
			legendPosButtons[i].addActionListener(lpcListener);
		}

		tColor = new ColorMonitor(monitorSize, 1, (Color)titleColor){public void colorChanged(Color c){setTitleColor(c);}};
		tColor.setToolTipText("color for title and legend");

		tFont = new JButton("Font");
		tFont.addActionListener(new ActionListener()
			{	public void actionPerformed(ActionEvent ae)
				{
					fontChooser.setSelectedFont(titleFont);
					int result = fontChooser.showDialog(tFont);
					if(result == JFontChooser.OK_OPTION)
					{setTitleFont(fontChooser.getSelectedFont());}
				}
			});

		// The text fields apply their value only when their action fires on Enter, not on each
		// keystroke.
		tField = new SelectAllWhenFocusedTextField(titleText, 9);
		tField.addActionListener(new ActionListener()
			{	public void actionPerformed(ActionEvent ae)
				{setTitleText(tField.getText());}
			});

		labelCheck = new JCheckBox("Num", showLabel); 
		markCheck = new JCheckBox("Tick", showTickmark); 
		minorTickCheck = new JCheckBox("Minor", minorTickVisible);

		labelCheck.addActionListener(new ActionListener()
			{	public void actionPerformed(ActionEvent ae)
				{setLabelVisible(labelCheck.isSelected());}
			});
		markCheck.addActionListener( new ActionListener()
			{	public void actionPerformed(ActionEvent ae)
				{setTickmarkVisible(markCheck.isSelected());}
			});
		minorTickCheck.addActionListener(new ActionListener()
			{public void actionPerformed(ActionEvent ae)
				{setMinorTickVisible(minorTickCheck.isSelected());}
			});

		xField = new SelectAllWhenFocusedTextField(xText, 14);
		yField = new SelectAllWhenFocusedTextField(yText, 14);
		
		xField.addActionListener(new ActionListener()
			{ public void actionPerformed(ActionEvent ae)
				{setXLabel(xField.getText());}
			});
		yField.addActionListener(new ActionListener()
			{ public void actionPerformed(ActionEvent ae)
				{setYLabel(yField.getText());}
			});
		aColor = new ColorMonitor(monitorSize, 1, (Color)axisColor){public void colorChanged(Color c){setAxisColor(c);}};
		aFont = new JButton("Font");
		aFont.addActionListener(new ActionListener()
			{	public void actionPerformed(ActionEvent ae)
				{
					fontChooser.setSelectedFont( axisFont );
					int result = fontChooser.showDialog(aFont);
					if(result == JFontChooser.OK_OPTION)
					{setAxisFont(fontChooser.getSelectedFont());}
				}
			});

		MjoUtilities.putSmallProperty(
				gridCheck, legendBoundingBoxCheck, labelCheck, markCheck, minorTickCheck, gridlineCombo,
				tField, xField, yField,
				lFont, tFont, aFont);

		MjoUtilities.putSmallProperty(legendPosButtons[0], legendPosButtons[1], legendPosButtons[2], legendPosButtons[3]);

		Font smallFont = MjoUtilities.getSmallFont();
		lFont.setFont( smallFont );
		tFont.setFont( smallFont );
		aFont.setFont( smallFont );

		// A titled border with a null title draws just the frame around the position grid.
		legendPosPanel.setBorder(new TitledBorder((String)null));
		Box b1 = new Box(BoxLayout.X_AXIS);
		JPanel b1sub = new JPanel();
		b1.setPreferredSize(new Dimension(230, 30));
		b1.add( MjoUtilities.createSmallJLabel("Grid:") );
		b1.add( Box.createHorizontalGlue() );
		b1sub.add( gridCheck );
		b1sub.add( gridlineCombo );
		b1sub.add( gColor );
		b1.add( b1sub );

		Box b2 = new Box(BoxLayout.X_AXIS);
		b2.setPreferredSize(new Dimension(230, 55));
		b2.add( MjoUtilities.createSmallJLabel("Legend-Box:") );
		b2.add( Box.createHorizontalGlue() );

		Box b2sub = new Box(BoxLayout.Y_AXIS);
		legendBoundingBoxCheck.setAlignmentX(0.5f);
		lFont.setAlignmentX(0.5f);
		JPanel b2sub2 = new JPanel();
		b2sub2.add(legendPosPanel);
		b2sub.add( legendBoundingBoxCheck );
		b2sub.add( lFont );
		b2sub2.add(b2sub);
		b2.add( b2sub2 );

		Box b3 = new Box(BoxLayout.X_AXIS);
		b3.setPreferredSize(new Dimension(230, 28));
		b3.add( MjoUtilities.createSmallJLabel("Title:") );
		b3.add( Box.createHorizontalGlue() );
		JPanel b3sub = new JPanel();
		b3sub.add( tField );
		b3sub.add( tColor );
		b3sub.add( tFont );
		b3.add( b3sub );

		Box b4 = new Box(BoxLayout.X_AXIS);
		b4.setPreferredSize(new Dimension(230, 58));
		b4.add( MjoUtilities.createSmallJLabel("Axis:") );
		b4.add( Box.createHorizontalGlue() );
		JPanel b4sub = new JPanel();
		b4sub.setPreferredSize(new Dimension(180, 58));
		b4sub.add( MjoUtilities.createSmallJLabel("X:") );
		b4sub.add( xField );
		b4sub.add( MjoUtilities.createSmallJLabel("Y:") );
		b4sub.add( yField );
		b4sub.add( aColor );
		b4sub.add( aFont );
		b4.add( b4sub );

		// aColor and aFont were added to b4sub above; a Swing component has only one parent, so
		// adding them here moves them into this row beside the tick check boxes.
		Container b5 = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
		b5.add( labelCheck );
		b5.add( markCheck );
		b5.add( minorTickCheck );
		b5.add( aColor );
		b5.add( aFont );

		// The grid and legend rows go into commons, which is kept as a field and is not added to
		// this pane; only the title, axis and tick rows are added here.
		commons = new JPanel();
		commons.setPreferredSize(new Dimension(240, 95));
		commons.add(b1);
		commons.add(b2);
		add( b3 );
		add( b4 );
		add( b5 );
		
		setPreferredSize(new Dimension(240, 130));
	}
	
	/**
	 * Copies the chart's current title, legend and axis settings into the cached fields. Tick
	 * visibility, axis colour and axis font come from the domain axis alone, and the grid colour
	 * is taken from the plot's outline paint.
	 */
	private void initValues()
	{
		TextTitle tt = chart.getTitle();
		titleText = tt.getText();
		titleColor = tt.getPaint();
		titleFont = tt.getFont();
		legendFont = chart.getLegend().getItemFont();
		legendBoxFrame = chart.hasLegendBorder();
		
		ValueAxis xa = mg.mjoxyplot.getDomainAxis();
		ValueAxis ya = mg.mjoxyplot.getRangeAxis();
		showLabel = xa.isTickLabelsVisible();
		showTickmark = xa.isTickMarksVisible();
		minorTickVisible = mg.mjoxyplot.hasMinorTick();
		axisColor = xa.getLabelPaint();
		axisFont = xa.getLabelFont();
		yText = ya.getLabel();
		xText = xa.getLabel();
		gridColor = mg.mjoxyplot.getOutlinePaint();
	}
	
	/**
	 * Applies the border directly to the chart with no undo edit, unlike the other setters.
	 */
	public void setLegendBoxFrame(boolean b)
	{
		legendBoxFrame = b;
		chart.setLegendBorder(b);
	}
	
	public void setLegendFont(Font f)
	{
		legendFont = f;
		fireTitleChangeEdit(true);
	}
	
	public void setTitleColor(Color c)
	{
		titleColor = c;
		fireTitleChangeEdit(false);
	}
	
	public void setTitleFont(Font f)
	{
		titleFont = f;
		fireTitleChangeEdit(false);
	}
	
	public void setTitleText(String s)
	{
		titleText = s;
		fireTitleChangeEdit(false);
	}
	
	public void setLabelVisible(boolean b)
	{
		showLabel = b;
		fireAxisChangeEdit();
	}
	
	public void setTickmarkVisible(boolean b)
	{
		showTickmark = b;
		fireAxisChangeEdit();
	}
	
	public void setMinorTickVisible(boolean b)
	{
		minorTickVisible = b;
		fireAxisChangeEdit();
	}
	
	public void setXLabel(String s)
	{
		xText = s;
		fireAxisChangeEdit();
	}
	
	public void setYLabel(String s)
	{
		yText = s;
		fireAxisChangeEdit();
	}
	
	public void setAxisColor(Color c)
	{
		axisColor = c;
		fireAxisChangeEdit();
	}
	
	public void setAxisFont(Font f)
	{
		axisFont = f;
		fireAxisChangeEdit();
	}
	
	public void setGridlineColor(Color c)
	{
		gridColor = c;
		fireGridColorChangeEdit();
	}

	/**
	 * Builds one edit holding the current title text, colour and font, and passes the legend font
	 * only when withLegendFont is true (only setLegendFont does this), null otherwise. The undo
	 * manager then performs the edit and records it.
	 */
	protected void fireTitleChangeEdit(boolean withLegendFont)
	{
		Font lf = (withLegendFont ? legendFont : null);
		OnceDoEdit ue = new ChartTitleChangeEdit(chart, mg, titleText, titleColor, titleFont, tField, tColor, lf);
		mg.undoer.doAndRegister(ue);
	}

	/**
	 * Only axisFont is passed as a value; the label fields, the colour monitor and the check boxes
	 * are handed over instead of xText, yText, axisColor and the visibility flags.
	 */
	protected void fireAxisChangeEdit()
	{
		OnceDoEdit ue = new AxisLabelChangeEdit(chart, mg, xField, yField, aColor, axisFont, labelCheck, markCheck, minorTickCheck);
		mg.undoer.doAndRegister(ue);
	}

	/**
	 * The edit receives the colour monitor rather than the cached gridColor.
	 */
	protected void fireGridColorChangeEdit()
	{
		OnceDoEdit ue = new GridColorChangeEdit(chart, gColor);
		mg.undoer.doAndRegister(ue);
	}
	
}
