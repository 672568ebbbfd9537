/*
 * Formats the argument with GeometryFormatter.instance, sends the text to the ports' output and
 * returns blank; when the operator is aborted, nothing is output.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class OutputResult extends FormulaOperator {

    public OutputResult(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        if (this.isAborted()) {
            return BlankFormula.INSTANCE;
        }
        // The argument is evaluated once, and only its formatted text is used.
        Expression arg = args[0].evaluate();
        context.getPorts().output(arg.format(GeometryFormatter.instance));
        return BlankFormula.INSTANCE;
    }

}
