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
		FormulaValue v0 = argus[0].evaluate();
		FormulaValue v1 = v0 == null ? Nada.INSTANCE : val(v0);
		if (!v1.isNull())
		{
			FormulaString cVal= createStringVal() ; 
			// The text comes from the argument's one evaluation as it is, so an element gives
			// its name, printed through the dispatcher's formatter.
			cVal.setString(v0.nicePrint(csc.getDispatcher().formatter));
			return cVal;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
