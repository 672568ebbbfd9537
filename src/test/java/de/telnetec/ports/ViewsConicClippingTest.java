/*
 * Runs two drawing checks on exported images, counting a pixel as painted when it differs from a
 * reference pixel of the same image. The first gives a circle clipping 2 and its only incident
 * point an overlap of 20, then looks for paint on the circle about 12 pixels from that point. The
 * second draws an arc through three points, opens the Hyperbolic View and moves B onto the line
 * through A and C. It then checks that paint appears between B and C, none appears beyond C, and
 * none remains where B used to be.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;

/** A conic clipped to its points (clipping 2) is drawn in the Euclidean view only around them. */
public class ViewsConicClippingTest {

    @Test
    public void aCircleClippedToItsPointsIsDrawnAtThosePoints() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        u.points(0, 0, 4, 0);
        u.mode("Circle by Center and Point");
        u.drag(0, 0, 4, 0);
        final PGElement circle = u.made("CircleMP");
        u.sync();
        // A circle by center and point has one incident element, the point at (4, 0) that fixes
        // its radius.
        assertEquals(1, circle.incidences.size());
        final PGPoint b = (PGPoint) circle.incidences.get(0);
        assertEquals(4, ConstructDriver.at(b)[0], 1e-9);
        // only the pieces of the circle within 20 pixels of its point at (4, 0) are drawn
        final BufferedImage[] img = new BufferedImage[1];
        u.job(new Runnable() {
            public void run() {
                b.appearance.overlap = 20;
                circle.appearance.clipping = 2;
                img[0] = u.port.getExportImage();
            }
        });
        Point at = u.pixel(4, 0), near = null;
        // Walks along the circle from angle 0 in steps of 0.01 until the screen point is at least
        // 12 pixels from (4, 0)'s pixel, well inside the 20-pixel overlap.
        for (double t = 0.01; near == null; t += 0.01) {
            Point p = u.pixel(4 * Math.cos(t), 4 * Math.sin(t));
            if (p.distance(at) >= 12)
                near = p;
        }
        // Reference colour from near the top-left corner, away from the circle around the origin.
        int empty = img[0].getRGB(5, 5);
        boolean drawn = false;
        // A 3×3 neighbourhood allows for a pixel of rounding between the computed position and the
        // drawn stroke.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                drawn |= img[0].getRGB(near.x + dx, near.y + dy) != empty;
        assertTrue("no circle next to its point at " + near, drawn);
    }

    @Test
    public void anArcThroughThreePointsOfALineIsDrawnBetweenThemInTheHyperbolicView() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        u.reset();
        u.points(-4, 3, 0, 5, 4, 3);
        u.clicks("Arc", -4, 3, 0, 5, 4, 3);
        u.made("Arc");
        // With B at y 0.5 and A and C at y 0.3, the arc bends above the line through A and C.
        u.eval("A.xy = [-0.2, 0.3]; B.xy = [0, 0.5]; C.xy = [0.2, 0.3]");
        u.menu("Windows", "Hyperbolic View");
        // Takes the newly opened view as the last port in the list.
        final ViewPort hp = u.dispatcher.ports.elementAt(u.dispatcher.ports.size() - 1);
        try {
            // Waits until the view has its real size and is no longer resizing, so pixel mapping
            // and the export image agree.
            u.until("the hyperbolic view is drawn at its size", () -> hp.getHeight() > 100 && !hp.sizeChanged());
            u.sync();
            // the arc is drawn once through B, then B moves onto the line through A and C
            final BufferedImage[] img = new BufferedImage[1];
            u.job(() -> hp.getExportImage());
            // Screen position of B before it moves, where an arc drawn in the old state would
            // still show.
            Point old = ConstructDriver.pixel(hp, ConstructDriver.at(u.get("B"))[0], ConstructDriver.at(u.get("B"))[1]);
            // Now A (-0.2, 0.3), B (0, 0.3) and C (0.2, 0.3) all lie on y = 0.3.
            u.eval("B.xy = [0, 0.3]");
            u.job(() -> img[0] = hp.getExportImage());
            int empty = img[0].getRGB(hp.getWidth() / 2, hp.getHeight() / 2);
            // drawn between B and C, and not on the line beyond C
            double y = ConstructDriver.at(u.get("B"))[1];
            // x = 0.1 lies between B at 0 and C at 0.2, and x = 0.6 lies beyond C on the same
            // line.
            Point on = ConstructDriver.pixel(hp, 0.1, y), off = ConstructDriver.pixel(hp, 0.6, y);
            boolean drawn = false, beyond = false;
            for (int dy = -1; dy <= 1; dy++) {
                drawn |= img[0].getRGB(on.x, on.y + dy) != empty;
                beyond |= img[0].getRGB(off.x, off.y + dy) != empty;
            }
            assertTrue("no arc at " + on, drawn);
            assertTrue("the line is drawn beyond C at " + off, !beyond);
            // The old pixel must equal the reference colour exactly, so no trace of the earlier
            // arc remains.
            assertEquals("the arc through the old place of B is still drawn", empty, img[0].getRGB(old.x, old.y));
        } finally {
            // the hyperbolic view is closed and the main window is the frontmost one again
            SwingUtilities.invokeAndWait(() -> {
                hp.getFrame().dispatchEvent(new WindowEvent(hp.getFrame(), WindowEvent.WINDOW_CLOSING));
                u.window.getFrame().dispatchEvent(new WindowEvent(u.window.getFrame(), WindowEvent.WINDOW_ACTIVATED));
            });
            u.sync();
            u.reset();
        }
    }
}
