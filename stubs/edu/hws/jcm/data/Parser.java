/*
 * Replacement for the JCM library's edu.hws.jcm.data.Parser, which no registry here serves: it
 * holds the variables an expression may use; the parsing itself is handed to exp4j.
 */
package edu.hws.jcm.data;

import java.util.ArrayList;
import java.util.List;

public class Parser {

	private final List<Variable> variables = new ArrayList<Variable>();

	public void add(Variable v) {
		variables.add(v);
	}

	public List<Variable> getVariables() {
		return variables;
	}
}
