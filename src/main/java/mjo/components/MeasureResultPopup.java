/*
 * A popup that reports a measurement between two points: both points, their x and y differences,
 * the straight-line distance and the direction angle. setValues fills the value labels. Each value
 * label also has this popup as its mouse listener, so a click copies that label's shown text to
 * the system clipboard and the number can be pasted elsewhere. Caption labels have no listener.
 */
package mjo.components;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import mjo.core.MjoUtilities;

import net.miginfocom.swing.MigLayout;

public class MeasureResultPopup extends JPopupMenu implements MouseListener{
	private final JLabel delX;
	private final JLabel delY;
	private final JLabel norm;
	private final JLabel angle;
	
	private final JLabel x1Point;
	private final JLabel x2Point;
	private final JLabel y1Point;
	private final JLabel y2Point;
	
	private final JLabel instruction;

	public MeasureResultPopup(){
		JPanel panel = new JPanel(new MigLayout());
		JLabel delta_x_label=new JLabel("ΔX:");
		JLabel delta_y_label=new JLabel("ΔY:");
		JLabel normLabel=new JLabel("|Δ|:");
		JLabel angleLabel=new JLabel("∠ (degrees):");
		JLabel point1Label=new JLabel("(x1, y1):");
		JLabel point2Label=new JLabel("(x2, y2):");
		x1Point=new JLabel(""); x1Point.addMouseListener(this);
		x2Point=new JLabel(""); x2Point.addMouseListener(this);
		y1Point=new JLabel(""); y1Point.addMouseListener(this);
		y2Point=new JLabel(""); y2Point.addMouseListener(this);
		delX=new JLabel(""); delX.addMouseListener(this);
		delY=new JLabel(""); delY.addMouseListener(this);
		norm=new JLabel("");
        norm.addMouseListener(this);
        angle=new JLabel("");
        angle.addMouseListener(this);
        
        instruction=new JLabel("click value to copy it to clipboard");
        MjoUtilities.putMiniProperty(instruction);
        instruction.setForeground(Color.red);
        
        // In MigLayout each "wrap" ends a row, so every row is a caption followed by one or two
        // value cells; the instruction spans two cells on the last row.
        panel.add(point1Label);
        panel.add(x1Point);
        panel.add(y1Point, "wrap");
        
        panel.add(point2Label);
        panel.add(x2Point);
        panel.add(y2Point, "wrap");
        
        panel.add(delta_x_label);
        panel.add(delX, "wrap");
        
        panel.add(delta_y_label);
        panel.add(delY, "wrap");
        
        panel.add(normLabel);
        panel.add(norm, "wrap");
        
        panel.add(angleLabel);
        panel.add(angle, "wrap");
        
        panel.add(instruction, "span 2");

        add(panel);
    }

    /**
     * Returns the direction of (x, y) from the positive x axis in degrees, between -180 and 180;
     * atan2 takes y first. For example, (1, 1) gives 45, (-1, 0) gives 180 and (0, -1) gives -90.
     */
    public static double calcAngle(double x, double y){
        return Math.toDegrees(Math.atan2(y,x));
    }

	public void setValues(double x1, double y1, double x2, double y2){
        double dx=x2-x1;
        double dy=y2-y1;
        
        // %f prints six decimals in the default locale, so 1.5 shows as 1.500000.
        x1Point.setText(""+String.format("%f", x1));
        y1Point.setText(""+String.format("%f", y1));
        
        // When the two points coincide, the second point and every derived value show dashes
        // instead of numbers for a zero-length span.
        if((x2==x1)&&(y2==y1)){
        	x2Point.setText("----");
        	y2Point.setText("----");
        	delX.setText("----");
	        delY.setText("----");
	        norm.setText("----");
	        angle.setText("----");
	    }else{
	        x2Point.setText(""+String.format("%f", x2));
        	y2Point.setText(""+String.format("%f", y2));
	        delX.setText(String.format("%f", dx));
	        delY.setText(String.format("%f", dy));
	        // Example: (0, 0) to (3, 4) gives ΔX 3, ΔY 4, |Δ| 5 and an angle of about 53.130102.
	        norm.setText(String.format("%f", (Math.sqrt(dx*dx+dy*dy))));
	        angle.setText(String.format("%f", calcAngle(dx,dy)));
	    }
    }
    
    public void mousePressed(MouseEvent evt){}
    public void mouseEntered(MouseEvent evt){}
    public void mouseExited(MouseEvent evt){}
    public void mouseReleased(MouseEvent e){}
    public void mouseClicked(MouseEvent evt){
        // Only value labels register this listener, which is what makes the cast hold; whatever
        // text is shown gets copied, dashes included.
        JLabel label=(JLabel)(evt.getSource());
        String s=label.getText();
        Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
        StringSelection selection=new StringSelection(s);
        clipboard.setContents(selection, selection);
    }
}
