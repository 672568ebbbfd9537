/*
 * Script command that returns the dispatcher's stored mousePos converted to a list by asEnum.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;

public class OpLastMouse extends Term {
    public OpLastMouse(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        return csc.getDispatcher().mousePos.asEnum();
    }
}
