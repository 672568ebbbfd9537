/*
 * Returns the character count of a string argument, or the element count of a list argument, as
 * the real part of the Complex from asComplex(); anything else stores the result and yields blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

public class Length extends FormulaOperator {

    public Length(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }
        Expression arg = args[0].evaluate();
        if (arg.count() == 13) {
            StringValue str = (StringValue) arg;
            Complex complex = asComplex();
            complex.assignReal((double) str.text.length());
            return complex;
        }
        // Only non-strings go through asMatrix(); strings were measured above as text.
        arg = arg.asMatrix();
        if (arg.count() == 14) {
            TupleList list = (TupleList) arg;
            Complex complex = asComplex();
            complex.assignReal((double) list.size());
            return complex;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
