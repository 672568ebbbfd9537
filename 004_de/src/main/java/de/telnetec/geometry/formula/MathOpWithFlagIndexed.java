/*
 * The indexed-fold variant: it takes an explicit loop variable, uses antlr.d.d as combine(), and
 * has a setExpanded() that does nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Countable;

public class MathOpWithFlagIndexed extends AbstractIndexedFold {

    public MathOpWithFlagIndexed(CindyScriptCompiler context) {
        super(context);
    }

    @Override
    public final void setExpanded(boolean value) {
    }

    @Override
    protected final Countable combine(Countable a, Countable b) {
        return antlr.d.d(a, b);
    }
}
