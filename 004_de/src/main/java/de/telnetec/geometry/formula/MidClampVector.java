/*
 * Values without count 2 call storeResult and give blank. Only the real part is clamped: 1.4 gives
 * (0, 1, 0) and 0.3 gives (0, 0.3, 0).
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Returns the triple (0, v, 0), where v is the given value clamped to [0, 1].
 */
public class MidClampVector extends FormulaOperator {

    public MidClampVector(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression value = args[0].evaluate();

        if (value.count() == 2) {
            TupleList res = new TupleList();
            
            res.add(new Complex(0));
            // Values below 0 become 0 and values above 1 become 1; any imaginary part is
            // discarded.
            res.add(new Complex(Math.max(0,Math.min(1, ((Complex) value).re)), 0));
            res.add(new Complex(0));
            return res;
        }
        
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
