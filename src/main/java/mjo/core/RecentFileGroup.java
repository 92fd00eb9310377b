package mjo.core;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.jfree.chart.JFreeChart;
import org.pietschy.command.CommandGroup;

/**
 * The File menu's list of recently saved or loaded graphs, kept between runs in the user's
 * preferences, newest first. Built once for all frames; it follows the frontmost frame.
 */
public class RecentFileGroup extends CommandGroup {

	private static final int MAX_FILES = 10;
	private static final String KEY = "recentFiles";

	private final Preferences prefs = Preferences.userNodeForPackage(RecentFileGroup.class);
	private final List files = new ArrayList();
	private MjoGraph mg;

	public RecentFileGroup() {
		super("recent-files");
		String saved = prefs.get(KEY, "");
		if (!saved.equals("")) {
			String[] paths = saved.split("\n");
			for (int i = 0; i < paths.length; i++)
				files.add(paths[i]);
		}
		updateMembers();
	}

	public void setMjo(MjoGraph m) {
		mg = m;
	}

	public MjoGraph getMjo() {
		return mg;
	}

	/**
	 * Loads a graph saved by MjoMenus into a new frame, remembering its file there.
	 */
	public void openFile(File f) {
		JFreeChart chart;
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));
			chart = (JFreeChart) in.readObject();
			in.close();
		} catch (Exception e) {
			mg.status.setText("cannot open " + f.getPath() + ": " + e);
			return;
		}
		MjoGraph frame = MjoGraph.launchNewFrame(chart);
		String title = frame.getTitle();
		frame.graphArchive = f.getName();
		frame.graphDirectory = f.getAbsoluteFile().getParent();
		frame.setTitle(title);
		frame.setVisible(true);
		addFile(f);
	}

	/**
	 * Puts the file at the top of the list.
	 */
	public void addFile(File f) {
		String path = f.getAbsolutePath();
		files.remove(path);
		files.add(0, path);
		if (files.size() > MAX_FILES)
			files.remove(MAX_FILES);
		StringBuilder saved = new StringBuilder();
		for (Iterator i = files.iterator(); i.hasNext();) {
			saved.append((String) i.next());
			if (i.hasNext())
				saved.append('\n');
		}
		prefs.put(KEY, saved.toString());
		updateMembers();
	}

	private void updateMembers() {
		clear();
		for (Iterator i = files.iterator(); i.hasNext();) {
			final File f = new File((String) i.next());
			Action open = new AbstractAction(f.getName()) {
				public void actionPerformed(ActionEvent e) {
					openFile(f);
				}
			};
			open.putValue(Action.SHORT_DESCRIPTION, f.getPath());
			add(open);
		}
	}
}
