/*
 * Draws a pair of matrices on the current port, taken either from a wrapper element or from a
 * projective point. A type-11 WrapperElement supplies both matrices; they are set into the
 * reusable fields, selected entries have their signs flipped, and the pair is drawn. Otherwise a
 * projective point is turned into a matrix and a transposed, normalized partner, and both are
 * inverted before drawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.geometry.WrapperElement;
import de.telnetec.math.Circle;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathElement;
import de.telnetec.math.MatrixOps;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

public class MatrixFormula extends OperatorBase
{
    Circle matrixFirst = new Circle();
    Circle matrixSecond = new Circle();

    public MatrixFormula(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public Value evaluate()
    {
        Value left = this.openBrackets[0].evaluate();
        MathElement leftVal = resolveArg(this.openBrackets[0]);

        // Falls back to the point form only when the left value is not a type-11 wrapper.
        if ((left.typeCode() != 11) ||
                (!(left instanceof WrapperElement)))
        {
            if ((leftVal.typeCode() == 14) && (((ComplexMatrix)leftVal).isProjectivePoint()))
            {
                Vec leftVec = ((ComplexMatrix)leftVal).toVec3();
                Circle m1 = MatrixOps.fromVec(leftVec);
                Circle m2 = new Circle();
                // m2 is built from m1 before m1 is inverted, so it derives from the original
                // matrix.
                m2.assign(m1).transpose().normalize();
                m1.invert();
                m2.invert();
                this.compiler.currentPort().drawMatrix(m1, m2);
                // Both drawing paths return the evaluated left operand rather than EMPTY.
                return left;
            }
            reportError();
            return EmptyNode.EMPTY;
        }
        // When the compiler is disabled, the wrapper is returned and nothing is drawn.
        if (!((ScriptCompiler)this.compiler).enabled)
        {
            return left;
        }
        WrapperElement tmp = (WrapperElement)left;
        this.matrixFirst.set(tmp.first);
        this.matrixSecond.set(tmp.second);

        // The sign flips apply only to the field matrices handed to drawMatrix, on a, b and c of
        // the first and a, d and e of the second.
        this.matrixFirst.ax *= -1.0D;
        this.matrixFirst.ay *= -1.0D;
        this.matrixFirst.bx *= -1.0D;
        this.matrixFirst.by *= -1.0D;
        this.matrixFirst.cx *= -1.0D;
        this.matrixFirst.cy *= -1.0D;
        this.matrixSecond.ax *= -1.0D;
        this.matrixSecond.ay *= -1.0D;
        this.matrixSecond.dx *= -1.0D;
        this.matrixSecond.dy *= -1.0D;
        this.matrixSecond.ex *= -1.0D;
        this.matrixSecond.ey *= -1.0D;
        this.compiler.currentPort().drawMatrix(this.matrixFirst, this.matrixSecond);
        return left;
    }
}
