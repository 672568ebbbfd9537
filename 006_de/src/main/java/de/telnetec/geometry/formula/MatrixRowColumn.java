/*
 * Implements matrixrowcolumn(m): returns a two-element list of the row count and column count of a
 * matrix, e.g. [2, 3] for two rows of three entries.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.UndefinedValue;

@CindyScriptFunction(name = "matrixrowcolumn", arity = 1)
public class MatrixRowColumn extends OperatorFormula {
    public MatrixRowColumn(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue getResult() {
        if (args[0].isUndefined()) {
            return UndefinedValue.INSTANCE;
        }
        CindyList matrix;
        // The argument is converted with toList first; a result of type 14 is then treated as a
        // CindyList, and anything else raises a type error.
        if ((matrix = args[0].getResult().toList()).getType() == 14) {
            CindyList cl = (CindyList) matrix;
            prepare();
            int columns;
            // -1 means the list is not a matrix
            if ((columns = cl.columnCount()) == -1) {
                return UndefinedValue.INSTANCE;
            }
            CindyList result;
            (result = new CindyList()).add(new Complex(cl.size()));
            result.add(new Complex(columns));
            return result;
        }
        reportTypeError();
        return UndefinedValue.INSTANCE;
    }
}
