/*
 * Converts an expression to a Java Boolean through its booleanValue, for boolean or Boolean
 * parameters.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class BooleanConverter extends ArgConverter {
    private BooleanConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        return expr.booleanValue();
    }

    /**
     * The marker is not read; this constructor only makes the private one reachable within the
     * package.
     */
    BooleanConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
