/*
 * Reads one line from a ClientConnection passed as a wrapped object and returns it as a string
 * value. Blank comes back when the argument is missing, the wrapped object is not a connection, no
 * line is returned or the read fails.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.ClientConnection;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.io.IOException;

/**
 * reads a line from a connection object
 */
public class ReadLineFormula extends CompoundFormula {

	  public ReadLineFormula(CindyScriptCompiler compiler) {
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
                    String line = c.getReader().readLine();
                    // A null line from readLine() is returned as blank.
                    if (line == null) {
                        return BlankFormula.INSTANCE;
                    }
                    Expression r = new StringValue(context, line);
                    return r;
                } catch (IOException e) {
                    // The failure goes to the script log and to System.err, and control then falls
                    // through to the blank return below.
                    log("READING FROM CONNECTION FAILED in readln(): ".concat(e.getMessage()));
                    System.err.println(e);
                }
            }
            // A wrapped object that is not a connection, or a failed read, ends here with blank
            // and no storeResult(). Only a target that is not a wrapped object reaches
            // storeResult() below.
            return BlankFormula.INSTANCE;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
