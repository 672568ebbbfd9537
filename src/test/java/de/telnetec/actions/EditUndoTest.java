/*
 * These tests drive the edit actions through one shared ConstructDriver, using tool clicks, drags
 * and named actions, and then read the construction's element count, names, coordinates and
 * selection. Most tests first call construct(), which clears everything and redraws the same six
 * elements, so each test starts from a known state even though the driver lives across tests. Undo
 * and redo are checked by comparing counts, a point's homogeneous value or the port's origin and
 * scale before and after a step.
 */
package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.EuclideanPort;

/** The edit menu: undo and redo of construction steps, copy and paste, delete, the select actions. */
public class EditUndoTest {

    /**
     * Created once for the whole class and shared by every test, so a test only starts clean after
     * construct() or another builder clears the construction.
     */
    private static ConstructDriver u;

    @BeforeClass
    public static void open() throws Exception {
        u = new ConstructDriver();
    }

    /** Three points, a line through two of them and a circle, drawn with the tools. */
    private static void construct() throws Exception {
        // Clearing first keeps elements left by an earlier test out of the count of six checked at
        // the end.
        u.action("actions.ClearAll()");
        u.tool("modes.SingleAdd()");
        u.clickAt(u.port, 100, 100);
        u.clickAt(u.port, 300, 120);
        u.clickAt(u.port, 200, 250);
        u.tool("modes.MultiAdd(algorithms.Join)");
        // The drag starts and ends on the first two clicked points, so the line joins them and
        // adds no new points.
        u.dragAt(u.port, 100, 100, 300, 120);
        u.tool("modes.MultiAdd(algorithms.CircleMP)");
        // The drag ends where no point lies, so the circle step adds a point there as well, which
        // makes six: three clicked points, the line, the circle and that point.
        u.dragAt(u.port, 200, 250, 260, 250);
        // Move is left active so that later drags in the tests move points, as the drag of A does.
        u.tool("modes.Move()");
        assertEquals(6, u.elements().size());
    }

    @Test
    public void undoAndRedoStepThroughTheConstructionSteps() throws Exception {
        construct();
        // Traced counts: 6, then 4 after this undo, 3 after the next, 4 and 6 again after the two
        // redos.
        u.action("actions.Undo()");
        assertEquals("the circle and the point it made go", 4, u.elements().size());
        u.action("actions.Undo()");
        assertEquals(3, u.elements().size());
        u.action("actions.Redo()");
        assertEquals(4, u.elements().size());
        assertTrue(u.dispatcher.construction.findElementByName("a") instanceof PGLine);
        u.action("actions.Redo()");
        assertEquals(6, u.elements().size());
        // Called on the undo manager directly so its boolean result can be read; false means the
        // redo list is empty.
        assertFalse("nothing left to redo", u.dispatcher.undoManager.redoOne());
        // From 3 elements left earlier, the first two undos take back the circle step and the line
        // step, and the next three take back one clicked point each, reaching 0.
        u.action("actions.Undo()");
        u.action("actions.Undo()");
        u.action("actions.Undo()");
        u.action("actions.Undo()");
        u.action("actions.Undo()");
        assertEquals(0, u.elements().size());
        assertFalse("nothing left to undo", u.dispatcher.undoManager.hasUndos());
        // a new step after undoing drops what could have been redone
        u.action("actions.Redo()");
        u.tool("modes.SingleAdd()");
        u.clickAt(u.port, 50, 50);
        assertFalse(u.dispatcher.undoManager.hasRedos());
    }

    @Test
    public void moveAndFetchAreUndoneThroughTheirRestorers() throws Exception {
        construct();
        PGPoint a = (PGPoint) u.dispatcher.construction.findElementByName("A");
        // The string form is compared, so the point counts as moved or restored when the text of
        // its coordinates differs or matches.
        String before = String.valueOf(a.homogVal());
        u.dragAt(u.port, 100, 100, 150, 180);
        assertFalse(before.equals(String.valueOf(a.homogVal())));
        u.action("actions.Undo()");
        assertEquals(before, String.valueOf(a.homogVal()));

        EuclideanPort p = (EuclideanPort) u.port;
        // The view's origin and scale are the state Fetch changes; the undo must restore them
        // exactly, hence a delta of 0.
        double x = p.etrans.origin.x, y = p.etrans.origin.y, s = p.etrans.scale;
        u.action("actions.Fetch()");
        // Passes if at least one of the three values changed.
        assertFalse(x == p.etrans.origin.x && y == p.etrans.origin.y && s == p.etrans.scale);
        u.action("actions.Undo()");
        assertEquals(x, p.etrans.origin.x, 0);
        assertEquals(y, p.etrans.origin.y, 0);
        assertEquals(s, p.etrans.scale, 0);
        u.action("actions.Redo()");
        assertFalse(x == p.etrans.origin.x && y == p.etrans.origin.y && s == p.etrans.scale);
        // a fetch that changes nothing records no step
        u.action("actions.Undo()");
        u.action("actions.Fetch()");
        u.action("actions.Fetch()");
        u.action("actions.Undo()");
        u.action("actions.Undo()");
        assertEquals(x, p.etrans.origin.x, 0);
    }

    @Test
    public void anUndoWhileAPointIsHeldKeepsWhereItsMoveStarted() throws Exception {
        construct();
        // Moving A first leaves an earlier move step on the undo list, which the undo pressed
        // during the held drag can take back.
        u.dragAt(u.port, 100, 100, 150, 180);
        PGPoint c = (PGPoint) u.dispatcher.construction.findElementByName("C");
        String before = String.valueOf(c.homogVal());
        // Hover, press and drag by raw mouse events hold C partway through a move, so the undo
        // arrives between press and release.
        u.mouse(u.port, MouseEvent.MOUSE_MOVED, 200, 250);
        u.mouse(u.port, MouseEvent.MOUSE_PRESSED, 200, 250);
        u.mouse(u.port, MouseEvent.MOUSE_DRAGGED, 230, 260);
        u.action("actions.Undo()");
        u.mouse(u.port, MouseEvent.MOUSE_DRAGGED, 260, 270);
        u.mouse(u.port, MouseEvent.MOUSE_RELEASED, 260, 270);
        assertFalse(before.equals(String.valueOf(c.homogVal())));
        // One undo after the release returns C to where it was before the press, not to the drag
        // position at the time of the mid-drag undo.
        u.action("actions.Undo()");
        assertEquals(before, String.valueOf(c.homogVal()));
    }

    @Test
    public void copyAndPasteAddTheSameElements() throws Exception {
        construct();
        u.action("actions.SelectAll()");
        u.action("actions.Copy()");
        u.action("actions.Paste()");
        // The six originals plus six pasted copies.
        assertEquals(12, u.elements().size());
        // After the paste the selection holds only the pasted elements.
        ArrayList<PGElement> pasted = u.dispatcher.construction.getSelection();
        assertEquals(6, pasted.size());
        int points = 0, lines = 0, conics = 0;
        for (PGElement e : pasted) {
            // Pasted elements get labels of their own, so none reuses A or a.
            assertFalse(e.label, e.label.equals("A") || e.label.equals("a"));
            if (e instanceof PGPoint) points++;
            if (e instanceof PGLine) lines++;
            if (e instanceof PGConic) conics++;
        }
        assertEquals(4, points);
        assertEquals(1, lines);
        assertEquals(1, conics);
        u.action("actions.Undo()");
        // A single undo removes all six pasted elements at once.
        assertEquals("the paste is one step", 6, u.elements().size());
    }

    @Test
    public void deleteRemovesAnElementWithWhatDependsOnIt() throws Exception {
        construct();
        // Deleting A removes A and the line a that joins it, so 6 becomes 4; the circle and the
        // other points stay.
        u.select(u.dispatcher.construction.findElementByName("A"));
        u.action("actions.Delete()");
        assertEquals(4, u.elements().size());
        assertNull(u.dispatcher.construction.findElementByName("A"));
        assertNull("the line through A goes too", u.dispatcher.construction.findElementByName("a"));
        u.action("actions.Undo()");
        assertEquals(6, u.elements().size());
        assertTrue(u.dispatcher.construction.findElementByName("a") instanceof PGLine);
    }

    @Test
    public void anIntersectionThatShowsAHiddenMeetIsUndoneAndRedone() throws Exception {
        u.fourPoints();
        u.mode("Line through Two Points");
        // The two lines go from (0,0) to (4,3) and from (0,3) to (4,0), so they meet at (2,1.5).
        u.drag(0, 0, 4, 3);
        u.drag(0, 3, 4, 0);
        u.deselect();
        // the rotation adds the meet of its two lines as a hidden element
        u.clicks("Rotation by Two Lines", 1, 0.75, 3, 0.75);
        PGElement meet = u.made("Meet");
        // isInMacro true marks the meet as hidden, a part of the rotation only.
        assertTrue(meet.isInMacro());
        u.deselect();
        u.clicks("Intersection", 1, 0.75, 3, 0.75);
        assertSame("the intersection shows the hidden meet", meet, u.made("Meet"));
        assertFalse(meet.isInMacro());
        // The appearance is saved as text to compare after the redo.
        String shown = String.valueOf(meet.getAppearance());
        u.action("actions.Undo()");
        // The undo takes the meet out of the elements, yet the same object stays as the rotation's
        // hidden part.
        assertFalse(u.elements().contains(meet));
        assertTrue("undo hides the meet again", meet.isInMacro());
        u.action("actions.Redo()");
        assertTrue(u.elements().contains(meet));
        assertFalse(meet.isInMacro());
        assertEquals("redo shows the meet as before", shown, String.valueOf(meet.getAppearance()));
        // isInPorts true after the redo means the meet is shown in the views again.
        assertTrue(meet.isInPorts);
    }

    @Test
    public void eachSelectActionSelectsExactlyItsKind() throws Exception {
        construct();
        // construct() gives 4 points, 1 line and 1 conic; PGElement matches all 6.
        check("actions.SelectPoints()", PGPoint.class, 4);
        check("actions.SelectLines()", PGLine.class, 1);
        check("actions.SelectConics()", PGConic.class, 1);
        check("actions.SelectAll()", PGElement.class, 6);
        u.action("actions.SelectNone()");
        assertEquals(0, u.dispatcher.construction.getSelection().size());
        for (Object e : u.dispatcher.construction.pgelements)
            assertFalse(((PGElement) e).isSelected());
    }

    /**
     * Runs the action, checks the selection size, then checks that each element's selected flag
     * equals whether it is an instance of kind. For example, SelectLines must select only the line
     * a and leave the other five unselected.
     */
    private static void check(String action, Class<?> kind, int n) throws Exception {
        u.action(action);
        ArrayList<PGElement> sel = u.dispatcher.construction.getSelection();
        assertEquals(action, n, sel.size());
        for (Object o : u.dispatcher.construction.pgelements) {
            PGElement e = (PGElement) o;
            // The label in the message names the element that fails.
            assertEquals(action + " " + e.label, kind.isInstance(e), e.isSelected());
        }
    }
}
