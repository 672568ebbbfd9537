/*
 * Supplies combine, which takes the larger of two values via FormulaJsonReader.max, to
 * IteratedReduction for the three-argument max.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.math.MathObject;

/**
 * This class implements the max function with three arguments
 */
@CindyScriptFunction(name = "max", arity = 3)
public class MaxFunctionThree extends IteratedReduction {
    public MaxFunctionThree(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    protected final MathObject combine(MathObject first, MathObject second) {
        return FormulaJsonReader.max(first, second);
    }

    /**
     * The body is empty, so the explicit flag passed in has no effect on this node.
     */
    @Override
    public final void markExplicit(boolean explicit) {
    }
}
