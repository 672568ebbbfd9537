/*
 * Evaluates the single argument and, for a list, stores it as a vector value on the context's
 * current element; other types are reported as invalid and give the blank formula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

/**
 * Assigns the given list as value of the current element.
 */
public class AssignValue extends FormulaOperator {
    
    public AssignValue(ConstructionContext ar) {
        super(ar);
        new Vec(0,0,0);
    }
    
    @Override
    public final Expression evaluate() {
        Expression e=args[0].evaluate();

        // type 14: list
        if (e.getType()==14) {
            ListValue lm=(ListValue)e;
            context.getCurrentElement().setValue(lm.toVec());
        } else {
            reportInvalidArgs();
            return BlankFormula.INSTANCE;
        }
        // The list itself is returned, so the formula yields the value it assigned.
        return e;
    }
}
