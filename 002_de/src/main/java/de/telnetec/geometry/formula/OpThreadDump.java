/*
 * Returns Nada on every evaluation, with Thread.dumpStack as the only side effect. This lets a
 * script reveal the Java call path that reached it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

/** This operator prints a stacktrace to stderr */
public class OpThreadDump extends Term {

    public OpThreadDump(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
    	Thread.dumpStack();
    	
        return Nada.INSTANCE;
    }
}
