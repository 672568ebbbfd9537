package de.telnetec.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.actions.EditTestSupport;
import de.telnetec.controls.ColorTableView;
import de.telnetec.controls.FileOps;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.OS;

/** The inspector opened from the edit menu, and the flow menu, change the attributes of the selected elements. */
public class EditInspectorTest extends EditTestSupport {

    @BeforeClass
    public static void open() throws Throwable {
        start();
    }

    private static PGPoint point() throws Throwable {
        action("actions.ClearAll()");
        mode("modes.SingleAdd()");
        click(120, 120);
        mode("modes.Move()");
        PGPoint a = (PGPoint) element("A");
        select(a);
        return a;
    }

    @Test
    public void aColourPickedInTheInspectorChangesTheElementAndSurvivesSaveAndLoad() throws Throwable {
        PGPoint a = point();
        int before = (Integer) a.getAttribute(Attribute.colorAtt, null);
        action("actions.Inspect()");
        sync();
        select(a);
        ColorTableView colours = null;
        for (int i = 0; i < 100 && (colours = find(Inspector.getInstance().myContainer)) == null; i++) {
            Thread.sleep(100);
            sync();
        }
        assertNotNull("the inspector shows no colours for the selected point", colours);
        final int pick = before == 3 ? 4 : 3;
        final Component button = colours.getComponent(pick);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, OS.BUTTON1_MASK, 3, 3, 1, false));
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, OS.BUTTON1_MASK, 3, 3, 1, false));
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, OS.BUTTON1_MASK, 3, 3, 1, false));
            }
        });
        sync();
        assertEquals(pick, a.getAttribute(Attribute.colorAtt, null));
        action("actions.Undo()");
        assertEquals(before, a.getAttribute(Attribute.colorAtt, null));
        action("actions.Redo()");
        assertEquals(pick, a.getAttribute(Attribute.colorAtt, null));

        // the construction text that saving writes into the file (FileOps.save itself stops at the
        // licence certificate of an unlicensed program) is read back by loading
        final StringWriter saved = new StringWriter();
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                FileOps.writeConstructionToWriter(saved, dispatcher.construction, dispatcher);
            }
        });
        action("actions.ClearAll()");
        assertEquals(0, count());
        Dispatcher.jobs.addJob(new UncachedJob() {
            public void execute() {
                FileOps.load(dispatcher, saved.toString(), true, new Hashtable());
            }
        });
        sync();
        assertEquals(pick, element("A").getAttribute(Attribute.colorAtt, null));
    }

    private static ColorTableView find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof ColorTableView && child.isShowing())
                return (ColorTableView) child;
            if (child instanceof Container) {
                ColorTableView found = find((Container) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void aValueThatIsNotANumberIsRefusedAndLeavesNoUndoStep() throws Throwable {
        final PGPoint a = point();
        final Tab tab = new Tab();
        tab.add(a);
        final int size = (Integer) a.getAttribute(Attribute.ptSizeAtt, null);
        final Dispatcher d = dispatcher;
        Dispatcher.jobs.addJob(UpdateJob.getJob(tab, Attribute.ptSizeAtt, new StringAttributeValue("big"), false, null, d, null));
        sync();
        assertEquals(size, a.getAttribute(Attribute.ptSizeAtt, null));
        action("actions.Undo()");
        assertEquals("the point was added one step before", 0, count());
        action("actions.Redo()");
        Dispatcher.jobs.addJob(UpdateJob.getJob(tab, Attribute.ptSizeAtt, new IntAttributeValue(12), false, null, d, null));
        sync();
        assertEquals(12, a.getAttribute(Attribute.ptSizeAtt, null));
        action("actions.Undo()");
        assertEquals(size, a.getAttribute(Attribute.ptSizeAtt, null));
    }

    @Test
    public void theFlowMenuSetsAnAttributeOnTheSelection() throws Throwable {
        PGPoint a = point();
        assertEquals(1.0, a.getAttribute(Attribute.visbilityAtt, null));
        mode("toolkit.flowmenu.FlowMenuInspector()");
        // out of the centre into the upper left sector (the opacity ring of eight values from
        // 0 to 1 opens), up into the top one, 0, and back to the centre, which picks it
        gesture(300, 200, 255, 155, 300, 136, 300, 200);
        assertEquals(0.0, a.getAttribute(Attribute.visbilityAtt, null));
    }
}
