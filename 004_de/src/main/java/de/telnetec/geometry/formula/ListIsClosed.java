/*
 * Reports TupleList.isPointGrid for a list argument with type code 14, and false for any other
 * value; an undefined argument node yields blank instead.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class ListIsClosed extends CompoundFormula {

    public ListIsClosed(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        if(args[0].isUndefined()) {
            return BlankFormula.INSTANCE;
        }
        Expression r = args[0].evaluate();
        BoolValue v = asBoolean();
        if (r.getType() == 14) {
            TupleList tl = (TupleList) r;
            v.assignValue(tl.isPointGrid());
        } else {
            v.assignValue(false);
        }
        return v;
    }
}
