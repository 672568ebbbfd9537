/*
 * Runs the second argument while the first evaluates to true, and returns the last body result, or
 * EMPTY if the body never ran.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathElement;
import de.telnetec.math.Value;

public class WhileFormula extends OperatorBase
{
    public WhileFormula(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public Value evaluate()
    {
        MathElement exp = this.openBrackets[0].evaluate();
        Value result = EmptyNode.EMPTY;
        while (true)
        {
            // The condition is checked again on every pass; a non-boolean reports an error, while
            // false or an abort ends the loop with the last result.
            if (exp.typeCode() != 1)
            {
                reportError();
                return EmptyNode.EMPTY;
            }
            if (!((BoolValue)exp).isTrue() || checkAborted())
            {
                return result;
            }
            result = this.openBrackets[1].evaluate();
            exp = this.openBrackets[0].evaluate();
        }
    }
}
