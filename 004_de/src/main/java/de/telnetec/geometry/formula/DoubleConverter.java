/*
 * Converts an expression to a boxed Double through doubleValue, for double or Double parameters.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class DoubleConverter extends ArgConverter {
    private DoubleConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        return new Double(expr.doubleValue());
    }

    /**
     * The marker is not read; construction goes through the private constructor.
     */
    DoubleConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
