/*
 * Evaluates both arguments and passes them through asMatrix(); when both are TupleLists (count()
 * 14), it returns the first multiplied by the second with TupleList.multiply.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ConcatLists extends FormulaOperator {

    public ConcatLists(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() || args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression left = args[0].evaluate().asMatrix();
        Expression right = args[1].evaluate().asMatrix();

        // both arguments must be lists
        if (left.count() == 14
                && right.count() == 14) {
            TupleList l1 = (TupleList) left;
            TupleList l2 = (TupleList) right;
            return l1.multiply(l2);
        }
        // Reached when either side is not a list: the result is stored and blank is returned.
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
