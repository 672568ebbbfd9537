/*
 * Changes attributes of a single point through the inspector's colour table, a directly queued
 * UpdateJob and the flow menu. It checks undo and redo, a save-and-load round trip through a
 * StringWriter, and the text-size default stored in the preferences. point() empties the
 * construction, adds a point with the SingleAdd tool, switches to Move and selects the point,
 * named A. After each interaction, u.sync runs before attributes are read.
 */
package de.telnetec.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.controls.ColorTableView;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.OS;

/** The inspector opened from the edit menu, and the flow menu, change the attributes of the selected elements. */
public class EditInspectorTest {

    private static ConstructDriver u;

    @BeforeClass
    public static void open() throws Throwable {
        u = new ConstructDriver();
    }

    private static PGPoint point() throws Throwable {
        // The lookup by the name A below relies on ClearAll leaving the new point as the only
        // element.
        u.action("actions.ClearAll()");
        u.tool("modes.SingleAdd()");
        u.clickAt(u.port, 120, 120);
        u.tool("modes.Move()");
        PGPoint a = (PGPoint) u.dispatcher.construction.findElementByName("A");
        u.select(a);
        return a;
    }

    @Test
    public void aColourPickedInTheInspectorChangesTheElementAndSurvivesSaveAndLoad() throws Throwable {
        PGPoint a = point();
        // The colour is stored as an integer index.
        int before = (Integer) a.getAttribute(Attribute.colorAtt, null);
        u.action("actions.Inspect()");
        u.sync();
        u.select(a);
        ColorTableView colours = null;
        // Waits up to 100 × 100 ms for a ColorTableView that is showing.
        for (int i = 0; i < 100 && (colours = find(Inspector.getInstance().myContainer)) == null; i++) {
            Thread.sleep(100);
            u.sync();
        }
        assertNotNull("the inspector shows no colours for the selected point", colours);
        // Takes 4 when the point already has 3, and 3 otherwise, so the pick always differs from
        // the old value.
        final int pick = before == 3 ? 4 : 3;
        // The button at index pick is expected to set colour index pick.
        final Component button = colours.getComponent(pick);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A full press, release and click with button 1 at (3,3) inside the button.
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, OS.BUTTON1_MASK, 3, 3, 1, false));
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, OS.BUTTON1_MASK, 3, 3, 1, false));
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, OS.BUTTON1_MASK, 3, 3, 1, false));
            }
        });
        u.sync();
        assertEquals(pick, a.getAttribute(Attribute.colorAtt, null));
        // Undo brings back the old colour, and redo the picked one.
        u.action("actions.Undo()");
        assertEquals(before, a.getAttribute(Attribute.colorAtt, null));
        u.action("actions.Redo()");
        assertEquals(pick, a.getAttribute(Attribute.colorAtt, null));

        // the construction text that saving writes into the file is read back by loading
        final StringWriter saved = new StringWriter();
        // The construction is written to a StringWriter, the construction is cleared, and it is
        // loaded back from that text.
        u.job(() -> FileOps.writeConstructionToWriter(saved, u.dispatcher.construction, u.dispatcher));
        u.action("actions.ClearAll()");
        assertEquals(0, u.elements().size());
        u.job(() -> FileOps.load(u.dispatcher, saved.toString(), true, new Hashtable()));
        u.sync();
        assertEquals(pick, u.dispatcher.construction.findElementByName("A").getAttribute(Attribute.colorAtt, null));
    }

    private static ColorTableView find(Container c) {
        for (ColorTableView v : ConstructDriver.all(c, ColorTableView.class))
            if (v.isShowing())
                return v;
        return null;
    }

    @Test
    public void aValueThatIsNotANumberIsRefusedAndLeavesNoUndoStep() throws Throwable {
        final PGPoint a = point();
        // The Tab holds the point as the single target of the update jobs below.
        final Tab tab = new Tab();
        tab.add(a);
        final int size = (Integer) a.getAttribute(Attribute.ptSizeAtt, null);
        final Dispatcher d = u.dispatcher;
        // "big" is not a number, so the point size must stay unchanged.
        Dispatcher.jobs.addJob(UpdateJob.getJob(tab, Attribute.ptSizeAtt, new StringAttributeValue("big"), false, null, d, null));
        u.sync();
        assertEquals(size, a.getAttribute(Attribute.ptSizeAtt, null));
        // One undo removes the point itself, so the refused change left no undo step.
        u.action("actions.Undo()");
        assertEquals("the point was added one step before", 0, u.elements().size());
        u.action("actions.Redo()");
        // A valid size of 12 is applied, and a single undo takes it back.
        Dispatcher.jobs.addJob(UpdateJob.getJob(tab, Attribute.ptSizeAtt, new IntAttributeValue(12), false, null, d, null));
        u.sync();
        assertEquals(12, a.getAttribute(Attribute.ptSizeAtt, null));
        u.action("actions.Undo()");
        assertEquals(size, a.getAttribute(Attribute.ptSizeAtt, null));
    }

    @Test
    public void aStoredDefaultTextSizeWithAFractionIsReadBackAtTheNextStart() throws Throwable {
        // The old values are kept so the finally block can restore the user's preferences.
        final Properties user = Preferences.getProperties();
        final Object store = user.get("cinderella.defaults.store");
        final Object size = user.get("cinderella.defaults.font.size");
        try {
            // With storing on, setting the default writes it into the preferences.
            Preferences.setUserDefault("cinderella.defaults.store", true);
            u.job(() -> {
                try {
                    u.dispatcher.defaults.setAttribute(Attribute.textSizeAtt, new DoubleAttributeValue(14.5));
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            });
            // the next start reads the stored defaults anew
            assertEquals(14.5, new Defaults(u.dispatcher).getDefaultTextSize(), 0);
        } finally {
            // Both keys are removed, and only those that had a value before are put back.
            user.remove("cinderella.defaults.store");
            user.remove("cinderella.defaults.font.size");
            if (store != null)
                user.put("cinderella.defaults.store", store);
            if (size != null)
                user.put("cinderella.defaults.font.size", size);
        }
    }

    @Test
    public void theFlowMenuSetsAnAttributeOnTheSelection() throws Throwable {
        PGPoint a = point();
        // Visibility starts at 1.0.
        assertEquals(1.0, a.getAttribute(Attribute.visbilityAtt, null));
        u.tool("toolkit.flowmenu.FlowMenuInspector()");
        // out of the centre into the upper left sector (the opacity ring of eight values from
        // 0 to 1 opens), up into the top one, 0, and back to the centre, which picks it
        u.gesture(u.port, 300, 200, 255, 155, 300, 136, 300, 200);
        assertEquals(0.0, a.getAttribute(Attribute.visbilityAtt, null));
    }
}
