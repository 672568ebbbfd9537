/*
 * Draws a tropical conic through five input points, using min-plus arithmetic, and moves ten
 * output points to its vertices and ray ends. init must run first: it checks for five inputs,
 * creates the output points and fills the permutation, ray and term tables. Each recalc then turns
 * every point into six term values, takes a tropical determinant for each term's coefficient, and
 * finds vertices where three terms tie for the minimum. It then attaches six rays and up to three
 * inner edges to those vertices and draws nine blue segments. cocirc, infpts and innerEdges share
 * comb, vertx, verty and q, so they must run in that order.
 */
package de.telnetec.api.examples;

import de.telnetec.api.CPoint;
import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;

import java.awt.Color;

public class TropicConic extends ExternalElement {

    /**
     * Exactly five points, checked in init; point i fills pp[i], ppt[i] and column i of cc.
     */
    private CPoint[] points;

    /**
     * 120 rows, one for each of the 5! orderings of 0..4, filled by initPerm.
     */
    private int[][] perm = new int[120][5];

    /**
     * q[0..3] mark vertices, and q[4..9] mark the far ends of rays 0..5.
     */
    CPoint[] q = new CPoint[10];

    /**
     * Scratch point shared by cocirc and infpts; it always holds screen coordinates, with y
     * negated.
     */
    Point2D tmp = new Point2D();

    // this contains the six combinations of two polarpoints,
    // each of which defines a ray
    /*
     * 0-4 2-4 2-5 1-5 1-3 0-3
     */
    int[][] rays = new int[6][2];

    // precalculated offsets of the far end of each ray
    double[][] rayoff = new double[6][2];

    // the two end points of each of the nine edges
    CPoint[][] edges = new CPoint[9][2];

    // this contains the four (real) vertices.
    double[] vertx = new double[4];
    double[] verty = new double[4];

    /**
     * The loops skip any value already used, so the rows come out in lexicographic order, from
     * 0,1,2,3,4 to 4,3,2,1,0. The method also fills rays and rayoff, which infpts needs.
     */
    public void initPerm() {
        int i = 0;
        for (int a = 0; a < 5; a++) {
            for (int b = 0; b < 5; b++) {
                if (a == b) continue;
                    for (int c = 0; c < 5; c++) {
                        if (a == c || b == c) continue;
                        for (int d = 0; d < 5; d++) {
                            if (a == d || b == d || c == d) continue;
                            for (int e = 0; e < 5; e++) {
                                if (a == e || b == e || c == e || d == e)
                                    continue;
                                perm[i][0] = a;
                                perm[i][1] = b;
                                perm[i][2] = c;
                                perm[i][3] = d;
                                perm[i][4] = e;
                                i++;
                            }
                        }
                    }
            }
        }

        rays[0][0] = 0;
        rays[0][1] = 4;

        rays[1][0] = 2;
        rays[1][1] = 4;

        rays[2][0] = 2;
        rays[2][1] = 5;

        rays[3][0] = 1;
        rays[3][1] = 5;

        rays[4][0] = 1;
        rays[4][1] = 3;

        rays[5][0] = 0;
        rays[5][1] = 3;

        // The far end lies 100 units from its vertex in y-up coordinates. For example, vertex
        // (1,2) on ray 0 gives (1,102), which is stored as (1,-102).
        rayoff[0][0] = 0;
        rayoff[0][1] = 100;

        rayoff[1][0] = 0;
        rayoff[1][1] = 100;

        rayoff[2][0] = 100;
        rayoff[2][1] = 0;

        rayoff[3][0] = 100;
        rayoff[3][1] = 0;

        rayoff[4][0] = -100;
        rayoff[4][1] = -100;

        rayoff[5][0] = -100;
        rayoff[5][1] = -100;

    }

    public TropicConic() {
    }

    public void init() {
        points = getInputPoints();
        // The inputs are fetched before this count check, so any count other than five throws
        // before any output point exists.
        if (getInputPoints().length != 5)
            throw new IllegalArgumentException(
                    "There should be exactly five points in the input");
        for (int i = 0; i < q.length; i++) {
            q[i] = createNewOutputPoint();
            setDesign(q[i]);
        }
        // perm must be filled before the first recalc, because trDet loops over every row.
        initPerm();
        initPl();
    }

    /**
     * Columns 1 and 2 hold each term's exponents of x and y, in cc's row order:
     * (2,0),(0,2),(0,0),(1,1),(1,0),(0,1). Column 3 is -1, so scal with [1,x,y,z] gives
     * coefficient + a·x + b·y − z. recalc fills column 0.
     */
    private void initPl() {

        pl[0][1] = 2;
        pl[0][2] = 0;
        pl[0][3] = -1;

        pl[1][1] = 0;
        pl[1][2] = 2;
        pl[1][3] = -1;

        pl[2][1] = 0;
        pl[2][2] = 0;
        pl[2][3] = -1;

        pl[3][1] = 1;
        pl[3][2] = 1;
        pl[3][3] = -1;

        pl[4][1] = 1;
        pl[4][2] = 0;
        pl[4][3] = -1;

        pl[5][1] = 0;
        pl[5][2] = 1;
        pl[5][3] = -1;

    }

    Point2D[] pp = { new Point2D(), new Point2D(), new Point2D(),
            new Point2D(), new Point2D() };

    Vec[] ppt = { new Vec(0, 0, 0), new Vec(0, 0, 0), new Vec(0, 0, 0),
            new Vec(0, 0, 0), new Vec(0, 0, 0) };

    // here we store the tropical monomials of each input point
    // 0 1 2 01 02 12
    double[][] cc = new double[6][6];

    // and here for lines
    // 0 1 2 01 20 12
    double[][] pl = new double[6][4];

    // scratch vector used by cocirc()
    double[] erg = new double[4];

    // compute the tropic determinant for 5 6-dim vectors
    public double trDet(double[] v0, double[] v1, double[] v2, double[] v3,
            double[] v4) {
        // Takes the minimum over all 120 permutations of one entry from each vector, each from a
        // different column. Only entries 0..4 are read, so column 5 of cc is ignored. If every sum
        // exceeds 10000000, that start value is returned.
        int len = perm.length;

        double m = 10000000;
        for (int i = 0; i < len; i++) {
            double s = v0[perm[i][0]] + v1[perm[i][1]] + v2[perm[i][2]]
                    + v3[perm[i][3]] + v4[perm[i][4]];
            if (s < m)
                m = s;
        }
        return m;
    }

    public void recalc(DrawBuffer db) {

        for (int i = 0; i < points.length; i++) {
            CPoint s = points[i];
            getCoord(s, pp[i]); // retrieve coordinates
            // +y = down, so we invert y.
            pp[i].setLocation(pp[i].getX(), -pp[i].getY());

            // x^2, y^2, z^2, xy, xz, yz
            ppt[i].assign(pp[i].getX(), pp[i].getY(), 0);
            // z is 0, so cc[2] is all zero, cc[4] equals x and cc[5] equals y. For example, point
            // (3,-1) gives 6, -2, 0, 2, 3, -1.
            cc[0][i] = ppt[i].xr + ppt[i].xr;
            cc[1][i] = ppt[i].yr + ppt[i].yr;
            cc[2][i] = ppt[i].zr + ppt[i].zr;
            cc[3][i] = ppt[i].xr + ppt[i].yr;
            cc[4][i] = ppt[i].xr + ppt[i].zr;
            cc[5][i] = ppt[i].yr + ppt[i].zr;

        }

        // The coefficient of term k is the tropical determinant of the five term rows other than
        // k.
        pl[0][0] = trDet(cc[1], cc[2], cc[3], cc[4], cc[5]);
        pl[1][0] = trDet(cc[0], cc[2], cc[3], cc[4], cc[5]);
        pl[2][0] = trDet(cc[0], cc[1], cc[3], cc[4], cc[5]);
        pl[3][0] = trDet(cc[0], cc[1], cc[2], cc[4], cc[5]);
        pl[4][0] = trDet(cc[0], cc[1], cc[2], cc[3], cc[5]);
        pl[5][0] = trDet(cc[0], cc[1], cc[2], cc[3], cc[4]);

        // get the tropic vertices (may contain infinity)
        // and update the tropic vertex points.
        cocirc();

        // get the infinite points.
        infpts();

        // collect the inner edges between tropic vertices.
        innerEdges();

        db.setLineColor(Color.blue);

        // draw the 9 edges
        for (int i = 0; i < 9; i++) {
            CPoint[] e = edges[i];
            db.drawSegment(e[0], e[1]);
        }

    } // recalc()

    double[] inf = new double[4];

    /**
     * cocirc computes the tropic vertices.
     */
    private void cocirc() {
        // A slightly negative bound lets the three defining terms pass, since rounding leaves
        // their scal close to zero.
        double eps = -0.00000000000010;

        int n = 0;

        // Visits all 20 triples of the six terms.
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 5; j++) {
                for (int k = j + 1; k < 6; k++) {

                    // The cross product is orthogonal to all three term rows. After norm it is
                    // [1,x,y,z], where z equals each of the three terms at (x,y).
                    cross(pl[i], pl[j], pl[k], erg);
                    norm(erg);

                    double a0 = scal(pl[0], erg);
                    double a1 = scal(pl[1], erg);
                    double a2 = scal(pl[2], erg);
                    double a3 = scal(pl[3], erg);
                    double a4 = scal(pl[4], erg);
                    double a5 = scal(pl[5], erg);

                    // No term lies below z, so the three chosen terms share the minimum and (x,y)
                    // is a vertex.
                    if (a0 > eps && a1 > eps && a2 > eps && a3 > eps
                            && a4 > eps && a5 > eps) {

                        // Only the first four vertices are stored; n keeps counting any further
                        // ones.
                        if (n < 4) {
                            comb[n][0] = i;
                            comb[n][1] = j;
                            comb[n][2] = k;

                            vertx[n] = erg[1];
                            verty[n] = erg[2];

                            tmp.setLocation(erg[1], -erg[2]);
                            moveToForced(q[n], tmp);
                        }

                        n++;
                    }

                } // for k
            } // for j
        } // for i

    } // cocirc()

    /**
     * Looks up the construction element that carries the point's label. Only a flat with an
     * appearance is restyled and pinned; anything else is left unchanged.
     */
    public void setDesign(CPoint p) {
        PGElement pge = dispatcher.construction.findElementByName(p.getLabel());
        if (pge instanceof PGFlat) {
            PGFlat pgf = (PGFlat) pge;
            Appearance app = pgf.getAppearance();
            if (app != null) {
                app.setColor(3);
                app.setPointSize(3);
                app.setPinned(true);
            }
        }
    }

    /**
     * Holds the three term indices for each vertex. Only rows 0..3 are ever written, and any row
     * not rewritten keeps its earlier contents, initially zeros.
     */
    int[][] comb = new int[20][3];

    /**
     * Each ray i moves q[i+4] and makes it edge i, with the vertex whose triple contains both of
     * the ray's terms.
     */
    private void infpts() {

        // loop over all rays (6)
        for (int i = 0; i < rays.length; i++) {

            int[] ray = rays[i];

            // loop over all tropic vertices (4)
            for (int j = 0; j < 4; j++) {

                int[] v = comb[j];

                // If several vertices match, the last one wins. If none matches, edges[i] keeps
                // its earlier pair, which is null before the first match.
                if (contains(v, ray)) {
                    tmp
                            .setLocation(vertx[j] + rayoff[i][0], -(verty[j]
                                    + rayoff[i][1]));
                    moveToForced(q[i + 4], tmp);
                    edges[i][0] = q[i + 4];
                    edges[i][1] = q[j];
                }
            }
        }
    }

    private void innerEdges() {
        // Inner edges go into slots 6..8. Slots not reached in this pass keep earlier pairs.
        int index = 6; // we have 6 edges through %inf%
        for (int i = 0; i < 3; i++)
            for (int j = i + 1; j < 4; j++) {
                // Two vertices are linked when they share exactly two terms. index < 9 caps the
                // inner edges at three.
                if (joined(comb[j], comb[i]) && index < 9) {
                    edges[index][0] = q[i];
                    edges[index][1] = q[j];
                    index++;
                }
            }

    }

    /**
     * True only when both ray terms appear among the vertex's three indices.
     */
    private boolean contains(int[] v, int[] ray) {
        if (v[0] == ray[0] || v[1] == ray[0] || v[2] == ray[0])
            if (v[0] == ray[1] || v[1] == ray[1] || v[2] == ray[1]) {
                return true;
            }
        return false;
    }

    /**
     * Counts how many of p's three indices appear in v. Exactly two means the vertices share a
     * bounding pair of terms; three, the same triple, does not count.
     */
    private boolean joined(int[] v, int[] p) {
        int count = 0;
        if (v[0] == p[0] || v[1] == p[0] || v[2] == p[0])
            count++;
        if (v[0] == p[1] || v[1] == p[1] || v[2] == p[1])
            count++;
        if (v[0] == p[2] || v[1] == p[2] || v[2] == p[2])
            count++;
        if (count == 2)
            return true;
        return false;
    }

    /**
     * Scales so that p[0] is 1. If p[0] is zero, the divisions give infinities or NaN, and NaN
     * fails every eps test in cocirc.
     */
    private void norm(double[] p) {
        p[1] /= p[0];
        p[2] /= p[0];
        p[3] /= p[0];
        p[0] = 1;
    }

    /**
     * Scalarprodukt von a und b.
     */
    private double scal(double[] a, double[] b) {
        // With a [1,x,y,z] vector this evaluates coefficient + a·x + b·y − z for one term.
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2] + a[3]
                * b[3];
    }

    /**
     * Vector-product v = v1 x v2 x v3.
     */
    private void cross(double[] v1, double[] v2, double[] v3, double[] v) {
		// Each component is the signed 3×3 minor left after dropping that coordinate. A scal of
		// the result with any input row is a determinant with a repeated row, so it is zero.
		v[0] = det(v1[1], v1[2], v1[3], v2[1], v2[2], v2[3], v3[1],
				v3[2], v3[3]);
		v[1] = -det(v1[0], v1[2], v1[3], v2[0], v2[2], v2[3], v3[0],
				v3[2], v3[3]);
		v[2] = det(v1[0], v1[1], v1[3], v2[0], v2[1], v2[3], v3[0],
				v3[1], v3[3]);
		v[3] = -det(v1[0], v1[1], v1[2], v2[0], v2[1], v2[2], v3[0],
				v3[1], v3[2]);
    }

    /**
     * Determinant
     */
    private double det(double a1, double a2, double a3, double b1, double b2,
            double b3, double c1, double c2, double c3) {
        // Expands the 3×3 determinant of rows a, b, c by the rule of Sarrus.
        return a1 * b2 * c3 + a2 * b3 * c1 + a3 * b1 * c2 -

        a1 * b3 * c2 - a2 * b1 * c3 - a3 * b2 * c1;

    }

} // class TropicConic
