/*
 * Clamps a real number into the range 0 to 1 and returns it as the third entry of a three-entry
 * list whose first two entries are zero; the imaginary part is dropped.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ClampFormula extends FormulaOperator {
    public ClampFormula(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        Expression a;
        if ((a = args[0].evaluate()).count() == 2) {
            TupleList res = new TupleList();
            res.add(new Complex(0.0));
            res.add(new Complex(0.0));
            // Examples: 1.7 becomes 1, -0.2 becomes 0, and 0.4 stays 0.4.
            res.add(new Complex(Math.max(0, Math.min(1, ((Complex) a).real)), 0.0));
            return res;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
