package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.EuclideanPort;

/** Starts the program through Cindy.main, as its users do (needs a display: Xvfb in CI). */
public class CindyStartTest {

    @Test
    public void versionArgumentPrintsTheVersionAndExits() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                "de.telnetec.Cindy", "-version").redirectErrorStream(false).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        assertEquals(Version.version, out);
    }

    @Test
    public void startOpensTheEuclideanWindowWithItsMenus() throws Exception {
        Cindy.main(new String[0]);
        ApplicationWindow w = null;
        for (int i = 0; i < 300 && (w = frontmost()) == null; i++)
            Thread.sleep(100);
        assertNotNull("no window opened", w);
        assertTrue(w.getPort() instanceof EuclideanPort);
        final ApplicationWindow window = w;
        final List<String> menus = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenuBar bar = window.getFrame().getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++)
                    menus.add(bar.getMenu(i).getText());
            }
        });
        assertEquals("[File, Edit, Modes, Windows, Script, Configuration, Help]", menus.toString());
        assertTrue(window.getFrame().isShowing());
    }

    private static ApplicationWindow frontmost() {
        Application a = Application.getApplication();
        return a == null ? null : a.getFrontmostWindow();
    }
}
