/*
 * A settings panel for the plot's background color or transparency, a background image and its
 * alpha, the chart-level background paint, and antialiasing. Each control writes straight to
 * mg.mjoxyplot or to the chart. The image chooser and the gradient chooser are created on first
 * use and reused after that. The color swatch and the Transparent box share state: picking a color
 * clears Transparent, and unticking Transparent restores the swatch's color.
 */
package mjo.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;

import mjo.components.ColorMonitor;
import mjo.components.GradientPaintChooser;
import mjo.components.URLImageChooser;

import org.jdesktop.swingx.JXGradientChooser;

@SuppressWarnings("serial")
public class BackgroundSettingsPane extends JPanel {

	/**
	 * A modal gradient editor owned by the graph window, sized 600 by 500.
	 */
	class GradientDialog extends JDialog {
		JXGradientChooser chooser = new JXGradientChooser();

		public GradientDialog() {
			super(mg, "Gradient", true);
			getContentPane().add(chooser);
			setSize(600, 500);
		}
	}

	final MjoGraph mg;
	protected final FloatLegendChart chart;
	final JCheckBox antiAliasedCheck;
	protected final JSlider bgAlphaSlider;
	protected final JButton bgImageButton;
	protected final JButton outlineColorButton;
	protected final JCheckBox transparentCheck;
	protected final ColorMonitor pColor;
	private URLImageChooser icDialog;
	private GradientPaintChooser gpc;

	public BackgroundSettingsPane(MjoGraph graph) {
		super();
		mg = graph;
		chart = (FloatLegendChart) mg.cPanel.getChart();
		antiAliasedCheck = new JCheckBox("Antialias", true);
		antiAliasedCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				chart.setAntiAlias(antiAliasedCheck.isSelected());
			}
		});
		bgImageButton = new JButton("load");
		bgImageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The chooser is built once and then shown again on later clicks, so it keeps
				// whatever state it had.
				if (icDialog == null)
					icDialog = new URLImageChooser(mg, mg.mjoxyplot, "Background Image");
				icDialog.setLocationRelativeTo(mg);
				icDialog.setVisible(true);
			}
		});
		// The plot's alpha, from 0.0 to 1.0, maps to slider steps 0 to 100. It is written back
		// only on mouse release, so setting the knob to 35 gives 0.35 once it is let go.
		bgAlphaSlider = new JSlider(0, 100, (int) (mg.mjoxyplot
				.getBackgroundImageAlpha() * 100.0f));
		bgAlphaSlider.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				float alpha = bgAlphaSlider.getValue() / 100.0f;
				mg.mjoxyplot.setBackgroundImageAlpha(alpha);
			}
		});
		// The cast assumes the background paint is either a Color or null.
		Color backgroundColor = (Color) mg.mjoxyplot.getBackgroundPaint();
		// remember transparency before falling back to a default color
		boolean transparent = backgroundColor == null;
		if (backgroundColor == null)
			backgroundColor = Color.white;
		pColor = new ColorMonitor(new Dimension(22, 22),
				1, backgroundColor) {
			public void colorChanged(Color c) {
				// Choosing a color means the plot is no longer transparent, so the box is cleared
				// before the new paint is applied.
				transparentCheck.setSelected(false);
				mg.mjoxyplot.setBackgroundPaint(c);
			}
		};
		transparentCheck = new JCheckBox("Transparent",transparent);
		transparentCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (transparentCheck.isSelected())
					mg.mjoxyplot.setBackgroundPaint(null);
				else
					mg.mjoxyplot.setBackgroundPaint(pColor.getColor());
			}
		});
		outlineColorButton = new JButton("Outline");
		outlineColorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// After setVisible returns, a null paint means nothing was chosen, and the chart
				// is left unchanged.
				if (gpc == null) {
					gpc = new GradientPaintChooser(mg);
					gpc.pack();
				}
				gpc.setLocationRelativeTo(mg);
				gpc.setVisible(true);
				Paint paint = gpc.getGradientPaint();
				if (paint == null)
					return;
				setOutlineColor(paint);
			}
		});
		MjoUtilities.putSmallProperty(antiAliasedCheck, bgAlphaSlider,
				bgImageButton, transparentCheck, outlineColorButton);
		Font smallFont = MjoUtilities.getSmallFont();
		bgImageButton.setFont(smallFont);
		outlineColorButton.setFont(smallFont);
		bgAlphaSlider.setPreferredSize(new Dimension(60, 20));
		this.add(MjoUtilities.createSmallJLabel("Color:"));
		this.add(pColor);
		this.add(transparentCheck);
		this.add(outlineColorButton);
		this.add(MjoUtilities.createSmallJLabel("Image:"));
		this.add(bgImageButton);
		this.add(bgAlphaSlider);
		this.add(antiAliasedCheck);
		// other looks draw the controls larger than Aqua's small ones; the last rows need this height
		setPreferredSize(new Dimension(220, MjoGraph.osx ? 60 : 95));
	}

	public void setOutlineColor(Paint c) {
		// A plain Color turns the chart's image mode off; any other Paint, such as a gradient,
		// turns it on before the paint is applied.
		if (c instanceof Color)
			chart.setUseImage(false);
		else
			chart.setUseImage(true);
		chart.setBackgroundPaint(c);
	}
}
