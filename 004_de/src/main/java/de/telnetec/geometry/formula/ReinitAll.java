/*
 * Calls push() on every argument whose count() is 8, casting it to Variable, skips the rest and
 * returns blank; toExpression() prints a fixed dotted placeholder instead of the arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public class ReinitAll extends FormulaOperator {

    public ReinitAll(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        FormulaNode[] arg = args;

        for (int i = 0, length = arg.length; i < length; i++) {
            FormulaNode node = arg[i];
            if (node.count() == 8) {
                ((Variable) node).push();
            }
        }
        return BlankFormula.INSTANCE;
    }

    @Override
    public final String toExpression() {
        return ".....";
    }
}
