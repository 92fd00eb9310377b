/*
 * Modal dialog for choosing a fill. It has two color swatches, one button that turns the first
 * swatch into a solid color, another that blends both into a vertical gradient, and a preview that
 * paints the current choice. The chosen Paint is null until solid or blend is pressed, and
 * swapping the colors alone does not change it. makePaintImage renders any Paint into an image of
 * a given size.
 */
package mjo.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class GradientPaintChooser extends JDialog {
  private ColorMonitor col1;

  private ColorMonitor col2;

  private Paint gp = null;

  private Preview preview;

  private class Preview extends JPanel {
    private static final int HEIGHT = 515;

    private static final int STEP = 129;

    @Override
    public void paint(Graphics g) {
      Graphics2D g2 = (Graphics2D) g;
      // Before any choice, only the ruler is drawn.
      if (gp != null) {
        Dimension dim = getSize();
        g2.setPaint(gp);
        g2.fill(new Rectangle(dim));
      }
      drawRuler(g2);

    }

    private void drawRuler(Graphics2D g2) {
      Color saved = g2.getColor();
      g2.setColor(Color.gray);
      int x = getWidth() - 20;
      g2.drawLine(x, 0, x, HEIGHT);
      // Ticks fall every STEP pixels below HEIGHT, at 129, 258 and 387, since 516 is past 515; the
      // ruler sits 20 pixels from the right edge.
      for (int y = STEP; y < HEIGHT; y += STEP) {
        g2.drawLine(x - 5, y, x + 5, y);
      }
      g2.setColor(saved);
    }
  }

  public GradientPaintChooser(JFrame parent) {
    super(parent, "gradient color", true);
    Dimension monitorSize = new Dimension(20, 20);

    JButton solid = new JButton("solid color");
    solid.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        makeSolidColor();
        preview.repaint();
      }
    });
    JButton blend = new JButton("blend");
    blend.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        blendGradientPaint();
        preview.repaint();
      }
    });
    JButton swaper = new JButton("<>");
    swaper.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        swapColor();
      }
    });
    col1 = new ColorMonitor(monitorSize, 1, new Color(0, 128,
        255));
    col2 = new ColorMonitor(monitorSize, 1, Color.white);
    JPanel panel = new JPanel();
    preview = new Preview();
    Container contentPane = getContentPane();
    preview.setPreferredSize(new Dimension(400, Preview.HEIGHT));

    panel.add(solid);
    panel.add(col1);
    panel.add(swaper);
    panel.add(col2);
    panel.add(blend);
    contentPane.add(panel, BorderLayout.NORTH);
    contentPane.add(preview, BorderLayout.CENTER);
  }
  
  /**
   * Swaps only the swatches; gp and the preview stay as they were until solid or blend is pressed
   * again.
   */
  private void swapColor() {
    Color c1 = col1.getColor();
    col1.setColor(col2.getColor());
    col2.setColor(c1);
  }
  
  private void blendGradientPaint() {
    Dimension dim = preview.getSize();
    // Cyclic gradient from col1 at the top to col2 at the preview's height at the moment of the
    // click. A taller target repeats it: built at 515 and filled over 1030, it runs col1, col2,
    // col1.
    gp = new GradientPaint(0f, 0f, col1.getColor(), 0f, dim.height, col2
        .getColor(), true);
  }

  private void makeSolidColor() {
    gp = col1.getColor();
  }

  public Paint getGradientPaint() {
    return gp;
  }

  public Color getColor1() {
    return col1.getColor();
  }

  public Color getColor2() {
    return col2.getColor();
  }

  public static Image makePaintImage(Paint paint, Dimension size) {
    // TYPE_INT_RGB has no alpha, so translucent paint is composited onto the image's initial
    // black.
    BufferedImage bg = new BufferedImage(size.width, size.height,
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = bg.createGraphics();
    g2.setPaint(paint);
    g2.fill(new Rectangle(size));
    return bg;
  }

}
