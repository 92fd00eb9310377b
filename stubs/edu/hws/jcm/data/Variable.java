/*
 * Replacement for the JCM library's edu.hws.jcm.data.Variable, which no registry here serves:
 * a named variable of an expression.
 */
package edu.hws.jcm.data;

import java.io.Serializable;

public class Variable implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	public Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
