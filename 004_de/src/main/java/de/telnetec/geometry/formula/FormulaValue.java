/*
 * Base for non-numeric script values that answers the Expression queries with fixed defaults: not
 * null, not a scalar or list, no geometry or matrix, never less than another expression, and
 * invalid with a default value of 0. Subclasses supply toString2, which format uses. fillVec,
 * isValid, getDefaultValue and toLatex are final and cannot be overridden.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public abstract class FormulaValue implements Expression {

    @Override
    public Expression toGeometry() {
        return null;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isScalar() {
        return false;
    }

    @Override
    public boolean isList() {
        return false;
    }

    @Override
    public TupleList asMatrix() {
        return null;
    }

    @Override
    public boolean isLessThan(Expression e) {
        return false;
    }

    /**
     * Leaves the vector untouched.
     */
    @Override
    public final void fillVec(Vec v) {
    }

    @Override
    public String format(GeometryFormatter fo) {
        return toString2();
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final double getDefaultValue() {
        return 0.0;
    }

    @Override
    public final String toLatex() {
        return toString();
    }

    @Override
    public boolean isNotEmpty() {
        return true;
    }
}
