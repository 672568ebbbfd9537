/*
 * Maps a list through an expression that reads the namespace's shared run variable. Each element
 * is bound to that variable, the body is evaluated, and the body's result is passed to collect.
 * Subclasses can override collect to gather results differently.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public class OpApply extends Term {
	public OpApply(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {

		FormulaValue v1 = argus[0].evaluate().asEnum();
		if (v1.getType() == ENUM) {
			CEnum e1 = (CEnum) v1;
			CEnum result = createListVal();

			// A local scope for the run variable is opened before the loop and closed after it. An
			// interrupt breaks out of the loop, so the close still runs.
			csc.getDispatcher().namespace.runVar.createLocalVar();

			for (int i = 0; i < e1.size(); i++) {
				if (testForInterruptAndShowMessage()) {
					break;
				}
				FormulaValue vi = e1.get(i);

				csc.getDispatcher().namespace.runVar.setValue(vi);
				FormulaValue vr = argus[1].evaluate();

				// The element and the body's result go to collect, which subclasses may override.
				collect(result, vi, vr);
			}
			csc.getDispatcher().namespace.runVar.removeLocalVar();
			return result;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

	/**
	 * Puts what the body gave for one element into the result: here a copy of the value.
	 */
	protected void collect(CEnum result, FormulaValue element, FormulaValue value) {
		result.add(value.copy());
	}

	@Override
	public ArrayList<Variable> freeVars(ArrayList<Variable> list,
			ArrayList<Formula> name) {
		super.freeVars(list, name);
		// The run variable is bound by the loop, so it is not reported as free.
		list.remove(this.csc.getDispatcher().namespace.runVar);
		return list;
	}
}
