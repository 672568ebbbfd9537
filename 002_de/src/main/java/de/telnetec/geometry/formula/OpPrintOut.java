/*
 * Writes a value, without a line break, to an output target passed as a wrapped Java object. The
 * target may be a PrintWriter or a CommBundle, whose writer is used. Any other wrapped object is
 * ignored silently. A value that is not a wrapped object gives a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CommBundle;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.PrintWriter;

public class OpPrintOut extends Term {

    public OpPrintOut(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull()) return Nada.INSTANCE;

        FormulaValue target = argus[0].evaluate();
        if (target.getType() == JAVAOBJECT) {
            Object out = ((ObjectWrapper) target).getObject();
            if (out instanceof PrintWriter) {
                PrintWriter outf = (PrintWriter) out;
                // A missing value argument writes the line "---" first, then still prints the
                // value text after it.
                if(argus[1].isNull()) outf.println("---");
                outf.print(evaluateAndVal(argus[1]).nicePrint( csc.getDispatcher().formatter));
            } else if (out instanceof CommBundle) {
                CommBundle cb = (CommBundle) out;
                if(argus[1].isNull()) cb.getWriter().println("---");
                cb.getWriter().print(evaluateAndVal(argus[1]).nicePrint( csc.getDispatcher().formatter));
            }
            // Reached for both writer kinds and for unsupported objects alike, so callers cannot
            // tell from the result whether anything was written.
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
