/*
 * Runs CindyScript through one shared driver and checks the results either as eval strings or as
 * pixels of the view. The drawing checks go through drawn: it installs the script as the draw
 * script, prefixed with a counter, repaints, waits for the counter to move and takes the view's
 * export image. rgb maps script coordinates to pixels, and isRed and isBlue test channel
 * thresholds on that pixel. A function given a value of the wrong kind must give "___" while the
 * script goes on.
 */
package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.modes.ConstructDriver;

/** CindyScript that draws into the view or into images, and functions given values of the wrong kind. */
public class ScriptDrawingTest {

    /**
     * Shared by every test, so images created by name, such as "canvas0", stay available
     * afterwards.
     */
    private static ConstructDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = new ConstructDriver();
    }

    @Test
    public void valuesOfTheWrongKindGiveNothingAndTheScriptGoesOn() throws Exception {
        assertEquals("[[1,2],[2,3],[3,1]]", app.eval("cycle([1,2,3])"));
        // "___" is the text eval gives for no value, here because curview() is not a list.
        assertEquals("___", app.eval("cycle(curview())"));
        // The derivative of x^3 at 1 is 3; a list as the point gives no value.
        assertEquals("3", app.eval("d(#^3, 1)"));
        assertEquals("___", app.eval("d(#^3, [1,2])"));
        assertEquals("[30,20]", app.eval("createimage(\"wrongkind\", 30, 20); imagesize(\"wrongkind\")"));
        assertEquals("___", app.eval("imagesize(7)"));
        assertEquals("___", app.eval("imagergb(7, 1, 1)"));
        assertEquals("___", app.eval("canvas([0,0], 7, draw([0,0],[1,1]))"));
        assertEquals("___", app.eval("canvas([0,0], [1,0], 7, draw([0,0],[1,1]))"));
        assertEquals("___", app.eval("drawimage([0,0], [1,0], [1,1], [0,1], 7)"));
        assertEquals("___", app.eval("clearimage(7)"));
    }

    @Test
    public void canvasWithASingularPlacementLeavesTheImageUntouched() throws Exception {
        app.eval("createimage(\"canvas0\", 200, 200)");
        String square = "fillpoly([[-100,-100],[100,-100],[100,100],[-100,100]], color->[1,0,0])";
        // scale->0 makes the placement singular, so pixel (100,100) must remain fully transparent,
        // [0,0,0,0].
        app.eval("canvas([0,0], \"canvas0\", " + square + ", scale->0)");
        assertEquals("[0,0,0,0]", app.eval("imagergb(\"canvas0\", 100, 100)"));
        app.eval("canvas([0,0], \"canvas0\", " + square + ")");
        // With the default scale the square covers the image centre, which reads opaque red.
        assertEquals("[255,0,0,255]", app.eval("imagergb(\"canvas0\", 100, 100)"));
    }

    @Test
    public void drawImageReferencesNamedTopAndBottomTurnTheImageUpsideDown() throws Exception {
        // an image red above, blue below, placed on the square (0,0) (4,0) (4,4) (0,4)
        app.eval("createimage(\"updown\", 40, 40); canvas([0,0], \"updown\", "
                + "fillpoly([[-100,0],[100,0],[100,100],[-100,100]], color->[1,0,0]); "
                + "fillpoly([[-100,0],[100,0],[100,-100],[-100,-100]], color->[0,0,1]))");
        // Image row 5 lies near the top of the 40 by 40 image and is red, so the image holds red
        // above and blue below.
        assertEquals("[255,0,0,255]", app.eval("imagergb(\"updown\", 20, 5)"));
        BufferedImage upright = drawn("drawimage([0,0],[4,0],[4,4],[0,4], \"updown\")");
        // Placed upright, the top half of the 4 by 4 square (y = 3.5) is red and the bottom half
        // (y = 0.5) is blue.
        assertTrue(isRed(upright, 2, 3.5) && isBlue(upright, 2, 0.5));
        BufferedImage turned = drawn("drawimage([0,0],[4,0],[4,4],[0,4], \"updown\", "
                + "refy1->\"top\", refy2->\"top\", refy3->\"bottom\", refy4->\"bottom\")");
        // Naming the first two corners "top" and the last two "bottom" swaps the colours.
        assertTrue(isBlue(turned, 2, 3.5) && isRed(turned, 2, 0.5));
    }

    @Test
    public void mapgridColorStaysWithTheGrid() throws Exception {
        // The mapgrid is drawn far off at 50..51 in red; the following draw lines must not take
        // that red.
        BufferedImage img = drawn("mapgrid(#, color->[1,0,0], xrange->[50,51], yrange->[50,51]); "
                + "linesize(9); draw([-20,0],[20,0], color->[0,0,1]); draw([-20,2],[20,2])");
        // The line with its own blue colour at y = 0 must show blue.
        assertTrue(isBlue(img, 0, 0));
        // The line at y = 2 has no colour of its own, so red there would mean the grid's colour
        // leaked onto it.
        assertTrue(!isRed(img, 0, 2));
    }

    @Test
    public void fillplotGraphFollowsTheFunctionFromTheLeftEdge() throws Exception {
        // The graph of x/3 is drawn in blue and passes (9,3).
        BufferedImage img = drawn("fillplot(#/3, graph->[0,0,1], size->3)");
        // the graph passes (9,3); nothing of it stands at the left edge far above the function
        assertTrue(isBlue(img, 9, 3));
        // Scans pixel columns 0 to 3 against script heights 2 to 7 in steps of 0.1, using the same
        // blue threshold as isBlue; any hit means the graph starts above the function at the left
        // edge.
        int blue = 0;
        for (int x = 0; x < 4; x++)
            for (double y = 2; y < 7; y += 0.1) {
                int p = img.getRGB(x, app.pixel(0, -y).y);
                if ((p >> 16 & 255) < 60 && (p >> 8 & 255) < 60 && (p & 255) > 200)
                    blue++;
            }
        assertEquals("blue pixels at the left edge", 0, blue);
    }

    @Test
    public void traceSizeModifierSetsThePointSize() throws Exception {
        // trace draws points only, so its size modifier must set the point size
        final String[] strokes = new String[1];
        app.job(new Runnable() {
            public void run() {
                // Parses a draw call with size->7, moves its arguments and modifiers onto an
                // OpTrace, and evaluates it into a private DrawBuffer, which is killed afterwards.
                CindyScriptCompiler csc = (CindyScriptCompiler) app.dispatcher.getScriptCompiler(CindyScriptCompiler.COMPILER_ID);
                Term draw = (Term) csc.condenseAndAnalyse("draw([1,2], size->7)", "trace");
                OpTrace trace = new OpTrace(csc);
                trace.argus = draw.argus;
                trace.setModifiers(draw.getModifiers());
                de.telnetec.api.DrawBuffer db = new de.telnetec.api.DrawBuffer();
                csc.setSpecialDrawbuffer(db);
                trace.evaluate();
                csc.killSpecialDrawbuffer();
                strokes[0] = db.toString();
            }
        });
        // The buffer's text must contain a stroke entry with size 7.0, showing that size set the
        // point size.
        assertTrue(strokes[0], strokes[0].contains("DoubleStroke[303,7.0]"));
    }

    @Test
    public void drawfieldLineColorStaysWithTheField() throws Exception {
        // The field's red line colour must not carry over to the plain line drawn after it at y =
        // 2, for both drawfield and drawfieldcomplex.
        BufferedImage img = drawn("drawfield([1,0], linecolor->[1,0,0], resolution->50); "
                + "linesize(9); draw([-20,2],[20,2])");
        assertTrue(!isRed(img, 0, 2));
        img = drawn("drawfieldcomplex(1, linecolor->[1,0,0], resolution->50); "
                + "linesize(9); draw([-20,2],[20,2])");
        assertTrue(!isRed(img, 0, 2));
    }

    /** Runs this as the draw script, makes the view redraw, and gives what the view shows. */
    private static BufferedImage drawn(final String script) throws Exception {
        app.job(new Runnable() {
            public void run() {
                Assignments a = app.dispatcher.getAssignments();
                // The prefix raises the counter each time the draw script runs, which is how the
                // wait below knows a redraw happened.
                a.loadScript("drawn = drawn + 1;\n" + script, "drawn", Assignments.KEY_DRAW, CindyScriptCompiler.COMPILER_ID);
                a.startParsingJob();
            }
        });
        app.sync();
        // The counter is reset after parsing, so only the repaint that follows can move it.
        app.eval("drawn = 0");
        app.dispatcher.scheduleSideEffects = true;
        app.dispatcher.repaint();
        // Waits up to 100 tries, 50 ms apart (about 5 seconds), until the counter reads a positive
        // integer.
        for (int i = 0; i < 100 && !app.eval("drawn").matches("[1-9][0-9]*"); i++)
            Thread.sleep(50);
        final BufferedImage[] img = new BufferedImage[1];
        app.job(new Runnable() {
            public void run() {
                // The export image is taken inside a job, after the redraw has run.
                img[0] = app.window.getPort().getExportImage();
            }
        });
        return img[0];
    }

    private static int rgb(BufferedImage img, double x, double y) {
        // script coordinates have y up, the view's own have y down
        java.awt.Point p = app.pixel(x, -y);
        return img.getRGB(p.x, p.y);
    }

    private static boolean isRed(BufferedImage img, double x, double y) {
        int p = rgb(img, x, y);
        // Red means the red channel (bits 16 to 23) above 200 while green and blue stay below 60;
        // isBlue uses the mirrored thresholds.
        return (p >> 16 & 255) > 200 && (p >> 8 & 255) < 60 && (p & 255) < 60;
    }

    private static boolean isBlue(BufferedImage img, double x, double y) {
        int p = rgb(img, x, y);
        return (p >> 16 & 255) < 60 && (p >> 8 & 255) < 60 && (p & 255) > 200;
    }
}
