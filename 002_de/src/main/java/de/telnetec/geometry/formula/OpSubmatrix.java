/*
 * Builds a submatrix from a list-valued matrix and two numeric arguments using CEnum.submatrix.
 * Null matrices give Nada, and wrong types give a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpSubmatrix extends Term {
    public OpSubmatrix(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {

        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }

        FormulaValue subMatrice = argus[0].evaluate().asEnum();

        FormulaValue c1 = argus[1].evaluate();
        FormulaValue c2 = argus[2].evaluate();

        if ((subMatrice.getType() == ENUM) && (c1.getType() == COMPLEX)
                && (c2.getType() == COMPLEX)) {
            CEnum liste = (CEnum) subMatrice;
            // The indices are passed in swapped order: the third argument first, then the second.
            // Both are truncated from their real parts, so 2.7 becomes 2.
            CEnum nL = liste.submatrix(((int) ((Complex) c2).real), ((int) ((Complex) c1).real));
            return nL;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }

}
