/*
 * Script command that returns the dispatcher's lastMover, passed through ifNullNada before it
 * reaches the script.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

public class OpLastMover extends Term {
    public OpLastMover(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }
    public FormulaValue evaluate() {
        return ifNullNada(csc.getDispatcher().lastMover);
    }
}
