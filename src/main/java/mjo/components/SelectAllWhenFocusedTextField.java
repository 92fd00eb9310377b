/*
 * A text field with Emacs-style Control-key bindings added to its own input map. Every constructor
 * calls addEmacsKeyBinding, so each instance gets the bindings. Most keys map to existing editor
 * action names: delete next, caret back and forward, line start and end, and paste. Control-K maps
 * to CtrlKAction, which cuts from the caret to the end of the text.
 */
package mjo.components;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.TextAction;

public class SelectAllWhenFocusedTextField extends JTextField{
	
	public SelectAllWhenFocusedTextField(){
		super();
		addEmacsKeyBinding();
	}
	
	public SelectAllWhenFocusedTextField(Document doc, String text, int col){
		super(doc, text, col);
		addEmacsKeyBinding();
	}
	
	public SelectAllWhenFocusedTextField(int col){
		super(col);
		addEmacsKeyBinding();
	}
	
	public SelectAllWhenFocusedTextField(String s){
		super(s);
		addEmacsKeyBinding();
	}
	
	public SelectAllWhenFocusedTextField(String s, int col){
		super(s,col);
		addEmacsKeyBinding();
	}

	// cuts from the caret to the end of the text
	protected class CtrlKAction extends TextAction {
		DefaultEditorKit.CutAction cutAction;
		public CtrlKAction(){
			super("ctrl-K");
			cutAction = new DefaultEditorKit.CutAction();
		}
		public void actionPerformed(ActionEvent ae){
			JTextField t = (JTextField)getTextComponent(ae);
			// select limits the end to the text length, so 10000 reaches the end of any shorter
			// text; the cut action then moves that selection to the clipboard.
			t.select(t.getCaretPosition(), 10000);
			cutAction.actionPerformed(ae);
		}
	}
	
	@SuppressWarnings("deprecation")
	protected void addEmacsKeyBinding() {
		// The deprecation suppression covers KeyEvent.CTRL_MASK; each put maps a keystroke to an
		// action name that the field's action map must resolve.
		InputMap im = getInputMap();
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK), "delete-next");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK), "caret-backward");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK), "caret-forward");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), "caret-begin-line");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK), "caret-end-line");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK), "paste-from-clipboard");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_MASK), "ctrl-K");
		// Registers the action under the same "ctrl-K" name the input map uses, otherwise
		// Control-K would do nothing.
		getActionMap().put("ctrl-K", new CtrlKAction());
	}
}
