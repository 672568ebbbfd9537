package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

/**
 * screen(): the visible area of the views as a shape, to be combined with other shapes or filled.
 */
public class OpScreenShape extends Term {
    public OpScreenShape(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        CEnum path = csc.getDispatcher().ports.getScreenBounds();
        if (path == null || path.size() < 4) {
            return Nada.INSTANCE;
        }
        GeneralPath poly = new GeneralPath();
        for (int i = 0; i < 4; i++) {
            // The corners are flipped in y, as in halfplane, so they share the frame of the other
            // shapes.
            Vec q = new Vec(((CEnum) path.get(i)).asVec3()).normalizeZ().flipY();
            if (i == 0)
                poly.moveTo((float) q.xr, (float) q.yr);
            else
                poly.lineTo((float) q.xr, (float) q.yr);
        }
        poly.closePath();

        CShape sh = new CShape(csc);
        sh.setShape(poly);
        return sh;
    }
}
