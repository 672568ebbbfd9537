/*
 * Uses the Java API the way an outside program would. The test finds the API for the driver's
 * kernel id, adds algorithms and moves points inside driver jobs, and reads coordinates back.
 * Coordinates come as homogeneous Complex triples, which affine() turns into rounded x, y pairs.
 * The other tests build DrawBuffers directly to check which stroke types a redrawn frame holds.
 * They also drive shell Points over the API, export an image with a transparent background, and
 * send insert and remove notices to the default graph listener.
 */
package de.telnetec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.modes.ConstructDriver;

/**
 * The Java API as a program using it goes: find the running kernel, build a construction, run an
 * action, move a free point and read the dependent result back.
 */
public class ScriptApiTest {

    @Test
    public void apiBuildsAConstructionRunsAnActionAndReadsTheResultBack() throws Exception {
        final ConstructDriver app = new ConstructDriver();
        assertTrue(Main.isRunningKernel(app.dispatcher.kernelID));
        final Main api = Main.getApi(app.dispatcher.kernelID);
        app.job(new Runnable() {
            public void run() {
                try {
                    // Homogeneous coordinates with z = 1, so A is at (1, 2) and B at (5, 6).
                    api.addAlgorithm("FreePoint", new Vector<Object>(Arrays.asList(new Vec(1, 2, 1))), new Vector<String>(Arrays.asList("A")), null);
                    api.addAlgorithm("FreePoint", new Vector<Object>(Arrays.asList(new Vec(5, 6, 1))), new Vector<String>(Arrays.asList("B")), null);
                    api.addAlgorithm("Mid", new Vector<Object>(Arrays.asList(api.getElementForName("A"), api.getElementForName("B"))),
                            new Vector<String>(Arrays.asList("M")), null);
                } catch (Exception e) {
                    // The checked exception is wrapped, because Runnable.run cannot throw it.
                    throw new RuntimeException(e);
                }
            }
        });
        // The midpoint of (1, 2) and (5, 6) is (3, 4).
        assertEquals("[3.0, 4.0]", affine(api.getCoordOf("M")));

        api.runAction("actions.SelectAll()");
        // Waits for the action to finish before the script reads the selection.
        app.sync();
        assertEquals("true", app.eval("A.selected & B.selected & M.selected"));

        app.job(new Runnable() {
            public void run() {
                api.moveElementTo("B", 9, 2);
            }
        });
        // With B moved to (9, 2), M becomes ((1+9)/2, (2+2)/2) = (5, 2).
        assertEquals("[5.0, 2.0]", affine(api.getCoordOf("M")));
        // Only A and B are expected, in the order they were added; M depends on them.
        assertEquals(Arrays.asList(api.getElementForName("A"), api.getElementForName("B")), api.getFreeElements());
    }

    @Test
    public void aFrameDrawnWhereTheFormerFrameHadOtherStrokesKeepsItsOwnStrokes() {
        // a buffer reuses the strokes of its former frame in order; a stroke of another kind
        // that shares the type number at that place must not be taken
        final Vec pt = new Vec(1, 2, 1);
        DrawBuffer noble = new DrawBuffer();
        noble.setTextSize(12);
        noble.drawString(pt, "plain");
        noble.clear();
        // The former frame held a plain string stroke, so the noble string must not be drawn with
        // it.
        noble.drawNobleString(pt, "noble", 14, true, false, "Serif");
        assertTrue(noble.toString(), noble.toString().contains("NobleStringStroke"));

        DrawBuffer offset = new DrawBuffer();
        offset.drawString(pt, "plain");
        offset.clear();
        // The former frame's plain string stroke must not be taken for this offset string.
        offset.drawString("offset", 3, 4, 0);
        assertTrue(offset.toString(), offset.toString().contains("StringStrokeOffset"));

        DrawBuffer segment = new DrawBuffer();
        // The origin is set before clear, so the segment is the first stroke drawn in the next
        // frame.
        segment.setOrigin(new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(0, 1, 1), 1);
        segment.clear();
        segment.drawSegment(pt, new Vec(5, 6, 1), false, null);
        assertTrue(segment.toString(), segment.toString().contains("SegmentStroke"));
    }

    @Test
    public void aShellPointShownHalfKeepsItsSize() throws Exception {
        final ConstructDriver app = new ConstructDriver();
        final Main api = Main.getApi(app.dispatcher.kernelID);
        final double[] looks = new double[2];
        app.job(new Runnable() {
            public void run() {
                try {
                    api.addAlgorithm("FreePoint", new Vector<Object>(Arrays.asList(new Vec(1, 2, 1))), new Vector<String>(Arrays.asList("P")), null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                de.telnetec.geometry.PGElement p = api.getElementForName("P");
                int size = p.appearance.getPointSize();
                // Visibility 5 is expected to give an alpha of 0.5 and to leave the point size
                // unchanged.
                new de.telnetec.toolkit.shell.Point(p, api).setVisibility(5);
                looks[0] = p.appearance.getAlpha();
                looks[1] = p.appearance.getPointSize() - size;
            }
        });
        app.action("actions.ClearAll()");
        assertEquals(0.5, looks[0], 1e-6);
        assertEquals(0, looks[1], 0);
    }

    @Test
    public void aShellPointMovedKeepsTheOtherCoordinateOnSetXAndSetY() throws Exception {
        final ConstructDriver app = new ConstructDriver();
        final Main api = Main.getApi(app.dispatcher.kernelID);
        final String[] at = new String[2];
        app.job(new Runnable() {
            public void run() {
                try {
                    api.addAlgorithm("FreePoint", new Vector<Object>(Arrays.asList(new Vec(1, 2, 1))), new Vector<String>(Arrays.asList("Q")), null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                de.telnetec.toolkit.shell.Point q = new de.telnetec.toolkit.shell.Point(api.getElementForName("Q"), api);
                // After (5, 6), setX(2) must keep y = 6, giving (2, 6); setY(3) then keeps x = 2,
                // giving (2, 3).
                q.setPosition(5, 6);
                q.setX(2);
                at[0] = affine(api.getCoordOf("Q"));
                q.setY(3);
                at[1] = affine(api.getCoordOf("Q"));
            }
        });
        app.action("actions.ClearAll()");
        assertEquals("[2.0, 6.0]", at[0]);
        assertEquals("[2.0, 3.0]", at[1]);
    }

    @Test
    public void anExportImageAskedWithATransparentBackgroundIsTransparentThere() throws Exception {
        final ConstructDriver app = new ConstructDriver();
        final Main api = Main.getApi(app.dispatcher.kernelID);
        final BufferedImage[] image = new BufferedImage[1];
        app.job(new Runnable() {
            public void run() {
                image[0] = api.getConstructionAsEuclideanImage(64, 48, true);
            }
        });
        // The unsigned shift leaves the alpha byte of the ARGB pixel as 0 to 255; 0 means pixel
        // (1, 1) is fully transparent.
        assertEquals(0, image[0].getRGB(1, 1) >>> 24);
    }

    @Test
    public void theDefaultGraphListenerTakesInsertAndRemoveNotifications() {
        // a program's listener that keeps the default reactions must get through both calls
        final Vector<Object> some = new Vector<Object>(Arrays.asList("A", "B"));
        final Vector<Object> none = new Vector<Object>();
        DefaultGraphListener listener = new DefaultGraphListener();
        // There is no assertion: the test passes if neither call throws.
        listener.onInsert(some, none, none);
        listener.onRemove(none, some, none);
    }

    private static String affine(Complex[] c) {
        // Divides x and y by z and rounds to nine decimals, to drop floating-point noise; for
        // example, (6, 8, 2) gives [3.0, 4.0]. Only real parts are used.
        return Arrays.toString(new double[] { Math.round(c[0].real / c[2].real * 1e9) / 1e9, Math.round(c[1].real / c[2].real * 1e9) / 1e9 });
    }
}
