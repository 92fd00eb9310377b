/*
 * Builds a small toolbar with a colour swatch, a line-width spinner, a line-type combo box and a
 * font button, and applies each change to whichever annotation is selected in the graph's chart
 * panel. On a change, each control reads mg.cPanel.selectedEntity and casts its annotation. If the
 * annotation supports the property, the control wraps the change in an undoable edit and hands it
 * to mg.undoer.doAndRegister. The controls also hold the current drawing defaults: getColor,
 * getStroke and getFont read their present values, and a newly chosen font goes to the active text
 * drawer even when nothing is selected.
 */
package mjo.core;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import mjo.annotations.ColorAndStrokeChangeable;
import mjo.annotations.XYEquationAnnotation;
import mjo.annotations.XYRelocatableAnnotation;
import mjo.components.ColorMonitor;
import mjo.components.LinePropertyListener;
import mjo.components.Stroke1;
import mjo.undo.AnnotationColorChangeEdit;
import mjo.undo.AnnotationFontChangeEdit;
import mjo.undo.AnnotationStrokeChangeEdit;
import mjo.undo.OnceDoEdit;

import say.swing.JFontChooser;

public class DrawingPane extends JPanel {
	
   final ColorMonitor colorMonitor;
   final JSpinner lineWidthSpinner; 
   final JComboBox lineTypeCombo;
 
   final protected FloatLegendChart chart;
   protected final JButton fontButton;
   
	public static final Font DEFAULT_FONT = new Font("Helvetica",Font.PLAIN,16);
	/**
	 * Last font confirmed in the chooser; starts at DEFAULT_FONT and is what getFont returns.
	 */
	private Font font = DEFAULT_FONT;

	private final JFontChooser fontChooser;

   final MjoGraph mg;
   
   public DrawingPane(MjoGraph mg_) {
  	 mg = mg_;
     // The panel's chart is cast to FloatLegendChart, so a chart of any other class makes this
     // constructor throw ClassCastException.
     chart = (FloatLegendChart)mg.cPanel.getChart();
    
  	 fontChooser = new JFontChooser();
  	 fontButton = new JButton("Font");
  	 fontButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// Preloads the chooser with the current font, so confirming without a change keeps
				// the same font.
				fontChooser.setSelectedFont(font);
				int result = fontChooser.showDialog(fontButton);
				if (result != JFontChooser.OK_OPTION) 
					return;
				font = fontChooser.getSelectedFont();	
				
				// The active text tool gets the font before the selection is checked, so the next
				// text drawn uses it even when nothing is selected.
				if (mg.cPanel.curDrawer instanceof MjoChartPanel.TextDrawer) {
				  MjoChartPanel.TextDrawer td = (MjoChartPanel.TextDrawer)mg.cPanel.curDrawer;
				  td.setFont(font);
				}

  			if (mg.cPanel.selectedEntity == null) return;
          
  			// Selected entities are cast to XYRelocatableAnnotation; only equation annotations
  			// take a font change, and any other annotation is left as it is.
  			XYRelocatableAnnotation ta =(XYRelocatableAnnotation) mg.cPanel. selectedEntity.getAnnotation();
  			if (ta instanceof XYEquationAnnotation) {
  				XYEquationAnnotation anno = (XYEquationAnnotation)ta;
  				OnceDoEdit ue = new AnnotationFontChangeEdit(font,anno,mg.cPanel.getChart());
  				mg.undoer.doAndRegister(ue);
  			}
  		}
  	 });
  	 
   
     // Width runs from 1 to 8 in steps of 1, starting at 1; the integer arguments make getValue
     // return an Integer, which the cast in getStroke relies on.
     lineWidthSpinner = new JSpinner(new SpinnerNumberModel(1,1,8,1));
     LinePropertyListener lineWidthListener = new LinePropertyListener() {
  	   public void stateChanged(ChangeEvent ce) {  		    
         
         // The update flag inherited from LinePropertyListener gates the edit; while it is false,
         // a value change leaves the selected annotation untouched.
         if (!update) return;

         if (mg.cPanel.selectedEntity == null) return;
         
        // Combines the new width with the currently chosen line type, so the edit replaces the
        // whole stroke rather than only its width.
        Stroke s = getStroke();        
       
 			XYRelocatableAnnotation ta =(XYRelocatableAnnotation) mg.cPanel. selectedEntity.getAnnotation();
 			if (ta instanceof ColorAndStrokeChangeable) {
 				ColorAndStrokeChangeable anno = (ColorAndStrokeChangeable)ta;
 				OnceDoEdit ue = new AnnotationStrokeChangeEdit(s,anno,mg.cPanel.getChart());
 				mg.undoer.doAndRegister(ue);
 			}
       
      }
     }; 
     lineWidthSpinner.addChangeListener(lineWidthListener);
    
     
     // Each name's position is the type index passed to Stroke1.makeStroke, so reordering this
     // array changes which stroke each entry produces.
     Object[] lineKinds = {"solid", "dotted", "dashed", "twin", "chain", "sparse"};
     lineTypeCombo = new JComboBox(lineKinds);
     LinePropertyListener lineTypeListener = new LinePropertyListener() {
    	 
  	   public void itemStateChanged(ItemEvent ie) {
  		   // Changing the selection fires DESELECTED for the old item and SELECTED for the new
  		   // one; handling only SELECTED gives one edit per change.
  		   if (ie.getStateChange() != ItemEvent.SELECTED) return;

         if (!update) return;

         if (mg.cPanel.selectedEntity == null) return;
         
  		   Stroke s = getStroke();
 			 XYRelocatableAnnotation ta =(XYRelocatableAnnotation) mg.cPanel. selectedEntity.getAnnotation();
 			 if (ta instanceof ColorAndStrokeChangeable) {
 				 ColorAndStrokeChangeable anno = (ColorAndStrokeChangeable)ta;
 				 OnceDoEdit ue = new AnnotationStrokeChangeEdit(s,anno,mg.cPanel.getChart());
 				 mg.undoer.doAndRegister(ue);
 			 }
  	   }
     };      
     lineTypeCombo.addItemListener(lineTypeListener);
    
     colorMonitor = new ColorMonitor(new Dimension(22,22),1) {
  	    public void colorChanged(Color c) {    
          // Colour changes use the same selection check and undo path as stroke changes, but no
          // update flag gates them.
          if (mg.cPanel.selectedEntity == null) return; 
          XYRelocatableAnnotation ta =(XYRelocatableAnnotation) mg.cPanel. selectedEntity.getAnnotation();
          if (ta instanceof ColorAndStrokeChangeable) {
            ColorAndStrokeChangeable anno = (ColorAndStrokeChangeable)ta;
            OnceDoEdit ue = new AnnotationColorChangeEdit(c,anno,mg.cPanel.getChart());
            mg.undoer.doAndRegister(ue);
          }       
  	   }
     };
  
   
     MjoUtilities.putSmallProperty(lineWidthSpinner,lineTypeCombo,fontButton);
     fontButton.setFont(MjoUtilities.getSmallFont());
 
     setLayout(new FlowLayout(FlowLayout.CENTER,1,5));
        
    add(colorMonitor);
    add(lineWidthSpinner);
    add(lineTypeCombo);
    add(fontButton);
    setPreferredSize(new Dimension(220,36));
  }
   
   public Color getColor() {
     return colorMonitor.getColor();
   } 
   
   public Stroke getStroke() {
  	 // The spinner holds Integers, and the combo index follows lineKinds order; for example width
  	 // 3 with "dashed" gives makeStroke(3.0f, 2).
  	 Integer value = (Integer)lineWidthSpinner.getValue();
  	 float width = value.floatValue();
  	 int type = lineTypeCombo.getSelectedIndex();
  	 return Stroke1.makeStroke(width,type);
   }

  public Font getFont() {
	  return font;
  }
}
