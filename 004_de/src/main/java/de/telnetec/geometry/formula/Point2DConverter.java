/*
 * Reads the expression as a matrix, turns it into a Vec and then into a java.awt.geom.Point2D, for
 * parameters of that type.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

final class Point2DConverter extends ArgConverter {
    private Point2DConverter(JavaMethodCall javaMethodCall) {
        super(javaMethodCall);
    }

    @Override
    final Object convert(Expression expr) {
        return expr.asMatrix().toVec().toPoint2D();
    }

    Point2DConverter(JavaMethodCall javaMethodCall, byte marker) {
        this(javaMethodCall);
    }
}
