package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.LicenseManager;

/** The help menu's actions, run from the program's own menu entries. */
public class MiscHelpMenuTest {

    static ConstructDriver u;
    static ApplicationWindow w;

    @BeforeClass
    public static void start() throws Exception {
        u = new ConstructDriver();
        w = u.window;
    }

    static void run(String action, boolean shift) throws Exception {
        u.fire(action, shift);
    }

    static Window waitFor(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window x : Window.getWindows()) {
                String t = x instanceof Dialog ? ((Dialog) x).getTitle() : x instanceof Frame ? ((Frame) x).getTitle() : null;
                if (x.isShowing() && title.equals(t))
                    return x;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    static String text(Window x) throws Exception {
        final StringBuilder sb = new StringBuilder();
        SwingUtilities.invokeAndWait(() -> collect(x, sb));
        return sb.toString();
    }

    static void collect(Container c, StringBuilder sb) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane)
                sb.append(((JOptionPane) k).getMessage());
            if (k instanceof TextArea)
                sb.append(((TextArea) k).getText());
            if (k instanceof Container)
                collect((Container) k, sb);
        }
    }

    static void close(Window x) throws Exception {
        SwingUtilities.invokeAndWait(() -> x.dispose());
    }

    @Test
    public void helpMenuOffersItsEntries() throws Exception {
        final List<String> items = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            JMenu help = w.getFrame().getJMenuBar().getMenu(w.getFrame().getJMenuBar().getMenuCount() - 1);
            for (Component k : help.getMenuComponents())
                if (k instanceof AbstractButton)
                    items.add(((AbstractButton) k).getText());
        });
        assertTrue(items.toString(), items.containsAll(java.util.Arrays.asList("Help", "Contents", "About", "Debug")));
    }

    @Test
    public void aboutShowsVersionAndLicenceAndWithShiftTheDiagnostics() throws Exception {
        run("actions.About()", false);
        Window about = waitFor("About Cindy");
        String plain = text(about);
        close(about);
        assertTrue(plain, plain.contains("Version: " + Version.version));
        assertTrue(plain, plain.contains("Unregistered Evaluation Copy"));
        assertTrue(plain, !plain.contains("Free Memory"));
        run("actions.About()", true);
        about = waitFor("About Cindy");
        String diag = text(about);
        close(about);
        assertTrue(diag, diag.contains("Free Memory") && diag.contains("Java"));
    }

    @Test
    public void debugOpensTheThreadDump() throws Exception {
        run("actions.Debug()", false);
        Window dump = waitFor("Debug Info");
        String s = text(dump);
        close(dump);
        assertTrue(s, s.contains("JobExecutor") && s.contains("RUNNABLE"));
    }

    @Test
    public void contentsOpensTheManualPageInTheInstallDirectory() throws Exception {
        URL expected = new URL(Application.getInstallDirFromJar().toURI().toURL(), "doc/help/index.html");
        assertEquals(expected, Contents.getHelpLoc("manual"));
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            // no browser here: the action reaches the browser call, which says so
            run("actions.Contents()", false);
            close(waitFor("No Browser"));
        }
    }

    @Test
    public void licenceDialogRefusesAMadeUpKeyAndTheProgramStaysUnlicensed() throws Exception {
        new LicenseManager().showEnterLicenseDialog(w.getFrame());
        final Window dialog = waitFor("Enter License");
        SwingUtilities.invokeAndWait(() -> {
            JTextComponent area = find(dialog, JTextComponent.class);
            area.setText("license.name=Made Up\nlicense.organization=Nobody\nlicense.expires=4102444800000\n"
                    + "license.code=MC0CFQCqqqqqqqqqqqqqqqqqqqqqqqqqqqIUVVVVVVVVVVVVVVVVVVVVVVVVVVU=\n");
            ConstructDriver.find(dialog, "OK").doClick();
        });
        close(waitFor("No License Found"));
        assertTrue(LicenseManager.isExpired());
        assertEquals("Unregistered Evaluation Copy", LicenseManager.getName());
        assertEquals(null, Preferences.getString("license.code", null));
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
