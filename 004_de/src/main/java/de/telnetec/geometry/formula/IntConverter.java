/*
 * Converts through doubleValue cast to int, which truncates toward zero (2.9 becomes 2, -2.9
 * becomes -2), for int or Integer parameters.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class IntConverter extends ArgConverter {
    private IntConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        return new Integer((int) expr.doubleValue());
    }

    /**
     * The marker is not read; construction goes through the private constructor.
     */
    IntConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
