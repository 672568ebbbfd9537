/*
 * Writes the first argument's display string, formatted with the ports' format, to the kernel log,
 * or "___" when the argument is missing, and returns blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * logs a message
 */
public class LogFormula extends CompoundFormula {
    
    public LogFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        if (args[0].isNull()) {
            context.getKernel().log("___");
        } else {
            context.getKernel().log(evaluateArg(args[0]).toDisplayString(context.getPorts().format));
        }
        return BlankFormula.INSTANCE;
    }
}
