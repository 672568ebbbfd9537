/*
 * Builds a closed polygon shape from a list of points and returns it as a CShape. The first
 * argument is evaluated and turned into a list. Each entry is accepted if it is a geometric point
 * element, a two-component list, or a list that passes isVec. Accepted entries are normalized
 * through the shared scratch vector tmpv and then copied, and the copies become the polygon's
 * vertices in list order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

public class OpPolygonShape extends Term {

    Vec[] ptarr;
    int mode = 1;

    public OpPolygonShape(CindyScriptCompiler dispatcher) {
        super(dispatcher);
        ptarr = new Vec[15];
        for (int i = 0; i < ptarr.length; ++i) {
            ptarr[i] = new Vec(0, 0, 0);
        }
    }
    
    /**
     * Scratch vector refilled for every accepted point; it is shared across calls, so each result
     * must be copied out before the next point overwrites it.
     */
    Vec tmpv = new Vec(0,0,0);

    public FormulaValue evaluate() {
        if (argus[0].isNull()) return Nada.INSTANCE;

        FormulaValue value = argus[0].evaluate().asEnum();

        if (value.getType() == ENUM) {
            CEnum en = (CEnum) value;

            // Sized for every list entry, but only the first count slots are filled, because
            // entries that are not points are skipped.
            Vec[] ptarr = new Vec[en.size()];

            int count = 0;

            for (FormulaValue point : en) {
                boolean foundpt = false;
                if (point.getType() == PGELEMENT && ((PGElement) point).isPoint()) {
                    tmpv.assign(((PGPoint) point).coord);
                    foundpt = true;
                }
                if (point.getType() == ENUM && ((CEnum) point).isVec2()) {
                    point.toVec(tmpv);
                    foundpt = true;
                }
                // For a list that passes isVec, the y component is flipped and normalizeMax runs
                // before the common normalizeZ below.
                if (point.getType() == ENUM && ((CEnum) point).isVec()) {
                    tmpv.assign((CEnum) point);
                    tmpv.flipY();
                    tmpv.normalizeMax();
                    foundpt = true;
                }

                if (foundpt) {
                    tmpv.normalizeZ();
                    // A fresh copy is required here; storing tmpv itself would make every vertex
                    // alias the last point read.
                    ptarr[count] = new Vec(tmpv);
                    count++;
                }

            }

            // A list with no usable points yields Nada instead of an empty path.
            if (count == 0) return Nada.INSTANCE;

            GeneralPath poly = new GeneralPath();

            // Vertices are drawn from xr and yr in float precision, and closePath joins the last
            // vertex back to the first.
            poly.moveTo((float) ptarr[0].xr, (float) ptarr[0].yr);
            for (int i = 1; i < count; i++) {
                poly.lineTo((float) ptarr[i].xr, (float) ptarr[i].yr);
            }
            poly.closePath();

            CShape sh = new CShape(csc);
            sh.setShape(poly);
            return sh;
        }

        typeMismatchIfNoNada();
        return Nada.INSTANCE;

    }
}
