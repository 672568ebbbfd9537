/*
 * Divides two complex numbers with Complex.divide, or every entry of a list by a complex number
 * with TupleList.divideBy. Any other pair of argument kinds reaches storeResult() and gives blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class DivisionFormula extends CompoundFormula {
    
    public DivisionFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        Expression v1 = evaluateArg(args[0]);
        Expression v2 = evaluateArg(args[1]);

        // 2: complex number
        if ((v1.count() == 2) && (v2.count() == 2)) {
            // A zero divisor never reaches divide(). After a logged message, 0/0 gives UNDEFINED
            // and, for example, 3/0 gives INFINITE.
            if (((Complex) v2).isZero()) {
                log("Division by zero!");
                if (((Complex) v1).isZero()) {
                    return Complex.UNDEFINED;
                } else {
                    return Complex.INFINITE;
                }
            }
            Complex r = newComplex();
            r.divide((Complex) v1, (Complex) v2);
            return r;
        }
	    
        // 14: list
        if (v1.count() == 14 && v2.count() == 2) {
            // Unlike the scalar case, a zero divisor is only logged here, and divideBy still runs
            // on the copy.
            if (((Complex) v2).isZero()) {
                log("Division by zero!");
            }
            TupleList r = (TupleList) v1.copy();
            r.divideBy((Complex) v2);
            return r;
        }
	
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
