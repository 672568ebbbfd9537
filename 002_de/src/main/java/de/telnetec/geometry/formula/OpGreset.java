/*
 * Evaluating this term calls greset on the compiler's draw buffer, reads no arguments and returns
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpGreset extends Term {
    public OpGreset(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        csc.getDrawbuffer().greset();
        return Nada.INSTANCE;
    }
}
