/*
 * Evaluates its one argument as a list and returns that list's det, copied into a fresh complex
 * value from createComplexVal. An empty argument, a non-list, or a null det each give Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpDetMat extends Term {

    public OpDetMat(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;

        FormulaValue lauf=argus[0].evaluate().asEnum();

        if (lauf.getType() == ENUM) {
            CEnum f = (CEnum) lauf;
            Complex val = createComplexVal();
            Complex det = f.det();
            // A null det ends here as Nada and is never assigned into val.
            if (det == null)
                return Nada.INSTANCE;
            else {
                val.assign(det);
                return val;
            }
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }

    }
}
