/*
 * Takes a list argument that passes isTriangle or isPair, sets the type field of its copy() result
 * to 1 and returns that; other values call storeResult and yield BlankFormula.INSTANCE.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class ListFlagOperator extends CompoundFormula {

    public ListFlagOperator(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec(0.0D, 0.0D, 0.0D);
    }

    @Override
    public final Expression evaluate() {
        FormulaNode a;
        Expression b;

        a = args[0];
        if((b = a.evaluate()).type() == 14 && (((LongVec) b).isTriangle() || ((LongVec) b).isPair())) {
            LongVec longVec;
            (longVec = (LongVec) b.copy()).type = 1;
            return longVec;
        } else {
            storeResult();
            return BlankFormula.INSTANCE;
        }
    }

}
