package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.modes.ConstructDriver;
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
        // unlicensed, the program runs in demo mode (Cindy.main here may have added the suffix already)
        assertEquals(Version.version.replaceAll("DEMO$", "") + "DEMO", out);
    }

    @Test
    public void startOpensTheEuclideanWindowWithItsMenus() throws Exception {
        final ApplicationWindow window = new ConstructDriver().window;
        assertTrue(window.getPort() instanceof EuclideanPort);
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
}
