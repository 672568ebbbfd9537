/*
 * Checks whether the reader of a CommBundle is ready, passed as a wrapped Java object, and returns
 * the answer as a Bool. An IOException is reported, then gives Nada. Other wrapped objects give
 * Nada, and values that are not wrapped objects give a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CommBundle;
import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.io.IOException;

public class OpReadyConnection extends Term {

    public OpReadyConnection(CindyScriptCompiler dispatcher) {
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
                	Bool cVal = createBoolVal();
					// Only queries the reader with ready; no input is consumed.
					cVal.b=cb.getReader().ready();
                    return cVal;
                } catch (IOException exc) {
                    warning( "READING FROM CONNECTION FAILED in readln(): ".concat(exc.getMessage()) );
                    System.err.println( exc );
                }
            }
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;
    }
}
