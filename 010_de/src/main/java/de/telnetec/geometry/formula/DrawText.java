/*
 * Implements drawtext. The first argument, a list, gives the screen position, and the second is
 * turned into text using the current number format. The position becomes the graphics origin, and
 * the string is drawn there with the offset, alignment, bold, italic and font values that
 * applyTextStyle reads from the modifiers. Modifiers that change the graphics state save it first
 * so that finish can restore it. DrawTable reuses the origin vector, the offsets, the alignment
 * and the style reading.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.EmptyValue;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * with draw text you can draw each string of text to a point of the display
 */
@CindyScriptFunction(names = "drawtext", arity = 2)
public class DrawText extends AbstractCindyFunction {
    public DrawText(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Homogeneous origin of the text, with y negated; DrawTable uses it too.
     */
    Vec o = new Vec(0, 0, 0);

    /**
     * Offsets, alignment, bold, italic and font are fields that are not reset between calls, so a
     * value from an earlier call stays until a modifier sets it again.
     */
    int xoff;

    int yoff;

    int align;

    boolean bold = false;

    boolean italic = false;

    String fn = "SansSerif";

    @Override
    public MathValue evaluate() {
        if (args[0].isUndefined()) return EmptyValue.INSTANCE;
        if (args[1].isUndefined()) return EmptyValue.INSTANCE;

        MathValue point2d = evaluateArgument(args[0]);
        MathValue txt = args[1].evaluate();

        // type code 14: list
        if (point2d.getType() == 14) {
            // A two-element position is tried first and gets z = 1. A list that is not a 2-vector
            // is then tried as a homogeneous 3-vector, and a list that is neither draws nothing
            // and reports no type error.
            Vec2 v2 = ((ListValue) point2d).toVec2();
            if (v2 != null) {
                applyTextStyle();
                o.set(v2.xr, v2.xi, -v2.yr, -v2.yi, 1, 0);
                CinderellaEngine.graphics().setOrigin(o);
                CinderellaEngine.graphics().drawNobleString(txt.toText(CinderellaEngine.settings().numberFormat), xoff, yoff, align, bold, italic, fn);
                finish();
                return EmptyValue.INSTANCE;
            }
            Vec vec = ((ListValue) point2d).toVec();
            if (vec != null) {
                applyTextStyle();
                // y is flipped as for a Vec2 position.
                o.set(vec.xr, vec.xi, -vec.yr, -vec.yi, vec.zr, vec.zi);
                // Dehomogenizing brings the 3-vector into the same normalized form that the
                // 2-vector case already has with z = 1.
                o.dehomogenize();
                CinderellaEngine.graphics().setOrigin(o);
                CinderellaEngine.graphics().drawNobleString(txt.toText(CinderellaEngine.settings().numberFormat), xoff, yoff, align, bold, italic, fn);
                finish();
                return EmptyValue.INSTANCE;
            }
            return EmptyValue.INSTANCE;
        }
        reportTypeError();
        return EmptyValue.INSTANCE;
    }

    /**
     * this reads the modifiers and changes the text style
     * <p>
     * "offset", "xoffset", "yoffset", "align", "color", "size", "alpha",
     * "bold", "italics", "font", "family".
     */
    void applyTextStyle() {
        for (ParamNode child : getModifiers()) {
            // iterates about the args
            String param = child.getName();
            MathValue value = evaluateArgument(child.args[0]);
            StringValue value2;
            // type codes: 1 boolean, 2 number, 13 string, 14 list
            switch (value.getType()) {
                case 14:
                    // Only an offset list that converts to a 2-vector is used, and its real parts
                    // are truncated to whole pixels: [3.7, -2.2] gives xoff 3 and yoff -2.
                    if (param.equals("offset")) {
                        Vec2 v2 = ((ListValue) value).toVec2();
                        if (v2 != null) {
                            xoff = (int) v2.xr;
                            yoff = (int) v2.yr;
                        }
                    }
                    if (param.equals("color")) {
                        // saveGraphics is called before each state change so that the
                        // restoreGraphics in finish can undo it.
                        saveGraphics();
                        CinderellaEngine.graphics().setTextColor((ListValue) value);
                    }
                    break;
                case 2:
                    if (param.equals("xoffset") || param.equals("x_offset")) {
                        xoff = (int) ((Complex) value).real;
                    }
                    if (param.equals("yoffset") || param.equals("y_offset")) {
                        yoff = (int) ((Complex) value).real;
                    }
                    if (param.equals("size")) {
                        saveGraphics();
                        CinderellaEngine.graphics().setTextSize(value.doubleValue());
                    }
                    if (param.equals("alpha")) {
                        saveGraphics();
                        CinderellaEngine.graphics().setAlpha(value.doubleValue());
                    }
                    break;
                case 1:
                    if (param.equals("bold")) {
                        saveGraphics();
                        bold = value.booleanValue();
                    }
                    if (param.equals("italics")) {
                        saveGraphics();
                        italic = value.booleanValue();
                    }
                    break;
                case 13:
                    value2 = (StringValue) value;
                    if (param.equals("font") || param.equals("family")) {
                        saveGraphics();
                        fn = value2.text;
                    }
                    if (param.equals("align")) {
                        // Only left, mid, center and right are recognised; any other text leaves
                        // the previous alignment in place.
                        if (value2.text.equals("left")) {
                            align = 0;
                        }
                        if (value2.text.equals("mid") || value2.text.equals("center")) {
                            align = 1;
                        }
                        if (value2.text.equals("right")) {
                            align = 2;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * end the draw text
     */
    void finish() {
        restoreGraphics();
    }

}
