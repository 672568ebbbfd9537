/*
 * Expression value holding a java.awt.Shape. It reports count 19, is never undefined and never
 * true, and returns itself from duplicate, evaluate and simplify, so one instance is shared
 * instead of copied. It shows as SHAPE in text and descriptions and renders to an empty expression
 * string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.math.Expression;

import java.awt.Shape;

public final class ShapeValue extends FormulaOperator implements Expression
{
    Shape shape = null;

    public ShapeValue(CindyScriptCompiler context)
    {
        super(context);
    }

    @Override
    public final int count()
    {
        return 19;
    }

    @Override
    public final boolean isUndefined()
    {
        return false;
    }

    @Override
    public final boolean isTrue()
    {
        return false;
    }

    @Override
    public final boolean isEqualTo(Expression args)
    {
        // Two shape values never compare equal, not even the same instance with itself.
        return false;
    }

    @Override
    public final String describe(GeometryFormatter formatter)
    {
        return "SHAPE";
    }

    @Override
    public final String toExpression()
    {
        return "";
    }

    @Override
    public final String toText()
    {
        return "SHAPE";
    }

    @Override
    public final Expression duplicate()
    {
        return this;
    }

    @Override
    public final Expression evaluate()
    {
        return this;
    }

    @Override
    public final String simpleName()
    {
        return "Shape";
    }

    @Override
    public final Expression simplify()
    {
        return this;
    }
}
