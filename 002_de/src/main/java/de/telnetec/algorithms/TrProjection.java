package de.telnetec.algorithms;

import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 General projective transformation, given by one to four pairs of points.
*/
public class TrProjection extends AbstractAlgorithm implements Definable, DisplayableAlgorithm, DisplayableInv {
    /**
     * Values of type; each equals the number of point pairs, since setInput computes type as half
     * the input length.
     */
    public static final int NONE = 0;
    public static final int TRANS = 1;
    public static final int ROT = 2;
    public static final int AFF = 3;
    public static final int PROJ = 4;

    /**
     * Source points a1..d1 and target points a2..d2; slots not taken from the input keep the fresh
     * vectors made in setInput and are filled by recalc or toUnitBasis. mid is the third input
     * point of a non-Euclidean translation.
     */
    Vec a2, b2, c2, d2, a1, b1, c1, d1, mid;

    /**
     * Scratch values reused on every recalc; toUnitBasis overwrites tmpm and tmpv, and for AFF
     * also tmpa, tmpb, tmpc, tmpb2 and tmpc2, so no caller may keep values there across a call.
     * tmpcr1 is complex because conic intersections may be non-real.
     */
    private Complex tmpcr1 = new Complex();
    private Vec tmpv = new Vec(0, 0, 0);
    private Vec tmpa = new Vec(0, 0, 0);
    private Vec tmpb = new Vec(0, 0, 0);
    private Vec tmpc = new Vec(0, 0, 0);
    private Vec tmpa1 = new Vec(0, 0, 0);
    private Vec tmpb1 = new Vec(0, 0, 0);
    private Vec tmpa2 = new Vec(0, 0, 0);
    private Vec tmpb2 = new Vec(0, 0, 0);
    private Vec tmpa3 = new Vec(0, 0, 0);
    private Vec tmpb3 = new Vec(0, 0, 0);
    private Vec tmpc2 = new Vec(0, 0, 0);
    private Mat tmpm = new Mat();
    /**
     * Number of point pairs, set by valid and again by setInput; it selects the branch in
     * toUnitBasis, recalc, createInput and the drawing methods.
     */
    public int type;
    public boolean euclideanLike;

    /**
     Find the basis change mapping (a,b,c,d) to the canonical basis.
     The result is stored in basis.
    */
    protected void toUnitBasis(Vec a, Vec b, Vec c, Vec d, Mat basis) {
        if (euclideanLike && (type == ROT || type == TRANS)) {
            c.assign(((EuclideanLike) geo).getI());
            d.assign(((EuclideanLike) geo).getJ());
        }

        if (type == AFF) {
            // Works on z-normalized copies so the input points keep their coordinates.
            tmpa.assign(a).normalizeZ();
            tmpb.assign(b).normalizeZ();
            tmpc.assign(c).normalizeZ();

            // Joins a and b, meets that line with getInf to get the direction of ab, then joins it
            // with c: the parallel to ab through c. The next line gives the parallel to ac through
            // b, and their meet completes the parallelogram, e.g. a=(0,0), b=(1,0), c=(0,1) gives
            // d=(1,1).
            tmpb2.cross(tmpa, tmpb).cross(((EuclideanLike)geo).getInf()).cross(tmpc);
            tmpc2.cross(tmpa, tmpc).cross(((EuclideanLike)geo).getInf()).cross(tmpb);
            d.assign(tmpb2).cross(tmpc2);
        }

        // The adjoint is the inverse up to a factor, so basis takes a, b, c to multiples of the
        // coordinate points and tmpv becomes the image of d.
        tmpm.assign(a, b, c);
        basis.adjoint(tmpm);
        tmpv.assign(d).mul(basis);

        // The matrix built from tmpv is inverted up to a factor by its adjoint and multiplied in,
        // rescaling so that d also lands on a common unit point. normalizeMax may rescale freely
        // because a projective map is only defined up to a factor.
        tmpm.assignSpur(tmpv);

        tmpm.adjoint(tmpm);
        basis.mul(tmpm);
        basis.normalizeMax();
    }

    /**
     * Basis changes of the source quadruple (m1) and the target quadruple (m2).
     */
    Mat m1 = new Mat(), m2 = new Mat();

    /**
     Recalculate the transformation matrix and its inverse.
    */
    public void recalc() {

        // A translation gives only the pair a1 to a2, so a second pair a2 to b2 is built, with b2
        // on the line a1a2 beyond a2.
        if (type == TRANS) {
            b1.assign(a2);

            // b2 is the second point on the arc.
            // Choose the second intersection with the conic
            // that lies farther away from a1 measured in
            // Cayley-Klein-distance.
            geo.circleMP(b1, a1, tmpm);
            tmpa.cross(a1, b1);
            tmpm.intersectConicWithLine(tmpa, tmpb, tmpc);
            double dist1 = a1.projectiveDistMinScal(tmpb);
            double dist2 = a1.projectiveDistMinScal(tmpc);
            if (dist1 < dist2) {
                b2.assign(tmpc);
            } else {
                b2.assign(tmpb);
            }

            // In a non-Euclidean geometry the perpendiculars to a1a2 at a1 and at a2 meet the
            // fundamental conic in the points that become c1, d1 and c2, d2.
            if (!euclideanLike) {
                geo.perp(tmpa, a1, tmpa1);
                geo.perp(tmpa, a2, tmpb1);

                geo.getFundamentalConic().intersectConicWithLine(tmpa1, tmpa2, tmpa3);
                geo.getFundamentalConic().intersectConicWithLine(tmpb1, tmpb2, tmpb3);

                tmpa.cross(tmpa1, tmpb1);

                tmpa2.normalizeMax();
                tmpa3.normalizeMax();
                tmpb2.normalizeMax();
                tmpb3.normalizeMax();

                // Pair the intersections with the fundamental conic:
                // if mid is collinear with tmpa2 and tmpb3, match tmpa2 with tmpb2
                // and tmpa3 with tmpb3, otherwise swap tmpb2 and tmpb3.
                tmpcr1.det(mid, tmpa2, tmpb3);

                if (tmpcr1.isAlmostZero()) {
                    c1.assign(tmpa2);
                    c2.assign(tmpb2);
                    d1.assign(tmpa3);
                    d2.assign(tmpb3);
                } else {
                    c1.assign(tmpa2);
                    c2.assign(tmpb3);
                    d1.assign(tmpa3);
                    d2.assign(tmpb2);
                }

                // find the invariant points on the conic.
                tmpa.cross(a1, a2);
                // The two points where the line a1a2 meets the fundamental conic, which the map
                // keeps fixed. This reuses tmpa3 and tmpb3, so c1..d2 must take their values
                // before this step.
                geo.getFundamentalConic().intersectConicWithLine(tmpa, tmpa3, tmpb3);

                // I & J are in a3 & b3 respectively.
                toUnitBasis(tmpa3, tmpb3, c1, d1, m1);

                // and now map back onto the arc b1 b2.
                toUnitBasis(tmpa3, tmpb3, c2, d2, m2);
                // The adjoint inverts m2 up to a factor; composed after m1, tr fixes the two axis
                // points and takes c1 to c2 and d1 to d2.
                m2.adjoint(m2).transpose();

                // tr and invtr stay null until createOutput has run, so recalc needs it first.
                tr.assign(m1);
                tr.normalizeMax();
                tr.mul(m2).normalizeMax();
                invtr.adjoint(tr).normalizeMax();
                // Skips the general composition below, which would rebuild m1 and m2 from a1 and
                // b1 instead of the axis points.
                return;
            }
        }

        // General case; tr takes a1, b1, c1, d1 to a2, b2, c2, d2. Euclidean translations arrive
        // here with b1 = a2 and b2 chosen above.
        toUnitBasis(a1, b1, c1, d1, m1);
        toUnitBasis(a2, b2, c2, d2, m2);

        m2.adjoint(m2).transpose();

        tr.assign(m1);
        tr.normalizeMax();
        tr.mul(m2).normalizeMax();
        // invtr is the adjoint of tr, its inverse up to a factor.
        invtr.adjoint(tr).normalizeMax();
    }

    public void setInput(PGElement p[]) {
        super.setInput(p);

        // Integer division makes three points a translation too (3 / 2 = 1), the third serving as
        // mid.
        type = p.length / 2;
        euclideanLike = geo instanceof EuclideanLike;

        // initialize the points to prevent them to be null....
        a1 = new Vec(0, 0, 0);
        b1 = new Vec(0, 0, 0);
        c1 = new Vec(0, 0, 0);
        d1 = new Vec(0, 0, 0);
        a2 = new Vec(0, 0, 0);
        b2 = new Vec(0, 0, 0);
        c2 = new Vec(0, 0, 0);
        d2 = new Vec(0, 0, 0);

        try {
            // Even indices are sources and odd ones targets. Binding the coord references lets
            // recalc read each point's current position.
            if (type > 0) a1 = ((PGPoint) input[0]).coord;
            if (type > 1) b1 = ((PGPoint) input[2]).coord;
            if (type > 2) c1 = ((PGPoint) input[4]).coord;
            if (type > 3) d1 = ((PGPoint) input[6]).coord;
            if (type > 0) a2 = ((PGPoint) input[1]).coord;
            if (type > 1) b2 = ((PGPoint) input[3]).coord;
            if (type > 2) c2 = ((PGPoint) input[5]).coord;
            if (type > 3) d2 = ((PGPoint) input[7]).coord;
            // input[2] is not bound to b1 here, because type is 1.
            if (type == TRANS && !(euclideanLike)) mid = ((PGPoint) input[2]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Makes the single output element; tr and invtr are taken from it.
     */
    public PGElement[] createOutput(de.telnetec.ports.Dispatcher dispatcher) {
        output = new PGElement[1];
        output[0] = new PGProjectiveTransformation(dispatcher);
        tr = ((PGTransformation) output[0]).getTransformation();
        invtr = ((PGTransformation) output[0]).getInvtransformation();
        output[0].algorithm = this;
        ((PGTransformation) output[0]).isEucTrans = (geo instanceof de.telnetec.geometry.EuclideanLike) && ((EuclideanLike)geo).preservesIJ() && (type == TRANS || type == ROT);
        ((PGTransformation) output[0]).isHypTrans = (geo instanceof de.telnetec.geometry.Hyperbolic) && type == TRANS;
        ((PGTransformation) output[0]).isEllTrans = (geo instanceof de.telnetec.geometry.Elliptic) && type == TRANS;
        
        return output;
    }

    /**
     * Relies on type set by an earlier valid call; a Euclidean translation passes two points,
     * other translations three, and any other type passes none.
     */
    public void createInput(de.telnetec.geometry.PGSet p) {
        switch (type) {
            case TRANS:
                if (geo instanceof de.telnetec.geometry.EuclideanLike)
                    setInput(new PGElement[]{p.point(0), p.point(1)});
                else
                    setInput(new PGElement[]{p.point(0), p.point(1), p.point(2)});
                break;
            case ROT:
                setInput(new PGElement[]{p.point(0), p.point(1), p.point(2), p.point(3)});
                break;
            case AFF:
                setInput(new PGElement[]{p.point(0), p.point(1), p.point(2), p.point(3), p.point(4), p.point(5)});
                break;
            case PROJ:
                setInput(new PGElement[]{p.point(0), p.point(1), p.point(2), p.point(3), p.point(4), p.point(5), p.point(6), p.point(7)});
                break;
        }
    }

    /**
     * Sets type as a side effect. It accepts 2 points (Euclidean-like only), 3 (otherwise), 4, 6
     * or 8; e.g. 3 points in a Euclidean-like geometry, or 5 points, return false and leave type
     * unchanged.
     */
    public boolean valid(de.telnetec.geometry.PGSet p) {
        if (p.numPoints() == 2 && geo instanceof de.telnetec.geometry.EuclideanLike) {
            type = TRANS;
            return true;
        }
        if (p.numPoints() == 3 && !(geo instanceof de.telnetec.geometry.EuclideanLike)) {
            type = TRANS;
            return true;
        }
        if (p.numPoints() == 4) {
            type = ROT;
            return true;
        }
        if (p.numPoints() == 6) {
            type = AFF;
            return true;
        }
        if (p.numPoints() == 8) {
            type = PROJ;
            return true;
        }
        return false;
    }

    public int message(de.telnetec.geometry.PGSet p) {
        // Returns 1 for no points, 2 for one point, and 0 from two points on.
        if (p.numPoints() < 2) return p.numPoints() + 1;
        return 0;
    }

    // the transformation matrix
    Mat tr;

    // the inverse map
    Mat invtr;

    /**
     * Right-pointing arrow: a shaft three pixels thick on rows y+9 to y+11, with head strokes from
     * x+27 meeting at the tip (x+33, y+10).
     */
    public void drawMeArrow(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        g.setColor(myPort.colorSpace.getHighlight(0.8));
        g.drawLine(x + 17, y + 10, x + 33, y + 10);
        g.drawLine(x + 17, y + 11, x + 32, y + 11);
        g.drawLine(x + 17, y + 9, x + 32, y + 9);
        g.drawLine(x + 27, y + 6, x + 33, y + 10);
        g.drawLine(x + 27, y + 14, x + 33, y + 10);

        g.drawLine(x + 27, y + 7, x + 33, y + 10);
        g.drawLine(x + 27, y + 13, x + 33, y + 10);

        g.drawLine(x + 27, y + 8, x + 33, y + 10);
        g.drawLine(x + 27, y + 12, x + 33, y + 10);
    }

    /**
     * Mirror image with its tip at (x+17, y+10) and head strokes from x+23.
     */
    public void drawMeInvArrow(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        g.setColor(myPort.colorSpace.getHighlight(0.8));
        g.drawLine(x + 17, y + 10, x + 33, y + 10);
        g.drawLine(x + 18, y + 11, x + 33, y + 11);
        g.drawLine(x + 18, y + 9, x + 33, y + 9);
        g.drawLine(x + 23, y + 6, x + 17, y + 10);
        g.drawLine(x + 23, y + 14, x + 17, y + 10);
        g.drawLine(x + 23, y + 7, x + 17, y + 10);
        g.drawLine(x + 23, y + 13, x + 17, y + 10);
        g.drawLine(x + 23, y + 8, x + 17, y + 10);
        g.drawLine(x + 23, y + 12, x + 17, y + 10);
    }

    /**
     * Source point at x+8 and target point at x+42, each with its label.
     */
    public void drawMeTrans(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeArrow(g, x, y, myPort);
        drawPoint(x + 8, y + 10, (PGPoint) input[0], myPort, g);
        drawPoint(x + 42, y + 10, (PGPoint) input[1], myPort, g);
    }

    /**
     * Same layout as drawMeTrans; only the arrow direction differs.
     */
    public void drawMeInvTrans(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeInvArrow(g, x, y, myPort);
        drawPoint(x + 8, y + 10, (PGPoint) input[0], myPort, g);
        drawPoint(x + 42, y + 10, (PGPoint) input[1], myPort, g);
    }

    /**
     * Two label rows 12 pixels apart, sources (even indices) on the left and targets on the right,
     * with the arrow moved down 5 pixels.
     */
    public void drawMeSim(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeArrow(g, x, y + 5, myPort);
        drawLabel(x + 8, y + 8, input[0], myPort, g);
        drawLabel(x + 42, y + 8, input[1], myPort, g);
        drawLabel(x + 8, y + 20, input[2], myPort, g);
        drawLabel(x + 42, y + 20, input[3], myPort, g);
    }

    public void drawMeInvSim(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeInvArrow(g, x, y + 5, myPort);
        drawLabel(x + 8, y + 8, input[0], myPort, g);
        drawLabel(x + 42, y + 8, input[1], myPort, g);
        drawLabel(x + 8, y + 20, input[2], myPort, g);
        drawLabel(x + 42, y + 20, input[3], myPort, g);
    }

    /**
     * Three rows 9 pixels apart, in the same column layout as drawMeSim.
     */
    public void drawMeAff(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeArrow(g, x, y + 5, myPort);
        drawLabel(x + 8, y + 5, input[0], myPort, g);
        drawLabel(x + 42, y + 5, input[1], myPort, g);
        drawLabel(x + 8, y + 14, input[2], myPort, g);
        drawLabel(x + 42, y + 14, input[3], myPort, g);
        drawLabel(x + 8, y + 23, input[4], myPort, g);
        drawLabel(x + 42, y + 23, input[5], myPort, g);
    }

    public void drawMeInvAff(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeInvArrow(g, x, y + 5, myPort);
        drawLabel(x + 8, y + 5, input[0], myPort, g);
        drawLabel(x + 42, y + 5, input[1], myPort, g);
        drawLabel(x + 8, y + 14, input[2], myPort, g);
        drawLabel(x + 42, y + 14, input[3], myPort, g);
        drawLabel(x + 8, y + 23, input[4], myPort, g);
        drawLabel(x + 42, y + 23, input[5], myPort, g);
    }

    /**
     * Four rows 7 pixels apart, one per point pair.
     */
    public void drawMeProj(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeArrow(g, x, y + 5, myPort);
        drawLabel(x + 8, y + 4, input[0], myPort, g);
        drawLabel(x + 42, y + 4, input[1], myPort, g);
        drawLabel(x + 8, y + 11, input[2], myPort, g);
        drawLabel(x + 42, y + 11, input[3], myPort, g);
        drawLabel(x + 8, y + 18, input[4], myPort, g);
        drawLabel(x + 42, y + 18, input[5], myPort, g);
        drawLabel(x + 8, y + 25, input[6], myPort, g);
        drawLabel(x + 42, y + 25, input[7], myPort, g);
    }

    public void drawMeInvProj(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        drawMeInvArrow(g, x, y + 5, myPort);
        drawLabel(x + 8, y + 4, input[0], myPort, g);
        drawLabel(x + 42, y + 4, input[1], myPort, g);
        drawLabel(x + 8, y + 11, input[2], myPort, g);
        drawLabel(x + 42, y + 11, input[3], myPort, g);
        drawLabel(x + 8, y + 18, input[4], myPort, g);
        drawLabel(x + 42, y + 18, input[5], myPort, g);
        drawLabel(x + 8, y + 25, input[6], myPort, g);
        drawLabel(x + 42, y + 25, input[7], myPort, g);
    }

    /**
     * Draws po.label in the tiny font 14 pixels below y and restores the caller's font.
     */
    private void drawTrans(int x, int y, PGTransformation po, de.telnetec.ports.ViewPort myPort, Graphics g) {
        Font f = g.getFont();
        g.setFont(de.telnetec.controls.FontData.tinyFont);
        g.setColor(myPort.colorSpace.getLabelColor());
        g.drawString(po.label, x - 6, y + 14);
        g.setFont(f);
    }

    /**
     * Caps the dot radius at 5 pixels.
     */
    private void drawPoint(int x, int y, PGPoint po, de.telnetec.ports.ViewPort myPort, Graphics g) {
        drawPoint(x, y, po, myPort, g, 5);
    }

    private void drawPoint(int x, int y, PGPoint po, de.telnetec.ports.ViewPort myPort, Graphics g, int maxSize) {
        drawPointNoLabel(x, y, po, myPort, g, maxSize);
        // drawLabel subtracts 6 from x and adds 4 to y, so the text starts at (x-3, y+16), under
        // the dot.
        drawLabel(x + 3, y + 12, po, myPort, g);
    }

    protected void drawPointNoLabel(int x, int y, PGPoint po, de.telnetec.ports.ViewPort myPort, Graphics g, int maxSize) {
        g.getFont();
        // The radius is primalSize capped at maxSize; e.g. primalSize 8 with maxSize 5 gives a
        // 10-pixel disc centered at (x, y).
        int size = po.appearance.primalSize;
        size = size > maxSize ? maxSize : size;
        int px = x - size;
        int py = y - size;
        size *= 2;
        Color mainColor = po.myColor();
        g.setColor(mainColor);
        g.fillOval(px, py, size, size);
        // An alpha floor of 0.1 keeps the outline visible for fully transparent points.
        g.setColor(myPort.colorSpace.getBlack(Math.max(po.appearance.getAlpha(), 0.1)));
        g.drawOval(px, py, size, size);
    }

    /**
     * Vertical stroke from y to y+17; polarSize 2 adds a column to the right, and 3 or more one to
     * the left as well, so it is at most three pixels wide.
     */
    protected void drawLineNoLabel(int x, int y, PGElement po, de.telnetec.ports.ViewPort myPort, Graphics g) {
        g.getFont();
        int size = po.appearance.polarSize;
        int px = x;
        int py = y;
        Color mainColor = po.myColor();
        g.setColor(mainColor);
        g.drawLine(px, py, px, py + 17);
        if (size > 1)
           g.drawLine(px + 1, py, px + 1, py + 17);
        if (size > 2)
           g.drawLine(px - 1, py, px - 1, py + 17);
    }

    /**
     * Saves and restores the font so the caller's font is unchanged.
     */
    protected void drawLabel(int x, int y, PGElement po, de.telnetec.ports.ViewPort myPort, Graphics g) {
        Font f = g.getFont();
        g.setFont(de.telnetec.controls.FontData.tinyFont);
        g.setColor(myPort.colorSpace.getLabelColor());
        g.drawString(po.label, x - 6, y + 4);
        g.setFont(f);
    }

    /**
     * NONE or any other value of type draws nothing.
     */
    public void drawMe(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        if(type == TRANS)
            drawMeTrans(g, x, y, myPort);
        if (type == ROT)
            drawMeSim(g, x, y, myPort);
        if (type == AFF)
            drawMeAff(g, x, y, myPort);
        if (type == PROJ)
            drawMeProj(g, x, y, myPort);
    }

    /**
     * Same dispatch as drawMe, with reversed arrows.
     */
    public void drawMeInv(Graphics g, int x, int y, de.telnetec.ports.ViewPort myPort) {
        if(type == TRANS)
            drawMeInvTrans(g, x, y, myPort);
        if (type == ROT)
            drawMeInvSim(g, x, y, myPort);
        if (type == AFF)
            drawMeInvAff(g, x, y, myPort);
        if (type == PROJ)
            drawMeInvProj(g, x, y, myPort);
    }
}
