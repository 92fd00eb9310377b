/*
 * Builds and runs a graph-editing window around a JFreeChart panel. The constructor wires the
 * chart's plot and dataset to the settings panes, a checkbox series list, a mouse-mode tool bar,
 * the menus and a status bar. Selecting list rows loads the series settings pane from the first
 * chosen series. Toggling a checkbox shows or hides series through an edit that is done and
 * registered with the undo system. Frame count, frame list and the recent-file group are static
 * and shared by every window. The first frame loads the command definitions and registers the
 * application listener, and disposing the last counted frame exits the JVM.
 */
package mjo.core;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.explodingpixels.macwidgets.UnifiedToolBar;
import com.jidesoft.swing.CheckBoxListSelectionModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mjo.components.BlackLineBorder;
import mjo.components.DnDPermList;
import mjo.components.ImageExportDialog;
import mjo.components.equation.LatexUtilities;
import mjo.core.data.MjoDataset;
import mjo.core.data.MjoXYSeries;
import mjo.core.plot.MjoXYPlot;
import mjo.ui.BorderlessGlossyTaskPaneUI;
import mjo.undo.OnceDoEdit;
import mjo.undo.SeriesHiddenChangeEdit;
import mjo.undo.UndoSystem;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.pietschy.command.CommandManager;

public class MjoGraph extends JFrame {
	/**
	 * Text shown by the About dialog in the application listener's handleAbout.
	 */
	static final String VERSION_INFO=
		"mjograph-3.7.0 developed by Jane Roe since 2006 \n"+
		"http://www.graphlab.example/mjograph/";

	/**
	 * Cache directory under the user's home, ending in a slash so that a file name can be appended
	 * directly.
	 */
	public static final String workingDirPath=System.getProperty("user.home")+"/Library/Caches/MjoGraph/";

	/**
	 * Gets application-level events (About, Open, Quit); a listener is added to it only while the
	 * first frame is constructed.
	 */
	private final Application fApplication = Application.getApplication();

	/**
	 * Alias of this, used inside the anonymous listeners to reach the enclosing frame.
	 */
	protected final MjoGraph mg;
	protected final MjoChartPanel cPanel;
	protected final MjoXYPlot	mjoxyplot;
	protected final MjoDataset   mjodataset;

	protected final SeriesSettingsPane seriesSettingsPane;
	protected final AxisSettingsPane axisSettingsPane;
	protected final GraphSizeSettingsPane graphSizeSettingsPane;
	protected final TitleSettingsPane titleSettingsPane;
	protected final BackgroundSettingsPane backgroundSettingsPane;
	protected final DrawingPane drawingPane;

	protected final  JXTaskPane[] taskPanes;
	protected final JToggleButton[] mouseModeButtons;
	protected final DnDPermList dataList;
	/**
	 * Zero-based dataset series indices of the current list selection, rebuilt by the list
	 * selection listener; the "#ALL#" row expands to every series.
	 */
	protected int selIndices[];
	protected final JLabel status;
	protected final JProgressBar progress;


	protected final JButton funcButton;
	protected ImageExportDialog export;
	protected final  ImportHandler importHandler;


	/**
	 * Open-frame counter: launchNewFrame increments it and takes the title number from it, and
	 * dispose decrements it. With two frames open, closing one and launching another titles the
	 * new one "graph2" again.
	 */
	protected static int numFrame=0;
	/**
	 * When non-null, setTitle appends it to the window title after a colon.
	 */
	protected String graphArchive;

	protected String graphDirectory;
	protected JMenuItem saveMenu;
	protected JMenuItem saveAsMenu;

	/**
	 * Live frames, created by the first constructor; each constructor adds its frame and dispose
	 * removes it.
	 */
	protected static List frames;
	/**
	 * Shared by all frames and created once; windowGainedFocus repoints it to the focused frame,
	 * so application-level open events act on the last focused window.
	 */
	protected static RecentFileGroup recent=null;
	protected final JMenu fileMenu;

	protected final UndoSystem undoer;

	/**
	 * Net count of edits since initModification; zero means the window is shown as unmodified.
	 */
	protected int modificationCount=0;
	public static final boolean osx;
	public static final boolean leopard;

	static {
		// determine OS
		String lcOSName =
			System.getProperty("os.name").toLowerCase();
		// Lower-cases os.name first, so any capitalisation of "Mac OS X" matches.
		osx = lcOSName.startsWith("mac os x");

		String javaVersion=System.getProperty("java.version");
		// Chooses between the two sets of Aqua UI class names that main and the constructor
		// install.
		leopard=javaVersion.startsWith("1.5");
	}


	/**
	 * The panel's chart must be a FloatLegendChart whose plot is an MjoXYPlot holding an
	 * MjoDataset; otherwise the casts below throw ClassCastException.
	 */
	public MjoGraph(String titleOfGraph, final MjoChartPanel cp){

		super(titleOfGraph);
		mg=this;
		cPanel=cp;
		cPanel.setMjoGraph(this);
		mjoxyplot=(MjoXYPlot)cp.getChart().getXYPlot();
		mjodataset=(MjoDataset)mjoxyplot.getDataset();

		seriesSettingsPane=new SeriesSettingsPane(this);
		axisSettingsPane=  new  AxisSettingsPane(this);
		graphSizeSettingsPane= new GraphSizeSettingsPane(this);
		titleSettingsPane=     new TitleSettingsPane(this);
		backgroundSettingsPane=new BackgroundSettingsPane(this);
		drawingPane=		   new DrawingPane(this);
		MjoMenus mm=new MjoMenus(this);

		// pack() in launchNewFrame sizes the window from this preferred size.
		cPanel.setPreferredSize(GraphSizeSettingsPane.PREPERRED_DIM2);
		mjoxyplot.setChart((FloatLegendChart) cp.getChart());

		// Nests the chart in a drop-shadowed panel inside a grey bordered panel, padded by struts:
		// 20 px on top and 15 px on the other sides.
		JPanel borderPanel=new JPanel(new BorderLayout());
		JPanel shadowedPanel=new JPanel(new BorderLayout());
		borderPanel.setBackground(new Color(0x99a2ae));
		borderPanel.setOpaque(true);
		shadowedPanel.add(cPanel, BorderLayout.CENTER);
		shadowedPanel.setBorder(new DropShadowBorder(Color.black,10,0.5f,10,false,true,true,true));
		shadowedPanel.setOpaque(false);
		borderPanel.setBorder(new BlackLineBorder() );
		borderPanel.add(shadowedPanel, BorderLayout.CENTER);
		borderPanel.add(Box.createVerticalStrut(20),BorderLayout.NORTH);
		borderPanel.add(Box.createVerticalStrut(15),BorderLayout.SOUTH);
		borderPanel.add(Box.createHorizontalStrut(15),BorderLayout.WEST);
		borderPanel.add(Box.createHorizontalStrut(15),BorderLayout.EAST);


		DefaultListModel listmodel=new DefaultListModel();
		dataList=new DnDPermList(listmodel);
		dataList.putClientProperty("Quaqua.List.style","striped");

		CheckBoxListSelectionModel cModel=dataList.getCheckBoxListSelectionModel();
		// Row 0 is the "#ALL#" pseudo-row, so list row i+1 stands for dataset series i everywhere
		// in this class.
		listmodel.addElement(" #ALL#");   //todo localize
		cModel.addSelectionInterval(0,0);

		for(int i=0; i<mjodataset.getSeriesCount();i++){
			listmodel.addElement(mjodataset.getSeriesDisplayedName(i));
			MjoXYSeries mseries=mjodataset.getSeries(i);
			// Checks the row of each displayed series; for example, a displayed series 2 checks
			// row 3.
			if(mseries.isDisplayed())
				cModel.addSelectionInterval(i+1, i+1);

		}

		JScrollPane scrolledList=new JScrollPane(dataList);
		scrolledList.setPreferredSize(new Dimension(170,3000));
		dataList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {

				// Adjusting events are skipped so that the settings pane is loaded once per
				// settled selection.
				if(lse.getValueIsAdjusting() ) return;
				int[] selIndicesTmp=dataList.getSelectedIndices();

				if(selIndicesTmp.length==0){
					selIndices=new int[0];
					return;
				}

				// JList returns selected indices in ascending order, so row 0 comes first whenever
				// it is chosen, and then every series is used and any other chosen rows are
				// ignored; rows {0, 2} give series 0 to n-1.
				if(selIndicesTmp[0]==0){

					selIndices=new int[mjodataset.getSeriesCount()];
					for(int i=0; i<selIndices.length;i++) selIndices[i]=i;

				}
				else{
					selIndices=selIndicesTmp;
					// Shifts rows down to series indices; rows {1, 3} become series {0, 2}.
					for(int i=0;i<selIndices.length;i++) selIndices[i]--;
				}

				//check selected series.
				boolean line=true;
				boolean mark=true;
				boolean legend=true;
				boolean fiiled=true;

				for(int i=0; i<selIndices.length; i++){
					MjoXYSeries mseries=mjodataset.getSeries(selIndices[i]);
					line=line&&mseries.hasLine() ;
					mark=mark&&mseries.hasMark();
					legend=legend&&mseries.isLegendShown();
					fiiled=fiiled&&mseries.isFilled();

				}

				seriesSettingsPane.legendCheck.setSelected(legend);
				seriesSettingsPane.lineCheck.setSelected(line);
				seriesSettingsPane.markCheck.setSelected(mark);
				seriesSettingsPane.fillCheck.setSelected(fiiled);

				// The remaining controls show the first selected series only. Each is set between
				// turning its listener's update flag off and back on; a control added here should
				// follow the same bracket.
				if(selIndices.length!=0){

					MjoXYSeries mseries=mjodataset.getSeries(selIndices[0]);
					seriesSettingsPane.legendText.setText((String)mjodataset.getSeriesKey(selIndices[0]));
					seriesSettingsPane.colorMonitor.setColor(mseries.getColor());

					seriesSettingsPane.lineWidthListener.update=false;
					// The spinner holds an int, so a width of 2.7 is shown as 2.
					seriesSettingsPane.lineWidthSpinner.setValue(new Integer((int)mseries.getLineWidth()));
					seriesSettingsPane.lineWidthListener.update=true;

					seriesSettingsPane.lineTypeListener.update=false;
					seriesSettingsPane.lineTypeCombo.setSelectedIndex(mseries.getLineType());
					seriesSettingsPane.lineTypeListener.update=true;

					seriesSettingsPane.markTypeListener.update=false;
					seriesSettingsPane.markTypeCombo.setSelectedIndex(mseries.getMarkType());
					seriesSettingsPane.markTypeListener.update=true;

					seriesSettingsPane.connectionTypeListener.update=false;
					seriesSettingsPane.connectionTypeUpdateFlag=true;
					seriesSettingsPane.connectionTypeCombo.setSelectedIndex(mseries.getConnectionType());
					seriesSettingsPane.connectionTypeListener.update=true;
					// For example "data.txt     120 points"; the selection listener, the point
					// tracker and the chart click handler all write to this one status label.
					status.setText(mseries.getSourceFileName()+"     "+(mseries.getItemCount())+" points");	//todo localize
				}
			}
		});

		//code for selection series to be displayed or hidden
		dataList.addCheckBoxListener( new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// one toggle is told twice (adjusting, then settled): act once
				if(e.getValueIsAdjusting()) return;
				List checkedIndices= new ArrayList();

				for (int i=0; i<mjodataset.getSeriesCount();i++){
					if(cModel.isSelectedIndex(i+1))  checkedIndices.add(new Integer(i));
				}

				int[] checkedIndicesArray=new int[checkedIndices.size()];
				for(int i=0;i<checkedIndicesArray.length;i++) checkedIndicesArray[i]=((Integer)checkedIndices.get(i)).intValue();

				OnceDoEdit ue = new SeriesHiddenChangeEdit(cPanel.getChart(),mjodataset,mjoxyplot,dataList,checkedIndicesArray,false,false);
				undoer.doAndRegister(ue);
			}
		} );

		// ActionListener to be registered to the buttons which are used to change a mouse mode
		class MouseModeChangeListener implements ActionListener {

			@Override
			public void actionPerformed(ActionEvent ae) {
				Object whichButtion = ae.getSource();

				int pos=0;
				while(whichButtion!=mouseModeButtons[pos]) pos++;

				cPanel.setEditMode(pos);
			}
		}

		ActionListener mmListener = new MouseModeChangeListener();

		// Ten icon resources, indexed by the same i as the ten buttons created below; both lengths
		// must stay equal.
		String[] imageReses = {"zoom2.png", "ruler.png", "line.png", "line_arrow.png", "line_arrow_both.png", "circle.png", "arc.png", "parenthesis.png", "text.png", "ya.png"};
		ButtonGroup mouseModeButtonGroup = new ButtonGroup();
		mouseModeButtons=new JToggleButton[10];

		for(int i=0; i<mouseModeButtons.length; i++){
			Icon icon = new ImageIcon(getClass().getClassLoader().getResource(imageReses[i]));
			mouseModeButtons[i] = new JToggleButton(icon);
			mouseModeButtonGroup.add(mouseModeButtons[i]);
			mouseModeButtons[i].addActionListener(mmListener);

			mouseModeButtons[i].putClientProperty("JButton.buttonType", "segmentedTextured");

			// The client properties give the Aqua segmented look, with rounded ends on the first
			// and last buttons.
			if( i==0 ){
				mouseModeButtons[i].putClientProperty("JButton.segmentPosition", "first");
			}else if(i==mouseModeButtons.length-1){
				mouseModeButtons[i].putClientProperty("JButton.segmentPosition", "last");
			}else{
				mouseModeButtons[i].putClientProperty("JButton.segmentPosition", "middle");
			}

			mouseModeButtons[i].setFocusPainted(false);
		}

		// setSelected fires no action event, so setEditMode is not called here; the panel's own
		// starting mode has to be the zoom/move mode to match.
		mouseModeButtons[ChartPanelMouseModeConstants.ZOOM_MOVE].setSelected(true);
		status=MjoUtilities.create12ptJLabel("Status: Ready.");
		progress=null;

		Icon funcIcon = new ImageIcon(getClass().getClassLoader().getResource("function.png"));
		funcButton=new JButton(funcIcon);
		funcButton.addActionListener(mm.getAddFunctionAction());

		// temporarily switch the ButtonUI to the Aqua one for the function button
		if(osx){
		// Saves the global ButtonUI, installs an Aqua UI class only while funcButton rebuilds its
		// UI, then restores the saved value so that later buttons use the current look's UI.
		Object o=UIManager.get("ButtonUI");

		if(leopard){
			UIManager.put("ButtonUI","apple.laf.CUIAquaButton");
		} else{
			UIManager.put("ButtonUI","com.apple.laf.AquaButtonUI");
		}
		funcButton.updateUI();
		UIManager.put("ButtonUI",o);
		}
		funcButton.putClientProperty("JButton.buttonType", "textured");

		JXTaskPaneContainer taskPaneContainer=new JXTaskPaneContainer();
		taskPaneContainer.setLayout(new VerticalLayout(0));
		taskPaneContainer.setOpaque(true);

		scrolledList.setBorder(null);
		Font taskHeaderFont=new Font("Dialog",Font.PLAIN,12);
		taskPaneContainer.setScrollableTracksViewportHeight(true);

		// Titles and contents are assigned by index below: pane 2 holds the title pane's commons
		// part and pane 3 holds the title pane itself.
		taskPanes=new JXTaskPane[6];   //todo localize
		for(int i=0; i<taskPanes.length; i++){
			taskPanes[i]=new JXTaskPane();
			taskPanes[i].setUI(new BorderlessGlossyTaskPaneUI() );
			taskPaneContainer.add(taskPanes[i]);
			taskPanes[i].setFont(taskHeaderFont);
		}

		taskPanes[0].setTitle("Series Properties");
		taskPanes[1].setTitle("Plot Range and Scale");
		taskPanes[2].setTitle("Grid and Legend-Box");
		taskPanes[3].setTitle("Title and Axis");
		taskPanes[4].setTitle("Graph Background");
		taskPanes[5].setTitle("Object Properties");


		taskPanes[0].add(seriesSettingsPane);
		taskPanes[1].add(axisSettingsPane);
		taskPanes[2].add(titleSettingsPane.commons);
		taskPanes[3].add(titleSettingsPane);
		taskPanes[4].add(backgroundSettingsPane);
		taskPanes[5].add(drawingPane);

		// Only panes 0 and 1 (series and range settings) start expanded.
		for(int i=2; i<taskPanes.length; i++){
			taskPanes[i].setCollapsed(true);
		}

		taskPaneContainer.setBorder(null);

		Box rightControls=new Box(BoxLayout.Y_AXIS);
		rightControls.add(scrolledList);
		rightControls.add(taskPaneContainer);

		Container contentPane = getContentPane();
		contentPane.add(borderPanel,BorderLayout.CENTER);
		contentPane.add(rightControls,BorderLayout.EAST);

		rightControls.setPreferredSize(new Dimension(240,300));



		// The right side holds the mouse-mode buttons and then the function button, and the left
		// side holds the graph-size controls.
		UnifiedToolBar toolBar = new UnifiedToolBar();
		for(int i=0; i<mouseModeButtons.length;i++){
			toolBar.addComponentToRight(mouseModeButtons[i]);
		}

		toolBar.addComponentToRight(funcButton);

		toolBar.addComponentToLeft(graphSizeSettingsPane.dim1);
		toolBar.addComponentToLeft(graphSizeSettingsPane.dim2);
		toolBar.addComponentToLeft(graphSizeSettingsPane.windowResizePopodown);
		toolBar.addComponentToLeft(graphSizeSettingsPane.popdownComponent);

		// Off OS X the look's wide button margins made the tool bar, and so the frame, wider than
		// the square and smaller graph sizes.
		if(!osx){
			// All five components must be AbstractButtons, or the cast throws ClassCastException.
			for(Component b : new Component[]{funcButton, graphSizeSettingsPane.dim1, graphSizeSettingsPane.dim2,
					graphSizeSettingsPane.windowResizePopodown, graphSizeSettingsPane.popdownComponent}){
				((AbstractButton)b).setMargin(new Insets(2,2,2,2));
			}
			for(int i=0; i<mouseModeButtons.length;i++){
				mouseModeButtons[i].setMargin(new Insets(2,2,2,2));
			}
		}

		BottomBar bottomBar = new BottomBar(BottomBarSize.SMALL);
		bottomBar.addComponentToLeft(status);
		contentPane.add(bottomBar.getComponent(),BorderLayout.SOUTH);

		contentPane.add(toolBar.getComponent(),BorderLayout.PAGE_START);
		// Lets the window be dragged by its tool bar.
		toolBar.installWindowDraggerOnWindow(this);
		getRootPane().putClientProperty("apple.awt.brushMetalLook", Boolean.TRUE);

		JMenuBar menubar=new JMenuBar();

		JMenu helpMenu=new JMenu("Help");

		JMenuItem versionInfoMenu=new JMenuItem(mm.getVersionInfoAction());
		versionInfoMenu.setText("About");
		helpMenu.add(versionInfoMenu);

		JMenuItem gotowebsiteMenu=new JMenuItem(mm.getGoToWebSiteAction("http://www.graphlab.example/mjograph/") );
		gotowebsiteMenu.setText("Go to web site..");
		helpMenu.add(gotowebsiteMenu);

		JMenuItem onlineManuallMenu=new JMenuItem(mm.getGoToWebSiteAction("http://www.graphlab.example/mjograph/manual/Site/Top.html") );
		onlineManuallMenu.setText("Open online manual..");
		helpMenu.add(onlineManuallMenu);




		fileMenu=new JMenu("File");


		JMenuItem newFrameMenu=new JMenuItem(mm.getNewFrameAction());
		newFrameMenu.setText("New Frame");
		// The shortcut mask is the platform menu key, Command on OS X and Ctrl elsewhere; Save,
		// Undo, Redo, Export and the tooltip toggle use it as well.
		newFrameMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		fileMenu.add(newFrameMenu);

		saveMenu=new JMenuItem(mm.getSaveAction());
		saveMenu.setText("Save");
		saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		fileMenu.add(saveMenu);

		saveAsMenu=new JMenuItem(mm.getSaveAsAction());
		saveAsMenu.setText("Save as..");
		fileMenu.add(saveAsMenu);

		JMenuItem loadMenu=new JMenuItem(mm.getLoadAction());
		loadMenu.setText("Load..");
		fileMenu.add(loadMenu);

		// Runs only while the first frame is constructed. It loads commands.xml into the shared
		// CommandManager and creates the shared recent-file group; a load failure prints the trace
		// and exits with status 1. Later frames reuse the group but each gets its own menu item.
		if(recent==null){
			try {
				InputStream in=getClass().getClassLoader().getResourceAsStream("commands.xml");
				CommandManager.defaultInstance().load(in);
			} catch (Exception ex) {
				ex.printStackTrace();
				System.exit(1);
			}

			recent=new RecentFileGroup();
			recent.setMjo(this);
		}

		fileMenu.add(recent.createMenuItem());

		fileMenu.addSeparator();

		JMenuItem quitMenu=new JMenuItem(mm.getQuiteAction());
		quitMenu.setText("Close");
		fileMenu.add(quitMenu);

		JMenu editMenu=new JMenu("Edit");

		// The checkbox listener and the monochrome toggle use this undo system when they fire.
		undoer=new UndoSystem(this);

		JMenuItem undoMenuItem = new JMenuItem(undoer.getUndoAction());
		undoMenuItem.setText("Undo");
		undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		JMenuItem redoMenuItem = new JMenuItem(undoer.getRedoAction());
		redoMenuItem.setText("Redo");
		redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

		editMenu.add(undoMenuItem);
		editMenu.add(redoMenuItem);
		editMenu.addSeparator();


		// Serves drag-and-drop onto the list, and handleOpenFile uses the focused frame's handler
		// for files that are not .mjo.
		importHandler=new ImportHandler(mg);
		dataList.setTransferHandler(importHandler);
		dataList.setImportHandler(importHandler);

		//Code to use Delete key
		InputMap dataListIm=dataList.getInputMap();
		ActionMap dataListAm=dataList.getActionMap();
		String delSeriesActionName="_delSeries_";
		dataListIm.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0) , delSeriesActionName);
		dataListIm.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE,0),delSeriesActionName );

		dataListAm.put(delSeriesActionName, mm.getDeleteSeriesAction() );

		JMenuItem delAllAnnotationsItem=new JMenuItem(mm.getDelAllAnnotationAction());
		delAllAnnotationsItem.setText("Delete all objects");
		editMenu.add(delAllAnnotationsItem);

		JMenu toolsMenu=new JMenu("Tools");
		JMenuItem exportItem=new JMenuItem(mm.getExportAction());

		exportItem.setText("Export..");
		exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		toolsMenu.add(exportItem);

		JMenuItem printItem=new JMenuItem(mm.getPrintAction());  //todo localize.
		printItem.setText("Print");
		toolsMenu.add(printItem);

		toolsMenu.addSeparator();

		// Tooltips start off; the item passes its state to the chart panel each time it is
		// toggled.
		final JCheckBoxMenuItem toolTipTogle=new JCheckBoxMenuItem("Display Tooltip",false);
		toolTipTogle.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				cPanel.setDisplayToolTips(toolTipTogle.isSelected());
			}
		});
		toolTipTogle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		toolsMenu.add(toolTipTogle);

		// Starts in the dataset's monochrome state. Turning it on paints every series, the title,
		// the axes and the gridlines black and the plot background and outline white. The undo
		// history is then discarded and the window marked modified, so the change cannot be
		// stepped back. Turning it off only clears the flag and leaves the colours as they are.
		final JCheckBoxMenuItem monochromeItem=new JCheckBoxMenuItem("Black-and-White Mode", mjodataset.isMonochromeMode() );
		monochromeItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(monochromeItem.isSelected()){
					Color b=Color.black;
					Color w=Color.white;

					seriesSettingsPane.colorMonitor.setColor(b);
					for(int i=0; i<mjodataset.getSeriesCount(); i++){
						MjoXYSeries mseries= mjodataset.getSeries(i);
						mseries.setColor(b);
						mjoxyplot.setPaint(i, b);
					}
					titleSettingsPane.tColor.setColor(b);
					titleSettingsPane.aColor.setColor(b);
					titleSettingsPane.gColor.setColor(b);
					titleSettingsPane.setTitleColor(b);
					titleSettingsPane.setAxisColor(b);
					titleSettingsPane.setGridlineColor(b);

					backgroundSettingsPane.pColor.setColor(w);
					backgroundSettingsPane.setOutlineColor(w);
					mg.mjoxyplot.setBackgroundPaint(w);

					mjodataset.setMonochromeMode(true);
					undoer.discardEditHistory();
					doneUnundoableEdit();
				}
				else{
					mjodataset.setMonochromeMode(false);
				}

			}
		});
		toolsMenu.add(monochromeItem);

		menubar.add(fileMenu);
		menubar.add(editMenu);
		menubar.add(toolsMenu);
		menubar.add(helpMenu);

		setJMenuBar(menubar);

		// popup list
		JPopupMenu listPopup=new JPopupMenu();
		JMenuItem reloadItem=new JMenuItem(mm.getReloadAction());
		reloadItem.setText("Reload");

		JMenuItem  revealItem=new JMenuItem(mm.getRevealAction());
		revealItem.setText("Reveal in Finder");

        JMenuItem  editDataItem=new JMenuItem(mm.getEditDataAction());
        editDataItem.setText("Edit");
        // Enabled only on OS X.
        editDataItem.setEnabled(osx);


		JMenuItem  deleteSeriesPopupMenu=new JMenuItem(mm.getDeleteSeriesAction());
		deleteSeriesPopupMenu.setText("Delete series (cannot restore)");

        JMenuItem addSeriesMenu=new JMenuItem(mm.getAddSeriesAction());
        addSeriesMenu.setText("New series from file..");

		JMenuItem createFromClipboardPopupMenu=new JMenuItem(mm.getCreateFromClipboardAction());
		createFromClipboardPopupMenu.setText("New series from Clipboard");

		listPopup.add(reloadItem);
		listPopup.add(editDataItem);
		listPopup.add(revealItem);
		listPopup.addSeparator();

		listPopup.add(deleteSeriesPopupMenu);
		listPopup.addSeparator();
		listPopup.add(addSeriesMenu);
		listPopup.add(createFromClipboardPopupMenu);

		dataList.setComponentPopupMenu(listPopup);

		// Selecting "#ALL#" runs the selection listener once, filling selIndices and the series
		// pane. This must come after status is assigned, because the listener writes to it.
		dataList.setSelectedIndex(0);


		addPointTrack();
		addEntitySelect();

		if(frames==null){
			frames=new ArrayList();
		}
		// The frame is added before the size test below, so the first frame sees a size of 1.
		frames.add(this);

		addWindowFocusListener(new WindowFocusListener(){
			@Override
			public void windowGainedFocus(WindowEvent we) {
				// Makes the focused frame the target of recent-file and application open actions
				// and of the LaTeX utilities.
				recent.setMjo(mg);
				LatexUtilities.setFrontmostChartPanel(cPanel);
			}

			@Override
			public void windowLostFocus(WindowEvent we) {
			}

		});

		// A process-wide setting of 100 ms, applied to every component.
		ToolTipManager.sharedInstance().setInitialDelay(100);

		// One listener, added with the first frame, serves them all: it acts on the frame the
		// recent-file group points at.
		if(frames.size()==1) fApplication.addApplicationListener(new ApplicationAdapter() {
			public void handleAbout(ApplicationEvent e) {
				JOptionPane.showMessageDialog(null, mg.VERSION_INFO, "about", JOptionPane.INFORMATION_MESSAGE);
				e.setHandled(true);
			}

			public void handleOpenFile(ApplicationEvent e) {
				String filename = e.getFilename();
				if(filename != null) {
					// .mjo files are opened through the recent-file group, and any other file is
					// imported as a series into the focused frame's list. A null name is ignored,
					// but the event is still marked handled.
					if(filename.endsWith(".mjo")) {
						recent.openFile(new File(filename));
					}
					else {
						recent.getMjo().importHandler.importFile(recent.getMjo().dataList, new File(filename));
					}
				}
				e.setHandled(true);
			}

			public void handleQuit(ApplicationEvent e) {
				// Exits at once, without running dispose on the open frames.
				System.exit(0);
			}
		});
	}


	/**
	 * Shows the data coordinates under the pointer whenever it moves or drags. The screen point is
	 * mapped to Java2D space, then through the domain and range axes over the screen data area,
	 * and formatted by the plot. The output looks like "( x,   y )". Only an exact BUTTON3_MASK
	 * modifier set is skipped, so a right drag with Shift held still updates the status.
	 */
	protected void addPointTrack(){
		cPanel.addMouseMotionListener   ( new MouseMotionListener(){
				public void mouseDragged(MouseEvent me){
					printCoordinates(me);
				}
			public void mouseMoved(MouseEvent me){
				printCoordinates(me);
			}

			protected void printCoordinates(MouseEvent me){
				if(me.getModifiers()==MouseEvent.BUTTON3_MASK) return;
				Point2D p= cPanel.translateScreenToJava2D(me.getPoint());
				double x=mjoxyplot.getDomainAxis() .java2DToValue(p.getX(), cPanel.getScreenDataArea(),mjoxyplot.getDomainAxisEdge() );
				double y=mjoxyplot.getRangeAxis()  .java2DToValue(p.getY(), cPanel.getScreenDataArea(),mjoxyplot.getRangeAxisEdge());


				String pString="( "+mjoxyplot.formatX(x)
					+",   "+mjoxyplot.formatY(y)+" )";

				status.setText(pString);
			}
		}
		);
	}


	protected void addEntitySelect(){

		// Clicking a data point selects its series in the list and shows
		// the point index, series key and coordinates in the status line.
		cPanel.addChartMouseListener(new ChartMouseListener() {
			public void chartMouseClicked(ChartMouseEvent e) {
				ChartEntity ce = e.getEntity();
				if (ce != null && ce instanceof XYItemEntity ) {
					XYItemEntity xyie=(XYItemEntity)ce;
					int n=xyie.getItem();
					int s=xyie.getSeriesIndex();
					MjoXYSeries mseries=mjodataset.getSeries(s);
					double x=mjodataset.getXValue(s,n);
					double y=mjodataset.getYValue(s,n);
					// Row s+1 because row 0 is "#ALL#". Selecting the row runs the selection
					// listener, which overwrites the status; the point text is written afterwards
					// so that it stays visible. The item index n is zero-based, so the first point
					// reads "0th".
					dataList.setSelectedIndex(s+1);

					status.setText((n) +"th  point of  \""+mseries.getKey( ) +"\"    " + "("  + x  + ", " +  y + ")" );
				}
			}

			public void chartMouseMoved(ChartMouseEvent e) {
			}
		});

	}



	/**
	 * Resets the count to zero, which clears the modified mark.
	 */
	public void 	initModification(){
		modificationCount=0;
		updateModification();
	}

	/**
	 * After two registered edits and two undos the count is back to 0 and the window shows as
	 * unmodified.
	 */
	public void 	doneUndo(){
		modificationCount--;
		updateModification();
	}

	public void 	doneRedo(){
		modificationCount++;
		updateModification();
	}

	/**
	 * Moves the count far from zero, so the window stays marked modified; only initModification,
	 * or 1000 net undos, would bring it back.
	 */
	public void 	doneUnundoableEdit(){
		modificationCount=1000;
		updateModification();
	}


	/**
	 * The windowModified property is set only on OS X; on other systems no modified mark is shown.
	 */
	public void 	updateModification(){
		if (osx) {
            getRootPane().putClientProperty("windowModified", new Boolean(modificationCount!=0) );
		}
	}


	/**
	 * Reads the checkbox live; no log state is cached in this class.
	 */
	public boolean isLogX(){
		return axisSettingsPane.logX.isSelected();
	}

	public boolean isLogY(){
		return axisSettingsPane.logY.isSelected();
	}

	/**
	 * doClick fires the fit button's listeners as if the user had pressed it.
	 */
	public void reFit(){
		axisSettingsPane.fitButton.doClick();
	}

	/**
	 * Builds the UI on the event dispatch thread. On OS X it first switches to the screen menu bar
	 * and the Quaqua look, with Aqua toggle buttons; if the look cannot be set, the current one
	 * stays.
	 */
	public static void main(String[] args) {

		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				if(osx){
					try{
						System.setProperty("apple.laf.useScreenMenuBar","true");
						UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
						if(leopard){
							UIManager.put("ToggleButtonUI","apple.laf.CUIAquaButtonToggle");
						}
						else{
							UIManager.put("ToggleButtonUI","com.apple.laf.AquaButtonToggleUI");
						}
					}catch(Exception e){
						// keep going with the current look and feel
					}
				}
				launchNewFrame(args);
			}
		});
	}

	/**
	 * Each argument is loaded as one series. If any path does not exist, the JVM exits with status
	 * 0, even after earlier series were added. numFrame is incremented before construction, so the
	 * first window is titled "graph1". DISPOSE_ON_CLOSE routes closing through the overridden
	 * dispose.
	 */
	public static void launchNewFrame(String[] args){
		MjoDataset ds=new MjoDataset();

		for(int i=0; i<args.length; i++){
			File file=new File(args[i]);
			if(!file.exists()){
				System.err.println("cannot open "+args[i]);
				System.exit(0);
			}

			ds.addSeries(args[i]);

		}

		JFreeChart mjoChart=FloatLegendChart.createMjoChart(ds);
		numFrame++;
		MjoGraph mjoFrame=new MjoGraph	("graph"+numFrame,new MjoChartPanel(mjoChart,false,false,false,false,true));
		mjoFrame.pack();
		mjoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE );
		mjoFrame.setVisible(true);

	}

	public static void launchNewFrame(){
		launchNewFrame(new String[0]);
	}

	/**
	 * Unlike the other launchers, this one leaves the frame hidden; the caller must make it
	 * visible.
	 */
	public static MjoGraph launchNewFrame(JFreeChart jfc){
		numFrame++;
		MjoGraph mjoFrame=new MjoGraph	("graph"+numFrame,new MjoChartPanel(jfc,false,false,false,false,true) );
		mjoFrame.pack();
		mjoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE );
		return mjoFrame;
	}

	@Override
	public void dispose(){
		numFrame--;
		frames.remove(this);
		super.dispose();
		if(numFrame==0){
			System.exit(0);
		}
	}

	@Override
	public void setTitle(String t){
		if(graphArchive==null){
			super.setTitle(t);
		}
		else{
			super.setTitle(t+":"+graphArchive);
		}
	}
}
