/*
 * Drives one shared ConstructDriver, started once after user.home points at a fresh temporary
 * folder, so saved tools and preferences stay there. figure() clears the construction, draws A, B,
 * the line a and the midpoint C with the mouse, selects all and writes the selection as
 * construction text. The tests turn that text into a macro mode applied to new points, into a
 * custom tool saved to a .cdym file and loaded back, or into a cancelled make-tool dialog. The
 * last test writes and rereads the preferences.
 */
package de.telnetec.actions;

import static de.telnetec.modes.ConstructDriver.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.api.Main;
import de.telnetec.controls.FileOps;
import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.awtimpl.ImageButton;

/** Tools made from a construction: the macro mode, custom tools saved and loaded, a toolbar chosen for good. */
public class EditMacroTest {

    private static ConstructDriver u;
    private static File home;

    @BeforeClass
    public static void open() throws Exception {
        home = Files.createTempDirectory("edit-home").toFile();
        System.setProperty("user.home", home.getPath());
        u = new ConstructDriver();
    }

    /** Points A and B, the line a through them and their midpoint C, all selected. */
    private static String figure() throws Exception {
        u.action("actions.ClearAll()");
        u.tool("modes.SingleAdd()");
        // Two clicks make A and B. Dragging between the same pixels with Join and then with Mid
        // builds the line through them and their midpoint, four elements in all.
        u.clickAt(u.port, 100, 100);
        u.clickAt(u.port, 300, 160);
        u.tool("modes.MultiAdd(algorithms.Join)");
        u.dragAt(u.port, 100, 100, 300, 160);
        u.tool("modes.MultiAdd(algorithms.Mid)");
        u.dragAt(u.port, 100, 100, 300, 160);
        assertEquals(4, u.elements().size());
        u.action("actions.SelectAll()");
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // what Copy and "Make Tool from Selection" write of the selection
        u.dispatcher.construction.write(out, true, false, new ParserHelper(out), new ArrayList<PGElement>());
        out.flush();
        return sw.toString();
    }

    @Test
    public void aMacroAppliedToNewPointsBuildsTheSameFigure() throws Exception {
        String text = figure();
        // the tool as a toolbar makes it (making it rebuilds the windows)
        String macro = "modes.MacroMode(" + FileOps.quote(text) + ")";
        u.tool(macro);
        // The two new free points are expected under the next names, D and E.
        u.tool("modes.SingleAdd()");
        u.clickAt(u.port, 150, 300);
        u.clickAt(u.port, 350, 260);
        PGPoint p = (PGPoint) u.dispatcher.construction.findElementByName("D"), q = (PGPoint) u.dispatcher.construction.findElementByName("E");
        assertNotNull(p);
        assertNotNull(q);
        u.tool(macro);
        u.clickAt(u.port, 150, 300);
        u.clickAt(u.port, 350, 260);
        // Applying the macro to D and E adds its line and midpoint, so the 6 elements become 8.
        assertEquals("a line and a midpoint more", 8, u.elements().size());
        int lines = 0, mids = 0;
        for (Object o : u.dispatcher.construction.pgelements) {
            PGElement e = (PGElement) o;
            ArrayList<PGElement> in = new ArrayList<PGElement>();
            for (PGElement i : e.algorithm.getInput())
                in.add(i);
            // Only elements built on both D and E count, so exactly one line and one point are
            // expected.
            if (in.contains(p) && in.contains(q)) {
                if (e instanceof PGLine) lines++;
                if (e instanceof PGPoint) mids++;
            }
        }
        assertEquals(1, lines);
        assertEquals(1, mids);
        u.action("actions.Undo()");
        // A single undo removes both outputs, taking 8 elements back to 6.
        assertEquals("the macro is one step", 6, u.elements().size());
    }

    @Test
    public void customToolsSavedAndLoadedWorkAgain() throws Exception {
        final String text = figure();
        // what OK in the "Make Tool from Selection" dialog does
        u.job(() -> u.dispatcher.addCustomToolAction(text + "kernel.setMacroName(\"Fig\");", "Fig"));
        File file = new File(home, "tools.cdym");
        // The answer is queued before the action fires, and awaitAnswers waits until the file
        // dialog has taken it.
        u.answer(file(file));
        u.fire("actions.DumpMacros()", false);
        u.awaitAnswers();
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("customActionScripts"));

        u.action("actions.ClearAll()");
        // the tool's "delete" popup item
        String source = u.dispatcher.getAssignments().getAllScripts("customActionScripts").get(0).getSource();
        u.action("actions.DeleteToolFromToolbar(" + FileOps.quote(source) + ")");
        assertEquals(0, u.dispatcher.getAssignments().getAllScripts("customActionScripts").size());
        final File own = new File(home, "own.cdy");
        u.job(() -> {
            // The construction gets its own file first, so the later check shows that loading
            // tools does not replace it.
            u.dispatcher.setFile(own);
            // the top toolbar that shows the construction's tools, whatever another test chose
            u.dispatcher.setMetaToolbarIdent("top", "default", false);
        });
        u.answer(file(file));
        u.fire("actions.LoadMacros()", false);
        u.awaitAnswers();
        ImageButton b = null;
        // Polls for up to about 10 seconds for the button. After sync the button is looked up
        // again, in case the windows were rebuilt.
        for (int i = 0; i < 100 && (b = tool(u.window.getFrame())) == null; i++)
            Thread.sleep(100);
        assertNotNull("no tool button", b);
        u.sync();
        b = tool(u.window.getFrame());
        assertEquals("the construction keeps its file", "own.cdy", u.dispatcher.filename);
        assertEquals(0, u.elements().size());
        // the loaded tool's button: a right-click (its popup comes with the press here) pastes nothing
        press(b, MouseEvent.BUTTON3, true);
        assertEquals(0, u.elements().size());
        // A left click applies the tool to the empty construction and gives the four elements of
        // the figure.
        press(b, MouseEvent.BUTTON1, false);
        assertEquals(4, u.elements().size());
    }

    @Test
    public void theMakeToolDialogLeavesNoPreviewKernelRunning() throws Exception {
        figure();
        // Counting registered kernels before and after shows whether the dialog's preview kernel
        // is gone after Cancel.
        int kernels = Dispatcher.registry.size();
        // "Make Tool from Selection..." opened and cancelled
        u.answer(ConstructDriver.button("Cancel"));
        u.fire("actions.MakeButtonFromClipboard()", false);
        u.awaitAnswers();
        assertEquals("kernels running", kernels, Dispatcher.registry.size());
    }

    private static void press(final ImageButton b, final int button, final boolean popup) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Press and release share a time and the position (5, 5); only the press carries
                // the popup flag and the button mask.
                int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
                long t = System.currentTimeMillis();
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, t, mask, 5, 5, 1, popup, button));
                b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, t, 0, 5, 5, 1, false, button));
            }
        });
        u.sync();
    }

    /** The toolbar button of the loaded tool, once it shows the tool's icon. */
    private static ImageButton tool(Container c) {
        // The tool is recognised as the first real image button whose label contains Mid(.
        for (ImageButton b : ConstructDriver.all(c, ImageButton.class))
            if (b.isReallyImageButton() && String.valueOf(b.getLabel()).contains("Mid("))
                return b;
        return null;
    }

    @Test
    public void aToolbarChosenForTheTopIsKeptAfterARestart() throws Exception {
        u.topToolbar("View Toolbar");
        assertEquals("port", u.dispatcher.getMetaToolbarIdent("top"));
        // quitting writes the settings, starting reads them again
        Preferences.writeUserPreferences();
        Preferences.loadUserDefaults("cinderella2");
        // A fresh kernel started after the preferences are reloaded must read the same toolbar
        // choice.
        Dispatcher fresh = Dispatcher.getKernel(Main.startKernel());
        assertEquals("port", fresh.getMetaToolbarIdent("top"));
        assertEquals("port", Preferences.getString("cinderella.curtoolbarident.top"));
    }
}
