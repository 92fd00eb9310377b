/*
 * Builds the chart-size and font controls of a graph window. Two grouped toggle buttons snap the
 * chart panel to a rectangular or a square preset. One popdown menu applies a single font to the
 * axes and the legend at once. A second popdown opens a modal dialog for an exact size and a fixed
 * axis space. Every size change sets both the preferred and the current size of mg.cPanel and then
 * packs mg, so the window wraps the new chart. Nothing is added to the panel here; the buttons and
 * popdown components are exposed as fields for placement elsewhere.
 */
package mjo.core;

import com.explodingpixels.widgets.PopdownButton;
import com.explodingpixels.widgets.PopupMenuCustomizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import mjo.components.SelectAllWhenFocusedTextField;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.AxisSpace;

public class GraphSizeSettingsPane extends JPanel implements ComponentListener {

	/**
	 * Presets in pixels; 728/515 is about 1.41, the ratio quoted in the dialog's help text.
	 */
	public static final Dimension PREPERRED_DIM1 = new Dimension(728,515); // default size. rectangular.
	public static final Dimension PREPERRED_DIM2 = new Dimension(515,515); // default size. square.

	/**
	 * Owning graph window; every listener reaches the chart panel, the plot and the title settings
	 * through it.
	 */
	final MjoGraph mg;

	/**
	 * Last chosen preset, starting as the square, so dim2 is built selected. It is compared by
	 * reference when the initial toggle states are set.
	 */
	private Dimension targetDim; // chart's dimension
	
	protected final JToggleButton dim1;
	protected final JToggleButton dim2;
	private final PopdownButton fontPopdown;
	private final PopdownButton resizing;
	/**
	 * Components of the two popdown buttons, kept so they can be laid out beside dim1 and dim2
	 * outside this class.
	 */
	protected final JComponent popdownComponent;
	protected final JComponent windowResizePopodown;
	
	private final JMenuItem openCustomDialog;
	private final JMenu stylePullRight;
	
	/**
	 * Menu action that applies one font to both the axis and the legend through the title settings
	 * pane, so a single choice restyles the chart's text.
	 */
	public class Stylizer implements ActionListener {
		private final Font font;
		public Stylizer(Font font) {
			this.font = font;
		}
		public void actionPerformed(ActionEvent e) {
			mg.titleSettingsPane.setAxisFont(font);
			mg.titleSettingsPane.setLegendFont(font);
		}
	}
	
	/**
	 * Modal dialog owned by mg, prefilled with the chart panel's current size and the fixed axis
	 * spaces. Enter in a size field records a size for getDim. Enter in an axis field applies axis
	 * space to the plot at once. Either way the dialog hides, which returns control to the code
	 * that showed it.
	 */
	class CustomSizeDialog extends JDialog {
		
		/**
		 * Size accepted by the last Enter in a size field; stays null on bad or too small input
		 * and is cleared once read.
		 */
		private Dimension chosenDim = null;
		
		final JTextField wText;
		final JTextField hText;
		final JTextField xAxisSpaceText;
		final JTextField yAxisSpaceText;
		
		public CustomSizeDialog() {
			super(mg, "custom graph size", true);
			Container c=getContentPane();
			
			// overall size panel
			JPanel panelU = new JPanel(new BorderLayout());
			
			JPanel panel=new JPanel();
			panel.add(new JLabel("Horizontal Size:"));
			wText=new SelectAllWhenFocusedTextField("", 5);
			panel.add(wText);
			
			panel.add(new JLabel("      Vertical Size:"));
			hText=new SelectAllWhenFocusedTextField("", 5);
			panel.add(hText);
			
			panelU.add(MjoUtilities.createSmallJLabel(
					"Overall size (including the outside of the actual plotting area). "+
					"  Note that the default size is "+
					"  " + PREPERRED_DIM1.width + "x" + PREPERRED_DIM1.height + 
					" (1.41 : 1)" + 
					"  or  " + PREPERRED_DIM2.width + "x" + PREPERRED_DIM2.height + 
					" (square)"),BorderLayout.NORTH);
			panelU.add(panel,BorderLayout.CENTER);
			c.add(panelU,BorderLayout.NORTH);

			final Dimension nowDim = mg.cPanel.getSize();
			wText.setText(new Integer(nowDim.width).toString());
			hText.setText(new Integer(nowDim.height).toString());

			// axis space panel
			JPanel panelL = new JPanel(new BorderLayout());
			
			JPanel panel2=new JPanel();
			panel2.add(new JLabel("Width of Y-axis:"));
			yAxisSpaceText=new SelectAllWhenFocusedTextField("", 5);
			panel2.add(yAxisSpaceText);
			
			panel2.add(new JLabel("Height of X-axis:"));
			xAxisSpaceText=new SelectAllWhenFocusedTextField("", 5);
			panel2.add(xAxisSpaceText);

			panelL.add(MjoUtilities.createSmallJLabel(
					"Space for axes.  Input \"-1\" to revert to auto-calculation"),
					BorderLayout.NORTH);
			panelL.add(panel2,BorderLayout.CENTER);
			c.add(panelL,BorderLayout.SOUTH);

			// A null fixed space means JFreeChart calculates it, shown as "auto". Only the bottom
			// edge of the domain space and the left edge of the range space are shown, matching
			// what axisSpaceListener sets.
			String xString = "auto";
			final AxisSpace xa = mg.mjoxyplot.getFixedDomainAxisSpace();
			if(xa != null) xString = new Integer((int) (xa.getBottom())).toString(); 
			xAxisSpaceText.setText(xString);

			String yString = "auto";
			final AxisSpace ya = mg.mjoxyplot.getFixedRangeAxisSpace();
			if(ya != null) yString = new Integer((int) (ya.getLeft())).toString();
			yAxisSpaceText.setText(yString);
			
			// action listeners
			
			final ActionListener sizeListener = new ActionListener() {
				// Both fields are read together, so Enter in either one submits width and height.
				// Example: 800 and 5 fails the 10-pixel minimum, chosenDim stays null and the
				// chart keeps its size; "abc" fails parsing with the same result. The finally
				// block hides the dialog in every case.
				public void actionPerformed(ActionEvent ae) {
					chosenDim = null;
					try {
						final Integer h=Integer.valueOf(hText.getText());
						final Integer w=Integer.valueOf(wText.getText());
						if(w.intValue() < 10 || h.intValue() < 10) return; // too small! ignore.
						chosenDim = new Dimension(w.intValue(), h.intValue()); // from here, the dimension is valid.
					} catch(NumberFormatException e) {
						return;
					} finally { // close the dialog; the caller then applies the chosen size.
						setVisible(false);
					}
				}
			}; 
			
			final ActionListener axisSpaceListener = new ActionListener() {
				// Each axis is parsed on its own. "40" fixes 40 pixels, and "-1" passes null to
				// restore automatic space. Text that doesn't parse, such as the prefilled "auto",
				// leaves that axis's setting untouched. The size fields are ignored on this path,
				// so getDim then returns null.
				public void actionPerformed(ActionEvent ae) {
					AxisSpace rangeAxisSpace = null;
					AxisSpace domainAxisSpace = null;
					
					try {
						final Integer w=Integer.valueOf(yAxisSpaceText.getText());
						if(w.intValue() >= 0) { // negative means auto-calculation
							rangeAxisSpace = new AxisSpace();
							rangeAxisSpace.setLeft(w.intValue());
						}
						mg.mjoxyplot.setFixedRangeAxisSpace(rangeAxisSpace);
					} catch(NumberFormatException e) {
					}
					
					try {
						final Integer h=Integer.valueOf(xAxisSpaceText.getText());
						if(h.intValue() >= 0) { // negative means auto-calculation
							domainAxisSpace = new AxisSpace();
							domainAxisSpace.setBottom(h.intValue());
						}
						mg.mjoxyplot.setFixedDomainAxisSpace(domainAxisSpace);
					} catch(NumberFormatException e) {
					}
					
					setVisible(false);
				}
			};
			
			wText.addActionListener(sizeListener);
			hText.addActionListener(sizeListener);
			xAxisSpaceText.addActionListener(axisSpaceListener);
			yAxisSpaceText.addActionListener(axisSpaceListener);

			pack();
		}
		
		/**
		 * Returns a copy and resets the stored value, so a second call returns null until another
		 * size is accepted.
		 */
		public Dimension getDim() {
			if(chosenDim != null) {
				final Dimension d = (Dimension) (chosenDim.clone());
				chosenDim = null;
				return d;
			} else return null;
		}
	}

	private CustomSizeDialog customSizeDialog = null;
	
	public GraphSizeSettingsPane(final MjoGraph mg) {
		this.mg = mg;
		
		targetDim = PREPERRED_DIM2;
		
		final Icon rectIcon = new ImageIcon(mg.getClass().getClassLoader().getResource("rect.png"));
		final Icon sqIcon = new ImageIcon(mg.getClass().getClassLoader().getResource("sq.png"));
		final Icon fontIcon = new ImageIcon(mg.getClass().getClassLoader().getResource("fontsize.png"));
		final Icon resizeIcon = new ImageIcon(mg.getClass().getClassLoader().getResource("windowresize.png"));
		
		// The customizers read stylePullRight and openCustomDialog when a popup opens, after the
		// constructor below has assigned them. Each opening empties the popup before adding the
		// item.
		fontPopdown = new PopdownButton(fontIcon, new PopupMenuCustomizer() {
			public void customizePopup(JPopupMenu popup) {
				popup.removeAll();
				popup.add(stylePullRight);
			}
		});
		resizing = new PopdownButton(resizeIcon, new PopupMenuCustomizer() {
			public void customizePopup(JPopupMenu popup) {
				popup.removeAll();
				popup.add(openCustomDialog);
			}
		});
		
		openCustomDialog=new JMenuItem("Customize size..");
		
		stylePullRight = new JMenu("Batch change of font");
		final JMenuItem defaultStyle = new JMenuItem("small (SanSerif, 12pt)");
		final JMenuItem reportStyle = new JMenuItem("report (Helvetica, 16pt)");
		final JMenuItem powerpointStyle = new JMenuItem("powerpoint (Helvetica, 16pt bold)");
		// The small style uses JFreeChart's default axis label font.
		defaultStyle.addActionListener(new Stylizer(Axis.DEFAULT_AXIS_LABEL_FONT));
		reportStyle.addActionListener(new Stylizer(new Font("Helvetica",Font.PLAIN,16)));
		powerpointStyle.addActionListener(new Stylizer(new Font("Helvetica",Font.BOLD,16)));
		stylePullRight.add(defaultStyle);
		stylePullRight.add(reportStyle);
		stylePullRight.add(powerpointStyle);
		stylePullRight.addSeparator();
		final JMenuItem timesStyle = new JMenuItem("Times, 16pt");
		final JMenuItem palatinoStyle = new JMenuItem("Palatino, 16pt");
		timesStyle.addActionListener(new Stylizer(new Font("Times",Font.PLAIN,16)));
		palatinoStyle.addActionListener(new Stylizer(new Font("Palatino",Font.PLAIN,16)));
		stylePullRight.add(timesStyle);
		stylePullRight.add(palatinoStyle);
		
		// Initial selection follows targetDim, so only the square button starts selected.
		dim1=new JToggleButton(rectIcon, targetDim == PREPERRED_DIM1);
		dim2=new JToggleButton(sqIcon, targetDim == PREPERRED_DIM2);
		popdownComponent = fontPopdown.getComponent();
		windowResizePopodown = resizing.getComponent();
		
		// These client properties are read by the macOS Aqua look and feel. "first" and "last"
		// join dim1 and dim2 into one segmented control, and "only" draws each popdown as a
		// standalone segment.
		dim1.putClientProperty("JButton.buttonType", "segmentedTextured");
		dim2.putClientProperty("JButton.buttonType", "segmentedTextured");
		popdownComponent.putClientProperty("JButton.buttonType", "segmentedTextured");
		windowResizePopodown.putClientProperty("JButton.buttonType", "segmentedTextured");
		dim1.putClientProperty("JButton.segmentPosition", "first");
		dim2.putClientProperty("JButton.segmentPosition", "last");
		popdownComponent.putClientProperty("JButton.segmentPosition", "only");
		windowResizePopodown.putClientProperty("JButton.segmentPosition", "only");
		
		dim1.setFocusPainted(false);
		dim2.setFocusPainted(false);
		((AbstractButton)popdownComponent).setFocusPainted(false);
		((AbstractButton)windowResizePopodown).setFocusPainted(false);
		
		// action listener
		ActionListener a = new ActionListener() {
			// Any source other than dim1 is taken as dim2, since only these two buttons carry this
			// listener.
			public void actionPerformed(ActionEvent e) {
				if(e.getSource() == dim1) {
					targetDim = PREPERRED_DIM1;
				} else {
					targetDim = PREPERRED_DIM2;
				}
				// pack lays the window out from preferred sizes, so the preferred size is what
				// makes the window fit the new chart.
				mg.cPanel.setPreferredSize(targetDim);
				mg.cPanel.setSize(targetDim);
				mg.pack();
			}
		};

		dim1.addActionListener(a);
		dim2.addActionListener(a);
		
		// The group keeps at most one preset selected, and componentResized reaches it through
		// dim1's model.
		ButtonGroup dimButtonGroup = new ButtonGroup();
		dimButtonGroup.add(dim1);
		dimButtonGroup.add(dim2);
		
		openCustomDialog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// built anew each time, so it shows the present size and axis space
				if(customSizeDialog != null) {
					customSizeDialog.dispose();
				}
				customSizeDialog = new CustomSizeDialog();
				customSizeDialog.setLocationRelativeTo(mg);
				customSizeDialog.setVisible(true);
				// setVisible on a modal dialog blocks until the dialog hides, so getDim here sees
				// the result of the Enter that closed it. A null result means no valid size was
				// given, and nothing is resized.
				final Dimension d = customSizeDialog.getDim();
				if(d != null) {
					mg.cPanel.setPreferredSize(d);
					mg.cPanel.setSize(d);
					mg.pack();
				}
			}
		});

	}

	public void componentHidden(ComponentEvent e) {}
	
	public void componentMoved(ComponentEvent e) {}

	/**
	 * After any resize the chart may match neither preset, so both toggles are cleared through the
	 * group they share.
	 */
	public void componentResized(ComponentEvent e) {
		// a grouped button can't be deselected by itself
		dim1.getModel().getGroup().clearSelection();
	}

	public void componentShown(ComponentEvent e) {}
}
