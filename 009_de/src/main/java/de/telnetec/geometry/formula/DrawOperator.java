/*
 * Draws a value at a position given as a matrix argument, with named options for size, color,
 * alpha, offsets and alignment. evaluate resolves the position and tries it first as a 2-vector
 * and then as a 3-vector. For the first form that converts, it calls applyParameters, sets the
 * port transform, draws, and then calls flush. applyParameters and flush share the dirty flag, so
 * begin is called on the port at most once per applyParameters run, and end is called only if
 * begin was. The offset and alignment fields keep their values between calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathElement;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class DrawOperator extends OperatorBase
{
    Vec transform = new Vec();
    int xOffset;
    int yOffset;
    int align;
    /**
     * True once applyParameters has called begin on the current port; flush reads it to decide
     * whether end is needed.
     */
    boolean dirty;

    public DrawOperator(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public Value evaluate()
    {
        // Both the position and the drawn value are required; if either is missing the result is
        // EMPTY and no error is reported.
        if ((this.openBrackets[0].isEmpty()) ||
                (this.openBrackets[1].isEmpty()))
        {
            return EmptyNode.EMPTY;
        }
        MathElement left = resolveArg(this.openBrackets[0]);
        Value right = this.openBrackets[1].evaluate();
        // Only a left operand with type code 14 is handled, which is what the ComplexMatrix casts
        // below rely on; anything else reports an error.
        if (left.typeCode() == 14)
        {
            // When the compiler is not enabled, nothing is drawn and no error is reported.
            if (!((ScriptCompiler)this.compiler).enabled)
            {
                return EmptyNode.EMPTY;
            }
            Vec2 vec2 = ((ComplexMatrix)left).toVec2();
            if (vec2 != null)
            {
                applyParameters();
                // The y components are negated here, in step with the negated y offset passed to
                // drawValue.
                this.transform.set(vec2.x, vec2.dx, -vec2.y, -vec2.dy, 1.0D, 0.0D);
                this.compiler.currentPort().setTransform(this.transform);
                this.compiler.currentPort().drawValue(right.applyTo(this.compiler.getDispatcher().eventHandler),
                  this.xOffset, -this.yOffset, this.align);
                flush();
                return EmptyNode.EMPTY;
            }
            Vec vec3 = ((ComplexMatrix)left).toVec3();
            if (vec3 != null)
            {
                applyParameters();
                // The transform is set from the 3-vector and then normalized in place before it is
                // handed to the port.
                this.transform.setFrom(vec3).normalizeInPlace();
                this.compiler.currentPort().setTransform(this.transform);
                this.compiler.currentPort().drawValue(right.applyTo(this.compiler.getDispatcher().eventHandler),
                  this.xOffset, -this.yOffset, this.align);
                flush();
                return EmptyNode.EMPTY;
            }
            // A matrix that converts to neither form draws nothing and reports no error.
            return EmptyNode.EMPTY;
        }
        reportError();
        return EmptyNode.EMPTY;
    }

    private boolean beginChange(boolean dirtyFlag)
    {
        if (!dirtyFlag)
            this.compiler.currentPort().begin();
        return true;
    }

    void applyParameters()
    {
        // Clearing dirty here pairs each applyParameters run with at most one end in flush.
        this.dirty = false;
        for (int i = 0; i < getAttachments().size(); i++)
        {
            NamedArgument argNode = (NamedArgument)getAttachments().get(i);
            String name = argNode.getName();
            MathElement value = resolveArg(argNode.openBrackets[0]);
            if ((name.equals("size")) && (value.typeCode() == 2))
            {
                this.dirty = beginChange(this.dirty);
                this.compiler.currentPort().setSize(((Complex)value).value);
            }
            if ((name.equals("x_offset")) && (value.typeCode() == 2))
            {
                // The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
                this.xOffset = ((int)((Complex)value).value);
            }
            if ((name.equals("y_offset")) && (value.typeCode() == 2))
            {
                this.yOffset = ((int)((Complex)value).value);
            }
            // offset sets both offsets from a pair, and options are applied in list order, so
            // whichever of offset, x_offset or y_offset comes later wins.
            if ((name.equals("offset")) && (value.typeCode() == 14))
            {
                Vec2 tmp = ((ComplexMatrix)value).toVec2();
                if (tmp != null)
                {
                    this.xOffset = ((int)tmp.x);
                    this.yOffset = ((int)tmp.y);
                }
            }
            if ((name.equals("color")) && (value.typeCode() == 14))
            {
                this.dirty = beginChange(this.dirty);
                this.compiler.currentPort().setColor((ComplexMatrix)value);
            }
            if ((name.equals("alpha")) && (value.typeCode() == 2))
            {
                this.dirty = beginChange(this.dirty);
                this.compiler.currentPort().setAlpha(((Complex)value).value);
            }
            if ((name.equals("align")) && (value.typeCode() == 13))
            {
                String string = ((StringValue)value).text4;
                // Alignment codes are left 0, mid 1 and right 2; any other string leaves the
                // previous alignment in place.
                if (string.equals("left")) this.align = 0;
                if (string.equals("right")) this.align = 2;
                if (string.equals("mid"))
                    this.align = 1;
            }
        }
    }

    void flush()
    {
        // Must run after applyParameters on the same port, since it closes the begin opened there.
        if (this.dirty)
            this.compiler.currentPort().end();
    }
}
