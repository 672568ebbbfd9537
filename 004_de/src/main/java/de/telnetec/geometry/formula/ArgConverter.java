/*
 * Base class for converters that turn a script expression into a Java argument object for a
 * reflective method call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Expression;

abstract class ArgConverter {
    ArgConverter(JavaMethodCall context) {
    }

    abstract Object convert(Expression a);
}
