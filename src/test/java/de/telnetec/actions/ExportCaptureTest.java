package de.telnetec.actions;

import static de.telnetec.modes.ConstructDriver.button;
import static de.telnetec.modes.ConstructDriver.demoWarning;
import static de.telnetec.modes.ConstructDriver.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.toolkit.awtimpl.ImageButton;

/**
 * File > Record Capture / Save Capture / Play Capture / Clear Capture: the mouse work on the view
 * is recorded, written, and played back into an empty construction.
 */
public class ExportCaptureTest {

    private static ConstructDriver d;
    private static File dir;

    @BeforeClass
    public static void start() throws Exception {
        // settings read at start: views capture the mouse; no question whether to save first
        System.setProperty("cinderella.capture", "true");
        System.setProperty("cinderella.dontask", "true");
        dir = Files.createTempDirectory("capture").toFile();
        d = new ConstructDriver();
    }

    private static Frame captureWindow() {
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && "Aufnahme".equals(f.getTitle()))
                return f;
        return null;
    }

    /** The last image button in the container, in the order the components were added. */
    private static ImageButton lastImageButton(Container c) {
        ImageButton last = null;
        for (Component k : c.getComponents()) {
            if (k instanceof ImageButton)
                last = (ImageButton) k;
            else if (k instanceof Container && lastImageButton((Container) k) != null)
                last = lastImageButton((Container) k);
        }
        return last;
    }

    private static void release(final ImageButton b) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.mouseReleased(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                        b.getWidth() / 2, b.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test
    public void recordedCapturePlaysBackTheConstruction() throws Exception {
        File cap = new File(dir, "rec.cap");
        d.answer(file(cap), demoWarning(), button("OK"), button("Don't Compress"));
        d.menuLater("File", "Record Capture...");
        d.awaitAnswers();
        assertNotNull("no capture window", captureWindow());
        d.buildTriangleAndLine();
        d.answer(button("OK"));
        // the save button comes last in the capture window
        release(lastImageButton(captureWindow()));
        d.awaitAnswers();
        assertTrue(new File(dir, "rec.html").isFile());

        d.menuLater("File", "Clear All");
        d.sync();
        assertEquals(0, d.dispatcher.construction.pgelements.size());

        d.answer(file(cap));
        d.menuLater("File", "Play Capture...");
        d.awaitAnswers();
        // the play button lies 101 pixels left of the lower right corner of the view
        d.clickPixel(new java.awt.Point(d.port.getWidth() - 101 - 6, d.port.getHeight() - 5 - 6));
        PGElement a = null;
        for (int i = 0; i < 300 && (a = d.dispatcher.construction.findElementByName("a")) == null; i++)
            Thread.sleep(100);
        assertNotNull("line not played back", a);
        assertEquals(4, d.dispatcher.construction.pgelements.size());
        Vec b = ((de.telnetec.geometry.PGFlat) d.dispatcher.construction.findElementByName("B")).coord;
        assertEquals(4, b.xr / b.zr, 0.2);
        assertEquals(2, b.yr / b.zr, 0.2);
    }

    @Test
    public void clearedCaptureSavesOnlyThePoints() throws Exception {
        d.menuLater("File", "Clear All");
        d.buildTriangleAndLine();
        d.menuLater("File", "Clear Capture");
        d.sync();
        File cap = new File(dir, "cleared.cap");
        d.answer(file(cap), button("Don't Compress"), button("With Points"));
        d.menuLater("File", "Save Capture...");
        d.awaitAnswers();
        List<String> lines = Files.readAllLines(cap.toPath());
        assertEquals("//CindyCapture", lines.get(0));
        assertEquals("//Port", lines.get(1));
        assertTrue(lines.get(2), lines.get(2).startsWith("width="));
        assertEquals("//Capture", lines.get(3));
        assertEquals("//Free Points", lines.get(4));
        BufferedReader r = new BufferedReader(new FileReader(cap));
        for (int i = 0; i < 4; i++)
            r.readLine();
        Hashtable points = CaptureRunner.readElements(r);
        assertEquals(3, points.size());
        Vec c = (Vec) points.get("C");
        assertEquals(-3, c.yr / c.zr, 0.2);
        assertFalse(lines.toString().contains("type="));
    }
}
