/*
 * Shows the first argument's display string, formatted with the ports' format, as a kernel message
 * and returns blank.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class MessageFormula extends CompoundFormula {

    public MessageFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final Expression evaluate() {
        // A missing argument first shows "___", and the evaluation and second message still
        // follow.
        if (args[0].isNull()) {
            context.getKernel().showMessage("___");
        }
        Expression v0 = evaluateArg(args[0]);
        context.getKernel().showMessage(v0.toDisplayString(context.getPorts().format));
        return BlankFormula.INSTANCE;
    }
}
