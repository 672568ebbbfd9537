/*
 * Passes a list argument, read as a three-component vector, to the draw buffer's setAllColor and
 * returns the list unchanged; other types report a mismatch unless they are Nada, then return
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

public class OpAllColor extends Term{

    public OpAllColor(CindyScriptCompiler dispatcher){ super(dispatcher); }


	Vec homog = new Vec(0, 0, 0);

	@Override
	public FormulaValue evaluate() {

		FormulaValue value = argus[0].evaluate();
		if (value.getType() == ENUM) {
			csc.getDrawbuffer().setAllColor(((CEnum) value).asVec3());
			return value;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;

	}
}
