/*
 * Opens the toolbar editor from the exercise editor and checks that the number of ticked rows
 * equals the exercise's mode count, then unticks the Segment row and presses OK. The test keeps
 * the vector from getModes and reads it again afterwards, so it expects OK to change that very
 * list, leaving it one entry shorter and without Segment.
 */
package de.telnetec.controls;

import static de.telnetec.modes.ConstructDriver.all;
import static de.telnetec.modes.ConstructDriver.find;
import static de.telnetec.modes.ConstructDriver.press;
import static de.telnetec.modes.ConstructDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/**
 * Edit Exercise... > Choose tools: the exercise keeps its tools with full package names; the
 * editor shows each of them ticked, and a click on a ticked one takes it out.
 */
public class ChooseToolsTest {

    @Test
    public void theExercisesToolsShowTickedAndAClickTakesOneOut() throws Exception {
        ConstructDriver d = new ConstructDriver();
        Vector<String> modes = d.dispatcher.getExerciseEngine().getModes();
        d.menu("Edit", "Edit Exercise...");
        press(window("Exercise Editor", "Choose tools"), "Choose tools");
        Window w = window("Edit Toolbar", "OK");
        JTable table = all(w, JTable.class).get(0);
        int ticked = 0, segment = -1;
        // Column 0 holds the tick and column 3 the tool's name; if no row is named Segment,
        // segment stays -1.
        for (int row = 0; row < table.getRowCount(); row++) {
            ticked += Boolean.TRUE.equals(table.getValueAt(row, 0)) ? 1 : 0;
            segment = "Segment".equals(table.getValueAt(row, 3)) ? row : segment;
        }
        assertEquals(modes.toString(), modes.size(), ticked);

        Rectangle cell = table.getCellRect(segment, 0, false);
        // The click goes to the middle of the tick cell, and OK is clicked on the event thread.
        d.clickAt(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
        SwingUtilities.invokeAndWait(find(w, "OK")::doClick);
        assertEquals(ticked - 1, modes.size());
        assertFalse(modes.toString(), modes.toString().contains("Segment"));
    }
}
