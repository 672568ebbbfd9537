/*
 * Colors a rectangular region pixel by pixel by evaluating a script expression at each point.
 * evaluate wraps drawRaster between sumRealParts and toMatrix calls on the current target and
 * source. drawRaster reads the named options, takes the region corners from the second and third
 * arguments, and hands the port a ColorMapper. For each pixel the mapper binds the point's
 * coordinates to the target, the source and the compiler's variables, then evaluates the first
 * argument. It turns a vector result into an RGB color, a number into gray, and anything else into
 * a transparent pixel.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathElement;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ColorMapper;
import de.telnetec.toolkit.ColorUtil;

import java.awt.Color;

public class PixelColorFormula extends OperatorBase
{
    Complex firstPoint = new Complex();
    Complex secondPoint = new Complex();
    Vec tempVecA = new Vec();
    Vec tempVecB = new Vec();
    Vec vecC = new Vec();
    Vec vecD = new Vec();
    Vec vecE = new Vec();
    Vec vecF = new Vec();
    /**
     * Final raster step in pixels; it keeps its value from earlier calls when pxlres is not given.
     */
    double pixelRes = 2;
    /**
     * Initial raster step; -1 means unset, and drawRaster raises it to pixelRes.
     */
    double startRes = -1;
    double alphaValue = 1.0;
    double defaultAlpha = 1.0;
    Vec2 point2A = new Vec2();
    Vec2 point2B = new Vec2();
    ComplexMatrix pointList = new ComplexMatrix();
    /**
     * Once set by an alpha expression it stays set on later calls, because readParameters does not
     * clear it.
     */
    boolean hasAlphaFormula;
    BaseFormula alphaFormula = EmptyNode.EMPTY;
    boolean alphaFound;

    public PixelColorFormula(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public Value evaluate()
    {
        // Without a color expression nothing is drawn.
        if (this.openBrackets[0].isEmpty()) return EmptyNode.EMPTY;
        // sumRealParts and toMatrix run as a pair around the raster, and only when the compiler is
        // enabled.
        if (((ScriptCompiler)this.compiler).enabled)
        {
            getCurrentTarget().sumRealParts();
            getCurrentSource().sumRealParts();
            drawRaster();
            getCurrentTarget().toMatrix();
            getCurrentSource().toMatrix();
        }

        return EmptyNode.EMPTY;
    }

    private void drawRaster()
    {
        readParameters();
        Vec drawMin = new Vec();
        Vec drawMax = new Vec();
        resolveArg(this.openBrackets[1]).writeTo(drawMin);
        resolveArg(this.openBrackets[2]).writeTo(drawMax);

        ColorMapper cMap = new ColorMapper()
        {
            public Color colorAt(Vec arg)
            {
                // The shared fields are reused for every pixel, so each call overwrites the values
                // of the previous point.
                arg.normalize();
                PixelColorFormula.this.firstPoint.setValue(arg.x);
                PixelColorFormula.this.secondPoint.setValue(arg.y);
                PixelColorFormula.this.pointList.clear();
                PixelColorFormula.this.pointList.add(PixelColorFormula.this.firstPoint);
                PixelColorFormula.this.pointList.add(PixelColorFormula.this.secondPoint);
                PixelColorFormula.this.getCurrentTarget().setFromScalar(PixelColorFormula.this.firstPoint);
                PixelColorFormula.this.getCurrentSource().setFromScalar(PixelColorFormula.this.secondPoint);
                // The point is passed through the target and source and also as a two-element list
                // filled into the compiler's variables, all before the expression is evaluated.
                BaseFormula.forVariables(PixelColorFormula.this.compiler.variables).fillFrom(PixelColorFormula.this.pointList);
                MathElement result = PixelColorFormula.this.openBrackets[0].evaluate();
                // Alpha is worked out again for each pixel after the color expression, so an alpha
                // expression sees the same bound point.
                PixelColorFormula.this.updateAlpha();

                if ((result.typeCode() == 14))
                {
                    Vec temp = ((ComplexMatrix)result).toVec3();
                    if (temp != null)
                    {
                        PixelColorFormula.this.clampVec(temp);
                        // Each channel is clamped to 0..1 and scaled by 255 with truncation, so
                        // 0.5 gives 127.
                        return ColorUtil.getColor((int)(255.0D * temp.x), (int)(255.0D * temp.y), (int)(255.0D * temp.z), PixelColorFormula.this.alphaValue);
                    }
                }

                if ((result.typeCode() == 2))
                {
                    Complex temp = (Complex)result;
                    PixelColorFormula.this.clampComplex(temp);
                    int grey = (int)(255.0D * temp.value);
                    return ColorUtil.getColor(grey, grey, grey, PixelColorFormula.this.alphaValue);
                }

                // Any other result type, or a vector that does not convert, gives a transparent
                // pixel.
                return ColorUtil.TRANSPARENT;
            }
        };
        // With pxlres 4 and no startres, -1 becomes 4; a startres below pxlres is raised to it;
        // both are truncated to int when passed to the port.
        this.startRes = Math.max(this.pixelRes, this.startRes);
        this.compiler.currentPort().drawRaster(drawMin, drawMax, cMap, (int)this.startRes, (int)this.pixelRes);
    }

    private void updateAlpha()
    {
        // Each pixel starts from the alpha option; an expression result replaces it only when
        // numeric, and the final value is clamped to 0..1, so 1.3 becomes 1.
        this.alphaValue = this.defaultAlpha;
        if ((this.hasAlphaFormula) && (!this.alphaFormula.isEmpty()))
        {
            MathElement num = this.alphaFormula.evaluate();
            if (num.typeCode() == 2)
                this.alphaValue = ((Complex)num).value;
        }
        if (this.alphaValue > 1.0D)
            this.alphaValue = 1.0D;
        if (this.alphaValue < 0.0D)
            this.alphaValue = 0.0D;
    }

    private void clampVec(Vec arg)
    {
        if (arg == null)
            return;
        if (arg.x > 1.0D) arg.x = 1.0D;
        if (arg.x < 0.0D) arg.x = 0.0D;
        if (arg.y > 1.0D) arg.y = 1.0D;
        if (arg.y < 0.0D) arg.y = 0.0D;
        if (arg.z > 1.0D) arg.z = 1.0D;
        if (arg.z < 0.0D) arg.z = 0.0D;
    }

    private void clampComplex(Complex arg)
    {
        if (arg == null) return;
        if (arg.value > 1.0D) arg.value = 1.0D;
        if (arg.value < 0.0D) arg.value = 0.0D;
    }

    private void readParameters()
    {
        // Only defaultAlpha and startRes are reset here; pixelRes, alphaFormula and
        // hasAlphaFormula keep their earlier values.
        this.alphaFound = false;
        this.defaultAlpha = 1.0D;
        this.startRes = -1;
        for (int i = 0; i < getAttachments().size(); i++)
        {
            NamedArgument argNode = (NamedArgument)getAttachments().get(i);
            String name = argNode.getName();
            MathElement value = argNode.openBrackets[0].evaluate();

            if ("alpha".equals(name))
            {
                // A numeric alpha sets the fixed default; any other non-empty alpha argument is
                // kept as an expression that is evaluated for each pixel.
                if (value.typeCode() == 2)
                {
                    this.defaultAlpha = ((Complex)value).value;
                }
                else if (!argNode.openBrackets[0].isEmpty())
                {
                    this.alphaFormula = argNode.openBrackets[0];
                    this.hasAlphaFormula = true;
                }
            }

            // Because of the else, an argument is checked against startres only when it is not a
            // numeric pxlres.
            if (("pxlres".equals(name)) && (value.typeCode() == 2))
                this.pixelRes = ((Complex)value).value;
            else if (("startres".equals(name)) && (value.typeCode() == 2))
            {
                this.startRes = ((Complex)value).value;
            }
        }
    }
}
