/*
 * Wraps a geometric element expression into a CindyObject, for parameters of that type.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;

final class CindyObjectConverter extends ArgConverter {
    private CindyObjectConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        // Only an expression with count 11 is cast to PGElement and wrapped with its owner; any
        // other expression converts to null, and the called method receives null.
        if (expr.count() == 11) {
            PGElement elem = (PGElement) expr;
            return new CindyObject(elem.owner, elem);
        }

        return null;
    }

    CindyObjectConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
