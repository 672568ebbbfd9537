/*
 * Returns a copy of a TupleList argument (count() 14) whose isTriangle() holds, with the copy's
 * variant set to 2; anything else stores the result and returns blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class ArrayTypeTwo extends FormulaOperator {

    public ArrayTypeTwo(CindyScriptCompiler context) {
        super(context);
        new Vec(0, 0, 0);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression val = args[0].evaluate();
        if (val.count() == 14 && ((TupleList) val).isTriangle()) {
            TupleList copy = (TupleList) val.copy();
            copy.variant = 2;
            return copy;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
