/*
 * Fills the screen area with a color plot whose colors come from each sampled point's
 * dehomogenized coordinates, and returns Nada. drawFunktion reads the screen bounds and turns two
 * corners into plot limits. It builds a ColorOracle and passes both to the draw buffer's colorPlot
 * together with a start and a final resolution. The oracle clamps x and y into [0,1] and uses them
 * as red and green, with blue fixed at 1. It also sets the shared alpha field to 0.3 on every
 * call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ColorOracle;
import de.telnetec.toolkit.MixColor;

import java.awt.Color;

//draw image using a color plot
public class OpDrawImageCP extends Term {

    public OpDrawImageCP(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    Complex run1 = new Complex();
    Complex run2 = new Complex();
    Vec homog1 = new Vec(0.0, 0.0, 0.0);
    Vec homog2 = new Vec(0.0, 0.0, 0.0);

    Vec2 v1, v2;

    Vec leftl = new Vec(0.0, 0.0, 0.0), rightl = new Vec(0.0, 0.0, 0.0),
            upl = new Vec(0.0, 0.0, 0.0), downl = new Vec(0.0, 0.0, 0.0);
    double width, height, left, right, up, down;

    double pxlres = 2.0, startres = -1;
    double alpha = 1.0;
    double alphastore = 1.0;

    Variable vx = null, vy = null, var = null;
    boolean complexflag = false;

    @Override
    public FormulaValue evaluate() {

        drawFunktion();

        return Nada.INSTANCE;
    }

    Vec2 lu = new Vec2(), ro = new Vec2();

    CEnum rv = new CEnum();

    private void drawFunktion() {

        // Entry 3 of the bounds list serves as the lower-left corner and entry 1 as the
        // upper-right; both are flipped in y before use.
        CEnum bounds = csc.getDispatcher().ports.getScreenBounds();

        Vec lowerleft = ((CEnum) bounds.get(3)).asVec3();
        Vec upperright = ((CEnum) bounds.get(1)).asVec3();

        lowerleft.flipY();
        upperright.flipY();

        // After the flip, the lower-left corner moves by +1 in x and -1 in y, and the upper-right
        // corner by the opposite amounts.
        lowerleft.add(new Vec(1.0, -1.0, 0));
        upperright.add(new Vec(-1.0, 1.0, 0));

        ColorOracle oracle = new ColorOracle() {
            public Color getColor(Vec p) {
                // normalizeZ changes the point that colorPlot passes in, so x and y are read as
                // dehomogenized coordinates.
                p.normalizeZ();

                double r=restrict(p.xr);
                double g=restrict(p.yr);
                double b=1;
                // Writes the field on every call, so alpha stays 0.3 after the first plot.
                alpha = 0.3;

                // Example: p = (0.5, 1.7, 1) gives r = 0.5 and g = 1, so the channels are 127, 255
                // and 255.
                return MixColor.getHashedColor((int) (r * 255), (int) (g * 255), (int) (b * 255), alpha);
            }
        };

        // Keeps the start resolution at or above the final one; the defaults -1 and 2 give 2.
        startres = Math.max(pxlres, startres);

        csc.getDrawbuffer().colorPlot(lowerleft, upperright, oracle, (int) startres, (int) pxlres);

    }

    /**
     * Clamps into [0,1], for example 1.7 to 1 and -0.2 to 0; NaN fails both comparisons and is
     * returned as NaN.
     */
    private double restrict(double v) {
        if (v > 1) {
            v = 1;
        }
        if (v < 0) {
            v = 0;
        }

        return v;
    }

    /**
     * Clamps all three components into [0,1] in place; a null vector is ignored.
     */
    private void restrictColors(Vec c) {
        if (c == null) {
            return;
        }
        if (c.xr > 1.0) {
            c.xr = 1.0;
        }
        if (c.xr < 0.0) {
            c.xr = 0.0;
        }
        if (c.yr > 1.0) {
            c.yr = 1.0;
        }
        if (c.yr < 0.0) {
            c.yr = 0.0;
        }
        if (c.zr > 1.0) {
            c.zr = 1.0;
        }
        if (c.zr < 0.0) {
            c.zr = 0.0;
        }
    }

    /**
     * Only the real part is clamped; the imaginary part is left as it is.
     */
    private void restrictColors(Complex c) {
        if (c == null) {
            return;
        }
        if (c.real > 1.0) {
            c.real = 1.0;
        }
        if (c.real < 0.0) {
            c.real = 0.0;
        }

    }

}
