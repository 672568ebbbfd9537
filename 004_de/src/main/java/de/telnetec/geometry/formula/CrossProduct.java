/*
 * Computes the cross product of two list arguments. Both are evaluated as lists and converted with
 * toVec(), then crossed into tmpVec, and the list from toList() is returned with variant 1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class CrossProduct extends FormulaOperator {
    
    /**
     * Scratch vector kept by this operator and overwritten on every call.
     */
    private Vec tmpVec = new Vec(0,0,0);
    
    public CrossProduct(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() || args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression left = evaluateList(args[0]);
        Expression right = evaluateList(args[1]);
        if (left.isNull() || right.isNull()) {
            storeResult();
            return BlankFormula.INSTANCE;
        }
        Vec leftVec = ((TupleList) left).toVec();
        Vec rightVec = ((TupleList) right).toVec();
        // A null from toVec() returns blank without calling storeResult(), unlike the null-list
        // case above.
        if (leftVec == null || rightVec == null) {
            return BlankFormula.INSTANCE;
        }
        tmpVec.cross(leftVec, rightVec);
        TupleList result = tmpVec.toList();
        result.variant = 1;
        return result;
    }    
}
