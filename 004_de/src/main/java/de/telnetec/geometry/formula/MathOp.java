/*
 * A plain fold whose combine() hands each accumulator and next-element pair to antlr.d.d.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Countable;

public class MathOp extends AbstractFold {

    public MathOp(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    protected final Countable combine(Countable a, Countable b) {
        return antlr.d.d(a, b);
    }
}
