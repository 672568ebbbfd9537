/*
 * Looks up a construction element by the string its argument evaluates to and returns the element,
 * or Nada when no element has that name. Any argument that is not a string reports a type
 * mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpElement extends Term {
	
	public OpElement(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	public FormulaValue evaluate() {
		FormulaValue name = argus[0].evaluateAndVal(argus[0]);
		if (name.getType() == STRING) {
			PGElement elementByName = csc.getConstruction().findElementByName(
					((FormulaString) name).string);
			return elementByName != null ? elementByName : Nada.INSTANCE;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
