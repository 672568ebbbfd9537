/*
 * Draws a list value: when the single argument evaluates to type 14, cast to LongVec, it goes to
 * the view's drawList and is returned. Any other value calls storeResult and yields
 * BlankFormula.INSTANCE.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class DrawListOperator extends CompoundFormula {

    public DrawListOperator(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec(0.0D, 0.0D, 0.0D);
    }

    @Override
    public final Expression evaluate() {
        FormulaNode a;
        Expression value;

        a = args[0];
        if((value = a.evaluate()).type() == 14) {
            context.getView().drawList((LongVec) value);
            return value;
        } else {
            storeResult();
            return BlankFormula.INSTANCE;
        }
    }
}
