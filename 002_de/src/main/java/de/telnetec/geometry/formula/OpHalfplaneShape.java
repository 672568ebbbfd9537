/*
 * Builds a drawable shape for the half-plane that a line bounds, on the side of a given point.
 * evaluate reads two homogeneous arguments and assigns the point and line roles from their usage
 * tags. It brings them and the four screen-bound corners into one flipped-y frame, then picks the
 * side from the signs of incidence products with the screen centre. The result is a large
 * rectangle stored in a CShape. The Vec fields are scratch values kept between evaluations of the
 * same term.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

public class OpHalfplaneShape extends Term {
    public OpHalfplaneShape(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    int mode = 1;
    /**
     * Scratch vectors: p1 and p2 are overwritten in place on each evaluation, while q1 to q4 are
     * reassigned from the screen bounds.
     */
    Vec p1 = new Vec();
    Vec p2 = new Vec();
    Vec q1 = new Vec();
    Vec q2 = new Vec();
    Vec q3 = new Vec();
    Vec q4 = new Vec();
    Complex det = new Complex();
    Vec tmpv = new Vec(0.0, 0.0, 0.0);

    private Vec homog1 = new Vec(0.0, 0.0, 0.0);

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull() || argus[1].isNull()) {
            return Nada.INSTANCE;
        } else {
            FormulaValue f1 = homogval(argus[0]);
            if (f1.isNull()) {
                return Nada.INSTANCE;
            }
            CEnum v1 = (CEnum) f1;
            FormulaValue f2 = homogval(argus[1]);
            if (f2.isNull()) {
                return Nada.INSTANCE;
            }
            CEnum v2 = (CEnum) f2;
            if (!v1.isNull() && !v2.isNull()) {
                int u1 = v1.usage;
                int u2 = v2.usage;
                Vec p = null;
                Vec l = null;
                // Usage POINT is taken as p and usage LINE as l. A usage-NONE argument takes the
                // remaining role, and two usage-NONE arguments follow argument order. Equal usages
                // other than NONE leave p or l null and end in Nada.
                if (u1 == CEnum.POINT && u2 == CEnum.LINE) {
                    p = v1.asVec3();
                    l = v2.asVec3();
                }
                if (u1 == CEnum.LINE && u2 == CEnum.POINT) {
                    p = v2.asVec3();
                    l = v1.asVec3();
                }
                if (u1 == CEnum.POINT && u2 == CEnum.NONE) {
                    p = v1.asVec3();
                    l = v2.asVec3();
                }
                if (u1 == CEnum.LINE && u2 == CEnum.NONE) {
                    p = v2.asVec3();
                    l = v1.asVec3();
                }
                if (u1 == CEnum.NONE && u2 == CEnum.LINE) {
                    p = v1.asVec3();
                    l = v2.asVec3();
                }
                if (u1 == CEnum.NONE && u2 == CEnum.POINT) {
                    p = v2.asVec3();
                    l = v1.asVec3();
                }
                if (u1 == CEnum.NONE && u2 == CEnum.NONE) {
                    p = v1.asVec3();
                    l = v2.asVec3();
                }
                if (p != null && l != null) {
                    // The screen bounds are read as four corner entries, each converted to a
                    // homogeneous 3-vector, brought to z = 1 and flipped in y.
                    CEnum path = csc.getDispatcher().ports.getScreenBounds();
                    GeneralPath poly1 = new GeneralPath();
                    // Point and line are flipped in y like the corners. Only the point is scaled
                    // to z = 1, because any scale or sign of the line appears in both products for
                    // s and cancels.
                    p.flipY().normalizeZ();
                    l.flipY();
                    q1 = ((CEnum) path.get(0)).asVec3().normalizeZ().flipY();
                    q2 = ((CEnum) path.get(1)).asVec3().normalizeZ().flipY();
                    q3 = ((CEnum) path.get(2)).asVec3().normalizeZ().flipY();
                    q4 = ((CEnum) path.get(3)).asVec3().normalizeZ().flipY();

                    // midpoint of the screen corners q1 and q3
                    p1.assign(q1).add(q3).div(2.0);

                    // After normalizing, both points have z = 1, so the sign of each product with
                    // l tells their side of the line. s is +1 when p and the screen centre lie on
                    // the same side, and -1 otherwise, including when either product is zero.
                    int s = ((p.xr * l.xr + p.yr * l.yr + p.zr * l.zr) * (p1.xr * l.xr + p1.yr * l.yr + p1.zr * l.zr) > 0)
                            ? 1
                            : -1;

                    // p2 starts as a copy of the screen centre. After project, the two
                    // normalizations and sub, p1 holds the difference of two affine points. Its
                    // direction, scaled by s, becomes the unit normal (xx, yy) of the rectangle
                    // edge through p2.
                    p2.assign(p1);
                    p1.project(l, p2);
                    p2.normalizeZ();
                    p1.normalizeZ();
                    p1.sub(p2);
                    double xx = p1.xr;
                    double yy = p1.yr;
                    double nn = s * Math.sqrt(xx * xx + yy * yy);
                    xx /= nn;
                    yy /= nn;
                    // extend p2 in both directions by 1000 units, then choose
                    // corners in correct order
                    double d = 1000;
                    poly1.moveTo((float) (p2.xr + d * yy), (float) (p2.yr - d * xx));
                    poly1.lineTo((float) (p2.xr - d * yy), (float) (p2.yr + d * xx));
                    // Example: with p2 at the origin and (xx, yy) = (0, 1), the corners are (1000,
                    // 0), (-1000, 0), (-1000, 1000) and (1000, 1000). That is a 2000 by 1000
                    // rectangle on the +y side of the edge.
                    poly1.lineTo((float) (p2.xr - d * yy + d * xx), (float) (p2.yr + d * xx + d * yy));
                    poly1.lineTo((float) (p2.xr + d * yy + d * xx), (float) (p2.yr - d * xx + d * yy));
                    poly1.closePath();

                    CShape sh = new CShape(csc);
                    sh.setShape(poly1);
                    return sh;
                }
            } else {
                typeMismatchIfNoNada();
                return Nada.INSTANCE;
            }
            return Nada.INSTANCE;
        }
    }

}
