/*
 * Returns the shape of a list as the two-element list [size(), getGridColumns()]. A 2 by 3 grid
 * gives [2, 3]. A column count of -1 yields blank, and a non-list stores the result and yields
 * blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class ListSizeAndFind extends FormulaOperator {

    public ListSizeAndFind(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression arg = args[0].evaluate().asMatrix();
        if (arg.count() == 14) {
            TupleList list = (TupleList) arg;
            this.asBoolean();
            int columns = list.getGridColumns();
            if (columns == -1) {
                return BlankFormula.INSTANCE;
            } else {
                TupleList result = new TupleList();
                result.add(new Complex(list.size()));
                result.add(new Complex(columns));
                return result;
            }
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
