/*
 * Converts through doubleValue narrowed to Float, for float or Float parameters; precision beyond
 * float is lost.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class FloatConverter extends ArgConverter {
    private FloatConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        return new Float(expr.doubleValue());
    }

    /**
     * The marker is not read; construction goes through the private constructor.
     */
    FloatConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
