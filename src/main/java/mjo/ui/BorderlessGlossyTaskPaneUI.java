/*
 * Draws a task pane title as a vertical gradient with one line along its top edge and a filled
 * triangle as the expand control, and gives the content area no border. createPaneBorder installs
 * GlossyPaneBorder2, whose painting methods share the gradient colours, title height and
 * borderColor inherited from the base classes.
 */
package mjo.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.border.Border;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneUI;
import org.jdesktop.swingx.plaf.misc.GlossyTaskPaneUI;

public class BorderlessGlossyTaskPaneUI extends GlossyTaskPaneUI{
	protected class GlossyPaneBorder2 extends BasicTaskPaneUI.PaneBorder{

		public GlossyPaneBorder2(){
			super();
			titleOver = Color.gray;
		}

		protected void paintTitleBackground(JXTaskPane group, Graphics g){
			Paint oldPaint = ((Graphics2D)g).getPaint();
			GradientPaint gradient = new GradientPaint(0,
					0, titleBackgroundGradientStart, 0, getTitleHeight(group), titleBackgroundGradientEnd);

			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			((Graphics2D)g).setPaint(gradient);

			// The first rectangle covers the top 2*roundHeight pixels and the second runs from
			// roundHeight down to the title height, so together they fill the whole title band;
			// the old paint is put back before the top line is drawn.
			g.fillRect(0,0, group.getWidth(),getRoundHeight()*2);
			g.fillRect(0,getRoundHeight(),group.getWidth(),getTitleHeight(group)-getRoundHeight());

			((Graphics2D)g).setPaint(oldPaint);
			g.setColor(borderColor);
			g.drawLine(0,0,group.getWidth(),0);
		}

		protected void paintExpandedControls(JXTaskPane group, Graphics g, int x, int y, int width, int height){
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			paintTriangle(group,g,x,y,width);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		protected void paintTriangle(JXTaskPane group, Graphics g, int x, int y, int w){
			double leftFraction = 0.0669872981077807;
			double rightFraction = 0.9330127018922193;
			g.setColor(titleBackgroundGradientEnd.darker());
			// With w = 20 the fractions give offsets 1 and 18: collapsed, the points are
			// (x+15,y+1), (x+15,y+18), (x,y+10), a triangle pointing left; expanded, (x+2,y+5),
			// (x+18,y+5), (x+10,y+20), pointing down.
			if(group.isCollapsed()){
				int[] yy = new int[]{y+(int)(leftFraction*w),y+(int)(rightFraction*w),y+w/2};
				int[] xx = new int[]{x+w*3/4,x+w*3/4,x};
				g.fillPolygon(xx,yy,3);
			}
			else{
				int[] xx = new int[]{x+(int)(leftFraction*w)+1,x+(int)(rightFraction*w),x+w/2};
				int[] yy = new int[]{y+w/4,y+w/4,y+w};
				g.fillPolygon(xx,yy,3);
			}
		}

		protected boolean isMouseOverBorder(){
			return true;
		}
	}

	public BorderlessGlossyTaskPaneUI(){
		super();
		// Set after super() so this 20-pixel height replaces whatever the base constructors
		// assigned.
		titleHeight = 20;
	}

	protected Border createPaneBorder(){
		return new GlossyPaneBorder2();
	}

	protected Border createContentPaneBorder(){
		return null;
	}
}
