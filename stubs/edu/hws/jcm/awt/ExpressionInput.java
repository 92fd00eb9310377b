/*
 * Replacement for the JCM library's edu.hws.jcm.awt.ExpressionInput, which no registry here
 * serves: the text of an expression, turned into a Function of a variable that its parser holds.
 */
package edu.hws.jcm.awt;

import edu.hws.jcm.data.Function;
import edu.hws.jcm.data.Parser;
import edu.hws.jcm.data.Variable;

public class ExpressionInput {

	private final String text;
	private final Parser parser;

	public ExpressionInput(String text, Parser parser) {
		this.text = text;
		this.parser = parser;
	}

	/**
	 * The expression as a function of v, which its parser must hold; the parser's other variables
	 * are not free in it.
	 *
	 * @throws IllegalArgumentException if the text does not parse as an expression of v
	 */
	public Function getFunction(Variable v) {
		if (!parser.getVariables().contains(v))
			throw new IllegalArgumentException("unknown variable " + v.getName());
		return new Function(text, v.getName());
	}
}
