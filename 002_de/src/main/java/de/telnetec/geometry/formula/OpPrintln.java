/*
 * Appends the value of its argument to the console as one line; a missing argument writes "___"
 * instead.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPrintln extends Term {

    public OpPrintln(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if(argus[0].isNull()) csc.getAssignments().addKonsoleTextLine( "___"  );
        else csc.getAssignments().addKonsoleTextLine(  evaluateAndVal(argus[0]).nicePrint( csc.getDispatcher().formatter) );
        return Nada.INSTANCE;
    }
}
