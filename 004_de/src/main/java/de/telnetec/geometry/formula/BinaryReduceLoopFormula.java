package de.telnetec.geometry.formula;

import de.telnetec.math.Countable;

/**
   like BinaryReduce, but has a loop over a variable that does a binary
   reduce of all values obtained by the loop
   @see AbstractMappedFold
 */
public class BinaryReduceLoopFormula extends AbstractMappedFold {
    public BinaryReduceLoopFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Combines two values
     */
    @Override
    protected final Countable combine(Countable v1, Countable v2) {
        // Both operands are passed to antlr.d.a in their given order.
        return antlr.d.a(v1, v2);
    }

    /**
     * Left empty, so setExpanded calls have no effect on this formula.
     */
    @Override
    public final void setExpanded(boolean b) {
    }
}
