/*
 * A dialog that sets or clears the background image of the MjoXYPlot given to the constructor. An
 * image can come from a typed URL or from a file picked in a native file dialog. Both paths load
 * an Image through the default Toolkit and give the plot the image and its URL. The remove button
 * sets both to null. Each button acts on the plot at once, and the dialog returns no result to its
 * caller.
 */
package mjo.components;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import mjo.core.MjoGraph;
import mjo.core.plot.MjoXYPlot;

public class URLImageChooser extends JDialog{
	private final JButton webOKButton;
	private final JButton fileButton;
	private final JButton removeButton;
	
	private final JTextField webField;
	
	private final MjoXYPlot plot;
	
	public URLImageChooser(MjoGraph mg, MjoXYPlot p, String title){ 
		super(mg, title);
		plot=p;
		
		JPanel localPanel=new JPanel();
		JPanel internetPanel=new JPanel();
		Container conPane=getContentPane();
		conPane.setLayout(new FlowLayout());
		
		localPanel.add(new JLabel("create from a local file (jpeg, png, gif)."));
		
		internetPanel.add(new JLabel("fetch from the internet (jpeg, png, gif)."));
		internetPanel.add(new JLabel("enter the direct link (e.g., http://www.x.com/x.png)"));
		webField=new JTextField(18);
		internetPanel.add(webField);
		JButton clearButton=new JButton("Clear");
		clearButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// Setting null text empties the field.
				webField.setText(null);
			}
		});
		internetPanel.add(clearButton);
		webOKButton=new JButton("OK");
		webOKButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				try{
					// Text the URL constructor cannot parse, including an empty field, shows a
					// warning and leaves the plot unchanged. Toolkit.getImage returns without
					// waiting for the image to load, so a well-formed link that yields no image
					// raises no warning here.
					URL url=new URL(webField.getText());
					Image im=Toolkit.getDefaultToolkit().getImage(url);
					plot.setBackgroundImage(im);
					plot.setImageURL(url);
				}catch(MalformedURLException e){ 
					JOptionPane.showMessageDialog(null, "Malformed URL", "warning", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		internetPanel.add(webOKButton);
		removeButton=new JButton("remove BG image");
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				plot.setBackgroundImage(null);
				plot.setImageURL(null);
			}
		});
		
		fileButton=new JButton("load image file");
		fileButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				// The owner is the MjoGraph passed to super, cast to Frame for the AWT file
				// dialog, which is modal, so setVisible blocks until the user picks a file or
				// cancels.
				FileDialog fd=new FileDialog((Frame)getOwner());
				fd.setVisible(true);
				try{
					// A cancelled dialog returns a null file name, and nothing changes.
					if(fd.getFile()!=null){
						File f=new File(fd.getDirectory(), fd.getFile());
						// MalformedURLException from toURL is an IOException, so the catch below
						// covers it.
						URL url=f.toURL();
						Image im=Toolkit.getDefaultToolkit().getImage(url);
						plot.setBackgroundImage(im);
						plot.setImageURL(url);
					}
				}catch(IOException e){ e.printStackTrace(); }
			}
		});
		localPanel.add(fileButton);
		
		// When MjoGraph.osx is set, both panels get an untitled titled border; otherwise they get
		// a lowered etched border.
		if(MjoGraph.osx){
			internetPanel.setBorder(new TitledBorder((String)null));
			localPanel.setBorder(new TitledBorder((String)null));
		}else{
			internetPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			localPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		}
		localPanel.setPreferredSize(new Dimension(340, 70));
		internetPanel.setPreferredSize(new Dimension(370, 110));
		conPane.add(localPanel);
		conPane.add(internetPanel);
		conPane.add(removeButton);
		setPreferredSize(new Dimension(400,270));
		pack();
	}
}
