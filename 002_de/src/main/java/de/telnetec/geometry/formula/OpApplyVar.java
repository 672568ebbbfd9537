/*
 * Works like apply with a named loop variable. The second argument must itself be a Variable term,
 * is not evaluated, and gets a local scope while the third argument runs once per list element.
 * Each result goes to collect.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

public class OpApplyVar extends Term {
	public OpApplyVar(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		// With either the list or the variable missing, the body is never evaluated.
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}

		FormulaValue v1 = argus[0].evaluate().asEnum();
		FormulaValue lvar = argus[1];

		// The variable check looks at the term itself, not its value. An expression in that place
		// gives a type mismatch.
		if (v1.getType() == ENUM && lvar.getType() == VARIABLE) {
			CEnum e1 = (CEnum) v1;
			CEnum result = createListVal();
			((Variable) lvar).createLocalVar();

			for (int i = 0; i < e1.size(); i++) {
				if (testForInterruptAndShowMessage()) {
					break;
				}
				FormulaValue vi = e1.get(i);

				((Variable) lvar).setValue(vi);
				// The body is the third argument and is re-evaluated with the variable set to the
				// current element.
				FormulaValue vr = argus[2].evaluate();

				collect(result, vi, vr);
			}
			((Variable) lvar).removeLocalVar();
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
		// The loop variable is bound here, so it is removed from both the free-variable list and
		// the plot-variable list.
		if (argus[1] instanceof Variable) {
			list.remove(argus[1]);
		}
		return list;
	}

	@Override
	public ArrayList<Variable> plotVars(ArrayList<Variable> v) {
		super.plotVars(v);
		if (argus[1] instanceof Variable) {
			v.remove(argus[1]);
		}
		return v;
	}
}
