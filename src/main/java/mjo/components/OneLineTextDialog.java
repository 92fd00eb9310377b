/*
 * A borderless modal dialog that edits one line of text for a chart annotation. editString loads
 * the initial text and shows the dialog, which blocks until Enter or Escape hides it. Escape also
 * sets a flag, so the caller can tell a cancel from an edit. The font in use is kept so that
 * getAnnotation can build an XYEquationAnnotation with the entered text at given data coordinates.
 * setMode switches the side label and background between new text and revision.
 */
package mjo.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import mjo.annotations.XYEquationAnnotation;

import org.jfree.chart.entity.ChartEntity;
import org.jfree.ui.TextAnchor;

/**
	"one line text editor"
*/
public class OneLineTextDialog extends JDialog implements ActionListener{
	public static final Font DEFAULT_FONT = new Font("Helvetica", Font.PLAIN, 16);
	private final JTextField textFiled;
	private final JLabel label;
	
	public static final int NEW=0;
	public static final int REVISION=1;
	
	/**
	 * Set only by the Escape action, cleared at the start of each editString and read after the
	 * modal dialog closes.
	 */
	private boolean escaped;
	private Font usedFont;
	
	public OneLineTextDialog(Frame parent, Font font){
		super(parent, "text annotation", true);
		setResizable(false);
		setUndecorated(true);
		textFiled=new SelectAllWhenFocusedTextField(20);
		textFiled.addActionListener(this);
		textFiled.setBorder(null);
		AbstractAction act=new AbstractAction("ESC"){
			public void actionPerformed(ActionEvent evt){
				OneLineTextDialog.this.setVisible(false);
				escaped=true;
			}
		};
		
		InputMap imap=textFiled.getInputMap();
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-it");
		textFiled.getActionMap().put("close-it", act);
		
		label=new JLabel("");
		getContentPane().add(textFiled, BorderLayout.CENTER);
		getContentPane().add(label, BorderLayout.EAST);
		textFiled.setBorder(BorderFactory.createEmptyBorder());
		setMode(NEW);
		// A null font falls back to 16-point plain Helvetica.
		if(font==null){
			font=DEFAULT_FONT;
		}
		setFont(font);
	}
	
	public void actionPerformed(ActionEvent ae){
		setVisible(false);
	}
	
	public void setFont(Font f){
		usedFont=f;
		textFiled.setFont(usedFont);
	}
	
	public Font getFont(){
		return usedFont;
	}
	
	/**
	 * Returns true only when the user pressed Enter and the text differs from initialString;
	 * Escape or unchanged text gives false. Because the dialog is modal, setVisible(true) returns
	 * only after it is hidden.
	 */
	public boolean editString(String initialString){
		boolean result=true;
		textFiled.setText(initialString);
		escaped=false;
		pack(); // to the font set since setMode
		setVisible(true);
		if(escaped) { 
			return false;
		}
		if(textFiled.getText().equals(initialString)) { result=false; }
		return result;
	}
	
	public String getText(){
		return textFiled.getText();
	}
	
	public XYEquationAnnotation getAnnotation(double x, double y){
		return getAnnotation(x, y, Color.black);
	}
	
	public XYEquationAnnotation getAnnotation(double x, double y, Color c){
		XYEquationAnnotation an=new XYEquationAnnotation(getText(), x, y, c);
		an.setTextAnchor(TextAnchor.TOP_LEFT);
		an.setFont(usedFont);
		return an;
	}
	
	/**
		the point will be mutated to the screen coordinates system,
		and the dialog is placed three pixels above it.
	*/
	public void setLocationToMouse(Point p, Component c){
		SwingUtilities.convertPointToScreen(p, c);
		setLocation((int)(p.getX()), (int)(p.getY()) -3);
	}
	
	public void setLocationToEntity(ChartEntity ce, Component c){
		Rectangle2D b=ce.getArea().getBounds2D();
		// Uses the entity's top-left bound moved down 20 pixels; after the 3-pixel lift in
		// setLocationToMouse, the dialog sits 17 pixels below the entity's top edge.
		setLocationToMouse(new Point((int)(b.getX()), (int)(b.getY()) +20 ), c);
	}
	
	public void resetString(){
		textFiled.setText("");
	}
	
	/**
	 * Any value other than NEW, not only REVISION, selects the revision label and yellowish
	 * background; pack then resizes the dialog to fit the new label text.
	 */
	public void setMode(int mode){
		if(mode==NEW){
			label.setText(": new text (ESC to cancel)");
			setBackground(Color.white);
		}else{
			label.setText(": revision (ESC to cancel)");
			setBackground(new Color(255, 255, 193));
		}
		pack();
	}

}
