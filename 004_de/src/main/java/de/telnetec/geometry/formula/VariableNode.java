package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A representation of a variable in a formula.
 */
public class VariableNode extends CompoundFormula {
	/**
	 * pop only moves stackTop, so nodes above the top stay in the vector and push reuses them.
	 */
	private Vector stack = new Vector();
	private int stackTop = -1;
	private int recursionDepth = 0;
	private int recursionLimit = 250;

	public final int count() {
		return 8;
	}

	public VariableNode(CindyScriptCompiler b) {
		super(b);
	}

	/**
	 * Pushes a new formula node with the current variables's name to the stack
	 * of bindings and returns the new top of the stack.
	 * 
	 * @return the new top formula node
	 */
	public final FormulaNode push() {
		FormulaNode b;
		// A new node is made only when no spare one lies above the top; a reused node gets its
		// name set again.
		if (stack.size() <= stackTop + 1) {
			b = new FormulaNode(context);
			stack.addElement(b);
			stackTop++;
		} else {
			b = (FormulaNode) stack.elementAt(++stackTop);
		}
		b.setText(text);
		return b;
	}

	/**
	 * Pops the top binding from the stack of variable bindings.
	 * 
	 * @return the blank formula
	 */
	public final FormulaNode pop() {
		if (stackTop >= 0)
			stackTop--;
		// Always returns the blank formula, never the popped binding.
		FormulaNode node = BlankFormula.INSTANCE;
		return node;
	}

	/**
	 * Returns the top of the stack of variable bindings.
	 * 
	 * @return the variable node currently on top of the stack
	 */
	private FormulaNode top() {
		FormulaNode node = BlankFormula.INSTANCE;
		if (stackTop >= 0) {
			node = (FormulaNode) stack.elementAt(stackTop);
		}
		// If the top binding is null, the variable node itself holds the value.
		if (!node.isNull()) {
			return node;
		} else {
			return this;
		}
	}

	public final boolean isAborted() {
		if (super.isAborted()) {
			return true;
		}
		// Neither abort path changes the depth; each evaluate frame undoes its own increment.
		if (recursionDepth > recursionLimit) {
			context.getKernel().printError(
					"Recursion limit " + recursionLimit + " reached by "
							+ this.text);
			return true;
		}
		return false;
	}

	/**
	 * Evaluates the variable: an unbound variable evaluates to the geometric
	 * element of the same name, if there is one.
	 * 
	 * @return the CindyScript expression that resulted from the evaluation
	 */
	public final de.telnetec.math.Expression evaluate() {
		// Decremented on every return, the abort path included.
		recursionDepth++;
		if (isAborted()) {
			recursionDepth--;
			return BlankFormula.INSTANCE;
		}
		FormulaNode v = top();
		// A geometric element of the same name is used only with no pushed bindings and a null own
		// result; its value wins over the element.
		if (stackTop == -1) {
			PGElement e = context.getGeometry().findElement(this.text);
			if (e != null) {
				if (v.result.isNull()) {
					recursionDepth--;
					if (e.hasValue()) {
						return e.getValue();
					} else
						return e;
				}
			}
		}
		// Operator values are relabelled with the argument list and evaluated again on every read.
		if (v.result.isOperator()) {
			((CompoundFormula) v.result).setLabel(getArgList());
			de.telnetec.math.Expression value = ((CompoundFormula) v.result)
					.evaluate();
			recursionDepth--;
			return value;
		}

		recursionDepth--;
		return v.result;
	}

	/**
	 * Assigns the expression a as value to the current variable.
	 * 
	 * @param a
	 *            the expression to be stored in the variable.
	 */
	public final de.telnetec.math.Expression assign(de.telnetec.math.Expression a) {
		FormulaNode v = top();
		// assign stores the simplified form; setTopValue stores the expression unchanged.
		v.result = a.simplify();
		return v.result;
	}

	public final de.telnetec.math.Expression setTopValue(de.telnetec.math.Expression a) {
		FormulaNode v = top();
		v.result = a;
		return v.result;
	}

	/**
	 * Clears the current stack of bindings and sets the current variable to
	 * undefined.
	 */
	public final de.telnetec.math.Expression clear() {
		// Dropping all bindings makes top() pick the value holder used when nothing is pushed.
		stackTop = -1;
		FormulaNode v = top();
		v.result = BlankFormula.INSTANCE;
		return v.result;
	}

	/**
	 * Returns the variable's name followed by its count in the context.
	 */
	public final String simpleName() {
		// Gives "x 3" for text "x" with count 3, or "x 0" when no count is stored.
		Integer i = (Integer) context.labelCounts.get(this.text);
		if (i == null) {
			return this.text + " 0";
		}
		return this.text + " " + i.toString();
	}

	public final ArrayList expandArgsInto(ArrayList al, ArrayList th) {
		// The lookup result is discarded; the variable is added once whatever it returns.
		this.context.getPorts().symbols.lookup(this.text);
		if (!al.contains(this))
			al.add(this);
		return al;
	}

	public final ArrayList prepareArgs(ArrayList theArgs) {
		de.telnetec.math.Expression result = this.context.getPorts().symbols.lookup(this.text);
		// Added only when the name has no defined value.
		if (result == null || result.isNull()) {
			if (!theArgs.contains(this))
				theArgs.add(this);
		}
		return theArgs;
	}

	public final String toText() {
		return text;
	}

	public final String toExpression() {
		return text;
	}
}
