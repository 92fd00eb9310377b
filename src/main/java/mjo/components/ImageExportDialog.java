/*
 * Lets the user pick an image format and, for EPS, colour or black and white, then asks for a file
 * and writes the panel's chart to it through exportTo. The combo box's selected index ties
 * FORMATS, EXTENSIONS and the switch in exportTo together, so all three must keep the same order.
 * The dialog is modal, and its buttons only hide it, so a later showing keeps the last choices.
 */
package mjo.components;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.sourceforge.jlibeps.epsgraphics.EpsGraphics2D;

/**
 * Exports the chart of a panel, at the size it has on screen, to a PNG, JPEG or EPS file; the
 * EPS in colour or in black and white.
 */
public class ImageExportDialog extends JDialog {
  /**
   * Index 2 is EPS here, in the combo box's listener and in exportTo's default branch; a new
   * format must take the same index in both arrays.
   */
  private static final String[] FORMATS = { "PNG", "JPEG", "EPS" };
  private static final String[] EXTENSIONS = { ".png", ".jpg", ".eps" };

  private final ChartPanel chartPanel;

  private final JComboBox formatCombo;

  private final JRadioButton colorButton;

  private final JRadioButton monochromeButton;

  private final JFileChooser chooser;

  public ImageExportDialog(final Frame parent, ChartPanel panel) {
    super(parent, "Export", true);
    chartPanel = panel;
    chooser = new JFileChooser();
    formatCombo = new JComboBox(FORMATS);
    colorButton = new JRadioButton("Colour", true);
    monochromeButton = new JRadioButton("Black and white");
    ButtonGroup group = new ButtonGroup();
    group.add(colorButton);
    group.add(monochromeButton);
    // only the EPS writer has a colour depth
    colorButton.setEnabled(false);
    monochromeButton.setEnabled(false);
    formatCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        boolean eps = formatCombo.getSelectedIndex() == 2;
        colorButton.setEnabled(eps);
        monochromeButton.setEnabled(eps);
      }
    });

    JButton exportButton = new JButton("Export..");
    exportButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // The dialog is hidden before the file chooser opens; a cancelled chooser leaves it
        // closed.
        setVisible(false);
        String ext = EXTENSIONS[formatCombo.getSelectedIndex()];
        // Proposes a name such as graph.eps for the chosen format.
        chooser.setSelectedFile(new File("graph" + ext));
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
          return;
        File f = chooser.getSelectedFile();
        // The check ignores case, so "Plot.PNG" is kept as it is while "plot" becomes "plot.png".
        if (!f.getName().toLowerCase().endsWith(ext))
          f = new File(f.getPath() + ext);
        try {
          // A write failure is shown in a message box and goes no further.
          exportTo(f);
        } catch (IOException e) {
          JOptionPane.showMessageDialog(parent, "cannot write " + f.getPath() + ": " + e,
              "Export", JOptionPane.ERROR_MESSAGE);
        }
      }
    });
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        setVisible(false);
      }
    });

    Container c = getContentPane();
    c.setLayout(new FlowLayout());
    c.add(new JLabel("Format:"));
    c.add(formatCombo);
    c.add(colorButton);
    c.add(monochromeButton);
    c.add(exportButton);
    c.add(cancelButton);
    pack();
  }

  /**
   * Writes the chart to the file in the format and colours chosen in this dialog.
   */
  public void exportTo(File f) throws IOException {
    JFreeChart chart = chartPanel.getChart();
    // The image takes the panel's current size in pixels, so a panel of 600 by 400 gives a 600 by
    // 400 image.
    int w = chartPanel.getWidth();
    int h = chartPanel.getHeight();
    switch (formatCombo.getSelectedIndex()) {
    case 0:
      ChartUtilities.saveChartAsPNG(f, chart, w, h);
      break;
    case 1:
      ChartUtilities.saveChartAsJPEG(f, chart, w, h);
      break;
    default:
      FileOutputStream fos = new FileOutputStream(f);
      // EPS is made by drawing the chart onto an EpsGraphics2D with the same bounding box, and the
      // EPS writer is closed before its file stream.
      EpsGraphics2D eps = new EpsGraphics2DOverride(f.getName(), fos, 0, 0, w, h);
      eps.setColorDepth(monochromeButton.isSelected() ? EpsGraphics2D.BLACK_AND_WHITE
          : EpsGraphics2D.RGB);
      chart.draw(eps, new Rectangle2D.Double(0, 0, w, h));
      eps.close();
      fos.close();
    }
  }
}
