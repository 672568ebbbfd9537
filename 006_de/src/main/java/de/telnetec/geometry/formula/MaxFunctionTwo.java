/*
 * Supplies the two-argument max to PairReduction, combining the pair through
 * FormulaJsonReader.max.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.math.MathObject;

@CindyScriptFunction(name = "max", arity = 2)
public class MaxFunctionTwo extends PairReduction implements OperatorNode {
    public MaxFunctionTwo(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    protected final MathObject combine(MathObject first, MathObject second) {
        return FormulaJsonReader.max(first, second);
    }

    /**
     * This is an empty override, so calls with either flag value change nothing.
     */
    @Override
    public final void markExplicit(boolean explicit) {
    }
}
