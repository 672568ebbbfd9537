/*
 * On every evaluation, wraps the ports' screenY text in a new StringValue bound to this node's
 * context.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

public class ScreenY extends CompoundFormula {

    public ScreenY(CindyScriptCompiler cx) {
        super(cx);
    }

    @Override
    public final Expression evaluate() {
        return new StringValue(context, context.getPorts().screenY);
    }
}
