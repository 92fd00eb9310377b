/*
 * Replacement for the command library's org.pietschy.command.CommandGroup, which no registry
 * here serves: a group of actions named by an id of the loaded command definitions. Each menu
 * it creates shows the group's members as they are when the menu opens.
 */
package org.pietschy.command;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class CommandGroup {

	private final String id;
	private final List<Action> members = new ArrayList<Action>();

	public CommandGroup(String id) {
		this.id = id;
	}

	public void add(Action a) {
		members.add(a);
	}

	public void clear() {
		members.clear();
	}

	public JMenuItem createMenuItem() {
		final JMenu menu = new JMenu(CommandManager.defaultInstance().getText(id));
		menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				menu.removeAll();
				for (Action a : members)
					menu.add(a);
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		return menu;
	}
}
