/*
 * Reads one line from the reader of a CommBundle given as a wrapped Java object and returns it as
 * a string. Read errors are reported as a warning and on standard error, then give Nada. Other
 * wrapped objects give Nada, and values that are not wrapped objects give a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CommBundle;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.IOException;

public class OpReadlnConnection extends Term {

    public OpReadlnConnection(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull()) return Nada.INSTANCE;

        FormulaValue target = argus[0].evaluate();
        if (target.getType() == JAVAOBJECT) {
            Object out = ((ObjectWrapper) target).getObject();
            if (out instanceof CommBundle) {
                CommBundle cb = (CommBundle) out;	
                try {
                    String s = cb.getReader().readLine();
                    // The line comes straight from readLine and is wrapped without any check.
                    return new FormulaString(csc, s);
                } catch (IOException exc) {
                    warning( "READING FROM CONNECTION FAILED in readln(): ".concat(exc.getMessage()) );
                    System.err.println( exc );
                }
            }
            // Reached after a failed read and also for wrapped objects that are not a CommBundle.
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
