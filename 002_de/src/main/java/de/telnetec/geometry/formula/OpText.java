package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpText extends Term {
	public OpText(de.telnetec.geometry.formula.CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		if (argus[0].isNull()) {
			return Nada.INSTANCE;
		}
		FormulaValue v1 = evaluateAndVal(argus[0]);
		if (!v1.isNull())
		{
			FormulaString cVal= createStringVal() ; 
			// The text comes from a fresh evaluation of the argument, printed through the
			// dispatcher's formatter, not from v1.
			cVal.setString(argus[0].evaluate().nicePrint(csc.getDispatcher().formatter));
			return cVal;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
