/*
 * Evaluates the single argument as a list and returns the result of its determinante method. An
 * empty argument or a value that is not a list yields Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpDetJampack extends Term {

    public OpDetJampack(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;

        // asEnum is applied before the type test, so only values it turns into a list reach the
        // list branch.
        FormulaValue lauf=argus[0].evaluate().asEnum();

        if (lauf.getType() == ENUM) {
            CEnum f = (CEnum) lauf;
            return f.determinante();

        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
    }
}
