/*
 * Builds a projective basis matrix from one to four reference points, optionally relative to
 * another basis, and publishes it with its inverse through a PGBasis output. setInput counts the
 * points into type, where one point means translation, two rotation, three affine and four
 * projective. recalc first completes the missing reference points, then builds matrices for them
 * and for the geometry's four base points. It combines these into basis and invbasis and asks the
 * output to update. createOutput must run before recalc, because basis and invbasis are the
 * output's own matrices. drawMe shows the input points as a small icon.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGBasis;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Calculates a basis from a set of reference points.
 */
public class Basis extends AbstractAlgorithm implements DisplayableAlgorithm {
    Mat basis;

    Mat invbasis;

    Vec a;

    Vec b;

    Vec c;

    Vec d;

    public boolean active;

    public static final int NONE = 0;

    public static final int TRANS = 1;

    public static final int ROT = 2;

    public static final int AFF = 3;

    public static final int PROJ = 4;

    /**
     * Number of reference points, 0 to 4, not counting a trailing PGBasis; its value matches NONE
     * through PROJ.
     */
    public int type = NONE;

    public PGBasis otherbasis;

    public boolean dependsOnOtherBasis;

    Mat m1 = new Mat();

    Mat m2 = new Mat();

    Vec a2, b2, c2, d2;

    Vec a1, b1, c1, d1;

    Vec mid;

    /**
     * Scratch vectors reused by every recalc; they let points be moved between frames without
     * touching the input points' own coord vectors.
     */
    private Vec tra = new Vec(0, 0, 0);

    private Vec trb = new Vec(0, 0, 0);

    private Vec trc = new Vec(0, 0, 0);

    private Vec trd = new Vec(0, 0, 0);

    private Vec tmpv = new Vec(0, 0, 0);

    private Vec tmpa = new Vec(0, 0, 0);

    private Vec tmpb = new Vec(0, 0, 0);

    private Vec tmpd = new Vec(0, 0, 0);

    private Mat tmpm = new Mat();

    /**
     * Builds a matrix from a, b, c, takes its adjoint and maps d through it. It then multiplies by
     * the adjoint of the matrix assignSpur makes from that image. normalizeMax rescales the
     * result, so only its ratios carry meaning.
     */
    protected void toUnitBasis(Vec a, Vec b, Vec c, Vec d, Mat basis) {
        tmpm.assign(a, b, c);

        basis.adjoint(tmpm);

        tmpv.assign(d).mul(basis);

        tmpm.assignSpur(tmpv);
        tmpm.adjoint(tmpm);

        basis.mul(tmpm);

        basis.normalizeMax();
    }

    public void recalc() {
        if (!dependsOnOtherBasis) {
            calculateRefPts();
        } else {
            calculateRefPtsBasis();
        }

        // Order must match: a, b, c, d pair with base points 00, 10, 11, 01, so c is the corner
        // opposite a.
        toUnitBasis(a, b, c, d, m1);
        toUnitBasis(geo.getBasePoint00(), geo.getBasePoint10(), geo
                .getBasePoint11(), geo.getBasePoint01(), m2);

        // m2 is replaced by its own transposed adjoint before it is multiplied onto m1.
        m2.adjoint(m2).transpose();
        basis.assign(m1);
        basis.normalizeMax();
        basis.mul(m2).normalizeMax();
        // With a parent basis, fromFrameT is applied to the combined matrix before invbasis is
        // derived from it.
        if (dependsOnOtherBasis) {
            otherbasis.fromFrameT(basis);
            basis.normalizeMax();
        }
        invbasis.adjoint(basis).transpose().normalizeMax();

        ((PGBasis) output[0]).updateGeometries();
    }

    /**
     * Same completion as calculateRefPts, but done in the parent basis' frame: copies of the given
     * points go through pointToFrame, the missing points are built there, and fromFrameP maps back
     * only those. Copies are needed because a, b and d can be the input points' own coord vectors.
     */
    private void calculateRefPtsBasis() {
        if (type == TRANS) {
            tra.assign(a);
            otherbasis.pointToFrame(tra);
            trb.assign(tra).normalizeZ();
            // Unit offsets are taken in the parent frame: +1 in x for b, then -1 in y for d.
            trb.xr = trb.xr + 1;
            trd.assign(tra).normalizeZ();
            trd.yr = trd.yr - 1;
            tmpa.assign(tra).normalizeZ();
            tmpb.assign(trb).normalizeZ();
            tmpd.assign(trd).normalizeZ();
            trc.assign(tmpb).add(tmpd).sub(tmpa);
            b.assign(trb);
            c.assign(trc);
            d.assign(trd);
            otherbasis.fromFrameP(b);
            otherbasis.fromFrameP(c);
            otherbasis.fromFrameP(d);
        }

        if (type == ROT) {
            tra.assign(a);
            trb.assign(b);
            otherbasis.pointToFrame(tra);
            otherbasis.pointToFrame(trb);

            tmpb.assign(trb).normalizeZ();
            tmpa.assign(tra).normalizeZ().sub(tmpb).mul(-1);
            trd.xr = tmpa.yr;
            trd.xi = tmpa.yi;
            trd.yr = -tmpa.xr;
            trd.yi = -tmpa.xi;
            trd.zr = 0;
            trd.zi = 0;

            tmpa.assign(tra).normalizeZ();
            trd.add(tmpa);

            tmpb.assign(trb).normalizeZ();
            tmpd.assign(trd).normalizeZ();
            trc.assign(tmpb).add(tmpd).sub(tmpa);
            c.assign(trc);
            d.assign(trd);
            otherbasis.fromFrameP(c);
            otherbasis.fromFrameP(d);
        }

        if (type == AFF) {
            tra.assign(a);
            trb.assign(b);
            trd.assign(d);
            otherbasis.pointToFrame(tra);
            otherbasis.pointToFrame(trb);
            otherbasis.pointToFrame(trd);
            tmpa.assign(tra).normalizeZ();
            tmpb.assign(trb).normalizeZ();
            tmpd.assign(trd).normalizeZ();
            trc.assign(tmpb).add(tmpd).sub(tmpa);
            c.assign(trc);
            otherbasis.fromFrameP(c);
        }
    }

    /**
     * With only a, b is a plus one in x, d is a minus one in y and c = b + d - a; a = (0,0) gives
     * b = (1,0), d = (0,-1), c = (1,-1). Four points (PROJ) need no completion.
     */
    private void calculateRefPts() {
        if (type == TRANS) {
            b.assign(a).normalizeZ();
            b.xr = b.xr + 1;

            d.assign(a).normalizeZ();
            d.yr = d.yr - 1;

            tmpa.assign(a).normalizeZ();
            tmpb.assign(b).normalizeZ();
            tmpd.assign(d).normalizeZ();
            c.assign(tmpb).add(tmpd).sub(tmpa);
        }

        // d is a plus b - a turned by swapping coordinates and negating the new y, real and
        // imaginary parts alike. For a = (0,0) and b = (1,0) the difference is (1,0), d becomes
        // (0,-1) and c = (1,-1), matching the translation case.
        if (type == ROT) {
            tmpb.assign(b).normalizeZ();
            tmpa.assign(a).normalizeZ().sub(tmpb).mul(-1);

            d.xr = tmpa.yr;
            d.xi = tmpa.yi;
            d.yr = -tmpa.xr;
            d.yi = -tmpa.xi;
            d.zr = 0;
            d.zi = 0;

            tmpa.assign(a).normalizeZ();
            d.add(tmpa);

            tmpb.assign(b).normalizeZ();
            tmpd.assign(d).normalizeZ();
            c.assign(tmpb).add(tmpd).sub(tmpa);
        }

        // With three points c completes the parallelogram, c = b + d - a; a = (0,0), b = (2,0), d
        // = (0,1) give c = (2,1).
        if (type == AFF) {
            tmpa.assign(a).normalizeZ();
            tmpb.assign(b).normalizeZ();
            tmpd.assign(d).normalizeZ();

            c.assign(tmpb).add(tmpd).sub(tmpa);
        }
    }

    public void setInput(PGElement[] p) {
        for (int i = 0; i < p.length; i++) {
            PGElement element = p[i];
            System.out.println("element = " + element);

        }

        super.setInput(p);

        // type starts as the element count, and a trailing PGBasis is dropped from the count and
        // kept as otherbasis; point, point, basis gives type 2 with dependsOnOtherBasis set.
        type = p.length;
        if (type > 0) {
            if (p[type - 1] instanceof PGBasis) {
                dependsOnOtherBasis = true;
                type--;
                otherbasis = (PGBasis) input[type];
            }
        }

        // Fresh vectors hold the points to be computed; given points are then replaced by the
        // inputs' own coord objects, so they follow those points.
        a = new Vec(0, 0, 0);
        b = new Vec(0, 0, 0);
        c = new Vec(0, 0, 0);
        d = new Vec(0, 0, 0);

        if (type > 0) {
            a = ((PGPoint) input[0]).coord;
        }
        if (type > 1) {
            b = ((PGPoint) input[1]).coord;
        }
        // With three points the third becomes d, not c, because c is then derived as the fourth
        // corner.
        if (type == 3) {
            d = ((PGPoint) input[2]).coord;
        }
        if (type > 3) {
            c = ((PGPoint) input[2]).coord;
            d = ((PGPoint) input[3]).coord;
        }
    }

    /**
     * Returns one more than the number of selected points while fewer than five are selected,
     * otherwise 0.
     */
    public int message(PGSet p) {
        if (p.numPoints() < 5) {
            return p.numPoints() + 1;
        }
        return 0;
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[] { new PGBasis(dispatcher) };
        basis = ((PGBasis) output[0]).basis;
        invbasis = ((PGBasis) output[0]).invbasis;
        output[0].algorithm = this;
        return output;
    }

    public void createInput(PGSet p) {
        // type is preset from the point count, and setInput sets it again. Counts of 0 or above 4
        // select no input. A basis, if present, goes last so that setInput can detect it.
        type = p.numPoints();
        if (p.numBasis() > 0) {
            this.dependsOnOtherBasis = true;
        }

        if (dependsOnOtherBasis == false) {
            switch (type) {
                case 1:
                    setInput(new PGElement[] { p.point(0) });
                    break;
                case 2:
                    setInput(new PGElement[] { p.point(0), p.point(1) });
                    break;
                case 3:
                    setInput(new PGElement[] { p.point(0), p.point(1),
                            p.point(2) });
                    break;
                case 4:
                    setInput(new PGElement[] { p.point(0), p.point(1),
                            p.point(2), p.point(3) });
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    setInput(new PGElement[] { p.point(0), p.basis(0) });
                    break;
                case 2:
                    setInput(new PGElement[] { p.point(0), p.point(1),
                            p.basis(0) });
                    break;
                case 3:
                    setInput(new PGElement[] { p.point(0), p.point(1),
                            p.point(2), p.basis(0) });
                    break;
                case 4:
                    setInput(new PGElement[] { p.point(0), p.point(1),
                            p.point(2), p.point(3), p.basis(0) });
                    break;
                default:
                    break;
            }
        }
    }

    public boolean valid(PGSet p) {
        return p.numPoints() < 5;
    }

    private void drawPoint(int x, int y, PGPoint point, ViewPort myPort,
            Graphics g) {
        if (point == null)
            return;
        Font f = g.getFont();
        // Radius defaults to 2 and is capped at 4; the oval spans twice the radius, centered on x,
        // y.
        int size = 2;
        if (point.appearance != null) {
            size = point.appearance.primalSize;
        }
        size = (size > 4) ? 4 : size;

        int px = x - size;
        int py = y - size;
        size *= 2;

        g.setColor(point.myColor());
        g.fillOval(px, py, size, size);
        g.setColor(myPort.colorSpace.getBlack(Math.max(point.appearance
                .getAlpha(), 0.1)));
        g.drawOval(px, py, size, size);
        g.setFont(FontData.tinyFont);
        g.setColor(myPort.colorSpace.getLabelColor());
        g.drawString(point.label, x - 6, y + 14);
        g.setFont(f);
    }

    private void drawActive(int x, int y, ViewPort myPort, Graphics g) {
        g.setColor(myPort.colorSpace.getHighlight(0.5));
        g.setColor(Color.yellow);
        g.drawRect(x + 1, y + 1, 48, 28);
        g.drawRect(x, y, 50, 30);
    }

    public void drawMe(Graphics g, int x, int y, ViewPort myPort) {
        g.setColor(myPort.colorSpace.getHighlight(0.8));

        if (isActive()) {
            drawActive(x, y, myPort, g);
        }
        // Slots 11 pixels apart show as many input points as type counts; for type 3 the third
        // slot holds the point used as d.
        if (type >= 1) {
            drawPoint(x + 8, y + 10, (PGPoint) input[0], myPort, g);
        }
        if (type >= 2) {
            drawPoint(x + 19, y + 10, (PGPoint) input[1], myPort, g);
        }
        if (type >= 3) {
            drawPoint(x + 30, y + 10, (PGPoint) input[2], myPort, g);
        }
        if (type >= 4) {
            drawPoint(x + 41, y + 10, (PGPoint) input[3], myPort, g);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
