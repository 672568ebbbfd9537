/*
 * Finds a substring within a string, starting from a given position, using 1-based positions
 * throughout and returning 0 when the substring is not found.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathElement;
import de.telnetec.math.Value;

public class StringIndexFormula extends OperatorBase
{
    public StringIndexFormula(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public Value evaluate()
    {
        if ((this.openBrackets[0].isEmpty()) || (this.openBrackets[1].isEmpty()) || (this.openBrackets[2].isEmpty()))
            return EmptyNode.EMPTY;
        MathElement left = this.openBrackets[0].evaluate();
        MathElement mid = this.openBrackets[1].evaluate();
        MathElement right = resolveArg(this.openBrackets[2]);
        if ((left.typeCode() == 13) && (mid.typeCode() == 13) && (right.typeCode() == 2))
        {
            StringValue s1 = (StringValue)left;
            StringValue s2 = (StringValue)mid;
            Complex c = (Complex)right;
            Complex result = newComplex();
            // Converts to Java's 0-based indexOf and back: "hello", "l", 1 searches from 0, finds
            // 2 and returns 3; a miss gives -1 + 1 = 0; the start is truncated to int.
            result.setValue((double)(1 + s1.text4.indexOf(s2.text4, (int)c.value - 1)));
            return result;
        }
        reportError();
        return EmptyNode.EMPTY;
    }
}
