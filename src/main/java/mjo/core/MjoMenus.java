/*
 * Builds the Swing actions behind a graph frame's menus, each an anonymous AbstractAction that
 * reads and changes the frame's state: its selected series indices, dataset, plot, chart panel,
 * status line, and the file name and folder it was saved to. Deleting, reloading and clearing
 * annotations end with doneUnundoableEdit, while a function edit is registered with the frame's
 * undoer. Most failures are reported in the status line instead of being thrown. Saving serializes
 * the chart object, and loading is handed to the static recent-files object.
 */
package mjo.core;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import mjo.components.FunctionInputDialog;
import mjo.components.ImageExportDialog;
import mjo.core.data.MjoFunctionSeries;
import mjo.core.data.MjoXYSeries;
import mjo.undo.FunctionEditEdit;

/**
 * The actions of a frame's menus, its series list's popup menu and its function button.
 * Each acts on the frame it was made for.
 */
public class MjoMenus {

	/**
	 * The folder of latex.sh and its two PDF pages, ending in a separator; relative to the
	 * working folder, which is the checkout's root when the program is started as the README says.
	 */
	public static String scriptPath = "scripts/";

	/**
	 * Used by both the load chooser and the save-as chooser, so only *.mjo files are listed.
	 */
	private static final FileFilter GRAPH_FILES = new FileNameExtensionFilter("Graph files (*.mjo)", "mjo");

	private final MjoGraph mg;

	public MjoMenus(MjoGraph graph) {
		mg = graph;
	}

	public Action getNewFrameAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				MjoGraph.launchNewFrame();
			}
		};
	}

	public Action getSaveAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// A frame that was never saved has no archive name and goes through the save-as
				// chooser; after that it saves to the same folder and name without asking.
				if (mg.graphArchive == null)
					saveAs();
				else
					save(new File(mg.graphDirectory, mg.graphArchive));
			}
		};
	}

	public Action getSaveAsAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				saveAs();
			}
		};
	}

	public Action getLoadAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(mg.graphDirectory);
				chooser.setFileFilter(GRAPH_FILES);
				// The chosen file is passed to MjoGraph's static recent object, which opens it.
				if (chooser.showOpenDialog(mg) == JFileChooser.APPROVE_OPTION)
					MjoGraph.recent.openFile(chooser.getSelectedFile());
			}
		};
	}

	public Action getQuiteAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				mg.dispose();
			}
		};
	}

	public Action getDeleteSeriesAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// With nothing selected the action does nothing and records no edit.
				if (mg.selIndices.length == 0)
					return;
				mg.importHandler.deleteSeries(mg.dataList, mg.selIndices);
				mg.doneUnundoableEdit();
			}
		};
	}

	public Action getReloadAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Function series are skipped because they have no file; each unreadable file
				// overwrites the status line, so only the last failure stays visible.
				for (int i = 0; i < mg.selIndices.length; i++) {
					MjoXYSeries mseries = mg.mjodataset.getSeries(mg.selIndices[i]);
					if (!(mseries instanceof MjoFunctionSeries) && !mseries.reload())
						mg.status.setText("cannot read " + mseries.getSourceFileName());
				}
				// After a reload the values are validated again for a logarithmic axis before the
				// renderer is rebuilt and the chart redrawn.
				if (mg.isLogX())
					mg.mjodataset.validateLogX();
				if (mg.isLogY())
					mg.mjodataset.validateLogY();
				mg.mjoxyplot.updateRenderer(mg.mjodataset);
				mg.cPanel.getChart().fireChartChanged();
				mg.doneUnundoableEdit();
			}
		};
	}

	public Action getEditDataAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (mg.selIndices.length == 0)
					return;
				// Only the first selected series is edited.
				MjoXYSeries mseries = mg.mjodataset.getSeries(mg.selIndices[0]);
				if (!(mseries instanceof MjoFunctionSeries)) {
					File f = new File(mseries.getFormalSourceFileName());
					// An IOException from the editor falls through to the same status message as a
					// missing editor.
					try {
						if (supports(Desktop.Action.EDIT)) {
							Desktop.getDesktop().edit(f);
							return;
						}
					} catch (IOException ioe) {
					}
					mg.status.setText("No text editor found on this system for " + f.getPath());
					return;
				}
				MjoFunctionSeries mfseries = (MjoFunctionSeries) mseries;
				String func = askFunction(mfseries.getFunctionName());
				// askFunction returns "" on cancel, so an empty answer leaves the function
				// unchanged.
				if (func.equals(""))
					return;
				// This data change can be undone: the edit is carried out and registered in one
				// call.
				mg.undoer.doAndRegister(new FunctionEditEdit(mg.mjodataset, mg.mjoxyplot, mfseries, func));
			}
		};
	}

	public Action getRevealAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (mg.selIndices.length == 0)
					return;
				MjoXYSeries mseries = mg.mjodataset.getSeries(mg.selIndices[0]);
				if (mseries instanceof MjoFunctionSeries) {
					mg.status.setText("a function series has no file");
					return;
				}
				// Made absolute so that getParentFile below is not null for a bare file name such
				// as "data.txt".
				File f = new File(mseries.getFormalSourceFileName()).getAbsoluteFile();
				if (!f.exists()) {
					mg.status.setText("cannot find the file " + f.getPath());
					return;
				}
				try {
					// The system's own reveal-in-folder is tried first; otherwise the folder
					// holding the file is opened.
					if (supports(Desktop.Action.BROWSE_FILE_DIR)) {
						Desktop.getDesktop().browseFileDirectory(f);
						return;
					}
					if (supports(Desktop.Action.OPEN)) {
						Desktop.getDesktop().open(f.getParentFile());
						return;
					}
				} catch (IOException ioe) {
				}
				mg.status.setText("No file manager found on this system for " + f.getPath());
			}
		};
	}

	public Action getAddSeriesAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(mg.graphDirectory);
				chooser.setMultiSelectionEnabled(true);
				if (chooser.showOpenDialog(mg) == JFileChooser.APPROVE_OPTION)
					mg.importHandler.importFile(mg.dataList, Arrays.asList(chooser.getSelectedFiles()));
			}
		};
	}

	public Action getCreateFromClipboardAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				String s;
				// Both failure kinds give the same message; the text that is read is parsed by the
				// import handler.
				try {
					s = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
				} catch (UnsupportedFlavorException ufe) {
					mg.status.setText("The clipboard holds no text.");
					return;
				} catch (IOException ioe) {
					mg.status.setText("The clipboard holds no text.");
					return;
				}
				mg.importHandler.importFromString(mg.dataList, s);
			}
		};
	}

	public Action getAddFunctionAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				String func = askFunction("");
				if (func.equals(""))
					return;
				mg.importHandler.importFunction(mg.dataList, func);
			}
		};
	}

	public Action getDelAllAnnotationAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				mg.cPanel.deleteAllAnnotations();
				mg.doneUnundoableEdit();
			}
		};
	}

	public Action getExportAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The export dialog is made once per frame and then reused, so it keeps the last
				// format chosen.
				if (mg.export == null)
					mg.export = new ImageExportDialog(mg, mg.cPanel);
				mg.export.setLocationRelativeTo(mg);
				mg.export.setVisible(true);
			}
		};
	}

	public Action getPrintAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintable(mg.cPanel);
				// printDialog returns false when the user cancels.
				if (!job.printDialog())
					return;
				try {
					job.print();
				} catch (PrinterException pe) {
					mg.status.setText("cannot print: " + pe.getMessage());
				}
			}
		};
	}

	public Action getVersionInfoAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(mg, MjoGraph.VERSION_INFO, "About", JOptionPane.INFORMATION_MESSAGE);
			}
		};
	}

	public Action getGoToWebSiteAction(final String url) {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (supports(Desktop.Action.BROWSE)) {
						Desktop.getDesktop().browse(new URI(url));
						return;
					}
				} catch (IOException ioe) {
				} catch (URISyntaxException use) {
				}
				// Reached when no browser is available, the browse fails or the address is not a
				// valid URI; the address is shown so the user still sees it.
				mg.status.setText("No web browser found on this system; the address is " + url);
			}
		};
	}

	private static boolean supports(Desktop.Action a) {
		// isDesktopSupported is checked first because getDesktop throws when the platform has no
		// desktop support.
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(a);
	}

	/**
	 * Shows the function dialog with the given text; "" when cancelled.
	 */
	private String askFunction(String func) {
		FunctionInputDialog dialog = new FunctionInputDialog(mg, func);
		dialog.setLocationRelativeTo(mg);
		dialog.setVisible(true);
		return dialog.getFunctionText();
	}

	private void saveAs() {
		JFileChooser chooser = new JFileChooser(mg.graphDirectory);
		chooser.setFileFilter(GRAPH_FILES);
		if (chooser.showSaveDialog(mg) != JFileChooser.APPROVE_OPTION)
			return;
		File f = chooser.getSelectedFile();
		// The check is case-sensitive: both "plot" and "plot.MJO" get ".mjo" appended.
		if (!f.getName().endsWith(".mjo"))
			f = new File(f.getPath() + ".mjo");
		if (!save(f))
			return;
		// the title shows ":" and the file name after the frame's own name
		String title = mg.getTitle();
		// Cuts the old file name and its ":" from the end, so with graphArchive "old.mjo" the
		// title "Graph1:old.mjo" becomes "Graph1".
		if (mg.graphArchive != null)
			title = title.substring(0, title.length() - mg.graphArchive.length() - 1);
		mg.graphArchive = f.getName();
		// The folder is taken from the absolute path, so later choosers start in it even when the
		// chosen path was relative.
		mg.graphDirectory = f.getAbsoluteFile().getParent();
		mg.setTitle(title);
	}

	/**
	 * Writes the whole chart to the file; false, with a word in the status line, if it cannot.
	 */
	private boolean save(File f) {
		try {
			// The whole JFreeChart is written by Java serialization, so every object it holds,
			// annotations included, must be serializable.
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			out.writeObject(mg.cPanel.getChart());
			out.close();
		} catch (IOException ioe) {
			mg.status.setText("cannot save " + f.getPath() + ": " + ioe);
			return false;
		}
		// Only after a successful write are initModification called, the file added to the recent
		// list and the status line updated.
		mg.initModification();
		MjoGraph.recent.addFile(f);
		mg.status.setText("saved " + f.getPath());
		return true;
	}
}
