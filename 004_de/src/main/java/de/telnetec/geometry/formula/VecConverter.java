/*
 * Reads the expression as a matrix and converts it to a Vec, for parameters of that type.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class VecConverter extends ArgConverter {
    private VecConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        return expr.asMatrix().toVec();
    }

    VecConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
