/*
 * Appends an empty line to the console and returns Nada, ignoring any arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPrintln0 extends Term {

    public OpPrintln0(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        csc.getAssignments().addKonsoleTextLine( ""  );
        return Nada.INSTANCE;
    }
}
