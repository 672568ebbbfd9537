/*
 * Turns its first argument's formula tree, not its value, into nested lists. A number literal
 * gives its value, and a variable gives its name as a string. List expressions, compound formulas
 * with count 6 and function calls with count 9 each become a pair: a name string and a list of
 * their recursively converted arguments. A count of 13 is returned unchanged, and any other case
 * gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Converts a formula into nested lists of names and arguments.
 */
public class ListConverterNode extends CompoundFormula {
	public ListConverterNode(CindyScriptCompiler b) {
		super(b);
	}

	public final de.telnetec.math.Expression toListForm(de.telnetec.math.Expression e) {
		System.err.println("TYP: " + e.count());
		System.err.println(e);
		System.err.println(e.getClass());
		if (e instanceof NumberLiteral)
			return ((NumberLiteral) e).value;
		if (e instanceof VariableNode) {
			StringValue a0 = new StringValue(this.context);
			a0.value = ((VariableNode) e).getText();
			return a0;
		} else if (e instanceof ListExpression) {
			TupleList a = new TupleList();
			StringValue name = new StringValue(this.context);
			name.value = "list";
			a.add(name);
			TupleList args = new TupleList();
			Vector lvc = ((ListExpression) e).elements;
			for (int i = 0; i < lvc.size(); i++) {
				args.add(this.toListForm((FormulaNode) lvc.get(i)));
			}
			a.add(args);
			return a;
		} else if (e.count() == 13) {
			return e;
		} else if (e.count() == 6) {
			TupleList a = new TupleList();
			StringValue name = new StringValue(this.context);
			name.value = ((CompoundFormula) e).getLabel();
			a.add(name);
			TupleList args = new TupleList();
			FormulaNode[] ae = ((CompoundFormula) e).args;
			for (int i = 0; i < ae.length; i++) {
				args.add(this.toListForm(ae[i]));
			}
			a.add(args);
			return a;
		} else if (e.count() == 9) {
			TupleList a = new TupleList();
			StringValue name = new StringValue(this.context);
			name.value = ((FunctionCall) e).function.getLabel();
			a.add(name);
			TupleList args = new TupleList();
			ArrayList lvc = ((FunctionCall) e).arguments;
			for (int i = 0; i < lvc.size(); i++) {
				args.add(this.toListForm((FormulaNode) lvc.get(i)));
			}
			a.add(args);
			return a;
		}
		return BlankFormula.INSTANCE;
	}

	/**
	 * The unevaluated node args[0] is converted, not its evaluated result.
	 */
	public de.telnetec.math.Expression evaluate() {
		return toListForm(this.args[0]);
	}
}
