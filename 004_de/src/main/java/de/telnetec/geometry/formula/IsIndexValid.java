/*
 * Answers whether a list argument carries grid columns: for a TupleList with type code 14, the
 * result is true when getGridColumns is not -1. An undefined argument node or any non-list value
 * gives blank rather than false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class IsIndexValid extends CompoundFormula {

    public IsIndexValid(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        if(args[0].isUndefined()) {
            return BlankFormula.INSTANCE;
        }
        Expression r = args[0].evaluate();
        if (r.getType() == 14) {
            TupleList tl = (TupleList) r;
            // The value is built through asBoolean, so it is also stored in this node's result
            // field.
            BoolValue v = asBoolean();
            v.assignValue(tl.getGridColumns() != -1);
            return v;
        }
        return BlankFormula.INSTANCE;
    }
}
