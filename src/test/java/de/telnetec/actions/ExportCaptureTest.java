package de.telnetec.actions;

import static de.telnetec.actions.ExportDriver.button;
import static de.telnetec.actions.ExportDriver.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * File > Record Capture / Save Capture / Play Capture / Clear Capture: the mouse work on the view
 * is recorded, written, and played back into an empty construction.
 */
public class ExportCaptureTest {

    private static ExportDriver d;
    private static File dir;

    @BeforeClass
    public static void start() throws Exception {
        // settings read at start: views capture the mouse; no question whether to save first
        System.setProperty("cinderella.capture", "true");
        System.setProperty("cinderella.dontask", "true");
        dir = Files.createTempDirectory("capture").toFile();
        d = new ExportDriver();
    }

    private static Frame captureWindow() {
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && "Aufnahme".equals(f.getTitle()))
                return f;
        return null;
    }

    @Test
    public void recordedCapturePlaysBackTheConstruction() throws Exception {
        File cap = new File(dir, "rec.cap");
        d.answer(file(cap), button("OK"), button("capture.compress.no"));
        d.menu("File", "Record Capture...");
        d.awaitAnswers();
        assertNotNull("no capture window", captureWindow());
        d.buildTriangleAndLine();
        d.answer(button("OK"));
        // the save button comes last in the capture window
        ExportDriver.release(ExportDriver.lastImageButton(captureWindow()));
        d.awaitAnswers();
        assertTrue(new File(dir, "rec.html").isFile());

        d.menu("File", "Clear All");
        d.sync();
        assertEquals(0, d.dispatcher.construction.pgelements.size());

        d.answer(file(cap));
        d.menu("File", "Play Capture...");
        d.awaitAnswers();
        // the play button lies 101 pixels left of the lower right corner of the view
        d.clickPixel(d.port, new java.awt.Point(d.port.getWidth() - 101 - 6, d.port.getHeight() - 5 - 6));
        PGElement a = null;
        for (int i = 0; i < 300 && (a = ExportDriver.element(d.dispatcher, "a")) == null; i++)
            Thread.sleep(100);
        assertNotNull("line not played back", a);
        assertEquals(4, d.dispatcher.construction.pgelements.size());
        Vec b = ((de.telnetec.geometry.PGFlat) ExportDriver.element(d.dispatcher, "B")).coord;
        assertEquals(4, b.xr / b.zr, 0.2);
        assertEquals(2, b.yr / b.zr, 0.2);
    }

    @Test
    public void clearedCaptureSavesOnlyThePoints() throws Exception {
        d.menu("File", "Clear All");
        d.buildTriangleAndLine();
        d.menu("File", "Clear Capture");
        d.sync();
        File cap = new File(dir, "cleared.cap");
        d.answer(file(cap), button("capture.compress.no"), button("capture.level.points"));
        d.menu("File", "Save Capture...");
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
