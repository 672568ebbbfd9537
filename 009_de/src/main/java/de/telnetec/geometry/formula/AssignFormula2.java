/*
 * Combines two complex operands by calling add on the first with the second; the return value of
 * add is not used.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

public class AssignFormula2 extends ComplexBinaryFormula
{
    public AssignFormula2(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    void combine(Complex first, Complex second)
    {
        first.add(second);
    }
}
