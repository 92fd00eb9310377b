package mjo.components;

import java.awt.Color;
import java.awt.Paint;
import java.io.FileOutputStream;
import java.io.IOException;

import org.sourceforge.jlibeps.epsgraphics.EpsGraphics2D;

class EpsGraphics2DOverride extends EpsGraphics2D {

  public EpsGraphics2DOverride(String title, FileOutputStream fos, int x, int y, int width,
      int height) throws IOException {
    super(title, fos, x, y, width, height);
  }

  public void setXORMode(Color c) {
    System.out.println("test..");
  }

  public void setPaint(Paint p) {
    System.out.println("setPaint");
    super.setPaint(p);
  }
  
  public void setColor(Color c) {
    System.out.println(c.toString()+"setcolor");
    // monochrome output: everything but white is drawn black
    if(getColorDepth() != BLACK_AND_WHITE) {
      super.setColor(c);
      return;
    }
    // EPS draws no alpha, so a translucent white (the legend's background) counts as white
    if((c.getRGB() & 0xffffff) != 0xffffff) {
      super.setColor(Color.black);
      return;
    }
    super.setColor(c);
  }
  
  
}
