package de.telnetec.geometry.formula;

import java.util.ArrayList;

/**
 * Super class for compound formulas with one or more arguments.
 */
public class CompoundFormula extends FormulaNode implements
		FormulaExpression {

	private String label = "";
	boolean expanded;

	public void setExpanded(boolean b) {
		expanded = b;
	}

	/**
	 * The expanded form is infix and needs at least two arguments; label "+" gives "a+b".
	 */
	public String toExpression() {
		if (expanded) {
			return this.args[0].toExpression() + label
					+ this.args[1].toExpression();
		} else {
			return label + this.argsToString();
		}
	}

	public CompoundFormula(CindyScriptCompiler c) {
		super(c);
	}

	protected boolean active;

	public boolean isOperator() {
		return true;
	}

	public int count() {
		// 6 is the count ListConverterNode turns into a label plus an argument list.
		return 6;
	}

	/**
	 * Returns the label of this formula node.
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Sets the label of this formula node.
	 * 
	 * @param label
	 *            the new label
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Passes both lists to all arguments of this node.
	 * 
	 * @return the first list
	 */
	public ArrayList expandArgsInto(ArrayList al, ArrayList th) {
		for (FormulaNode n : this.args)
			n.expandArgsInto(al, th);
		return al;
	}

	/**
	 * Passes the list to all arguments of this node.
	 * 
	 * @return the given list
	 */
	public ArrayList prepareArgs(ArrayList theArgs) {
		for (FormulaNode n : args)
			n.prepareArgs(theArgs);
		return theArgs;
	}

	/**
	 * Reports a type mismatch for this formula, unless one of its arguments
	 * evaluates to an undefined value.
	 */
	public final void storeResult() {
		// Every argument is evaluated again here, so side effects run a second time; an undefined
		// argument suppresses the warning.
		for (FormulaNode n : this.args) {
			de.telnetec.math.Expression r = n.evaluate();
			if (r.isNull())
				return;
		}
		warnTypeMismatch(this.toExpression(), label);
	}

	/**
	 * Activates the view once for this formula.
	 */
	protected final void activate() {
		// The flag keeps view activate and deactivate calls paired; repeated calls do nothing.
		if (active)
			return;
		context.getView().activate();
		active = true;
	}

	/**
	 * Deactivates the view if this formula activated it.
	 */
	protected final void deactivate() {
		if (!active)
			return;
		context.getView().deactivate();
		active = false;
	}
}
