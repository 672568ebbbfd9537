package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;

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
        for (double t = 0.01; near == null; t += 0.01) {
            Point p = u.pixel(4 * Math.cos(t), 4 * Math.sin(t));
            if (p.distance(at) >= 12)
                near = p;
        }
        int empty = img[0].getRGB(5, 5);
        boolean drawn = false;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                drawn |= img[0].getRGB(near.x + dx, near.y + dy) != empty;
        assertTrue("no circle next to its point at " + near, drawn);
    }
}
