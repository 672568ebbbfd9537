/*
 * Chooses between two branches by a Bool condition: true evaluates only the second argument, false
 * only the third, and the chosen value is returned. A non-Bool condition reports a type mismatch
 * and returns Nada. Unlike the one-branch form, this term makes no interrupt check.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec2;

public class OpIfElse extends Term {
    public OpIfElse(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec2 tmp = new Vec2();

    @Override
    public FormulaValue evaluate() {
        FormulaValue v1 = argus[0].evaluate();
        if (v1.getType() == BOOL) {
            if (((Bool) v1).getValue()) {
                return argus[1].evaluate();
            } else {
                return argus[2].evaluate();
            }
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
