/*
 * A modal dialog that collects two spline settings: a weight typed as text and an up-sampling
 * factor chosen on a spinner from 1 to 8. The spinner writes into up each time it changes. The
 * weight is read only when Enter is pressed in the text field or OK is clicked, and either of
 * these also closes the dialog. Callers read the results through getWeight and getUp after the
 * dialog closes, and use the WithSetup setters to preload values so the widgets show them.
 */
package mjo.components.smooth;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mjo.components.SelectAllWhenFocusedTextField;

public class SplineParameterDialog extends JDialog {
    
    private int weight;
    private int up;
    private final JTextField weightField;
    private final JSpinner upSpinner;
    private final JButton ok;
    
    /** Creates a new instance of SplineParameterDialog */
    public SplineParameterDialog(Frame parent) {
        super(parent, "spline parameters",true);
        setResizable(false);
        
        // These defaults match the text field's initial "10" and the spinner's starting value.
        weight=10;
        up=4;
        
        weightField = new SelectAllWhenFocusedTextField("10",10);
        // Shared by Enter and OK: text that is not an integer, or is below 1, leaves weight
        // unchanged (typing 0 keeps the earlier 10), but the dialog closes either way.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    Integer val = Integer.valueOf(weightField.getText());
                    if (val.intValue()>=1) setWeight(val.intValue());
                } catch (NumberFormatException e) {
                }
                dispose();
            }
        };
        weightField.addActionListener(al);
        upSpinner = new JSpinner(new SpinnerNumberModel(up,1,8,1));
        upSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent ce) {
                Integer value = (Integer) upSpinner.getValue();
                setUp(value.intValue());
            }
        });
        ok = new JButton("OK");
        ok.addActionListener(al);
        
        getContentPane().setLayout(new FlowLayout());
        getContentPane().add(new JLabel("weight:"));
        getContentPane().add(weightField);
        getContentPane().add(new JLabel("up-sampling:"));
        getContentPane().add(upSpinner);
        getContentPane().add(ok);
        
        setPreferredSize(new Dimension(500,60));
        pack();
    }
    
    public int getWeight() {return weight;}
    public void setWeight(int s) {weight=s;}
    public void setWeightWithSetup(int s) {
        setWeight(s);
        weightField.setText(Integer.toString(s));
    }
    
    public int getUp() {return up;}
    public void setUp(int s) {up=s;}
    public void setUpWithSetup(int s) {
        setUp(s);
        // setValue fires the spinner's change listener, which stores the same value into up a
        // second time.
        upSpinner.setValue(Integer.valueOf(s));
    }
}
