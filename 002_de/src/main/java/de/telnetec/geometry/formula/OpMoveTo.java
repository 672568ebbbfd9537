/*
 * Moves a construction element to a script value. The second argument is evaluated, and if the
 * first yields a PGElement, its default value is set through the overload for a number, a list or
 * any other value. The evaluated value is returned whether or not an element was moved.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpMoveTo extends Term {

	FormulaValue val;

	public OpMoveTo(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	@Override
	public FormulaValue evaluate() {
		if (argus[0].isNull() || argus[1].isNull())
			return Nada.INSTANCE;

		val = evaluateAndVal(argus[1]);
		FormulaValue el = argus[0].evaluate();

		Construction cons = csc.getConstruction();
		if (el.getType()==PGELEMENT) {
			if (val.getType()==COMPLEX) {
				((PGElement) el).setDefaultVal((Complex)val, cons);
			} else if (val.getType()==ENUM) {
				((PGElement) el).setDefaultVal((CEnum)val, cons);
			} else {
				((PGElement) el).setDefaultVal(val, cons);
			}	
		}	
		return val;
	}
}
