/*
 * Prints the display string of the second argument, formatted with the ports' format and without a
 * line break, to a wrapped PrintWriter or to a ClientConnection's writer. A missing target returns
 * blank, and a target that is not a wrapped object goes through storeResult(). A wrapped object of
 * any other class writes nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.ClientConnection;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

import java.io.PrintWriter;

/**
 * outputs a value to a stream object without a line break.
 */
public class WriteFormula extends CompoundFormula {

	  public WriteFormula(CindyScriptCompiler compiler) {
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
            if (scriptObj instanceof PrintWriter) {
                PrintWriter out = (PrintWriter) scriptObj;
                // A missing value first writes a "---" line, and the value is still evaluated and
                // printed after it.
                if (args[1].isNull()) {
                    out.println("---");
                }
                out.print(evaluateArg(args[1]).toDisplayString(context.getPorts().format));
            } else if (scriptObj instanceof ClientConnection) {
                ClientConnection c = (ClientConnection) scriptObj;
                if (args[1].isNull()) {
                    c.getWriter().println("---");
                }
                c.getWriter().print(evaluateArg(args[1]).toDisplayString(context.getPorts().format));
            }
            // Every wrapped-object target ends here with blank, including classes that neither
            // branch accepts.
            return BlankFormula.INSTANCE;
        }
        storeResult();
        return BlankFormula.INSTANCE;
    }
}
