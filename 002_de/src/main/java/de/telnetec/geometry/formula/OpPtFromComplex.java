/*
 * Turns a complex number into a two-component list whose first entry is the real part and whose
 * second is the imaginary part.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

/**
 * complex --> vec2
 */
public class OpPtFromComplex extends Term {

    public OpPtFromComplex(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    /**
     * Reused for every call; each evaluation overwrites it before asEnum produces the result.
     */
    private Vec2 cVal = new Vec2();

    public FormulaValue evaluate() {

        FormulaValue value = argus[0].evaluate();

        if (value.getType() == COMPLEX) {
            Complex c = (Complex) value;


            // Example: 3+4i fills the vector with 3 and 4.
            cVal.assign(c.real, c.imag);

            return cVal.asEnum();

        } else {
            typeMismatchIfNoNada();

            return Nada.INSTANCE;
        }
    }
}
