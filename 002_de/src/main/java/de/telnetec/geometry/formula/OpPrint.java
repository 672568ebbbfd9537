/*
 * Appends the value of its argument to the console text, with no line break, and returns Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPrint extends Term {

    public OpPrint(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        // A missing argument first adds the marker "___"; the following line still runs for the
        // missing argument as well.
        if(argus[0].isNull()) csc.getAssignments().addKonsoleText( "___"  );
        csc.getAssignments().addKonsoleText(  evaluateAndVal(argus[0]).nicePrint( csc.getDispatcher().formatter) );
        return Nada.INSTANCE;
    }
}
