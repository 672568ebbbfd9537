/*
 * Returns the label text of a point argument as a string value; an undefined argument is caught
 * before evaluation, and a non-point result also gives the blank formula without an
 * invalid-argument report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * Returns the name of the given point as a string.
 */
public class NameLabel extends FormulaOperator {

    public NameLabel(ConstructionContext ar) {
        super(ar);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isUndefined()) {
            return BlankFormula.INSTANCE;
        }
        Expression arg = args[0].evaluate();
        // type 11: point
        if (arg.getType() == 11) {
            String ret = ((PGElement) arg).label.getText();
            return new StringValue(context, ret);
        }
        return BlankFormula.INSTANCE;
    }
}
