/*
 * Runs the body once for each list element, with the kernel's hash variable bound to that element.
 * The body's last result is returned, not a list of results. An empty list gives blank, and an
 * abort stops the loop early.
 */
package de.telnetec.geometry.formula;

import java.util.ArrayList;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class MapFormula extends CompoundFormula {
	Expression listValue;
	FormulaNode variable;
	FormulaNode bodyArg;

	public MapFormula(CindyScriptCompiler cp) {
		super(cp);
	}

	void loadOperands() {
		// asMatrix is applied to the evaluated list before the type check.
		listValue = this.args[0].evaluate().asMatrix();
		bodyArg = args[1];
		variable = context.getKernel().variables.hashVariable;
	}

	@Override
	public Expression evaluate() {
		if (args[0].isNull() || args[1].isNull())
			return BlankFormula.INSTANCE;
		loadOperands();

		// needs a list (14) and a variable (8)
		boolean error = listValue.count() != 14 || variable.count() != 8;
		if (error) {
			storeResult();
			return BlankFormula.INSTANCE;
		}
		return eval();
	}

	private Expression eval() {
		TupleList list = (TupleList) listValue;
		((Variable) variable).push();
		Expression result = BlankFormula.INSTANCE;
		for (int i = 0; i < list.size(); i++) {
			if (isAborted())
				break;
			Expression elementValue = (Expression) list.get(i);
			((Variable) variable).assign(elementValue);
			result = bodyArg.evaluate();
		}
		((Variable) variable).pop();
		return result;
	}

	/**
	 * collects the arguments like the superclass, without the running variable
	 */
	@Override
	public ArrayList expandArgsInto(ArrayList args, ArrayList dryArgs) {
		super.expandArgsInto(args, dryArgs);
		// The hash variable is bound inside the loop, so it is removed from the arguments the
		// superclass collected.
		args.remove(context.getKernel().variables.hashVariable);
		return args;
	}
}
