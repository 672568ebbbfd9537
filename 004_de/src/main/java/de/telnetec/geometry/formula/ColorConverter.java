/*
 * Builds a java.awt.Color for a parameter. An element (count 11) gives its own color; anything
 * else is read as a three-component vector.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

import java.awt.Color;

final class ColorConverter extends ArgConverter {
    private ColorConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        if (expr.count() == 11) {
            return ((PGElement) expr).getColor();
        } else {
            Vec vec;
            vec = expr.asMatrix().toVec();
            // The float Color constructor expects each component in the range 0 to 1. For example,
            // [1, 0.5, 0] gives orange, and a component outside that range throws
            // IllegalArgumentException.
            return new Color((float) vec.x, (float) vec.y, (float) vec.z);
        }
    }

    ColorConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
