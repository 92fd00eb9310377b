/*
 * Replacement for the command library's org.pietschy.command.CommandManager, which no registry
 * here serves: one shared manager that reads the program's command definitions (commands.xml),
 * where each <group id="..." text="..."/> gives a command group the text of its menu.
 */
package org.pietschy.command;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommandManager {

	private static final CommandManager instance = new CommandManager();

	private final Map<String, String> texts = new HashMap<String, String>();

	public static CommandManager defaultInstance() {
		return instance;
	}

	public void load(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		NodeList groups = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getElementsByTagName("group");
		for (int i = 0; i < groups.getLength(); i++) {
			Element group = (Element) groups.item(i);
			texts.put(group.getAttribute("id"), group.getAttribute("text"));
		}
	}

	/**
	 * The menu text defined for the group with this id, null if none was loaded.
	 */
	String getText(String id) {
		return texts.get(id);
	}
}
