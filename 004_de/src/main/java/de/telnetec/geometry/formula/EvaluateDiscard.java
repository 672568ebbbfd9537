/*
 * Evaluates its single argument only for its side effects and always returns the blank formula,
 * discarding the value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class EvaluateDiscard extends FormulaOperator
{
    public EvaluateDiscard(CindyScriptCompiler context)
    {
        super(context);
    }

    @Override
    public final Expression evaluate()
    {
        evaluateArg(args[0]);
        return de.telnetec.math.BlankFormula.INSTANCE;
    }
}
