/*
 * Draws a number: when the first argument evaluates to type 2, a Complex, its real part goes to
 * the view's drawValue and the Complex itself is returned. Other values call storeResult and give
 * BlankFormula.INSTANCE.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class DrawValueOperator extends CompoundFormula {

    public DrawValueOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        FormulaNode a;
        Expression value;

        a = args[0];
        if((value = a.evaluate()).type() == 2) {
            Complex complex = (Complex) value;
            context.getView().drawValue(complex.re);
            return complex;
        } else {
            storeResult();
            return BlankFormula.INSTANCE;
        }
    }
}
