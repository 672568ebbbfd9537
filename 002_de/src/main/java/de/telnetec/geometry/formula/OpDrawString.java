/*
 * Draws the printed form of any value as text at a position and returns Nada. The position is
 * either a 2-vector, with its y negated, or a homogeneous 3-vector flipped in y, and it becomes
 * the draw buffer origin. The text is drawn with the current offsets, alignment, weight, slant and
 * font family. Modifiers are applied before drawing and restore() follows. Other lists draw
 * nothing, and a non-list position goes to typeMismatchIfNoNada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawString extends Term {

    public OpDrawString(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Vec homog1 = new Vec(0.0, 0.0, 0.0);

    /**
     * These are fields that no call resets, so a value set by one call's modifier carries over
     * into later calls of the same term.
     */
    int offx, offy, align;
    boolean bold = false, italics = false;
    String family = "SansSerif";

    public FormulaValue evaluate() {

        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        }

        FormulaValue v1 = evaluateAndVal(argus[0]);
        // The text argument may be any type; it is printed with the dispatcher's formatter.
        FormulaValue v2 = argus[1].evaluate();

        if (v1.getType() == ENUM) {

            // The 2-vector form is tried first; a null result moves on to the 3-vector form.
            Vec2 vv1 = ((CEnum) v1).asVec2();

            if (vv1 != null) {

                preHandleModifiers();


                // Real and imaginary parts of x, then of the negated y, with z = 1, so (3, 2)
                // becomes (3, -2, 1).
                homog1.assign(vv1.xr, vv1.xi, -vv1.yr, -vv1.yi, 1.0, 0.0);

                csc.getDrawbuffer().setOrigin(homog1);
                csc.getDrawbuffer().drawNobleString(v2.nicePrint(csc.getDispatcher().formatter), offx, offy,
                        align, bold, italics, family);


                postHandleModifiers();
                return Nada.INSTANCE;

            }

            Vec vw1 = ((CEnum) v1).asVec3();

            if (vw1 != null) {

                preHandleModifiers();


                homog1.assign(vw1)
                        .flipY();

                csc.getDrawbuffer().setOrigin(homog1);
                csc.getDrawbuffer().drawNobleString(v2.nicePrint(csc.getDispatcher().formatter), offx, offy,
                        align, bold, italics, family);


                postHandleModifiers();
                return Nada.INSTANCE;

            }


            // A list that fits neither form draws nothing and raises no mismatch.
            return Nada.INSTANCE;
        }

        typeMismatchIfNoNada();

        return Nada.INSTANCE;
    }

    void preHandleModifiers() {
        for (OpModifier mod : getModifiers()) {
            String key = mod.getKey();
            FormulaValue val = evaluateAndVal(mod.argus[0]);

            // x_offset and y_offset are truncated toward zero and only set fields, so they call no
            // save().
            if (val.getType() == COMPLEX) {
                if (key.equals("size")) {
                    save();
                    csc.getDrawbuffer().setTextSize(val.getAsDouble());
                } else if (key.equals("x_offset")) {
                    offx = (int) ((Complex) val).real;
                } else if (key.equals("y_offset")) {
                    offy = (int) ((Complex) val).real;
                } else if (key.equals("alpha")) {
                    save();
                    csc.getDrawbuffer().setAlpha(val.getAsDouble());
                }
            }
            // Example: [2.7, -1.2] sets the offsets to 2 and -1.
            if (val.getType() == ENUM && key.equals("offset")) {
                Vec2 v = ((CEnum) val).asVec2();
                if (v != null) {
                    offx = (int) v.xr;
                    offy = (int) v.yr;
                }
            }
            if (val.getType() == ENUM && key.equals("color")) {
                save();
                csc.getDrawbuffer().setTextColor(((CEnum) val));
            }
            if (val.getType() == BOOL && key.equals("bold")) {
                save();
                bold = val.getAsBoolean();
            }
            if (val.getType() == BOOL && key.equals("italics")) {
                save();
                italics = val.getAsBoolean();
            }
            if (val.getType() == STRING && (key.equals("family") || key.equals("font"))) {
                save();
                family = ((FormulaString) val).string;
            }
            // left gives 0, mid or center gives 1, right gives 2; any other string leaves align
            // unchanged.
            if (val.getType() == STRING && key.equals("align")) {
                String s = ((FormulaString) val).string;
                if (s.equals("left")) {
                    align = 0;
                }
                if (s.equals("right")) {
                    align = 2;
                }
                if (s.equals("mid") || s.equals("center")) {
                    align = 1;
                }
            }
        }
    }

    void postHandleModifiers() {
        restore();
    }
}
