/*
 * Builds constructions through ConstructDriver as a user would: modes are picked by their menu
 * text, clicks go to world coordinates, and results are fetched by the simple class name of the
 * algorithm that made them. One driver, and so one running program, is shared by every test, and
 * before each test it is reset to the four free points A(0,0), B(4,0), C(0,3) and D(4,3). Dialogs
 * are found by polling Window.getWindows from the test thread and are filled on the event thread.
 * Anything that reads or changes the construction directly runs inside d.job, so it runs in the
 * program's job thread between its jobs. The checks compare computed coordinates with geometry
 * worked out by hand.
 */
package de.telnetec.modes;

import static de.telnetec.modes.ConstructDriver.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.EditableText;
import de.telnetec.algorithms.TG;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Hotlist;

/**
 * Builds loci, texts, functions, scribbles, regular polygons, polars, rotations and Moebius
 * compositions in the Euclidean view as a user does, through the Modes menu and the mouse.
 */
public class Construct2ModesTest {

    /**
     * Shared by all tests because the program is started only once, in start.
     */
    private static ConstructDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = new ConstructDriver();
    }

    @Before
    public void fourPoints() throws Exception {
        // reset empties the construction first, so made, elements and whereIsText never see
        // elements from an earlier test.
        d.fourPoints();
    }

    /** Where a text shows: texts are hit only by the view's findHotAll. */
    private static Point whereIsText(final PGElement e) throws Exception {
        // This is a one-cell array so the job lambda can hand the found pixel back to the test
        // thread.
        final Point[] at = new Point[1];
        d.job(() -> {
            Hotlist hl = new Hotlist(d.dispatcher);
            // Scans every second pixel, row by row from the top left, and stops at the first pixel
            // where e is the only hit. A pixel where e overlaps another element does not count.
            for (int y = 0; y < d.port.getHeight() && at[0] == null; y += 2)
                for (int x = 0; x < d.port.getWidth() && at[0] == null; x += 2) {
                    d.port.findHotAll(hl, x, y);
                    if (hl.size() == 1 && hl.firstElement() == e)
                        at[0] = new Point(x, y);
                }
        });
        assertNotNull(e + " is nowhere in the view", at[0]);
        return at[0];
    }

    /** Types into the open text dialog and presses the button with this text (null: Enter). */
    private static void answer(final String text, final String button) throws Exception {
        // Polls for up to about five seconds until some JDialog shows.
        for (int i = 0; i < 50 && dialog() == null; i++)
            Thread.sleep(100);
        // dialog() returns the first showing JDialog of any title, so only one such dialog should
        // be open while this runs.
        final JDialog dlg = dialog();
        assertNotNull("no dialog", dlg);
        // Filling and clicking are done on the event thread, where Swing components belong.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fill(dlg, text, button);
            }
        });
        // Waits up to about five seconds for the dialog to close. sync then lets the program
        // finish the jobs that the answer queued.
        for (int i = 0; i < 50 && dlg.isShowing(); i++)
            Thread.sleep(100);
        d.sync();
    }

    /**
     * Returns null when no JDialog is showing.
     */
    private static JDialog dialog() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof JDialog)
                return (JDialog) w;
        return null;
    }

    /**
     * Every text component in the dialog gets the same text. Without a button name, each
     * JTextField posts its action event, which stands for pressing Enter.
     */
    private static void fill(Container c, String text, String button) {
        for (JTextComponent t : ConstructDriver.all(c, JTextComponent.class)) {
            t.setText(text);
            if (t instanceof JTextField && button == null)
                ((JTextField) t).postActionEvent();
        }
        // find matches the button text exactly, and doClick(0) presses it without a visible delay.
        if (button != null)
            ConstructDriver.find(c, button).doClick(0);
    }

    /**
     * deselect clears any earlier picks, so the click at (x, y) is the first input of the map
     * mode. The return value is the newest element made by Transform, which is the image.
     */
    private static PGElement image(PGElement transformation, double x, double y) throws Exception {
        d.deselect();
        d.mode("Map by Transformation");
        d.click(x, y);
        d.click(transformation);
        return d.made("Transform");
    }

    @Test
    public void rotationByTheAngleTextAndPolarsComputeRight() throws Exception {
        d.mode("Line through Two Points");
        d.drag(0, 0, 4, 3);
        d.drag(0, 3, 4, 0);
        d.deselect();
        // (1, 0.75) lies on AD, y = 3x/4, and (1, 2.25) lies on CB, y = 3 - 3x/4, so the angle is
        // taken between the two drawn lines.
        d.clicks("Angle", 1, 0.75, 1, 2.25);
        d.deselect();
        // Rotation first takes B(4, 0) as its center, and the angle is then picked by clicking its
        // text.
        d.clicks("Rotation", 4, 0);
        // In the check below, A - B = (-4, 0) turns into (-4·7/25, -4·24/25) = (-28/25, -96/25),
        // and adding B gives the expected point.
        d.clickPixel(whereIsText(d.made("Text")));
        // A about B by 2 atan(3/4), counterclockwise: cos = 7/25, sin = 24/25
        assertAt(4 - 28 / 25., -96 / 25., image(d.made("TrRotationPNumb"), 0, 0));

        d.deselect();
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 4, 0);
        d.deselect();
        // (4, 3) is D, and the circle is picked after it.
        d.clicks("Polar of a Point", 4, 3);
        d.click(d.made("CircleMP"));
        // the polar of D(4, 3) for x^2 + y^2 = 16 is 4x + 3y = 16
        Vec l = ((PGFlat) d.made("PolarPoint")).coord;
        // A line's homogeneous coordinates are fixed only up to a factor, so the tolerance scales
        // with their size.
        double size = Math.abs(l.xr) + Math.abs(l.yr) + Math.abs(l.zr);
        // If l is proportional to (4, 3, -16), then 4·3 - 3·4 = 0.
        assertEquals(0, 4 * l.yr - 3 * l.xr, 1e-9 * size);
        // Likewise 16·4 + 4·(-16) = 0, so together the two ratios fix the line whatever factor l
        // carries.
        assertEquals(0, 16 * l.xr + 4 * l.zr, 1e-9 * size);
        d.deselect();
        d.mode("Polar of a Line");
        // The polar line is picked first and the circle second, so the mode looks for the line's
        // pole.
        d.click(d.made("PolarPoint"));
        d.click(d.made("CircleMP"));
        // the pole of D's polar is D again, which the program finds and selects
        assertEquals("[\"D\"]", d.dispatcher.construction.pgelements.getSelectionAsSet().toString());
    }

    @Test
    public void theInverseOfARotationByTwoLinesTurnsBack() throws Exception {
        d.mode("Line through Two Points");
        d.drag(0, 0, 4, 0);
        d.drag(0, 0, 4, 3);
        d.deselect();
        d.mode("Rotation by Two Lines");
        // (2, 0) lies on AB and (2, 1.5) lies on AD, y = 3x/4, so each click picks one of the two
        // lines.
        d.click(2, 0);
        d.click(2, 1.5);
        PGElement rotation = d.made("TrRotationLL");
        d.mode("Inverse Transformation");
        d.click(rotation);
        PGElement inverse = d.made("TrInverse");
        // about A by the angle between AB and AD, cos 4/5: C(0, 3) goes to (+-1.8, +-2.4), and
        // the inverse turns it the other way, to the mirror image in the y axis
        double[] r = ConstructDriver.at(image(rotation, 0, 3));
        // Absolute values leave the turning sense open: 3·3/5 = 1.8 and 3·4/5 = 2.4.
        assertEquals(1.8, Math.abs(r[0]), 1e-9);
        assertEquals(2.4, Math.abs(r[1]), 1e-9);
        // C has x = 0, so turning back by the same angle changes only the sign of x.
        assertAt(-r[0], r[1], image(inverse, 0, 3));
    }

    @Test
    public void theLocusOfAMidpointFollowsTheCircleItsMoverRunsOn() throws Exception {
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 4, 0);
        PGElement circle = d.made("CircleMP");
        d.deselect();
        d.points(0, -4);
        // The newest element is the point just added at (0, -4), which lies on the circle.
        PGElement mover = d.elements().get(d.elements().size() - 1);
        d.deselect();
        d.mode("Midpoint");
        // Dragging from the mover to B makes the midpoint of those two points.
        d.drag(0, -4, 4, 0);
        PGElement mid = d.made("Mid");
        d.deselect();
        d.mode("Locus");
        // the mover's circle is its road, so the next pick is the tracer
        d.click(mover);
        d.click(mid);
        PGLocus locus = (PGLocus) d.elements().get(d.elements().size() - 1);
        // Midpoints of B(4, 0) and the points of x² + y² = 16 lie on the circle about (2, 0) with
        // radius 2, half the size of the given circle.
        onCircle(locus, 2, 2);

        d.mode("Move");
        // Dragging B to (6, 0) widens the circle through B to radius 6, so the midpoints now run
        // on the circle about (3, 0) with radius 3.
        d.drag(4, 0, 6, 0);
        onCircle(locus, 3, 3);
    }

    /** The points the locus traces, as the view traces them, lie on the circle about (cx, 0). */
    private static void onCircle(final PGLocus locus, double cx, double r) throws Exception {
        final java.util.List<double[]> pts = new java.util.ArrayList<double[]>();
        d.job(() -> {
            de.telnetec.algorithms.Locus l = (de.telnetec.algorithms.Locus) locus.algorithm;
            Vec v = new Vec(0, 0, 0);
            // initTrace, stepTrace and finishTrace are called in this order, with 20 steps of 0.1,
            // and each step writes its point into v.
            l.initTrace(v);
            for (int i = 0; i < 20; i++) {
                l.stepTrace(0.1, v);
                // Steps marked invalid are skipped. Each other point is turned into x, y by
                // dividing by z.
                if (v.invalid == 0)
                    pts.add(new double[] { v.xr / v.zr, v.yr / v.zr });
            }
            l.finishTrace();
        });
        // More than 10 of the 20 steps must give a point, so an empty or mostly invalid trace
        // fails instead of passing with nothing checked.
        assertTrue("no locus points", pts.size() > 10);
        for (double[] p : pts)
            assertEquals(r, Math.hypot(p[0] - cx, p[1]), 1e-6);
    }

    @Test
    public void regularPolygonsStandOnTheirPoints() throws Exception {
        d.mode("Regular Polygon");
        d.drag(0, 0, 4, 0);
        d.deselect();
        // hexagon about A through B: its vertices are 4 from A and 4 apart
        int vertices = 0;
        for (PGElement e : d.elements())
            if (e.algorithm != null && e.algorithm.getClass().getSimpleName().equals("PolygonMP6")
                    && e instanceof de.telnetec.geometry.PGPoint) {
                double[] p = ConstructDriver.at(e);
                // A vertex of a regular hexagon about A through B is |B - A| = 4 from A.
                assertEquals(4, Math.hypot(p[0], p[1]), 1e-9);
                vertices++;
            }
        // The count is five because the sixth vertex is B itself, which the hexagon goes through.
        assertEquals(5, vertices);

        // C(0, 3) and D(4, 3) are the two picked vertices.
        d.clicks("Regular Polygon by Two Vertices", 0, 3, 4, 3);
        // the pointer near the corner square to C and D asks for a square
        d.move(3.9, 7);
        // The square on CD above the side has its far corners at (0, 7) and (4, 7), 4 above y = 3,
        // and (3.9, 7) is next to the second corner.
        d.click(3.9, 7);
        boolean found = false;
        // Free points count here as well, but none of A to D lies at (4, 7).
        for (PGElement e : d.elements())
            if (e instanceof de.telnetec.geometry.PGPoint && e.algorithm != null
                    && !e.algorithm.getClass().getSimpleName().equals("PolygonMP6")) {
                double[] p = ConstructDriver.at(e);
                found |= Math.hypot(p[0] - 4, p[1] - 7) < 1e-6;
            }
        assertTrue("no square vertex at (4, 7) in " + d.elements(), found);
    }

    @Test
    public void textsFunctionsAndScribblesBecomeElements() throws Exception {
        d.clicks("Text", 1, 1);
        answer("hello", null);
        assertEquals("hello", ((Text) d.made("Text").algorithm).getInputString());

        d.deselect();
        d.clicks("Function", 1, -2);
        answer("3+4", "Equation");
        Calculation calculation = (Calculation) d.made("Calculation").algorithm;
        // the view writes the value into the text when it draws it
        for (int i = 0; i < 30 && !calculation.getText().endsWith("= 7"); i++)
            Thread.sleep(100);
        assertEquals("3+4 = 7", calculation.getText());

        d.deselect();
        d.mode("Scribble");
        d.press(2, 0);
        // Forty steps of π/20 go once around the circle of radius 2 about A and end back at the
        // press point (2, 0).
        for (int i = 1; i <= 40; i++)
            d.dragTo(2 * Math.cos(i * Math.PI / 20), 2 * Math.sin(i * Math.PI / 20));
        d.release(2, 0);
        Mat c = ((PGConic) d.made("CircleByRadius")).ccoord;
        // The expression is the radius of axr·(x² + y²) + 2·azr·x + 2·bzr·y + czr = 0. For
        // example, x² + y² - 4 gives sqrt(0 + 4) = 2, and the scribble may miss that by 0.2.
        assertEquals(2, Math.sqrt((c.azr * c.azr + c.bzr * c.bzr) / (c.axr * c.axr) - c.czr / c.axr), 0.2);

        d.deselect();
        d.mode("Scribble");
        d.press(-3, -3);
        // This stroke from (-3, -3) to (3, -2) rises by only 1/20 per step, and it must be taken
        // as a line.
        for (int i = 1; i <= 20; i++)
            d.dragTo(-3 + 6 * i / 20., -3 + i / 20.);
        d.release(3, -2);
        assertTrue(d.made("Join") != null);
    }

    /** Types into the text area of the open editable text dialog and presses its OK. */
    private static void answerUIText(final String text) throws Exception {
        for (int i = 0; i < 50 && dialog() == null; i++)
            Thread.sleep(100);
        final JDialog dlg = dialog();
        assertNotNull("no dialog", dlg);
        SwingUtilities.invokeAndWait(() -> {
            // Only the first JTextArea gets the text, and OK is pressed in the same run on the
            // event thread.
            ConstructDriver.all(dlg, JTextArea.class).get(0).setText(text);
            ConstructDriver.find(dlg, "OK").doClick(0);
        });
        // Waits up to about five seconds for the dialog to close before syncing.
        for (int i = 0; i < 50 && dlg.isShowing(); i++)
            Thread.sleep(100);
        d.sync();
    }

    /**
     * The strings are read in the construction's element order.
     */
    private static List<String> editableTexts() {
        List<String> l = new ArrayList<String>();
        for (PGElement e : d.elements())
            if (e.algorithm instanceof EditableText)
                l.add(((EditableText) e.algorithm).getString());
        return l;
    }

    @Test
    public void aClickOnAPointMakesANewEditableTextAndAClickOnATextEditsIt() throws Exception {
        d.mode("Editable Text");
        d.click(-5, -5);
        answerUIText("one");
        // (4, 0) is B, so this click lands on a point, and it must also start a new text.
        d.click(4, 0);
        answerUIText("two");
        assertEquals(Arrays.asList("one", "two"), editableTexts());

        PGElement one = null;
        for (PGElement e : d.elements())
            if (e.algorithm instanceof EditableText && "one".equals(((EditableText) e.algorithm).getString()))
                one = e;
        // A click on the text itself reopens its dialog, so "three" replaces "one" instead of
        // adding a third text.
        d.clickPixel(whereIsText(one));
        answerUIText("three");
        List<String> texts = editableTexts();
        // Sorting makes the check independent of the order the elements end up in.
        Collections.sort(texts);
        assertEquals(Arrays.asList("three", "two"), texts);
    }

    @Test
    public void anEvaluatedFunctionRunsItsScriptOncePerRefresh() throws Exception {
        d.clicks("Function", 1, -2);
        answer("k = k + 1", "Evaluate");
        final Calculation calculation = (Calculation) d.made("Calculation").algorithm;
        final String[] k = new String[1];
        d.job(() -> {
            // Sets k to 0 in the program's script, so only the refresh below counts.
            d.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID).condenseAndAnalyse("k = 0", "Test").evaluate();
            // One refresh must run the script exactly once: 0 becomes 1, while two runs would give
            // 2.
            calculation.recalcText(null);
            k[0] = d.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID).condenseAndAnalyse("k", "Test").evaluate()
                    .nicePrint();
        });
        assertEquals("1", k[0]);
    }

    @Test
    public void afterAPairThatCannotBeComposedTheNextTwoPicksAreComposed() throws Exception {
        d.clicks("Translation", 0, 0, 4, 0);
        PGElement translation = d.made("TrTranslationPP");
        d.deselect();
        d.clicks("Möbius Transformation", 0, 0, 4, 0, 4, 0, 4, 3, 0, 3, 0, 0);
        PGElement moebius = d.made("TrMoebius");
        d.deselect();
        d.clicks("Projective Transformation", 0, 0, 4, 0, 4, 0, 4, 3, 4, 3, 0, 3, 0, 3, 0, 0);
        PGElement projective = d.made("TrProjection");
        d.mode("Composition of Transformations");
        // The Möbius and projective maps form the pair that cannot be composed, and the two picks
        // after it must form the composition.
        d.click(moebius);
        d.click(projective);
        d.click(translation);
        d.click(moebius);
        // The inputs follow pick order, with the translation first.
        assertEquals(Arrays.asList(translation, moebius), Arrays.asList(d.made("TrCompose").algorithm.getInput()));
    }

    @Test
    public void aMoebiusMapInACompositionActsInPickOrder() throws Exception {
        // The point at (8, 3) is where the translation by B - A = (4, 0) takes D(4, 3), so
        // image(moebius, 8, 3) below maps an existing point there.
        d.points(8, 3);
        d.deselect();
        d.clicks("Translation", 0, 0, 4, 0);
        PGElement translation = d.made("TrTranslationPP");
        d.deselect();
        d.clicks("Möbius Transformation", 0, 0, 4, 0, 4, 0, 4, 3, 0, 3, 0, 0);
        PGElement moebius = d.made("TrMoebius");
        d.mode("Composition of Transformations");
        // Here the Möbius map is picked first and the translation second.
        d.click(moebius);
        d.click(translation);
        PGElement moebiusThenTranslation = d.made("TrCompose");
        d.mode("Composition of Transformations");
        d.click(translation);
        d.click(moebius);
        PGElement translationThenMoebius = d.made("TrCompose");

        double[] m = ConstructDriver.at(image(moebius, 4, 3));
        // Applied to (4, 3), the composite first takes the Möbius image and then moves it by (4,
        // 0).
        assertAt(m[0] + 4, m[1], image(moebiusThenTranslation, 4, 3));
        double[] m8 = ConstructDriver.at(image(moebius, 8, 3));
        // With the translation first, (4, 3) goes to (8, 3), and the Möbius map then takes it to
        // where it takes (8, 3).
        assertAt(m8[0], m8[1], image(translationThenMoebius, 4, 3));
    }

    @Test
    public void aTransformationGroupPressedWithALocusSelectedStillMapsTheSelectedPoint() throws Exception {
        d.mode("Circle by Center and Point");
        d.drag(0, 0, 4, 0);
        d.deselect();
        d.points(0, -4);
        PGElement mover = d.elements().get(d.elements().size() - 1);
        d.deselect();
        d.mode("Midpoint");
        d.drag(0, -4, 4, 0);
        PGElement mid = d.made("Mid");
        d.deselect();
        d.mode("Locus");
        d.click(mover);
        d.click(mid);
        final PGLocus locus = (PGLocus) d.elements().get(d.elements().size() - 1);
        d.deselect();
        d.clicks("Translation", 0, 0, 4, 0);
        final PGElement translation = d.made("TrTranslationPP");
        d.deselect();
        d.points(-5, 5);
        final PGElement point = d.elements().get(d.elements().size() - 1);
        d.deselect();
        d.job(() -> {
            // A set holding only the translation is given as input, and the first output is added
            // to the construction.
            PGSet trs = new PGSet();
            trs.addElement(translation);
            TG tg = new TG();
            tg.createInput(trs);
            PGElement group = d.dispatcher.addPGElement(tg.createOutput(d.dispatcher)[0]);
            // The locus is selected together with the point, and then the element's action is
            // performed. The newest MTransform must take the point as its first input, not the
            // locus.
            d.dispatcher.construction.setSelection(new PGElement[] { locus, point });
            group.performAction(0, 0);
        });
        assertEquals(point, d.made("MTransform").algorithm.getInput()[0]);
    }
}
