/*
 * Checks the Simple Scripts dialog with a fresh driver for each test instance. After placing point
 * A, the test opens the dialog from the menu and finds its table by model type. It then types
 * scripts into rows and reads each result from column 2. It also checks the table height as rows
 * are added and cleared, and checks that a script moved A.
 */
package de.telnetec.actions.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;

/** Script > Simple Scripts…: a table of one-line scripts that keeps one empty row at its end. */
public class ScriptSimpleScriptsTest {

    private final ConstructDriver d;
    private JTable table;

    public ScriptSimpleScriptsTest() throws Exception {
        d = new ConstructDriver();
    }

    @Test
    public void rowsShowTheirResultsAndClearedRowsGo() throws Exception {
        d.points(0, 0);
        PGElement a = d.get("A");
        // A snapshot of the dialog count, compared at the end to show that no message dialog
        // appeared.
        int errors = MessageDialog.count;
        d.menu("Script", "Simple Scripts...");
        // Every window is scanned, but only a table that is showing and has the simple script
        // model is taken; if several match, the last one wins.
        for (Window w : Window.getWindows())
            for (JTable t : ConstructDriver.all(w, JTable.class))
                if (w.isShowing() && t.getModel() instanceof SimpleScriptTableModel)
                    table = t;
        assertNotNull("no table of simple scripts", table);
        enter(0, "sort([5,2,9,1])");
        enter(1, "A.xy=[1,1]");
        enter(2, "1+1");
        assertEquals("[1,2,5,9]", table.getValueAt(0, 2));
        assertEquals("2", table.getValueAt(2, 2));
        // Three filled rows plus the trailing empty one give a height of four rows.
        assertEquals("the new empty row shows", 4 * table.getRowHeight(), table.getHeight());
        // scripts count y upwards, the construction downwards
        ConstructDriver.assertAt(1, -1, a);
        enter(1, "");
        enter(2, "");
        // Clearing rows 1 and 2 removes them, leaving row 0 and the empty row.
        assertEquals(2, table.getRowCount());
        enter(0, "");
        assertEquals(1, table.getRowCount());
        assertNull("the cleared row keeps its result", table.getValueAt(0, 2));
        // With every script cleared, only the single empty row remains.
        assertEquals(table.getRowHeight(), table.getHeight());
        assertEquals("an error was reported", errors, MessageDialog.count);
    }

    /** Types the text into the operation cell of the row and ends the edit, as Enter does. */
    private void enter(final int row, final String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Column 1 holds the operation text; the result is read from column 2.
            table.editCellAt(row, 1);
            ((JTextField) table.getEditorComponent()).setText(text);
            // stopCellEditing commits the typed text to the model, which runs the script.
            table.getCellEditor().stopCellEditing();
        });
        d.sync();
        d.sync();
    }
}
