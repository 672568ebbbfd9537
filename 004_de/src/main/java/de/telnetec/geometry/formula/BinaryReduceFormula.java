/*
 * Supplies the pairwise step for the fold in AbstractFold: each pair of values is passed to
 * antlr.d.a, and its result is returned unchanged.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Countable;

/**
   Binary reduce
   @see AbstractFold
 */
public class BinaryReduceFormula extends AbstractFold {
    public BinaryReduceFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Combines two values
     */  
    @Override
    protected final Countable combine(Countable v1, Countable v2) {
        return antlr.d.a(v1, v2);
    }
}
