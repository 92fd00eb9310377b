package mjo.components.equation;

import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import org.jfree.text.TextUtilities;
import org.jfree.ui.Size2D;
import org.jfree.ui.TextAnchor;
import org.sourceforge.jlibeps.epsgraphics.EpsGraphics2D;

public class EquationDrawer 
{
	public static float drawRotatedString(String text, Graphics2D g2, 
			float x, float y, TextAnchor textAnchor, double angle) 
	{
		if (text == null || text.equals("")) {
			return 0;
		}
		if ( text.length() > 1 && text.charAt(0)=='$' )
		{
			if ( angle == 0.0 )
			{
				return drawLatexString(text.substring(1, text.length()), g2, 
						x, y, textAnchor, angle);
			}
			else
			{
				return drawLatexStringRotated(text.substring(1, text.length()), g2, 
						x, y, textAnchor, angle);
			}
		}
		float[] textAdj = deriveTextBoundsAnchorOffsets(
				g2, text, textAnchor);
		return drawRotatedString(text, g2, angle, x + textAdj[0], y + textAdj[1], x, y);
	}
	
	public static float drawRotatedString(String text, Graphics2D g2, double angle, float x, float y, float rotateCenterX, float rotateCenterY) 
	{
		if (text == null || text.equals("")) {
			return 0;
		}

		AffineTransform saved = null;
		if ( angle != 0.0 )
		{
			// Save the current transform. Right after this, all is rotated
			saved = g2.getTransform();
			AffineTransform rotate = AffineTransform.getRotateInstance(angle, rotateCenterX, rotateCenterY);
			g2.transform(rotate);
		}
		
		EquationDecomposer eq = new EquationDecomposer(text, g2.getFont());
		FontRenderContext frc = g2.getFontRenderContext();
		float inc = 0;
		while(eq.hasMore()) {
			EquationDecomposer.DecomposedText dt = eq.nextTextBlock(frc);
			if(dt == null) continue;
			TextLayout tl = dt.getTextLayout();
			tl.draw(g2, x + inc, y + dt.getBaseLineIncrement());
			inc = inc + tl.getAdvance();
		}

		// The transform is back at initial state
		if ( angle != 0.0 )
		{
			g2.setTransform(saved);
		}
		return inc;
	}
	
	/**
	 * Derives the offset required to respect the specified <code>textAnchor</code>.
	 * @param anchor the anchor.
	 * @return An array of x and y offsets with which the text bounds will 
	 *         be modified to support the specified alignment.
	 */
	private static float[] deriveTextBoundsAnchorOffsets(Graphics2D g2, String text, TextAnchor anchor) 
	{
	    // note: the y-offset that is calculated assumes that the
	    // textBounds object came from the TextLayout
	    // class...which seems to be consistent with the times I've
	    // used TextUtilities (so far), but there are no guarantees ...
	    // note: text bounds are used here because the text is actually
	    // rendered outside the bounds of its logical rectangle (and in
	    // some cases wildly so)
	    float[] result = new float[2];
	    FontRenderContext frc = g2.getFontRenderContext();
	    Font f = g2.getFont();
        FontMetrics fm = g2.getFontMetrics( f );
	    Rectangle2D bounds = getTextBounds(text, g2, fm);
	    LineMetrics metrics = f.getLineMetrics(text, frc);
	    float ascent = metrics.getAscent();
	    float halfAscent = ascent / 2;
	    float descent = metrics.getDescent();
	    float leading = metrics.getLeading();
	     
	    float xAdj = 0.0f;
	    float yAdj = 0.0f;
	    if (anchor == TextAnchor.TOP_CENTER || 
	    	anchor == TextAnchor.CENTER 		|| 
	    	anchor == TextAnchor.BOTTOM_CENTER 	|| 
	    	anchor == TextAnchor.BASELINE_CENTER ||
	    	anchor == TextAnchor.HALF_ASCENT_CENTER) 
	    {
	    	xAdj = (float) -bounds.getWidth() / 2;
	    } 
	    else if (anchor == TextAnchor.TOP_RIGHT || 
	    		 anchor == TextAnchor.CENTER_RIGHT || 
	    		 anchor == TextAnchor.BOTTOM_RIGHT ||
	    		 anchor == TextAnchor.BASELINE_RIGHT ||
	    		 anchor == TextAnchor.HALF_ASCENT_RIGHT) 
	    {
	    	xAdj = (float) -bounds.getWidth();
	    }
	 
	    if (anchor == TextAnchor.TOP_LEFT || 
	    	anchor == TextAnchor.TOP_CENTER || 
	    	anchor == TextAnchor.TOP_RIGHT) 
	    {
	    	yAdj = -descent-leading+(float)bounds.getHeight();
	    } 
	    else if (anchor == TextAnchor.HALF_ASCENT_LEFT 	   || 
	    		 anchor == TextAnchor.HALF_ASCENT_CENTER   || 	
	    		 anchor == TextAnchor.HALF_ASCENT_RIGHT	   )
	    {
	    	yAdj = halfAscent;
	    }
	    else if (anchor == TextAnchor.CENTER_LEFT || 
	    		 anchor == TextAnchor.CENTER      || 
	    		 anchor == TextAnchor.CENTER_RIGHT )
	    {
	    	yAdj = -descent-leading+(float)(bounds.getHeight()/2) ;
	    }
	    else if (anchor == TextAnchor.BASELINE_LEFT || 
	             anchor == TextAnchor.BASELINE_CENTER || 
	             anchor == TextAnchor.BASELINE_RIGHT) 
	    {
	    	yAdj = 0.0f;
	    } 
	    else if (anchor == TextAnchor.BOTTOM_LEFT || 
	    		 anchor == TextAnchor.BOTTOM_CENTER || 
	    		 anchor == TextAnchor.BOTTOM_RIGHT) 
	    {
	    	yAdj = - metrics.getDescent() - metrics.getLeading();
	    }
	    result[0] = xAdj;
	    result[1] = yAdj;
	    return result;
	}
	
	public static Rectangle2D getTextBounds(String text, Graphics2D g2, FontMetrics fm)
	{
		Rectangle2D r = TextUtilities.getTextBounds(text, g2, fm);
		if ( text.length() != 0  && text.charAt(0)=='$' )
		{
			char back_slash = '\u00a5';
			String eqBackSlash = text.substring(1, text.length()).replace(back_slash,'\\');
			PDFPage page = LatexUtilities.createPDFforBound(eqBackSlash);
			Rectangle2D bbox = page.getBBox(); 
			double scalingFactor = fm.getFont().getSize()/12.0; /* 12 = default font size for Latex */
			r.setFrame(r.getX(), r.getY(), bbox.getWidth()*scalingFactor, r.getHeight());
		}
		else if ( text.length() != 0 )
		{
			// TODO this other measure isnt right either, we should refactor so latex and non latex 
			// labels are placed appropriately. Then remove this hack
			double width = r.getWidth()*effectiveLength(text)/text.length();
			r.setFrame(r.getX(), r.getY(), width, r.getHeight());
		}
		return r;
	}
	
	/*
	 * this is the number of valid characters for the 
	 * text appearing in the result. The extra characters in
	 * equationDecomposer and this method are needed to make
	 * the baseline adjustment for supscript and subscript
	 * characters. These extra characters do not appear in 
	 * the result
	 */
	public static int effectiveLength(String text)
	{
		int len = text.length();
		int count = 0;
		for (int i=0;i<len;i++)
		{
			char c = text.charAt(i);
			if ( c == '@' || c==';' || c=='^' || c=='_' )
			{
				count = count + 1;
			}
		}
		return len-count;
	}

	/**
	 * Returns the bounds for the text string when it is drawn using the current font of the given 
	 * <code>Graphics2D</code> instance.
	 *
	 * @param text  the text.
	 * @param g2  the graphics device (to get the current font).
	 */
	public static Rectangle2D getTextBounds(String text, Graphics2D g2) {
		Font f = g2.getFont();
    FontMetrics fm = g2.getFontMetrics(f);
    return getTextBounds(text, g2, fm);
	}

  public static Size2D calculateDimensions(String text, Graphics2D g2) {
		Rectangle2D r = getTextBounds(text, g2);
		return new Size2D(r.getWidth(), r.getHeight());
	}
	public static float drawLatexString (String eq, Graphics2D g2, float x, float y, TextAnchor anchor, double angle)
	{
		char back_slash = '\u00a5';
		String eqBackSlash = eq.replace(back_slash,'\\');
		double scalingFactor = g2.getFont().getSize()/12.0; // 12 = default font size for Latex
		boolean eps = (g2 instanceof EpsGraphics2D);
		PDFPage page = LatexUtilities.createPDFPage(eqBackSlash);
		Rectangle2D bbox = page.getBBox();
		Rectangle rect = new Rectangle(0, 0, (int)bbox.getWidth(), (int)bbox.getHeight());
		Image img = page.getImage((int)(bbox.getWidth()*scalingFactor),
				(int)(bbox.getHeight()*scalingFactor), rect, null, false, true);
		Rectangle2D scaledBBox = new Rectangle2D.Double(bbox.getX(), bbox.getY(), bbox.getWidth()*scalingFactor, bbox.getHeight()*scalingFactor);

		// we want the center of the device font = the center of the pdf font
	 	float yOffsetByFont = (g2.getFont().getSize2D()  - (float) scaledBBox.getHeight() )/2f;

	 	float xAdj = 0.0f;
	    float yAdj = 0.0f;
	    
	    if (anchor == TextAnchor.TOP_CENTER || 
		    anchor == TextAnchor.CENTER 		|| 
		    anchor == TextAnchor.BOTTOM_CENTER 	|| 
		    anchor == TextAnchor.BASELINE_CENTER ||
		    anchor == TextAnchor.HALF_ASCENT_CENTER) 
		{
		    xAdj = (float) -scaledBBox.getWidth() / 2;
		} 
		else if (anchor == TextAnchor.TOP_RIGHT || 
			     anchor == TextAnchor.CENTER_RIGHT || 
			     anchor == TextAnchor.BOTTOM_RIGHT ||
			     anchor == TextAnchor.BASELINE_RIGHT ||
			     anchor == TextAnchor.HALF_ASCENT_RIGHT) 
		{
			xAdj = (float) -scaledBBox.getWidth();
		}
		 
		if (anchor == TextAnchor.TOP_LEFT || 
			anchor == TextAnchor.TOP_CENTER || 
			anchor == TextAnchor.TOP_RIGHT) 
		{
			yAdj = 0.0f;
		} 
		else if (anchor == TextAnchor.CENTER_LEFT || 
				 anchor == TextAnchor.CENTER      || 
				 anchor == TextAnchor.CENTER_RIGHT )
		{
			yAdj = (float) (-scaledBBox.getHeight()/2);
		}
		else 
		{
			System.err.println(anchor.toString() + "is not support by LatexDraw.");
		}

		if ( eps )
		{
			// save all graphics context parameters
			AffineTransform transSaved = g2.getTransform();
			Shape clipSaved = g2.getClip();
			Composite compSaved = g2.getComposite();
			Rectangle r = new Rectangle(
					(int) (x+xAdj),
					(int) (y+yAdj+yOffsetByFont),
					(int) scaledBBox.getWidth(), 
					(int) scaledBBox.getHeight());
			PDFRenderer renderer = new PDFRenderer(page, g2, r, null, null);
			renderer.run();
			renderer.waitForFinish();
			System.out.println(r.toString());
			// restore graphics context parameters
			g2.setTransform(transSaved);
			g2.setClip(clipSaved);
			g2.setComposite(compSaved);
		}
		else
		{
			g2.drawImage(img, 
					(int) (x+xAdj),
					(int) (y+yAdj+yOffsetByFont), null);
		}
		return (float) scaledBBox.getWidth();
	}
	
	public static float drawLatexStringRotated (String eq, Graphics2D g2, float x, float y, TextAnchor textAnchor, double angle)
	{
		char back_slash = '\u00a5';
		String eqBackSlash = eq.replace(back_slash,'\\');
		double scalingFactor = g2.getFont().getSize()/12.0; // 12 = default font size for Latex
		boolean eps = (g2 instanceof EpsGraphics2D);
		PDFPage page = LatexUtilities.createPDFPageRotated(eqBackSlash);
		Rectangle2D bbox = page.getBBox();
		Rectangle rect = new Rectangle(0, 0, (int)bbox.getWidth(), (int)bbox.getHeight());
		Image img = page.getImage((int)(bbox.getWidth()*scalingFactor),
				(int)(bbox.getHeight()*scalingFactor), rect, null, false, true);
		Rectangle2D scaledBBox = new Rectangle2D.Double(bbox.getX(), bbox.getY(), bbox.getWidth()*scalingFactor, bbox.getHeight()*scalingFactor);

		// a rotated string is centered on (x, y) regardless of the anchor
		float xOffsetByFont = 0;
		
		float xAdj = 0.0f;
	    float yAdj = 0.0f;
	    yAdj = (float)-scaledBBox.getHeight() / 2;
	    xAdj = (float)-scaledBBox.getWidth() / 2;
	    if ( eps )
		{
			// save all graphics context parameters
			AffineTransform transSaved = g2.getTransform();
			Shape clipSaved = g2.getClip();
			Composite compSaved = g2.getComposite();
			Rectangle r = new Rectangle(
					(int) (x+xAdj+xOffsetByFont),
					(int) (y+yAdj),
					(int) scaledBBox.getWidth(), 
					(int) scaledBBox.getHeight());
			PDFRenderer renderer = new PDFRenderer(page, g2, r, null, null);
			renderer.run();
			renderer.waitForFinish();
			System.out.println(r.toString());
			// restore graphics context parameters
			g2.setTransform(transSaved);
			g2.setClip(clipSaved);
			g2.setComposite(compSaved);
		}
		else
		{
			g2.drawImage(img,
					(int) (x+xAdj+xOffsetByFont), 
					(int) (y+yAdj), null);
		}
		
		return (float)scaledBBox.getHeight();
	}
}
