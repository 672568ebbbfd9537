package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

/**
 * Evaluate sub-expressions as long as a condition is true.
 */
public class WhileLoop extends FormulaOperator {
    public WhileLoop(final CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final Expression evaluate() {
        Expression var = args[0].evaluate();
        Expression returns = BlankFormula.INSTANCE;

        // we evaluate this sequentially.
        while (var.isTrue() && !isAborted()) {
            // make sure that variables are updated
            returns = args[1].evaluate();

            var = args[0].evaluate();
        }

        // Returns the last body value, or blank when the condition was false from the start.
        return returns;
    }
}
