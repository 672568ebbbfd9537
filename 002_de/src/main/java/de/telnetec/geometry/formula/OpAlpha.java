/*
 * Sets the draw buffer's alpha to the real part of a complex argument and returns that argument;
 * the imaginary part is ignored, and other types report a mismatch unless they are Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAlpha extends Term{

    public OpAlpha(CindyScriptCompiler dispatcher){ super(dispatcher); }


    @Override
    public FormulaValue evaluate()  {

		FormulaValue value = argus[0].evaluate();
		if (value.getType() == COMPLEX) {
			Complex c = (Complex) value;
			csc.getDrawbuffer().setAlpha(c.real);
			return c;
		}
		typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}

}
