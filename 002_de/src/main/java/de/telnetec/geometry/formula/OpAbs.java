/*
 * Implements abs: a complex number yields its modulus, a list yields the square root of the list's
 * abs2, and any other type reports a type mismatch unless it is Nada, then yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAbs extends Term{

    public OpAbs(CindyScriptCompiler dispatcher){ super(dispatcher); }

    /**
     * Function of form 'abs(a)'.
     */
    @Override
	public FormulaValue evaluate()  {

		FormulaValue value = evaluateAndVal(argus[0]);

		// The modulus is taken as sqrt(abs2), so 3+4i gives abs2 25 and then 5.
		if (value.getType() == COMPLEX) {
			Complex cVal = createComplexVal();
			cVal.assign(((Complex) value).abs2());
			cVal.sqrt();
			return cVal;
		}

		if (value.getType() == ENUM) {
			Complex cVal = createComplexVal();
			cVal.assign(((CEnum) value).abs2());
			cVal.sqrt();
			return cVal;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

}
