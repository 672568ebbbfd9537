/*
 * Inverts a list-valued argument: the evaluated value is converted with asEnum, and when it is a
 * list, CEnum.inverse supplies the result. Other types report a type mismatch and give Nada, while
 * a null argument gives Nada without a report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpInverse extends Term {
    public OpInverse(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        } else {
            FormulaValue v1 = argus[0].evaluate().asEnum();
            if (v1.getType() == ENUM) {
                CEnum enumeration = (CEnum) v1;
                return enumeration.inverse();
            } else {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
        }
    }
}
