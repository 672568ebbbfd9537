package de.telnetec.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.LicenseManager;

/**
 * Rows that no positioning char ends get their place: the toolbar editor of the exercise editor's
 * "Choose tools" shows its preview and its Reset, OK and Cancel buttons; the licence dialog its OK.
 */
public class ToolbarEditorLicenceDialogTest {

    private static ConstructDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = new ConstructDriver();
    }

    /** The showing window whose title starts so, once it holds a button with this text. */
    private static Window window(String title, String button) throws Exception {
        for (int i = 0; i < 150; i++, Thread.sleep(100))
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
                if (w.isShowing() && t.startsWith(title) && buttons(w, button).size() > 0)
                    return w;
            }
        throw new AssertionError("no window " + title);
    }

    private static List<AbstractButton> buttons(Container c, String text) {
        List<AbstractButton> l = new ArrayList<AbstractButton>();
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                l.add((AbstractButton) k);
            else if (k instanceof Container)
                l.addAll(buttons((Container) k, text));
        }
        return l;
    }

    /** The one button with this text lies whole within the window's content, once laid out. */
    private static AbstractButton shown(Window w, String text) throws Exception {
        Container pane = ((RootPaneContainer) w).getContentPane();
        for (int i = 0;; i++, Thread.sleep(100)) {
            List<AbstractButton> l = buttons(w, text);
            Rectangle r = l.size() == 1 ? SwingUtilities.convertRectangle(l.get(0), new Rectangle(l.get(0).getSize()), pane) : null;
            boolean in = r != null && r.width > 0 && new Rectangle(pane.getSize()).contains(r);
            if (in || i == 30) {
                assertTrue(l.size() + " " + text + " at " + r + " in " + pane.getSize(), in);
                return l.get(0);
            }
        }
    }

    private static JTable table(Container c) {
        for (Component k : c.getComponents()) {
            JTable t = k instanceof JTable ? (JTable) k : k instanceof Container ? table((Container) k) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    private static void click(final Component c, final int x, final int y) throws Exception {
        for (final int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
        d.sync();
    }

    @Test
    public void toolbarEditorShowsItsPreviewAndOkKeepsAChange() throws Exception {
        d.menu("Edit", "Edit Exercise...");
        Window editor = window("Exercise Editor", "Choose tools");
        SwingUtilities.invokeAndWait(() -> buttons(editor, "Choose tools").get(0).doClick());
        Window w = window("Edit Toolbar", "OK");
        shown(w, "Give Hint");
        shown(w, "Cancel");
        SwingUtilities.invokeAndWait(shown(w, "Reset")::doClick);
        d.sync();
        shown(w, "Segment");

        JTable table = table(w);
        int row = 0;
        while (!"Parallel".equals(table.getValueAt(row, 3)))
            row++;
        Rectangle cell = table.getCellRect(row, 0, false);
        click(table, cell.x + cell.width / 2, cell.y + cell.height / 2);
        shown(w, "Parallel");
        SwingUtilities.invokeAndWait(shown(w, "OK")::doClick);
        int n = 0;
        for (String mode : d.dispatcher.getExerciseEngine().getModes())
            n += mode.contains("Parallel") ? 1 : 0;
        assertEquals(d.dispatcher.getExerciseEngine().getModes().toString(), 1, n);
    }

    @Test
    public void licenceDialogShowsItsOkAndRefusesAMadeUpLicence() throws Exception {
        new LicenseManager().showEnterLicenseDialog(d.window.getFrame());
        AbstractButton ok = shown(window("Enter License", "OK"), "OK");
        click(ok, ok.getWidth() / 2, ok.getHeight() / 2);
        Window no = window("No License Found", "OK");
        SwingUtilities.invokeAndWait(no::dispose);
        assertTrue(LicenseManager.isExpired());
    }
}
