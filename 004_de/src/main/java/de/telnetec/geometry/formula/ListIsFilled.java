/*
 * Reports TupleList.isAllPoints for a list argument with type code 14, and false for any other
 * value; an undefined argument node yields blank instead.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

public class ListIsFilled extends CompoundFormula {

    public ListIsFilled(CindyScriptCompiler cx) {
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
            v.assignValue(tl.isAllPoints());
        } else {
            v.assignValue(false);
        }
        return v;
    }
}
