/*
 * Hands a list argument (TupleList, count() 14) to the view's addList() and returns that same
 * list; any other value stores the result and returns blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class PushList extends FormulaOperator {

    public PushList(CindyScriptCompiler context) {
        super(context);
        new Vec(0, 0, 0);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression arg = args[0].evaluate();
        if (arg.count() == 14) {
            this.context.getView().addList((TupleList) arg);
            return arg;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
