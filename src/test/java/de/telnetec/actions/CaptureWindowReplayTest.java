package de.telnetec.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/**
 * File > Record Capture: the window shows its buttons, its audio button records until pressed
 * again, its save button writes the capture; File > Save Capture adds the free points; File >
 * Play Capture replays the capture with its sound into an empty construction.
 */
public class CaptureWindowReplayTest {

    private static ConstructDriver d;
    private static File dir;
    /** The name a file dialog gets; message dialogs get the first of these buttons they show. */
    private static volatile String file;
    private static final String[] BUTTONS = { "Don't Compress", "With Points", "OK" };

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("cinderella.capture", "true");
        System.setProperty("cinderella.dontask", "true");
        dir = Files.createTempDirectory("capwin").toFile();
        d = new ConstructDriver();
        Thread t = new Thread(CaptureWindowReplayTest::answer);
        t.setDaemon(true);
        t.start();
    }

    private static void answer() {
        while (true) {
            try {
                Thread.sleep(300);
                for (Window w : Window.getWindows()) {
                    if (w instanceof FileDialog && w.isShowing()) {
                        ((FileDialog) w).setDirectory(dir.getPath());
                        ((FileDialog) w).setFile(file);
                        w.setVisible(false);
                    } else if (w instanceof Dialog && w.isShowing()) {
                        for (String text : BUTTONS) {
                            AbstractButton b = button(w, text);
                            if (b != null) {
                                SwingUtilities.invokeAndWait(b::doClick);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())
                    ? (AbstractButton) k : k instanceof Container ? button((Container) k, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /** Presses and releases the mouse in the middle of the component, as a user's click. */
    private static void click(final Component c) throws Exception {
        for (final int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
            SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0,
                    c.getWidth() / 2, c.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
        d.sync();
    }

    private static long sizeAfter(File f, long ms) throws Exception {
        Thread.sleep(ms);
        return f.length();
    }

    @Test
    public void captureRecordedWithSoundAndSavedWithItsFreePointsPlaysBack() throws Exception {
        file = "rec.cap";
        d.menu("File", "Record Capture...");
        Frame w = null;
        for (int i = 0; i < 100 && w == null; i++, Thread.sleep(100))
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && "Aufnahme".equals(f.getTitle()))
                    w = f;
        assertNotNull("no capture window", w);
        Container pane = ((JFrame) w).getContentPane();
        for (Component k : pane.getComponents())
            assertTrue(k + " not in " + pane, k.getWidth() > 0 && new Rectangle(pane.getSize()).contains(k.getBounds()));

        // the audio button records until it is pressed again
        click(pane.getComponent(0));
        Thread.sleep(2000);
        click(pane.getComponent(0));
        File au = new File(dir, "rec0.au");
        long size = sizeAfter(au, 1000);
        assertEquals("the recording goes on after its stop", size, sizeAfter(au, 1000));
        // 2 s of 44100 frames of 4 bytes, and the half second the line reads ahead
        assertEquals(2.5, size / 176400.0, 0.6);

        d.mode("Add a Point");
        d.click(0, 0);
        d.click(4, 2);
        d.mode("Move");
        click(pane.getComponent(2));
        for (int i = 0; i < 50 && !new File(dir, "rec.html").isFile(); i++)
            Thread.sleep(100);
        assertTrue(Files.readString(new File(dir, file).toPath()).contains("type=soundstop"));
        file = "points.cap";
        d.menu("File", "Save Capture...");
        d.sync();
        assertTrue(Files.readString(new File(dir, file).toPath()).contains("//Free Points\nname=A"));

        d.menu("File", "Clear All");
        assertEquals(0, d.elements().size());
        d.menu("File", "Play Capture...");
        // the play button stands 101 pixels left of the view's lower right corner
        d.clickPixel(new Point(d.port.getWidth() - 101 - 8, d.port.getHeight() - 5 - 8));
        for (int i = 0; i < 150 && d.elements().size() < 2; i++)
            Thread.sleep(100);
        assertEquals(4, ConstructDriver.at(d.get("B"))[0], 0.2);
    }
}
