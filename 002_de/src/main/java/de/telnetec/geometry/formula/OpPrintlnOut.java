/*
 * Writes a value followed by a line break to a wrapped PrintWriter or CommBundle writer. Other
 * wrapped objects are ignored, and non-object targets give a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CommBundle;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintWriter;

public class OpPrintlnOut extends Term {

    public OpPrintlnOut(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull()) return Nada.INSTANCE;

        FormulaValue target = argus[0].evaluate();
        if (target.getType() == JAVAOBJECT) {
            Object out = ((ObjectWrapper) target).getObject();
            if (out instanceof PrintWriter) {
                PrintWriter outf = (PrintWriter) out;
                // A missing value writes a "---" line before the value's own line.
                if(argus[1].isNull()) outf.println("---");
                outf.println(evaluateAndVal(argus[1]).nicePrint( csc.getDispatcher().formatter));
            } else if (out instanceof CommBundle) {
                CommBundle cb = (CommBundle) out;
                if(argus[1].isNull()) cb.getWriter().println("---");
                cb.getWriter().println(evaluateAndVal(argus[1]).nicePrint( csc.getDispatcher().formatter));
            }
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
