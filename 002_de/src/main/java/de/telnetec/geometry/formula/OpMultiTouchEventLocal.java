/*
 * Declares local variables for the variable arguments of a call: each one gets createLocalVar and
 * a binding with a null value, and all bindings go to the namespace in one setLocalBindings call.
 * It returns a list of the declared names; arguments that are not variables are skipped.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.toolkit.Pair;

import java.util.ArrayList;

public class OpMultiTouchEventLocal extends Term {

	public OpMultiTouchEventLocal(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		System.err.println("Calling MTLOCAL");
		CEnum names = createListVal();
		ArrayList<Pair<Variable, FormulaValue>> vars = new ArrayList<Pair<Variable, FormulaValue>>();
		for (Formula o : argus) {
			if (o.getType()==VARIABLE) {
				Variable variable = (Variable) o;
				vars.add(new Pair<Variable, FormulaValue>(variable, null));
				variable.createLocalVar();
				names.add(new FormulaString(csc, variable.expr));
			}
		}
		csc.getDispatcher().namespace.setLocalBindings(vars);
		return names; 
	}

}
