package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.ArrayList;

/**
 * select(list, condition): the elements of the list for which the condition, evaluated with the
 * element bound to the dispatcher's shared run variable, is true.
 */
public class OpSelect extends Term {
	public OpSelect(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull()) {
			return Nada.INSTANCE;
		}

		FormulaValue v1 = argus[0].evaluate().asEnum();
		if (v1.getType() == 14) {
			CEnum e1 = (CEnum) v1;
			CEnum result = (CEnum) createListVal();

			// Opens a local scope for the run variable. It is closed after the loop, so the outer
			// value is kept.
			csc.getDispatcher().namespace.runVar.createLocalVar();

			for (int i = 0; i < e1.size(); i++) {
				// An interrupt ends the loop early. The elements selected so far are returned.
				if (testForInterruptAndShowMessage()) {
					break;
				}
				FormulaValue vi = e1.get(i);

				csc.getDispatcher().namespace.runVar.setValue(vi);
				FormulaValue vr = argus[1].evaluate();

				// Only a boolean true selects; any other value leaves the element out.
				if (vr.getType() == 1 && ((Bool) vr).getValue())
					result.add(vi);
			}
			csc.getDispatcher().namespace.runVar.removeLocalVar();
			return result;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

	@Override
	public ArrayList<Variable> freeVars(ArrayList<Variable> list,
			ArrayList<Formula> name) {
		super.freeVars(list, name);
		// The run variable is bound by this operation, so it is not free in the expression.
		list.remove(this.csc.getDispatcher().namespace.runVar);
		return list;
	}
}
