/*
 * Returns true for a matrix argument whose column count is not -1 and false for any other matrix;
 * a missing or non-matrix argument gives EMPTY without an error.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BoolValue;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathElement;
import de.telnetec.math.Value;

public class SelectionStateFormula extends OperatorBase
{
    public SelectionStateFormula(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public Value evaluate()
    {
        if (this.openBrackets[0].isEmpty()) return EmptyNode.EMPTY;

        MathElement left = this.openBrackets[0].evaluate();
        if (left.typeCode() == 14)
        {
            ComplexMatrix mat = (ComplexMatrix)left;
            BoolValue result = newDouble();
            result.setValue(mat.getColumnCount() != -1);
            return result;
        }
        return EmptyNode.EMPTY;
    }
}
