/*
 * Handles drag-and-drop and direct calls that change the graph's data list, running most changes
 * as undoable edits through mg.undoer. Dropped file lists, single files and clipboard text, which
 * is first saved to a file, all end in ImportFileEdit. Reordering and function import use their
 * own edits. Deleting and highlighting change the dataset or plot directly, then fire a chart
 * change so the chart redraws.
 */
package mjo.core;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import mjo.undo.ImportFileEdit;
import mjo.undo.ImportFunctionEdit;
import mjo.undo.ListPermutateEdit;
import mjo.undo.OnceDoEdit;

public class ImportHandler extends TransferHandler {
    private DataFlavor fileFlavor;
    private MjoGraph mg;
    public ImportHandler(MjoGraph graph) {
	mg = graph;
	fileFlavor = DataFlavor.javaFileListFlavor;
    }
    
    /**
     * Moving an item onto itself creates no edit, so the undo history holds no empty steps.
     */
    public void permutate(JList dataList, int sourceIndex, int destIndex){
	if(sourceIndex == destIndex) {
	    return;
	}
	OnceDoEdit ue = new ListPermutateEdit(mg.mjodataset, mg.mjoxyplot, dataList, sourceIndex, destIndex);
	mg.undoer.doAndRegister(ue);
    }
    
    /**
     * Indices must be ascending. Each deletion shifts later series down by one, hence the minus i,
     * and a list row is the series index plus one, since model row 0 is not a series. Example: {2,
     * 5} deletes series 2 and row 3, then series 4 and row 5. The deletion is not registered as an
     * edit, and the undo history is cleared with it.
     */
    public void deleteSeries(JList dataList, int[] indeces){
	DefaultListModel model = (DefaultListModel)dataList.getModel();
	for(int i = 0; i < indeces.length; i++) {
	    mg.mjodataset.deleteSeries(indeces[i] - i);
	    model.remove(indeces[i] + 1 - i);
	}
	mg.mjoxyplot.updateRenderer(mg.mjodataset);
	mg.cPanel.getChart().fireChartChanged();
	dataList.setSelectedIndex(0);
	mg.undoer.discardEditHistory();   
    }
    
    public void importFunction(JList dataList, String func){
	OnceDoEdit ue = new ImportFunctionEdit(mg.cPanel.getChart(), mg, mg.mjodataset,
					   mg.mjoxyplot, dataList, func);
	mg.undoer.doAndRegister(ue);
    }
    
    public void importFile(JList dataList, List files){
	OnceDoEdit ue = new ImportFileEdit(mg.cPanel.getChart(), mg, mg.mjodataset,
					   mg.mjoxyplot, dataList, files);
	mg.undoer.doAndRegister(ue);
    }

    public void importFile(JList dataList, File f){
	List list = new ArrayList(1);
	list.add(f);
	importFile(dataList, list);
    }

    /**
     * Rejects transfers that carry no file list. The component is cast to JList, so this handler
     * belongs on the data list.
     */
    public boolean importData(JComponent c, Transferable t){
	if(!canImport(c, t.getTransferDataFlavors())){
	    return false;
	}
	try {
	    JList dataList = (JList)c;
	    importFile(dataList, (List)t.getTransferData(fileFlavor));
	    return true;
	}
	catch (UnsupportedFlavorException ufe) {
	    return false;
	}
	catch (java.io.IOException ioe) {
	    return false;
	}
    }
    
    /**
     * Only the offered flavors decide; the target component is not checked.
     */
    public boolean canImport(JComponent c, DataFlavor[] flavors){
	if(hasFileFlavor(flavors)){
	    return true;
	}
	else {
	    return false;
	}
    }
    
    private boolean hasFileFlavor(DataFlavor[] flavors){
	for(int i=0;i<flavors.length;i++){
	    if(fileFlavor.equals(flavors[i])){
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Pasted text is written to a timestamped .dat file under the working directory and imported
     * like a dropped file. Calendar months start at zero, hence the plus one. The fields are not
     * zero-padded, and two pastes within the same second share a name, so the second overwrites
     * the first.
     */
    public void importFromString(JList dataList, String s) {
    	final File workingDir = new File(MjoGraph.workingDirPath + "clipboard/");
    	if(!workingDir.exists())
    		workingDir.mkdirs();
    	final Calendar calendar = Calendar.getInstance();
    	final String fileName = "clipboard-" + 
    		(calendar.get(Calendar.MONTH)+1) +'.'+
    		calendar.get(Calendar.DAY_OF_MONTH)+'-'+
    		calendar.get(Calendar.HOUR_OF_DAY)+'.'+
    		calendar.get(Calendar.MINUTE)+'.'+
    		calendar.get(Calendar.SECOND)+".dat";
    	
    	System.out.println(new Date());

    	final File f = new File(workingDir,fileName);

    	try{
    	    FileOutputStream fos = new FileOutputStream(f);
    	    OutputStreamWriter osw = new OutputStreamWriter(fos);
    	    BufferedWriter bw = new BufferedWriter(osw);

    	    bw.write(s);
    	    bw.close();
    	    osw.close();
    	    fos.close();
    	}catch(IOException e){
    	    e.printStackTrace();
    	}

    	importFile(dataList, f);
    }
    
    /**
     * Marks one series on the plot; fireChartChanged makes the chart panel redraw with the mark.
     */
    public void highlight(final int series) {
    	mg.mjoxyplot.setHighlight(series);
    	mg.cPanel.getChart().fireChartChanged();
    }

    public void unhighlight() {
    	mg.mjoxyplot.resetHighlight();
    	mg.cPanel.getChart().fireChartChanged();
    }

}
