package de.telnetec.actions;

import static de.telnetec.modes.ConstructDriver.button;
import static de.telnetec.modes.ConstructDriver.demoWarning;
import static de.telnetec.modes.ConstructDriver.file;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.EuclideanPort;

/**
 * File > Record Capture / Save Capture / Play Capture / Clear Capture: the mouse work on the view
 * is recorded with its sound from the window's audio button, written by the window's save button,
 * saved with the free points, and played back into an empty construction.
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

    /** Waits (at most 30 s) until no thread runs the run method of this class; false if one still does. */
    private static boolean ended(String c) throws Exception {
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            boolean runs = false;
            for (StackTraceElement[] s : Thread.getAllStackTraces().values())
                for (StackTraceElement e : s)
                    runs |= e.getClassName().equals(c) && e.getMethodName().equals("run");
            if (!runs)
                return true;
        }
        return false;
    }

    @Test
    public void captureRecordedWithSoundAndSavedWithItsFreePointsPlaysBack() throws Exception {
        File cap = new File(dir, "rec.cap");
        d.answer(file(cap), demoWarning(), button("OK"), button("Don't Compress"));
        d.menuLater("File", "Record Capture...");
        d.awaitAnswers();
        Container pane = ((JFrame) ConstructDriver.window("Aufnahme", null)).getContentPane();
        for (Component k : pane.getComponents())
            assertTrue(k + " not in " + pane, k.getWidth() > 0 && new Rectangle(pane.getSize()).contains(k.getBounds()));

        // the audio button records until it is pressed again
        d.click(pane.getComponent(0));
        Thread.sleep(2000);
        d.click(pane.getComponent(0));
        assertTrue("the recording goes on after its stop", ended("de.telnetec.toolkit.audio.AudioRecorder"));
        long size = new File(dir, "rec0.au").length();
        // 2 s of 44100 frames of 4 bytes, and the half second the line reads ahead
        assertEquals(2.5, size / 176400.0, 0.6);

        d.buildTriangleAndLine();
        d.answer(button("OK"));
        // the save button comes last in the capture window
        d.click(pane.getComponent(2));
        d.awaitAnswers();
        assertTrue(new File(dir, "rec.html").isFile());
        assertTrue(Files.readString(cap.toPath()).contains("type=soundstop"));
        File points = new File(dir, "points.cap");
        d.answer(file(points), button("Don't Compress"), button("With Points"));
        d.menuLater("File", "Save Capture...");
        d.awaitAnswers();
        assertTrue(Files.readString(points.toPath()).contains("//Free Points\nname=A"));

        d.menu("File", "Clear All");
        assertEquals(0, d.elements().size());
        d.answer(file(cap));
        d.menuLater("File", "Play Capture...");
        d.awaitAnswers();
        // the play button lies 101 pixels left of the lower right corner of the view
        d.clickPixel(new java.awt.Point(d.port.getWidth() - 101 - 6, d.port.getHeight() - 5 - 6));
        PGElement a = null;
        for (int i = 0; i < 300 && (a = d.dispatcher.construction.findElementByName("a")) == null; i++)
            Thread.sleep(100);
        assertNotNull("line not played back", a);
        assertEquals(4, d.elements().size());
        assertArrayEquals(new double[] { 4, 2 }, ConstructDriver.at(d.get("B")), 0.2);

        // Stop, pressed while the replay waits out the recorded sound, ends it there
        assertTrue(ended(CaptureRunner.class.getName()));
        d.menu("File", "Clear All");
        d.answer(file(cap));
        d.menuLater("File", "Play Capture...");
        d.awaitAnswers();
        d.clickPixel(new java.awt.Point(d.port.getWidth() - 101 - 6, d.port.getHeight() - 5 - 6));
        d.clickPixel(new java.awt.Point(d.port.getWidth() - 5 - 6, d.port.getHeight() - 5 - 6));
        assertTrue("the replay runs on after Stop", ended(CaptureRunner.class.getName()));
        d.sync();
        assertEquals(0, d.elements().size());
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

    /** Record Capture cancelled, or its file not writable (a folder), says so and keeps the capture so far. */
    @Test
    public void recordCaptureCancelledOrUnwritableKeepsTheCapture() throws Exception {
        d.menu("File", "Clear All");
        d.menu("File", "Clear Capture");
        d.buildTriangleAndLine();
        d.answer(new ConstructDriver.Answer() {
            public boolean fits(java.awt.Dialog w) { return w instanceof java.awt.FileDialog; }
            public void to(java.awt.Dialog w) { ((java.awt.FileDialog) w).setFile(null); w.setVisible(false); }
        });
        d.menuLater("File", "Record Capture...");
        d.awaitAnswers();
        File cap = new File(dir, "kept.cap");
        d.answer(file(cap), button("Don't Compress"), button("Capture Only"));
        d.menuLater("File", "Save Capture...");
        d.awaitAnswers();
        assertTrue(Files.readString(cap.toPath()).contains("type=released"));
        // the error shows; without it the OK stays unanswered
        File folder = new File(dir, "folder.cap");
        assertTrue(folder.mkdir());
        d.answer(file(folder), demoWarning(), button("OK"), button("Don't Compress"), button("OK"));
        d.menuLater("File", "Record Capture...");
        d.awaitAnswers();
        d.answer(file(cap), button("Don't Compress"), button("Capture Only"));
        d.menuLater("File", "Save Capture...");
        d.awaitAnswers();
        assertTrue(Files.readString(cap.toPath()).contains("type=released"));
    }

    /** Two capture windows open at once: each save button writes the capture into its own file. */
    @Test
    public void eachCaptureWindowSavesIntoItsOwnFile() throws Exception {
        File first = new File(dir, "first.cap"), second = new File(dir, "second.cap");
        List<Container> panes = new ArrayList<Container>();
        for (File cap : new File[] { first, second }) {
            d.answer(file(cap), demoWarning(), button("OK"), button("Don't Compress"));
            d.menuLater("File", "Record Capture...");
            d.awaitAnswers();
            int before = panes.size();
            for (int i = 0; i < 100 && panes.size() == before; i++, Thread.sleep(100))
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JFrame && "Aufnahme".equals(((JFrame) w).getTitle())
                            && !panes.contains(((JFrame) w).getContentPane()))
                        panes.add(((JFrame) w).getContentPane());
        }
        assertEquals(2, panes.size());
        for (Container pane : panes) {
            d.answer(button("OK"));
            d.click(pane.getComponent(2));
            d.awaitAnswers();
        }
        assertTrue(Files.readString(first.toPath()).startsWith("//CindyCapture\n//Port"));
        assertTrue(Files.readString(second.toPath()).startsWith("//CindyCapture\n//Port"));
    }

    /** Two replays loaded one after the other: Stop removes the buttons of its own replay only. */
    @Test
    public void stopOfTheFormerReplayLeavesTheButtonsOfTheLatter() throws Exception {
        d.menu("File", "Clear All");
        EuclideanPort ep = (EuclideanPort) d.port;
        Point q = d.pixel(1, 1);
        String at = ";port=p;x=" + q.x + ";y=" + q.y + ";clickcount=1;popuptrigger=false;modifiers=16;when=";
        String pos = ";xr=1;xi=0;yr=1;yi=0;zr=1;zi=0\n";
        String port = "//Port\nwidth=" + ep.getWidth() + ";height=" + ep.getHeight()
                + ";mesh=false;axes=false;snap=false;scale=" + ep.etrans.scale + ";originx=" + ep.etrans.origin.x
                + ";originy=" + ep.etrans.origin.y + ";deltaFactor=" + ep.getDeltaFactor() + "\n//Capture\n";
        CaptureRunner former = new CaptureRunner(d.dispatcher, d.port, 10, 1500);
        former.read(d.port, new BufferedReader(new StringReader(port)));
        LoadCaptureFromFile.createOverlayControls(former, d.dispatcher.ports);
        CaptureRunner latter = new CaptureRunner(d.dispatcher, d.port, 10, 1500);
        latter.read(d.port, new BufferedReader(new StringReader(port + "type=pressed;mode=modes.SingleAdd()" + at
                + "1000;id=501" + pos + "type=released;mode=modes.SingleAdd()" + at + "1100;id=502" + pos)));
        LoadCaptureFromFile.createOverlayControls(latter, d.dispatcher.ports);
        d.sync();
        Point stop = new Point(d.port.getWidth() - 5 - 6, d.port.getHeight() - 5 - 6);
        Point play = new Point(d.port.getWidth() - 101 - 6, d.port.getHeight() - 5 - 6);
        // the former replay's buttons come first; its Stop takes them away
        d.clickPixel(stop);
        d.clickPixel(play);
        d.until("the latter replay plays", () -> d.elements().size() == 1);
        d.clickPixel(stop);
        assertTrue(ended(CaptureRunner.class.getName()));
        d.menu("File", "Clear All");
    }

    /** A capture file that holds only its first line loads as a capture without events. */
    @Test
    public void captureFileWithOnlyItsHeaderLineLoadsNoEvents() throws Exception {
        File cap = new File(dir, "header.cap");
        Files.writeString(cap.toPath(), "//CindyCapture\n");
        CaptureRunner runner = new CaptureRunner(d.dispatcher, d.port, 10, 1500);
        BufferedReader r = CaptureRunner.getReaderFor(cap);
        assertNotNull(r);
        runner.read(d.port, r);
        r.close();
    }
}
