/*
 * Modal dialog that asks for one function of x as text; the caller reads it with getFunctionText
 * after the dialog closes.
 */
package mjo.components;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FunctionInputDialog extends JDialog implements ActionListener {
  private final JTextField textFiled;

  private final JLabel instruction;

  private final JButton okButton;

  private final JButton cancelButton;

  public FunctionInputDialog(Frame parent) {
    this(parent, "");
  }

  public FunctionInputDialog(Frame parent, String funcText) {
    super(parent, "Add a function", true);
    instruction = new JLabel("Type function using variable 'x':  ");
    // Enter in the field closes the dialog the same way OK does, keeping the typed text.
    textFiled = new SelectAllWhenFocusedTextField(20);
    textFiled.addActionListener(this);
    textFiled.setText(funcText);
    okButton = new JButton("OK");
    okButton.addActionListener(this);
    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        // Cancel empties the field before closing, so a caller reading getFunctionText afterwards
        // gets empty text.
        textFiled.setText("");
        dispose();
      }
    });
    Container c = getContentPane();
    c.setLayout(new FlowLayout());
    c.add(instruction);
    c.add(textFiled);
    c.add(okButton);
    c.add(cancelButton);
    pack();
  }

  public String getFunctionText() {
    return textFiled.getText();
  }

  /**
   * Shared by OK and the field; it only closes the dialog, leaving the text as typed.
   */
  public void actionPerformed(ActionEvent ae) {
    this.dispose();
  }
}
