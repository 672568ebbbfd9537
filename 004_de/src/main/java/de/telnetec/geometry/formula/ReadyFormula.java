/*
 * Returns the ready() result of a ClientConnection's reader, for a connection passed as a wrapped
 * object, as a boolean. A missing argument, a wrapped object of another class or an IOException
 * gives blank. Only a target that is not a wrapped object goes through storeResult().
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.ClientConnection;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.BoolValue;
import de.telnetec.math.Expression;

import java.io.IOException;

public class ReadyFormula extends CompoundFormula {

	  public ReadyFormula(CindyScriptCompiler compiler) {
		    super(compiler);
		  }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            return BlankFormula.INSTANCE;
        }

        Expression target = args[0].evaluate();
        // 15: wrapped object
        if (target.count() == 15) {
            Object scriptObj = ((ObjectValue)target).getWrapped();
            if (scriptObj instanceof ClientConnection) {
                ClientConnection c = (ClientConnection) scriptObj;
	        
                try {
                    BoolValue r = newBoolValue();
                    r.value = c.getReader().ready();
                    return r;
                } catch (IOException e) {
                    // The exception is logged and printed to System.err, and the blank return
                    // below is then reached.
                    log("READING FROM CONNECTION FAILED in readln(): ".concat(e.getMessage()));
                    System.err.println(e);
                }
            }
            return BlankFormula.INSTANCE;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
