package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Division of scalars or of lists. With an empty first argument the
 * reciprocal of the second argument is computed.
 */
public class ArithmeticFormula extends FormulaOperator {

    public ArithmeticFormula(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            Expression val = evaluateArg(args[1]);

            // 1/x
            if (val.getType() == 2) {		 // scalar
                Complex erg = asComplex();
                // Copies the argument into the result before inverting, e.g. 4 gives 0.25.
                erg.assign((Complex) val).invert();
                return erg;
            }
            if (val.getType() == 14) {  // list
                // Works on a copy so the evaluated argument list is not changed.
                TupleList l = (TupleList) val.copy();
                invertEach(l);
                return l;
            }
        } else {
            Expression val1 = evaluateArg(args[0]);
            Expression val2 = evaluateArg(args[1]);

            // X/Y
            if (val1.getType() == 2 && val2.getType() == 2) {// scalar/Scalar
                Complex erg = asComplex();
                // For example, 6 and 3 give 2.
                erg.assignQuotient((Complex) val1, (Complex) val2);
                return erg;
            }

            if (val1.getType() == 14 && val2.getType() == 14) {  // list/list
                // Divides the two lists element by element.
                return TupleList.divideElementwise((TupleList) val1, (TupleList) val2);
            }

        }

        // unsupported operand types
        storeResult();
        // Any other type combination, such as a list with a scalar, yields the blank formula.
        return BlankFormula.INSTANCE;
    }

    /**
     * Inverts each number of the list in place, recursing into nested lists as
     * TupleList.multiplyBy does; other elements are left as they are.
     */
    private static void invertEach(TupleList l) {
        for (int i = 0; i < l.size(); i++) {
            Expression e = (Expression) l.get(i);
            if (e.getType() == 2)
                ((Complex) e).invert();
            else if (e.getType() == 14)
                invertEach((TupleList) e);
        }
    }
}
