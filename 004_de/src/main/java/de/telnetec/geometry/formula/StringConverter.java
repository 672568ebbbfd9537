/*
 * Converts any expression to its text form through toText, so numbers and lists also arrive as
 * strings for String parameters.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class StringConverter extends ArgConverter {
    private StringConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        return expr.toText();
    }

    StringConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
