/*
 * Fallback converter. An expression with count 15 is unwrapped to the Java object held by its
 * ObjectValue, so objects returned from earlier Java calls round-trip; any other expression is
 * passed as itself.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class PassThroughConverter extends ArgConverter {
    private PassThroughConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        if (expr.count() == 15)
            return ((ObjectValue) expr).getWrapped();
        else
            return expr;
    }

    PassThroughConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
