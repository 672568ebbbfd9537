/*
 * Evaluates the first argument, formats it with CindyFormatter and passes the text to the
 * dispatcher's message method; it always returns Nada and skips the output when interrupted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMessage extends Term {

	public OpMessage(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		if (testForInterruptAndShowMessage())
			return Nada.INSTANCE;
		FormulaValue value = argus[0].evaluate();
		csc.getDispatcher().message(
				value.nicePrint(CindyFormatter.formatter));
		return Nada.INSTANCE;
	}

}
