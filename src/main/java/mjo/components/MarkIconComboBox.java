/*
 * A combo box that lists Shape objects and shows each one as a drawn outline rather than as text.
 * The box acts as its own cell renderer. Each cell comes from the renderer the box had before,
 * called with a null value so it shows no text. The cell then gets the MarkIcon from an array
 * built in the constructor, which holds one icon per shape at the same index.
 */
package mjo.components;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
	a JComboBox to select JFreeChart chart marks (Shape)
*/
public class MarkIconComboBox extends JComboBox implements ListCellRenderer{
	/**
		implements Icon interface
	*/
	public class MarkIcon implements Icon{
		private Shape s;
		public MarkIcon(Shape shape){
			s=shape;
		}
		
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2=(Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			// Moves the origin 8 pixels right and 4 down from the icon's corner, so the shape,
			// given in its own coordinates, is drawn at that offset.
			g2.translate(x+8, y+4);
			g2.draw(s);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		public int getIconHeight() {
			return 10;
		}

		public int getIconWidth() {
			return 6;
		}
	}
	
	private MarkIcon[] mIcons;
	/**
	 * Field initializers run after super(shapes) and before setRenderer(this), so this keeps the
	 * box's earlier renderer for the delegation below.
	 */
	private ListCellRenderer superRenderer=renderer;
	
	public MarkIconComboBox(Shape[] shapes){
		super(shapes);
		setRenderer(this);
		mIcons=new MarkIcon[shapes.length];
		for(int i=0;i<shapes.length;++i){
			mIcons[i]=new MarkIcon(shapes[i]);
		}
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
		JLabel item=(JLabel)(superRenderer.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus));
		// Index -1 is the closed box's display cell, which shows the icon of the current
		// selection.
		if(index==-1) { item.setIcon(mIcons[getSelectedIndex()]); }
		else { item.setIcon(mIcons[index]); }
		item.setOpaque(false);
		return item;
	}
}
