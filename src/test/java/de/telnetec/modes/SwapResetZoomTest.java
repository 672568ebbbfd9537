/*
 * Drives the running program through one shared ConstructDriver to check four behaviours. Swapping
 * the definitions of two selected points makes a midpoint follow the new point, recalculates it
 * after a point made later, and survives a save and reload. The spherical view's own reset button
 * undoes a rotation, one Zoom Out click scales screen distances, and Undo reverts a pan of the
 * view. The driver is built once for the class, and most tests call reset first; the
 * spherical-view test does not, so it runs on whatever the shared driver holds. Positions passed
 * to points, drag, click and pixel are construction coordinates, which pixel maps to the screen.
 */
package de.telnetec.modes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Matrix3D;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.SphericalPort;

/** Edit > Swap Definition, the spherical view's Reset Spherical View, and one Zoom Out click. */
public class SwapResetZoomTest {

    private static ConstructDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = new ConstructDriver();
    }

    @Test
    public void afterASwapTheNewPointDrivesWhatFollowedTheOldOne() throws Exception {
        d.reset();
        // Makes the points the later lookups call A at (0, 0), B at (4, 0) and C at (0, 3); the
        // midpoint dragged from A to B starts at (2, 0).
        d.points(0, 0, 4, 0, 0, 3);
        d.mode("Midpoint");
        d.drag(0, 0, 4, 0);
        PGElement mid = d.made("Mid");
        d.deselect();
        d.dispatcher.construction.setSelected(d.get("A"), true);
        d.dispatcher.construction.setSelected(d.get("C"), true);
        // With A and C selected, the midpoint takes C in place of A, so it becomes the midpoint of
        // C (0, 3) and B (4, 0), which is (2, 1.5).
        d.menu("Edit", "Swap Definition");
        // the view shows the new dependency at once, before anything moves
        assertArrayEquals(new double[] { 2, 1.5 }, ConstructDriver.at(mid), 1e-6);
        d.deselect();
        // Drags C to (2, 4), so the midpoint of (2, 4) and B (4, 0) is (3, 2).
        d.drag(0, 3, 2, 4);
        assertArrayEquals(new double[] { 3, 2 }, ConstructDriver.at(mid), 1e-6);

        // swapped for one made later, the midpoint is recalculated after it
        d.mode("Midpoint");
        // The second midpoint, also of A (0, 0) and B (4, 0), sits at (2, 0).
        d.drag(0, 0, 4, 0);
        PGElement later = d.made("Mid");
        d.deselect();
        d.dispatcher.construction.setSelected(d.get("C"), true);
        d.dispatcher.construction.setSelected(later, true);
        d.menu("Edit", "Swap Definition");
        // The first midpoint now uses the second one (2, 0) in place of C, with B (4, 0), which
        // gives (3, 0).
        assertArrayEquals(new double[] { 3, 0 }, ConstructDriver.at(mid), 1e-6);
        d.deselect();
        // Pressing at B and moving to (4, 2) puts the later midpoint at (2, 1) and the first at
        // (3, 1.5); the check runs before release, so it sees the values recalculated during the
        // drag.
        d.press(4, 0);
        d.dragTo(4, 2);
        assertArrayEquals(new double[] { 3, 1.5 }, ConstructDriver.at(mid), 1e-6);
        d.release(4, 2);

        // saved after the swap, the construction loads again with the same dependencies
        String label = mid.label, inputs = labels(mid);
        final StringWriter saved = new StringWriter();
        d.job(() -> FileOps.writeConstructionToWriter(saved, d.dispatcher.construction, d.dispatcher));
        d.reset();
        d.job(() -> FileOps.load(d.dispatcher, saved.toString(), true, new Hashtable()));
        d.sync();
        // The saved text is the failure message, and the input labels are compared as one string
        // in their order.
        assertEquals(saved.toString(), inputs, labels(d.get(label)));
    }

    /**
     * Joins the labels of the element's algorithm inputs in the order getInput returns them, each
     * followed by a space, so the comparison also checks that order.
     */
    private static String labels(PGElement e) {
        String s = "";
        for (PGElement in : e.algorithm.getInput())
            s += in.label + " ";
        return s;
    }

    @Test
    public void onlyTheSphericalViewOffersItsResetAndTheResetUndoesARotation() throws Exception {
        // Before the spherical view is opened, the main menu bar has no such item.
        assertNull(ConstructDriver.find(d.window.getFrame().getJMenuBar(), "Reset Spherical View"));
        d.menu("Windows", "Spherical View");
        SphericalPort sp = null;
        // If there are several spherical ports, the last one in the list is used.
        for (int i = 0; i < d.dispatcher.ports.size(); i++)
            if (d.dispatcher.ports.elementAt(i) instanceof SphericalPort)
                sp = (SphericalPort) d.dispatcher.ports.elementAt(i);
        // Rotates the view's matrix about x so that the reset has something to undo.
        sp.strans.map.xrot(0.5);
        // The button is looked up in the spherical view's own window, not in the main frame.
        AbstractButton reset = ConstructDriver.find(SwingUtilities.getWindowAncestor(sp), "Reset Spherical View");
        assertNotNull("no reset in the spherical view", reset);
        reset.doClick(0);
        d.sync();
        // Reset must bring the matrix back to a freshly constructed Matrix3D; the message prints
        // the matrix if it does not.
        assertTrue(sp.strans.map.toString(), sp.strans.map.equals(new Matrix3D()));
    }

    @Test
    public void oneZoomOutClickScalesByItsFactor() throws Exception {
        d.reset();
        d.mode("Zoom Out");
        // Screen positions of two points 10 units apart before the zoom; their pixel distance is
        // the baseline.
        Point a = d.pixel(0, 0), b = d.pixel(10, 0);
        d.click(0, 0);
        // the zoom runs in steps and gives the view back to final drawing when it is done
        for (int i = 0; i < 100 && d.dispatcher.drawMode.value != DrawMode.FINAL; i++) {
            Thread.sleep(50);
            d.sync();
        }
        // Ratio of the new to the old pixel distance between the same two points, for example 100
        // pixels becoming 70 gives 0.7, allowed within 0.03.
        assertEquals(0.7, (d.pixel(10, 0).x - d.pixel(0, 0).x) / (double) (b.x - a.x), 0.03);
    }

    @Test
    public void undoTakesBackAPanOfTheView() throws Exception {
        d.reset();
        d.mode("Translate View");
        Point before = d.pixel(0, 0);
        d.drag(0, 0, 3, 2);
        assertTrue("the view did not move", !before.equals(d.pixel(0, 0)));
        d.action("actions.Undo()");
        // Undo must restore the exact pixel, not just a nearby one.
        assertEquals(before, d.pixel(0, 0));
    }
}
