/*
 * Tests that drive a shared ConstructDriver like a user, picking modes by name and clicking or
 * dragging at plane coordinates, then compare the elements made with values worked out by hand.
 * Before each test the driver lays out its four points, and the tests click at (0, 0), (4, 0), (4,
 * 3) and (0, 3) to pick existing points rather than make new ones. The helpers circle, on and
 * value read the results back from the conic matrix or number value of an element. The tests rely
 * on the driver keeping its state between them, so the geometry test switches back to Euclidean
 * before it ends.
 */
package de.telnetec.modes;

import static de.telnetec.modes.ConstructDriver.assertAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.algorithms.TextAlgorithm;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;

/**
 * Builds constructions in the Euclidean view as a user does: modes picked from the Modes menu,
 * points clicked and dragged with the mouse. Checks what the construction computes.
 */
public class ConstructModesTest {

    /**
     * One driver serves every test in the class, so anything a test changes, such as the geometry,
     * stays for the next test unless the test restores it.
     */
    private static ConstructDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = new ConstructDriver();
    }

    @Before
    public void fourPoints() throws Exception {
        // Each test starts from the same four points, whatever the previous test built.
        d.fourPoints();
    }

    /** Centre x, centre y and radius of a circle's matrix. */
    private static double[] circle(PGElement c) {
        // The cast throws ClassCastException if the element is not a conic.
        Mat m = ((PGConic) c).ccoord;
        // The matrix stands for axr x² + byr y² + 2 azr x + 2 bzr y + czr. Dividing by axr gives
        // the centre and r² = cx² + cy² − czr/axr. For example, axr = 1, azr = bzr = 0 and czr =
        // −16 give centre (0, 0) and radius 4.
        double cx = -m.azr / m.axr, cy = -m.bzr / m.axr;
        // The tolerance grows with axr, so a circle's matrix passes at any scale, but unequal x²
        // and y² coefficients fail.
        assertEquals("not a circle", m.axr, m.byr, 1e-9 * Math.abs(m.axr));
        return new double[] { cx, cy, Math.sqrt(cx * cx + cy * cy - m.czr / m.axr) };
    }

    /** The value p^T M p of a conic at a point, scaled by the matrix size. */
    private static double on(PGElement conic, double x, double y) {
        Mat m = ((PGConic) conic).ccoord;
        Vec p = new Vec(x, y, 1);
        // This is the quadratic form of the symmetric matrix, written out with its off-diagonal
        // terms doubled.
        double v = m.axr * x * x + m.byr * y * y + m.czr + 2 * (m.ayr * x * y + m.azr * x + m.bzr * y);
        // The divisions make the value independent of the conic's scale and of the point's size.
        // The floor of 1e-12 keeps a zero matrix from dividing by zero.
        return v / Math.max(m.abs(), 1e-12) / (1 + p.xr * p.xr + p.yr * p.yr);
    }

    private static double value(PGElement n) {
        // Only the real part is read. Distances, angles and areas here are expected to be real.
        return ((PGNumber) n).val.real;
    }

    /**
     * Selections are cleared between the steps so that a pick left over cannot become an input of
     * the next mode.
     */
    @Test
    public void eachFamilyIsBuiltOnClickedPointsAndComputesRight() throws Exception {
        d.mode("Line through Two Points");
        d.drag(0, 0, 4, 3);
        d.drag(0, 3, 4, 0);
        d.deselect();
        // (1, 0.75) lies on y = 0.75x and (3, 0.75) lies on y = 3 − 0.75x, so each click picks one
        // of the two diagonals. They meet at (2, 1.5).
        d.clicks("Intersection", 1, 0.75, 3, 0.75);
        assertAt(2, 1.5, d.made("Meet"));

        d.deselect();
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 4, 0);
        assertArrayEquals(new double[] { 0, 0, 4 }, circle(d.made("CircleMP")), 1e-9);

        d.deselect();
        d.clicks("Circle by Three Points", 0, 0, 4, 0, 0, 3);
        // The triangle has its right angle at (0, 0), so the circumcentre is the midpoint of the
        // hypotenuse from (4, 0) to (0, 3), with radius 5/2.
        assertArrayEquals(new double[] { 2, 1.5, 2.5 }, circle(d.made("CircleBy3")), 1e-9);

        d.deselect();
        // The radius is the distance from (0, 0) to (4, 3), which is 5, and the circle is centred
        // at the third click, (4, 0).
        d.clicks("Compass", 0, 0, 4, 3, 4, 0);
        assertArrayEquals(new double[] { 4, 0, 5 }, circle(d.made("Compass")), 1e-9);

        d.deselect();
        d.clicks("Ellipse", 0, 0, 4, 0, 0, 3);
        PGElement ellipse = d.made("ConicFoci");
        // foci A, B and 3 + 5 = 8 as the sum of distances: a = 4, b^2 = 12, centre (2, 0)
        for (double[] p : new double[][] { { 0, 3 }, { 6, 0 }, { -2, 0 }, { 2, Math.sqrt(12) } })
            assertEquals(0, on(ellipse, p[0], p[1]), 1e-9);

        // A conic needs five points, and only four exist, so a fifth is added at (−4, −2).
        d.points(-4, -2);
        d.deselect();
        d.clicks("Conic by Five Points", 0, 0, 4, 0, 0, 3, 4, 3, -4, -2);
        PGElement conic = d.made("ConicBy5");
        for (double[] p : new double[][] { { 0, 0 }, { 4, 0 }, { 0, 3 }, { 4, 3 }, { -4, -2 } })
            assertEquals(0, on(conic, p[0], p[1]), 1e-9);
        // (2, 0) is not one of the five points, so a non-zero value there rules out a conic that
        // passes through every point.
        assertTrue("degenerate", Math.abs(on(conic, 2, 0)) > 1e-3);

        d.deselect();
        d.mode("Distance");
        d.drag(0, 0, 4, 3);
        assertEquals(5, value(d.made("Dist")), 1e-9);

        d.deselect();
        // The clicks pick the lines with slopes 0.75 and −0.75. Each makes atan(0.75) with the x
        // axis, so the angle between them is twice that.
        d.clicks("Angle", 1, 0.75, 1, 2.25);
        assertEquals(2 * Math.atan(0.75), value(d.made("Angle")), 1e-6);

        d.deselect();
        d.clicks("Polygon", 0, 0, 4, 0, 4, 3, 0, 0);
        d.mode("Area");
        d.click(d.made("Poly"));
        // The triangle has legs 4 and 3, so its area is 6. The sign depends on the orientation,
        // hence Math.abs.
        assertEquals(6, Math.abs(value(d.made("Area"))), 1e-9);

        d.deselect();
        d.mode("Reflection");
        d.click(d.get("a"));
        d.click(4, 0);
        // Reflecting (4, 0) in y = 0.75x: the projection onto the direction (4, 3)/5 is (2.56,
        // 1.92), and twice that minus (4, 0) gives (1.12, 3.84).
        assertAt(1.12, 3.84, d.made("OtherIntersectionCL"));
    }

    @Test
    public void measureTextsNameElementsWhoseLabelsHoldASpaceOrDot() throws Exception {
        d.job(() -> d.get("A").setLabel("P 1"));
        d.mode("Distance");
        d.drag(0, 0, 4, 3);
        assertEquals("|P 1D|= 5", shown(d.made("Text")));
        d.deselect();
        d.clicks("Polygon", 0, 0, 4, 0, 4, 3, 0, 0);
        d.job(() -> d.made("Poly").setLabel("poly.1"));
        d.mode("Area");
        d.click(d.made("Poly"));
        // The same triangle gives −6 here, so the text keeps the area's sign.
        assertEquals("|poly.1|= -6", shown(d.made("Text")));
    }

    /** What a text shows once it is printed again. */
    private static String shown(PGElement t) throws Exception {
        // Printing the text again makes it pick up the labels changed after it was made.
        d.job(() -> ((TextAlgorithm) t.algorithm).recalcText(null));
        return ((PGText) t).text;
    }

    @Test
    public void aPointPassedOverInANewMirrorIsReflectedInIt() throws Exception {
        d.mode("Line through Two Points");
        d.drag(0, 3, 4, 3);
        d.drag(4, 0, 4, 3);
        d.deselect();
        d.mode("Reflection");
        d.click(2, 3);
        d.click(0, 0);
        // The click at (2, 3) picks the mirror y = 3, and (0, 0) maps to (0, 6).
        assertAt(0, 6, d.made("OtherIntersectionCL"));
        d.mode("Move");
        d.mode("Reflection");
        d.click(4, 1.5);
        // a drag from empty space over A to empty space
        java.awt.Point a = d.pixel(-1, -1), b = d.pixel(0, 0), c = d.pixel(1.5, 1.5);
        // The one-pixel step while over A makes the gesture pass over that point on its way from
        // empty space to empty space. Reflected in x = 4, A at (0, 0) lands at (8, 0).
        d.gesture(d.port, a.x, a.y, b.x, b.y, b.x + 1, b.y, c.x, c.y);
        assertAt(8, 0, d.made("OtherIntersectionCL"));
    }

    @Test
    public void draggingAFreePointMovesWhatDependsOnIt() throws Exception {
        d.mode("Midpoint");
        d.drag(0, 0, 4, 0);
        d.deselect();
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 4, 0);
        PGElement mid = d.made("Mid"), circle = d.made("CircleMP");

        d.mode("Move");
        d.drag(4, 0, 6, 2);
        assertAt(6, 2, d.get("B"));
        assertAt(3, 1, mid);
        // Moving B to (6, 2) puts the midpoint at (3, 1) and gives the circle about (0, 0) radius
        // √(36 + 4).
        assertEquals(Math.sqrt(40), circle(circle)[2], 1e-9);
    }

    @Test
    public void transformationsMapPointsAsTheirPairsDefine() throws Exception {
        d.clicks("Translation", 0, 0, 4, 0);
        PGElement translation = d.made("TrTranslationPP");
        d.deselect();
        d.clicks("Similarity", 0, 0, 4, 0, 4, 0, 4, 3);
        PGElement similarity = d.made("TrProjection");
        d.mode("Composition of Transformations");
        d.click(translation);
        d.click(similarity);
        PGElement composition = d.made("TrCompose");
        d.mode("Inverse Transformation");
        d.click(similarity);
        PGElement inverse = d.made("TrInverse");
        d.deselect();
        d.clicks("Möbius Transformation", 0, 0, 4, 0, 4, 0, 4, 3, 0, 3, 0, 0);
        PGElement moebius = d.made("TrMoebius");

        // similarity: (x, y) -> (4 - 0.75 y, 0.75 x); composition: first the translation by (4, 0)
        assertAt(1.75, 3, image(composition, 0, 3));
        // Inverting (x, y) → (4 − 0.75y, 0.75x) sends (0, 3) to (3/0.75, 4/0.75) = (4, 16/3).
        assertAt(4, 16 / 3., image(inverse, 0, 3));
        // the Moebius map sending 0, 4, 3i to 4, 4 + 3i, 0 is z -> ((64 + 48i) z + 144 - 192i) /
        // (7 z + 36 - 48i), which sends 4 + 3i to (448 + 768i) / 193
        assertAt(448 / 193., 768 / 193., image(moebius, 4, 3));
    }

    /** Whether the line goes through (x, y). */
    private static void through(double x, double y, PGElement line) {
        Vec l = ((de.telnetec.geometry.PGFlat) line).coord;
        // Dividing by the length of the normal turns the line equation into a signed distance, so
        // 1e-9 is a tolerance in plane units.
        assertEquals(line + " through " + x + ", " + y, 0, (l.xr * x + l.yr * y + l.zr) / Math.hypot(l.xr, l.yr), 1e-9);
    }

    @Test
    public void aHorizontalLineMadeUnderABasisStandsWhereClickedAndDragged() throws Exception {
        // the basis by A and D turns the horizontal to the direction of AD
        d.mode("Basis");
        d.click(0, 0);
        d.click(4, 3);
        d.mode("Move");
        d.mode("Horizontal Line");
        d.click(-3, -1);
        PGElement h = d.made("HorizontalLine");
        through(-3, -1, h);
        // Under the basis, the line through (−3, −1) runs along (4, 3), so it also passes through
        // (−3, −1) + (4, 3) = (1, 2).
        through(1, 2, h);
        d.mode("Move");
        d.drag(-3, -1, -3, 1);
        through(-3, 1, h);
        // After the drag, the line keeps its direction and goes through the new position (−3, 1)
        // and through (1, 4).
        through(1, 4, h);
    }

    /** Maps the point at (x, y) by a transformation through the Map by Transformation mode. */
    private PGElement image(PGElement transformation, double x, double y) throws Exception {
        d.deselect();
        d.mode("Map by Transformation");
        d.click(x, y);
        d.click(transformation);
        return d.made("Transform");
    }

    @Test
    public void theConfigurationMenuSwitchesTheGeometry() throws Exception {
        // Reset removes the four points, which lie outside the unit disk.
        d.reset();
        d.menu("Configuration", "Geometry", "Hyperbolic");
        assertTrue(d.dispatcher.construction.getGeometry() == Geometry.hyperbolic);
        d.mode("Add a Point");
        // inside the unit disk, the hyperbolic plane
        d.click(-0.6, 0.2);
        d.click(0.6, -0.4);
        d.deselect();
        d.mode("Midpoint");
        d.drag(-0.6, 0.2, 0.6, -0.4);
        PGPoint mid = (PGPoint) d.made("Mid"), p = (PGPoint) d.get("A"), q = (PGPoint) d.get("B");
        Complex d1 = new Complex(), d2 = new Complex();
        Geometry.hyperbolic.distance(p.coord, mid.coord, d1);
        Geometry.hyperbolic.distance(mid.coord, q.coord, d2);
        // The hyperbolic midpoint must be equally far from both points in the hyperbolic metric.
        assertEquals(d1.abs(), d2.abs(), 1e-9);
        double[] m = ConstructDriver.at(mid);
        // The Euclidean midpoint of (−0.6, 0.2) and (0.6, −0.4) is (0, −0.1), so the result must
        // differ from it.
        assertTrue("Euclidean midpoint in hyperbolic geometry", Math.abs(m[0]) + Math.abs(m[1] + 0.1) > 1e-3);

        // Switching back matters because the next test gets the same driver.
        d.menu("Configuration", "Geometry", "Euclidean");
        assertTrue(d.dispatcher.construction.getGeometry() == Geometry.euclidean);
    }
}
