/*
 * Turns a complex number into the list form of a Vec2 holding its real and imaginary parts. Any
 * other value reaches storeResult() and gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec2;

public class Vec2Formula extends CompoundFormula {
    /**
     * One Vec2 per formula, overwritten by every evaluate call.
     */
    private Vec2 val = new Vec2();

    public Vec2Formula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        Expression v = args[0].evaluate();
        // 2: complex number
        if (v.count() == 2) {
            Complex c = (Complex) v;
            val.set(c.real, c.imag);
            return val.toList();
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
