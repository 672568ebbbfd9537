package de.telnetec.geometry.formula;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

/**
 * Assigns the value of the second argument to the geometric element
 * given by the first argument.
 */
public class AssignmentFormula extends FormulaOperator {

    private Expression rhs;

    public AssignmentFormula(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull() || args[1].isNull()) {
            return BlankFormula.INSTANCE;
        }

        // The right side is evaluated before the left, so its side effects happen first.
        rhs = evaluateArg(args[1]);
        Expression lhs = args[0].evaluate();

        Construction geo = context.getGeometry();

        // Only geometric elements can be assigned to
        if (lhs.getType() == 11) {
            if (rhs.getType() == 2) {
                ((PGElement) lhs).assign((Complex) rhs, geo);
            } else if (rhs.getType() == 14) {
                TupleList listRHS = (TupleList) rhs;
                ((PGElement) lhs).assign(listRHS, geo);
            } else {
                // Only numbers (type 2) and lists (type 14) can be assigned.
                PGElement.reportInvalidValue();
            }
        }

        // Returning the right side lets the assignment be used as a value.
        return rhs;
    }

}
