/*
 * Evaluates the condition first. A true Bool evaluates and returns the second argument, while
 * false returns Nada without evaluating it. If testForInterruptAndShowMessage reports true,
 * evaluation stops at once with Nada, and a non-Bool condition reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpIf extends Term {
    public OpIf(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec2 tmp = new Vec2();

    @Override
    public FormulaValue evaluate() {
        if (testForInterruptAndShowMessage()) {
            return Nada.INSTANCE;
        }
        FormulaValue v1 = argus[0].evaluate();
        if (v1.getType() == BOOL) {
            if (((Bool) v1).getValue()) {
                return argus[1].evaluate();
            } else {
                return Nada.INSTANCE;
            }
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
