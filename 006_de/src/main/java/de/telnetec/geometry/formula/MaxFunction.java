package de.telnetec.geometry.formula;

import de.telnetec.algorithms.FormulaJsonReader;
import de.telnetec.math.MathObject;

/**
 * This class is a max function with one argument of list type
 */
@CindyScriptFunction(name = "max", arity = 1)
public class MaxFunction extends ListReduction {
    public MaxFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    protected final MathObject combine(MathObject first, MathObject second) {
        return FormulaJsonReader.max(first, second);
    }
}
