/*
 * Evaluates a string argument as script code. The parsed formula is cached with the text it came
 * from, so repeated calls with the same text skip parsing. A parse that yields null or a null
 * formula returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpParse extends Term {

	public OpParse(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	private String s = "";
	private Formula formula;

	@Override
	public FormulaValue evaluate() {
		FormulaValue value = argus[0].evaluate();

		if (value.getType() == STRING) {
			String nicePrint = value.nicePrint();

			if (!s.equals(nicePrint)) {
				formula = (Formula) csc.condenseAndAnalyse(nicePrint, "OpParse");
				s = nicePrint;
			}

			if (formula == null || formula.isNull()) {
				return Nada.INSTANCE;
			}

			return formula.evaluate();

		} else {
			typeMismatchIfNoNada();
			return Nada.INSTANCE;
		}
	}

}
