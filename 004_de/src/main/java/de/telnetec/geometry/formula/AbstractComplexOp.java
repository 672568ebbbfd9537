/*
 * Base class for one-argument complex operators. The evaluated argument is cast to Complex when
 * its count is 2, then handed to the subclass's apply together with this node's result Complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public abstract class AbstractComplexOp extends FormulaOperator {
    protected AbstractComplexOp(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        Expression a;
        if ((a = evaluateArg(args[0])).count() == 2) {
            Complex res = asComplex();
            apply(res, (Complex) a);
            return res;
        } else {
            storeResult();
            return BlankFormula.INSTANCE;
        }
    }

    /**
     * The first parameter receives the node's result object, and the second receives the evaluated
     * argument.
     */
    abstract void apply(Complex a, Complex b);
}
