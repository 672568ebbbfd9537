/*
 * Script command that sets the drawing layer from a number and returns that same number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpLayer extends Term {

    public OpLayer(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }
    public FormulaValue evaluate() {
        FormulaValue v1 = argus[0].evaluate();
        if(v1.getType()==COMPLEX) {
            Complex c = (Complex) v1;
            // The real part is scaled by 4 and truncated: 1.5 selects layer 6, 0.3 selects layer
            // 1.
            csc.setLayer((int)(c.real*4));
            return c;
        }else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }

}
