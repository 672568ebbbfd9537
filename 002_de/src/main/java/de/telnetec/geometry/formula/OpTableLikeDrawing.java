/*
 * Draws a one-column grid of cells, one row per entry of a list, at a position given as a 2D or
 * homogeneous 3D point. Modifiers are read first and set cell width and height, the border and the
 * background. Then the background is filled, each complex entry is passed to handleValue, and the
 * grid lines are drawn. The hooks initNumber, timeStep and handleValue do nothing in this class.
 * The fields keep drawing settings between calls.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpTableLikeDrawing extends Term {

    /**
     * Grid origin in homogeneous coordinates. The y parts are negated when assigned.
     */
    Vec homog1 = new Vec(0, 0, 0);
    int offx, offy;

    boolean syb = false;

    /**
     * Cell width and height in absolute drawing units. Modifier values overwrite them and are not
     * reset, so they carry over to later calls.
     */
    int sx = 200;
    int sy = 40;

    int dist = 3;

    /**
     * Reset at the start of every modifier pass.
     */
    double sxd = 0;
    double syd = 0;
    int depth = 1;
    /**
     * When set, the grid's rows and columns are swapped and no entry reaches handleValue.
     */
    boolean flip = false;
    boolean border = true;

    Vec backcolor = new Vec(1, 1, 1);
    Vec frontcolor = new Vec(0.8, 0, 0);
    double backalpha = 0.5;
    boolean back = true;
    /**
     * Tells postHandleModifiers whether a saved graphics state must be restored.
     */
    boolean saved;

    public OpTableLikeDrawing(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {

        if ((argus[0].isNull()) || (argus[1].isNull())) {
            return Nada.INSTANCE;
        }

        FormulaValue v1 = evaluateAndVal(argus[0]);
        FormulaValue etl = argus[1].evaluate();
        // asEnum can return null, which ends the call with Nada.
        CEnum _etl = etl.asEnum();

        if (_etl == null) {
            return Nada.INSTANCE;

        }

        if (v1.getType() == ENUM) {
            preHandleModifiers();

            int aloff = 0;
            int maxsizex = 1;
            int maxsizey = 1;

            if (((CEnum) v1).isVec2()) {
                Vec2 vv1 = ((CEnum) v1).asVec2();
                // A 2D point becomes (x, -y, 1), so (3, 4) gives (3, -4, 1) with the imaginary
                // parts carried alongside.
                homog1.assign(vv1.xr, vv1.xi, -vv1.yr, -vv1.yi, 1, 0);

            } else {
                if (((CEnum) v1).isVec()) {
                    Vec vv1 = ((CEnum) v1).asVec3();
                    homog1.assign(vv1.xr, vv1.xi, -vv1.yr, -vv1.yi, vv1.zr, vv1.zi);
                } else {
                    return Nada.INSTANCE;
                }
            }

            // One column with one row per entry. A list of 5 with default sizes gives a 1-by-5
            // grid that is 200 units wide and 200 high.
            maxsizey = _etl.size();

            // The background is filled before anything else so the cells and grid lines lie on top
            // of it.
            if (back)
                drawBack(maxsizey, maxsizex);

            csc.getDrawbuffer().setPolyColor(frontcolor);

            timeStep();
            initNumber(_etl.size());

            for (int i = 0; i < _etl.size(); i++) {
                FormulaValue val = _etl.get(i);
                if ((val.getType() == COMPLEX) && !flip) {
                    Complex el = (Complex) val;
                    handleValue(i, el, maxsizex, maxsizey);
                }
            }

            // The border follows the entries so its lines are drawn over them.
            if (border)
                drawBorder(maxsizey, maxsizex);
            postHandleModifiers();
        }
        return Nada.INSTANCE;
    }

    protected void initNumber(int i) {

    }

    protected void timeStep() {

    }

    protected void handleValue(int i, Complex el, int maxx, int maxy) {
    }

    private void drawBorder(int maxsizey, int maxsizex) {
        // gsave and grestore keep the origin and the thicker line size local to this drawing.
        csc.getDrawbuffer().gsave();
        csc.getDrawbuffer().setOrigin(homog1);
        if (flip) {
            int t = maxsizey;
            maxsizey = maxsizex;
            maxsizex = t;
        }
        // Draws maxsizey+1 horizontal and maxsizex+1 vertical lines. The four outer edges are then
        // redrawn one unit thicker.
        for (int i = 0; i <= maxsizey; i++) {
            csc.getDrawbuffer().drawAbsSegment(0, i * sy, maxsizex * sx, i * sy);
        }
        for (int i = 0; i <= maxsizex; i++) {
            csc.getDrawbuffer().drawAbsSegment(i * sx, 0, i * sx, maxsizey * sy);
        }
        csc.getDrawbuffer().setLineSize(csc.getDrawbuffer().getLineSize() + 1);
        csc.getDrawbuffer().drawAbsSegment(0, maxsizey * sy, maxsizex * sx, maxsizey * sy);
        csc.getDrawbuffer().drawAbsSegment(0, 0, maxsizex * sx, 0);
        csc.getDrawbuffer().drawAbsSegment(maxsizex * sx, 0, maxsizex * sx, maxsizey * sy);
        csc.getDrawbuffer().drawAbsSegment(0, 0, 0, maxsizey * sy);
        csc.getDrawbuffer().grestore();
    }

    private void drawBack(int maxsizey, int maxsizex) {
        // Swaps the counts so the filled rectangle matches a flipped grid.
        if (flip) {
            int t = maxsizey;
            maxsizey = maxsizex;
            maxsizex = t;
        }

        if (back) {
            csc.getDrawbuffer().gsave();
            csc.getDrawbuffer().setAlpha(backalpha);
            csc.getDrawbuffer().setPolyColor(backcolor);
            csc.getDrawbuffer().setOrigin(homog1);
            csc.getDrawbuffer().fillAbsRect(0, 0, maxsizex * sx, maxsizey * sy);
            csc.getDrawbuffer().grestore();
        }
    }

    void preHandleModifiers() {
        saved = false;
        // The background is switched off on every call, so it appears only when a back or
        // backalpha modifier turns it on. By contrast, border, width and height keep their last
        // values.
        back = false;
        syb = false;
        sxd = 0;
        syd = 0;
        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();
            // A modifier whose value has the wrong type is ignored. Width and height are truncated
            // to ints.
            if (key.equals("width") && (val.getType() == COMPLEX)) {
                sx = (int) (((Complex) val).real);
            }
            if (key.equals("height") && (val.getType() == COMPLEX)) {
                sy = (int) (((Complex) val).real);
                syb = true;
            }
            if (key.equals("border") && (val.getType() == BOOL)) {
                border = ((Bool) val).b;
            }
            if (key.equals("back") && (val.getType() == BOOL)) {
                back = ((Bool) val).b;
            }
            // A list value for back is taken as the background colour and also switches the
            // background on.
            if (key.equals("back") && (val.getType() == ENUM)) {
                backcolor.assign((CEnum) val);
                back = true;
            }
            // Setting the background opacity also switches the background on.
            if (key.equals("backalpha") && (val.getType() == COMPLEX)) {
                backalpha = ((Complex) val).real;
                back = true;
            }
        }
    }

    void postHandleModifiers() {
        if (saved) {
            csc.getDrawbuffer().grestore();
        }
    }
}
