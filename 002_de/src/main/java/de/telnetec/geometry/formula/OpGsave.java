/*
 * Evaluating this term calls gsave on the compiler's draw buffer, reads no arguments and returns
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpGsave extends Term {
    public OpGsave(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        csc.getDrawbuffer().gsave();
        return Nada.INSTANCE;
    }
}
