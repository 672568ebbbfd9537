package de.telnetec.ports;

import java.awt.Point;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;

/** Elements are found under the mouse in the non-Euclidean views. */
public class ViewsPickTest {

    @Test
    public void aPolygonIsPickedInsideItInTheHyperbolicAndSphericalViews() throws Exception {
        ConstructDriver u = new ConstructDriver();
        u.points(0, 0, 1, 0, 0, 1);
        u.clicks("Polygon", 0, 0, 1, 0, 0, 1, 0, 0);
        PGElement poly = u.made("Poly");
        u.menu("Windows", "Hyperbolic View");
        u.menu("Windows", "Spherical View");
        for (int i = 1; i <= 2; i++) {
            final ViewPort port = u.dispatcher.ports.elementAt(i);
            final Hotlist hl = new Hotlist(u.dispatcher);
            // A new view is laid out and drawn at its final size some time after it opens; until
            // then its elements stand where an earlier size put them.
            u.until(port.getClass().getSimpleName() + " picks the polygon", () -> {
                Point p = ConstructDriver.pixel(port, 0.3, 0.3);
                port.findHot(hl, p.x, p.y);
                return hl.contains(poly);
            });
        }
    }
}
