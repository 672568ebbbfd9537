/*
 * Opens dialogs through a shared driver and checks that their buttons are laid out whole inside
 * the window's content pane. The toolbar editor test presses Reset, selects the Parallel row,
 * confirms with OK and expects Parallel exactly once among the exercise engine's modes. The
 * licence test enters a made-up licence and expects it to be refused: the copy stays expired and
 * unregistered, and no licence code is stored.
 */
package de.telnetec.controls;

import static de.telnetec.modes.ConstructDriver.all;
import static de.telnetec.modes.ConstructDriver.press;
import static de.telnetec.modes.ConstructDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.LicenseManager;

/**
 * Rows that no positioning char ends get their place: the toolbar editor of the exercise editor's
 * "Choose tools" shows its preview and its Reset, OK and Cancel buttons; the licence dialog its OK,
 * which refuses a made-up licence.
 */
public class ToolbarEditorLicenceDialogTest {

    private static ConstructDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = new ConstructDriver();
    }

    /**
     * Collects every AbstractButton under c whose text matches exactly; the list may be empty or
     * hold several buttons.
     */
    private static List<AbstractButton> buttons(Container c, String text) {
        List<AbstractButton> l = new ArrayList<AbstractButton>();
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText()))
                l.add(b);
        return l;
    }

    /** The one button with this text lies whole within the window's content, once laid out. */
    private static AbstractButton shown(Window w, String text) throws Exception {
        // The content pane is the reference: the button's bounds are converted into its
        // coordinates before the containment test.
        Container pane = ((RootPaneContainer) w).getContentPane();
        // Tries 31 times, with 100 ms sleeps between them, because the sleep in the update part
        // runs only after a failed try; that gives layout about 3 seconds.
        for (int i = 0;; i++, Thread.sleep(100)) {
            List<AbstractButton> l = buttons(w, text);
            // r stays null when no button or more than one button carries the text, so duplicates
            // count as not shown.
            Rectangle r = l.size() == 1 ? SwingUtilities.convertRectangle(l.get(0), new Rectangle(l.get(0).getSize()), pane) : null;
            // A zero-width button counts as not laid out, even when its position lies inside the
            // pane.
            boolean in = r != null && r.width > 0 && new Rectangle(pane.getSize()).contains(r);
            if (in || i == 30) {
                // Reached on success or on the last try; on failure the message gives the match
                // count, the rectangle and the pane size.
                assertTrue(l.size() + " " + text + " at " + r + " in " + pane.getSize(), in);
                return l.get(0);
            }
        }
    }

    @Test
    public void toolbarEditorShowsItsPreviewAndOkKeepsAChange() throws Exception {
        d.menu("Edit", "Edit Exercise...");
        Window editor = window("Exercise Editor", "Choose tools");
        press(editor, "Choose tools");
        Window w = window("Edit Toolbar", "OK");
        shown(w, "Give Hint");
        shown(w, "Cancel");
        SwingUtilities.invokeAndWait(shown(w, "Reset")::doClick);
        d.sync();
        shown(w, "Segment");

        JTable table = all(w, JTable.class).get(0);
        int row = 0;
        // Scans column 3 for "Parallel"; the loop has no bound, so a missing row ends in an
        // exception from getValueAt past the last row.
        while (!"Parallel".equals(table.getValueAt(row, 3)))
            row++;
        Rectangle cell = table.getCellRect(row, 0, false);
        // Clicks the middle of column 0 in that row.
        d.clickAt(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
        shown(w, "Parallel");
        SwingUtilities.invokeAndWait(shown(w, "OK")::doClick);
        // Counts the modes whose name contains Parallel; exactly one is expected, so an entry
        // added twice fails.
        int n = 0;
        for (String mode : d.dispatcher.getExerciseEngine().getModes())
            n += mode.contains("Parallel") ? 1 : 0;
        assertEquals(d.dispatcher.getExerciseEngine().getModes().toString(), 1, n);
    }

    @Test
    public void licenceDialogShowsItsOkAndRefusesAMadeUpLicence() throws Exception {
        new LicenseManager().showEnterLicenseDialog(d.window.getFrame());
        Window dialog = window("Enter License", "OK");
        // The licence text is set on the event thread, where Swing components are meant to be
        // changed.
        SwingUtilities.invokeAndWait(() -> all(dialog, JTextComponent.class).get(0).setText("license.name=Made Up\n"
                + "license.organization=Nobody\nlicense.expires=4102444800000\n"
                + "license.code=MC0CFQCqqqqqqqqqqqqqqqqqqqqqqqqqqqIUVVVVVVVVVVVVVVVVVVVVVVVVVVU=\n"));
        d.click(shown(dialog, "OK"));
        // Refusal shows a "No License Found" window, which is disposed so it cannot block later
        // tests.
        Window no = window("No License Found", "OK");
        SwingUtilities.invokeAndWait(no::dispose);
        assertTrue(LicenseManager.isExpired());
        assertEquals("Unregistered Evaluation Copy", LicenseManager.getName());
        assertEquals(null, Preferences.getString("license.code", null));
    }
}
