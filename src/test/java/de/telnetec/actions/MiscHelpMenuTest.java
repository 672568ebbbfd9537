/*
 * Tests the help menu through one driver started for the whole class. Each test fires an action by
 * name, finds the window it opens by its title, and collects that window's text on the event
 * thread. The window is disposed before any assertion, so a failed check does not leave it open.
 * The last two tests check that the install directory is the parent of the class folder, and that
 * the help location is resolved under it.
 */
package de.telnetec.actions;

import static de.telnetec.modes.ConstructDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.TextArea;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.Application;
import de.telnetec.Cindy;
import de.telnetec.Version;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.modes.ConstructDriver;

/** The help menu's actions, run from the program's own menu entries. */
public class MiscHelpMenuTest {

    /**
     * Shared by every test and set once in start(), so all tests act on the same window.
     */
    static ConstructDriver u;
    static ApplicationWindow w;

    @BeforeClass
    public static void start() throws Exception {
        u = new ConstructDriver();
        w = u.window;
    }

    /**
     * The shift flag reaches the driver's fire call; the About test uses it to ask for the longer
     * diagnostic text.
     */
    static void run(String action, boolean shift) throws Exception {
        u.fire(action, shift);
    }

    static String text(Window x) throws Exception {
        final StringBuilder sb = new StringBuilder();
        // invokeAndWait reads the component tree on the event thread and returns only once the
        // builder is complete.
        SwingUtilities.invokeAndWait(() -> collect(x, sb));
        return sb.toString();
    }

    static void collect(Container c, StringBuilder sb) {
        // Only option pane messages and AWT TextArea contents are gathered, in the order the
        // driver's walk yields them. Other text components add nothing. A message object is
        // appended through String.valueOf.
        for (Component k : ConstructDriver.all(c, Component.class)) {
            if (k instanceof JOptionPane)
                sb.append(((JOptionPane) k).getMessage());
            if (k instanceof TextArea)
                sb.append(((TextArea) k).getText());
        }
    }

    static void close(Window x) throws Exception {
        SwingUtilities.invokeAndWait(() -> x.dispose());
    }

    @Test
    public void helpMenuOffersItsEntries() throws Exception {
        final List<String> items = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            // The help menu is taken to be the last menu of the frame's menu bar.
            JMenu help = w.getFrame().getJMenuBar().getMenu(w.getFrame().getJMenuBar().getMenuCount() - 1);
            // getMenuComponents also returns separators, so only buttons are kept for their text.
            for (Component k : help.getMenuComponents())
                if (k instanceof AbstractButton)
                    items.add(((AbstractButton) k).getText());
        });
        // containsAll means extra entries and the order of entries do not matter; the message
        // prints the list found.
        assertTrue(items.toString(), items.containsAll(java.util.Arrays.asList("Help", "Contents", "About", "Debug")));
    }

    @Test
    public void aboutShowsVersionAndLicenceAndWithShiftTheDiagnostics() throws Exception {
        run("actions.About()", false);
        Window about = window("About Cindy", null);
        String plain = text(about);
        // Closing before the asserts leaves no About window behind for the shifted run, which
        // looks for the same title.
        close(about);
        assertTrue(plain, plain.contains("Version: " + Version.version));
        assertTrue(plain, plain.contains("Unregistered Evaluation Copy"));
        // Without shift, the diagnostics part must be absent.
        assertTrue(plain, !plain.contains("Free Memory"));
        run("actions.About()", true);
        about = window("About Cindy", null);
        String diag = text(about);
        close(about);
        assertTrue(diag, diag.contains("Free Memory") && diag.contains("Java"));
    }

    @Test
    public void debugOpensTheThreadDump() throws Exception {
        run("actions.Debug()", false);
        Window dump = window("Debug Info", null);
        String s = text(dump);
        close(dump);
        assertTrue(s, s.contains("JobExecutor") && s.contains("RUNNABLE"));
    }

    @Test
    public void installDirectoryIsTheFolderHoldingTheClasses() throws Exception {
        // The code source URL goes through a URI to a File; for a class folder such as
        // build/classes, the expected install directory is build.
        File classes = new File(Cindy.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        assertEquals(classes.getParentFile(), Application.getInstallDirFromJar());
    }

    @Test
    public void contentsOpensTheManualPageInTheInstallDirectory() throws Exception {
        // File.toURI ends an existing directory with a slash, so the relative spec resolves below
        // it, giving installdir/doc/help/index.html.
        URL expected = new URL(Application.getInstallDirFromJar().toURI().toURL(), "doc/help/index.html");
        assertEquals(expected, Contents.getHelpLoc("manual"));
        // The action is fired only where browsing is unsupported, so it can be checked by the
        // window it shows instead of a browser opening.
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            // no browser here: the action reaches the browser call, which says so
            run("actions.Contents()", false);
            close(window("No Browser", null));
        }
    }
}
