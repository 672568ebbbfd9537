/*
 * Returns the ports' screenX value converted with its toList method; unlike ScreenSize, it does
 * not check for null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class ScreenX extends CompoundFormula {

    public ScreenX(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        return context.getPorts().screenX.toList();
    }
}
