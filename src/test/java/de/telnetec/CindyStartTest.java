package de.telnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;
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

    /**
     * File > Quit with a changed construction shown in two views asks whether to save it. Played in
     * a program of its own, since quitting ends it.
     */
    @Test
    public void quitAsksToSaveAChangedConstructionShownInTwoViews() throws Exception {
        assertEquals("asked to save", runAlone(QuitWithTwoViews.class));
    }

    /**
     * Opening a page that shows a recorded capture, whose view names no construction file, shows
     * that view. Played in a program of its own, as it leaves a kernel running.
     */
    @Test
    public void openingACapturePageShowsItsView() throws Exception {
        assertEquals("view shown", runAlone(OpenCapturePage.class));
    }

    /** Runs the main method of this class in a program of its own and returns the last line it printed. */
    private static String runAlone(Class<?> main) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp",
                System.getProperty("java.class.path"), main.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        if (!p.waitFor(60, TimeUnit.SECONDS))
            p.destroyForcibly();
        return out.substring(out.lastIndexOf('\n') + 1);
    }

    /** Changes the construction, opens a second view and quits; says whether the save question came up. */
    public static class QuitWithTwoViews {
        public static void main(String[] args) {
            try {
                ConstructDriver u = new ConstructDriver();
                u.dispatcher.construction.hasChanged = true; // not saved yet
                u.action("actions.OpenPort(EuclideanPort)");
                u.fire("actions.Quit()", false);
                ConstructDriver.window("Quit", "Cancel");
                System.out.println("asked to save");
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                System.out.flush();
                Runtime.getRuntime().halt(0);
            }
        }
    }

    /** Opens a capture page as File > Open does once it is chosen; says whether its view shows. */
    public static class OpenCapturePage {
        public static void main(String[] args) {
            try {
                new ConstructDriver();
                final File page = File.createTempFile("capture", ".html");
                PrintWriter w = new PrintWriter(page);
                // the view's parameters, as the capture export writes them
                w.println("<html><body><applet code=\"de.telnetec.CindyApplet\" width=400 height=300>");
                w.println("<param name=kernelID value=\"capturePage\">");
                w.println("<param name=viewport value=\"" + EuclideanPort.class.getName() + "\">");
                w.println("<param name=capturename value=\"capture.cap\">");
                w.println("<param name=scale value=\"25.0\"><param name=originx value=\"100.0\">");
                w.println("<param name=originy value=\"300.0\"><param name=snap value=\"false\">");
                w.println("<param name=mesh value=\"false\"><param name=axes value=\"false\">");
                w.println("</applet></body></html>");
                w.close();
                Dispatcher.jobs.addJob(new UncachedJob() {
                    public void execute() {
                        Application.load(page);
                    }
                });
                for (int i = 0; i < 100; i++, Thread.sleep(100))
                    for (ApplicationWindow a : new ArrayList<ApplicationWindow>(Application.getApplication().getApplicationWindows()))
                        if (a.getDispatcher().kernelID.equals("capturePage") && a.getFrame().isShowing()
                                && a.getPort() instanceof EuclideanPort) {
                            System.out.println("view shown");
                            return;
                        }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                System.out.flush();
                Runtime.getRuntime().halt(0);
            }
        }
    }
}
