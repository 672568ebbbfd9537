/*
 * Builds a new list from the first argument's elements followed by the second argument's value,
 * and prints the operator either infix or as a call with its arguments. Evaluation works out to
 * Nada or to the first value alone when either operand is empty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAppend extends Term {
	public OpAppend(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		// If the left operand is empty, the right one is never evaluated.
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		if (argus[1].isNull()) {
			return (argus[0].evaluate());
		}

		// Only the left side goes through asEnum, so appending [1,2] and 3 gives a fresh list
		// [1,2,3], and the left list itself gets no new entry.
		FormulaValue v1 = argus[0].evaluate().asEnum();
		FormulaValue v2 = argus[1].evaluate();
		if (v1.getType() == ENUM) {
			CEnum em = createListVal();
			CEnum e1 = (CEnum) v1;
			for (int i = 0; i < e1.size(); i++) {
				FormulaValue value = e1.get(i);
				em.add(value);
			}
			em.add(v2);
			return em;
		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}

	@Override
	public String operTextArgs() {
		// An empty operand is dropped from the text, so a single argument prints without
		// parentheses or comma.
		if (argus[0].isNull() && argus[1].isNull()) {
			return "";
		}
		if (argus[0].isNull()) {
			return argus[1].operText();
		}
		if (argus[1].isNull()) {
			return argus[0].operText();
		}
		return "(" + argus[0].operText() + "," + argus[1].operText() + ")";
	}

	@Override
	public String operText() {
		// Infix form puts the operator between the operands, for example a, getOper(), b.
		if (isInfix) {
			if (argus[0].isNull() && argus[1].isNull()) {
				return "";
			}
			if (argus[0].isNull()) {
				return argus[1].operText();
			}
			if (argus[1].isNull()) {
				return argus[0].operText();
			}
			return argus[0].operText() + getOper() + argus[1].operText();
		}
		return getOper() + operTextArgs();
	}
}
