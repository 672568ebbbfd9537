/*
 * Script command that returns the dispatcher's key field wrapped as a script string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

public class OpLastKey extends Term {
    public OpLastKey(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        return new FormulaString(csc,csc.getDispatcher().key );
    }
}
