/*
 * Wraps an arbitrary Java object as a script value that displays the object's toString text and is
 * never null, scalar or list.
 */
package de.telnetec.geometry.formula;

import app.ErrorValue;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;

public final class ObjectValue extends FormulaValue {
    private Object wrapped;

    public ObjectValue(Object oo) {
        wrapped = oo;
    }

    public Object getWrapped() {
        return wrapped;
    }

    @Override
    public final int count() {
        return 15;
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
    public boolean isLessThan(Expression e) {
        return false;
    }

    @Override
    public String toString2() {
        // A null object is shown as the blank formula's text.
        if (wrapped == null)
            return BlankFormula.INSTANCE.toString2();
        else
            return wrapped.toString();
    }

    @Override
    public Expression toGeometry() {
        return this;
    }

    /**
     * Always yields an ErrorValue naming the field and the object. No field is ever read.
     */
    public Expression fieldOf(String fieldname) {
        return new ErrorValue("field " + fieldname + " of " + wrapped);
    }

    @Override
    public Expression copy() {
        // Returns itself, so every copy shares the wrapped object.
        return this;
    }

    @Override
    public final boolean isNull() {
        return false;
    }

    @Override
    public boolean isNotEmpty() {
        // Reports empty only when toString2 yields an empty string.
        if (toString2().equals(""))
            return false;
        return true;
    }
}
