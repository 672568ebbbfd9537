/*
 * Opens every view of the Windows menu on a driven construction and checks which port classes
 * result. It then checks that points clicked in the hyperbolic and spherical ports turn up as
 * elements of every port. A second test checks that exporting an image leaves the draw mode at
 * FINAL. The helper shows looks for a view element whose idea is the given construction element.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;

/** The views of the Windows menu open on the window's construction and follow it. */
public class ViewsPortsTest {

    @Test
    public void everyViewShowsThePointsAddedInAnyOfThem() throws Exception {
        ConstructDriver u = new ConstructDriver();
        u.tool("modes.SingleAdd()");
        // This point is added before any further view opens, so the later views must take it up
        // when they open.
        u.clickAt(u.dispatcher.ports.elementAt(0), 200, 150);
        for (String view : new String[] {"Euclidean View", "Hyperbolic View", "Spherical View",
                "Euclidean Polar View", "Spherical Polar View", "Text View"})
            u.menu("Windows", view);
        List<String> kinds = new ArrayList<String>();
        for (int i = 0; i < u.dispatcher.ports.size(); i++)
            kinds.add(u.dispatcher.ports.elementAt(i).getClass().getSimpleName()
                    + (u.dispatcher.ports.elementAt(i).isPolar() ? "/polar" : ""));
        // The menu's Euclidean View adds a second EuclideanPort after the main one at index 0; the
        // polar flag tells the polar variants apart from the plain ones.
        assertEquals("[EuclideanPort, EuclideanPort, HyperbolicPort, SphericalPort, EuclideanPort/polar,"
                + " SphericalPort/polar, TextPort]", kinds.toString());

        // a point added in the hyperbolic view and one in the spherical view
        u.tool("modes.SingleAdd()");
        u.clickAt(u.dispatcher.ports.elementAt(2), 150, 120);
        u.clickAt(u.dispatcher.ports.elementAt(3), 250, 200);
        // Three points: the first click plus one each from ports 2 and 3.
        assertEquals(3, u.dispatcher.construction.pgelements.size());
        for (int i = 0; i < u.dispatcher.ports.size(); i++) {
            ViewPort port = u.dispatcher.ports.elementAt(i);
            for (Object e : u.dispatcher.construction.pgelements)
                assertTrue(e + " not in " + kinds.get(i), shows(port, (PGElement) e));
        }
    }

    @Test
    public void anExportedImageLeavesTheDrawModeOfLaterPaints() throws Exception {
        final ConstructDriver u = new ConstructDriver();
        u.job(() -> u.port.getExportImage());
        assertEquals(DrawMode.FINAL, u.dispatcher.drawMode.value);
    }

    /**
     * Compares by identity, so the port's element must wrap this very construction element.
     */
    private static boolean shows(ViewPort port, PGElement e) {
        for (int i = 0; i < port.elements.size(); i++)
            if (port.elements.elementAt(i).idea == e)
                return true;
        return false;
    }
}
