package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.EuclideanPort;

/** The edit menu: undo and redo of construction steps, copy and paste, delete, the select actions. */
public class EditUndoTest extends EditTestSupport {

    @BeforeClass
    public static void open() throws Exception {
        start();
    }

    /** Three points, a line through two of them and a circle, drawn with the tools. */
    private static void construct() throws Exception {
        action("actions.ClearAll()");
        mode("modes.SingleAdd()");
        click(100, 100);
        click(300, 120);
        click(200, 250);
        mode("modes.MultiAdd(algorithms.Join)");
        drag(100, 100, 300, 120);
        mode("modes.MultiAdd(algorithms.CircleMP)");
        drag(200, 250, 260, 250);
        mode("modes.Move()");
        assertEquals(6, count());
    }

    @Test
    public void undoAndRedoStepThroughTheConstructionSteps() throws Exception {
        construct();
        action("actions.Undo()");
        assertEquals("the circle and the point it made go", 4, count());
        action("actions.Undo()");
        assertEquals(3, count());
        action("actions.Redo()");
        assertEquals(4, count());
        assertTrue(element("a") instanceof PGLine);
        action("actions.Redo()");
        assertEquals(6, count());
        assertFalse("nothing left to redo", dispatcher.undoManager.redoOne());
        action("actions.Undo()");
        action("actions.Undo()");
        action("actions.Undo()");
        action("actions.Undo()");
        action("actions.Undo()");
        assertEquals(0, count());
        assertFalse("nothing left to undo", dispatcher.undoManager.hasUndos());
        // a new step after undoing drops what could have been redone
        action("actions.Redo()");
        mode("modes.SingleAdd()");
        click(50, 50);
        assertFalse(dispatcher.undoManager.hasRedos());
    }

    @Test
    public void moveAndFetchAreUndoneThroughTheirRestorers() throws Exception {
        construct();
        PGPoint a = (PGPoint) element("A");
        String before = String.valueOf(a.homogVal());
        drag(100, 100, 150, 180);
        assertFalse(before.equals(String.valueOf(a.homogVal())));
        action("actions.Undo()");
        assertEquals(before, String.valueOf(a.homogVal()));

        EuclideanPort p = (EuclideanPort) port;
        double x = p.etrans.origin.x, y = p.etrans.origin.y, s = p.etrans.scale;
        action("actions.Fetch()");
        assertFalse(x == p.etrans.origin.x && y == p.etrans.origin.y && s == p.etrans.scale);
        action("actions.Undo()");
        assertEquals(x, p.etrans.origin.x, 0);
        assertEquals(y, p.etrans.origin.y, 0);
        assertEquals(s, p.etrans.scale, 0);
        action("actions.Redo()");
        assertFalse(x == p.etrans.origin.x && y == p.etrans.origin.y && s == p.etrans.scale);
        // a fetch that changes nothing records no step
        action("actions.Undo()");
        action("actions.Fetch()");
        action("actions.Fetch()");
        action("actions.Undo()");
        action("actions.Undo()");
        assertEquals(x, p.etrans.origin.x, 0);
    }

    @Test
    public void copyAndPasteAddTheSameElements() throws Exception {
        construct();
        action("actions.SelectAll()");
        action("actions.Copy()");
        action("actions.Paste()");
        assertEquals(12, count());
        ArrayList<PGElement> pasted = dispatcher.construction.getSelection();
        assertEquals(6, pasted.size());
        int points = 0, lines = 0, conics = 0;
        for (PGElement e : pasted) {
            assertFalse(e.label, e.label.equals("A") || e.label.equals("a"));
            if (e instanceof PGPoint) points++;
            if (e instanceof PGLine) lines++;
            if (e instanceof PGConic) conics++;
        }
        assertEquals(4, points);
        assertEquals(1, lines);
        assertEquals(1, conics);
        action("actions.Undo()");
        assertEquals("the paste is one step", 6, count());
    }

    @Test
    public void deleteRemovesAnElementWithWhatDependsOnIt() throws Exception {
        construct();
        select(element("A"));
        action("actions.Delete()");
        assertEquals(4, count());
        assertNull(element("A"));
        assertNull("the line through A goes too", element("a"));
        action("actions.Undo()");
        assertEquals(6, count());
        assertTrue(element("a") instanceof PGLine);
    }

    @Test
    public void eachSelectActionSelectsExactlyItsKind() throws Exception {
        construct();
        check("actions.SelectPoints()", PGPoint.class, 4);
        check("actions.SelectLines()", PGLine.class, 1);
        check("actions.SelectConics()", PGConic.class, 1);
        check("actions.SelectAll()", PGElement.class, 6);
        action("actions.SelectNone()");
        assertEquals(0, dispatcher.construction.getSelection().size());
        for (Object e : dispatcher.construction.pgelements)
            assertFalse(((PGElement) e).isSelected());
    }

    private static void check(String action, Class<?> kind, int n) throws Exception {
        action(action);
        ArrayList<PGElement> sel = dispatcher.construction.getSelection();
        assertEquals(action, n, sel.size());
        for (Object o : dispatcher.construction.pgelements) {
            PGElement e = (PGElement) o;
            assertEquals(action + " " + e.label, kind.isInstance(e), e.isSelected());
        }
    }
}
