/*
 * Replacement for the JCM library's edu.hws.jcm.data.Function, which no registry here serves: an
 * expression of some variables, parsed and evaluated by the served exp4j package. It keeps its
 * text, not exp4j's objects, so that it serializes with a saved graph.
 */
package edu.hws.jcm.data;

import java.io.Serializable;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class Function implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String expression;
	private final String[] variables;
	private transient Expression compiled;

	/**
	 * @throws IllegalArgumentException if the expression does not parse
	 */
	public Function(String expression, String... variables) {
		this.expression = expression;
		this.variables = variables;
		compile();
	}

	private Expression compile() {
		compiled = new ExpressionBuilder(expression).variables(variables).build();
		return compiled;
	}

	/**
	 * The value for the given values of the variables, in order; NaN where the expression has
	 * none, as for a division by zero.
	 */
	public double getVal(double[] args) {
		Expression e = (compiled == null) ? compile() : compiled;
		for (int i = 0; i < variables.length; i++)
			e.setVariable(variables[i], args[i]);
		try {
			return e.evaluate();
		} catch (ArithmeticException ae) {
			return Double.NaN;
		}
	}
}
