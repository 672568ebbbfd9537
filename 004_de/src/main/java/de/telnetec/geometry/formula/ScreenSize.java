/*
 * Returns the ports' screenSize value, or blank when that field is null, through orUndefined.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class ScreenSize extends CompoundFormula {

    public ScreenSize(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        return orUndefined(context.getPorts().screenSize);
    }

}
