package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.Window;
import java.io.File;
import java.io.StringWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.api.Main;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;

/** Tools made from a construction: the macro mode, custom tools saved and loaded, a toolbar chosen for good. */
public class EditMacroTest extends EditTestSupport {

    @BeforeClass
    public static void open() throws Exception {
        // the plain AWT file dialog, which the test can fill in
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        start();
    }

    /** Points A and B, the line a through them and their midpoint C, all selected. */
    private static String figure() throws Exception {
        action("actions.ClearAll()");
        mode("modes.SingleAdd()");
        click(100, 100);
        click(300, 160);
        mode("modes.MultiAdd(algorithms.Join)");
        drag(100, 100, 300, 160);
        mode("modes.MultiAdd(algorithms.Mid)");
        drag(100, 100, 300, 160);
        assertEquals(4, count());
        action("actions.SelectAll()");
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // what Copy and "Make Tool from Selection" write of the selection
        dispatcher.construction.write(out, true, false, new ParserHelper(out), new ArrayList<PGElement>());
        out.flush();
        return sw.toString();
    }

    @Test
    public void aMacroAppliedToNewPointsBuildsTheSameFigure() throws Exception {
        String text = figure();
        // the tool as a toolbar makes it (making it rebuilds the windows)
        String macro = "modes.MacroMode(" + FileOps.quote(text) + ")";
        mode(macro);
        mode("modes.SingleAdd()");
        click(150, 300);
        click(350, 260);
        PGPoint p = (PGPoint) element("D"), q = (PGPoint) element("E");
        assertNotNull(p);
        assertNotNull(q);
        mode(macro);
        click(150, 300);
        click(350, 260);
        assertEquals("a line and a midpoint more", 8, count());
        int lines = 0, mids = 0;
        for (Object o : dispatcher.construction.pgelements) {
            PGElement e = (PGElement) o;
            ArrayList<PGElement> in = new ArrayList<PGElement>();
            for (PGElement i : e.algorithm.getInput())
                in.add(i);
            if (in.contains(p) && in.contains(q)) {
                if (e instanceof PGLine) lines++;
                if (e instanceof PGPoint) mids++;
            }
        }
        assertEquals(1, lines);
        assertEquals(1, mids);
        action("actions.Undo()");
        assertEquals("the macro is one step", 6, count());
    }

    @Test
    public void customToolsSavedAndLoadedWorkAgain() throws Exception {
        final String text = figure();
        Dispatcher.jobs.addJob(new de.telnetec.kernel.UncachedJob() {
            public void execute() {
                // what OK in the "Make Tool from Selection" dialog does
                dispatcher.addCustomToolAction(text + "kernel.setMacroName(\"Fig\");", "Fig");
            }
        });
        sync();
        File file = new File(home, "tools.cdym");
        fire("actions.DumpMacros()");
        answerFileDialog(file);
        for (int i = 0; i < 100 && !file.exists(); i++)
            Thread.sleep(50);
        sync();
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("customActionScripts"));

        action("actions.ClearAll()");
        // the tool's "delete" popup item
        String source = dispatcher.getAssignments().getAllScripts("customActionScripts").get(0).getSource();
        action("actions.DeleteToolFromToolbar(" + FileOps.quote(source) + ")");
        assertEquals(0, dispatcher.getAssignments().getAllScripts("customActionScripts").size());
        fire("actions.LoadMacros()");
        answerFileDialog(file);
        for (int i = 0; i < 100 && dispatcher.getAssignments().getAllScripts("customActionScripts").isEmpty(); i++)
            sync();
        assertTrue(dispatcher.getDispatcherToolbar().startsWith("actions.MacroButton("));
        assertEquals(0, count());
        // the tool from the loaded file, as its toolbar button runs it
        action(dispatcher.getDispatcherToolbar().replaceAll(";$", ""));
        assertEquals(4, count());
    }

    /** Picks the file in the file dialog that the action opened. */
    private static void answerFileDialog(final File file) throws Exception {
        FileDialog fd = null;
        for (int i = 0; i < 100 && fd == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing())
                    fd = (FileDialog) w;
            Thread.sleep(50);
        }
        assertNotNull("no file dialog", fd);
        final FileDialog dialog = fd;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.setDirectory(file.getParent());
                dialog.setFile(file.getName());
            }
        });
        Thread.sleep(300);
        // its OK button, bottom left
        Robot robot = new Robot();
        Rectangle r = dialog.getBounds();
        robot.mouseMove(r.x + 25, r.y + r.height - 22);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 0; i < 100 && dialog.isShowing(); i++)
            Thread.sleep(50);
    }

    @Test
    public void aToolbarChosenForTheTopIsKeptAfterARestart() throws Exception {
        fire("actions.CustomizeToolbar(top)");
        JComboBox<?> types = null;
        for (int i = 0; i < 100 && types == null; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && types == null)
                    types = combo(w);
            Thread.sleep(50);
        }
        assertNotNull("no toolbar chooser", types);
        final JComboBox<?> combo = types;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < combo.getItemCount(); i++)
                    if (combo.getItemAt(i).toString().equals("View Toolbar"))
                        combo.setSelectedIndex(i);
            }
        });
        sync();
        assertEquals("port", dispatcher.getMetaToolbarIdent("top"));
        // quitting writes the settings, starting reads them again
        Preferences.writeUserPreferences();
        Preferences.loadUserDefaults("cinderella2");
        Dispatcher fresh = Dispatcher.getKernel(Main.startKernel());
        assertEquals("port", fresh.getMetaToolbarIdent("top"));
        assertEquals("port", Preferences.getString("cinderella.curtoolbarident.top"));
    }

    private static JComboBox<?> combo(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JComboBox && String.valueOf(((JComboBox<?>) child).getSelectedItem()).endsWith("Toolbar"))
                return (JComboBox<?>) child;
            if (child instanceof java.awt.Container) {
                JComboBox<?> found = combo((java.awt.Container) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
