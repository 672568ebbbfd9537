/*
 * Builds a new list holding the first argument followed by the elements of the second argument.
 * The input list is not modified.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/**
 * prepend(0,[1,2,3]) -- > [0,1,2,3]
 */
public class OpPrepend extends Term {

    public OpPrepend(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull() && argus[1].isNull()) return Nada.INSTANCE;
        // The list argument is required; without it the result is Nada.
        if (argus[1].isNull()) return Nada.INSTANCE;

        // Without an element, the second argument's value is returned as evaluated, with no asEnum
        // conversion and no list check.
        if (argus[0].isNull()) return argus[1].evaluate();

        FormulaValue first = argus[0].evaluate();
        FormulaValue list = argus[1].evaluate().asEnum();
        if (list.getType() == ENUM) {
            CEnum vVal = createListVal();
            vVal.add(first);

            CEnum some = (CEnum) list;
            for (int i = 0; i < some.size(); ++i) {
                FormulaValue next = some.get(i);
                vVal.add(next);
            }
            return vVal;
        }
        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
