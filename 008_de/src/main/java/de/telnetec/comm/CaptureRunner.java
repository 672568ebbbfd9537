/*
 * Replays a recorded capture of mouse and sound events onto a Euclidean view. openCaptureFile or
 * openCaptureUrl opens the text, plain or gzipped, and checks its marker line. readCapture then
 * applies the view header and turns each event line into a CinderellaEvent whose delay is measured
 * from the previous event. run, on its own thread, waits for resume, sleeps each clamped delay,
 * switches mode, moves the pointer and clock overlays and dispatches the matching mouse action.
 * The overlays, the first and last capture times and the show flags are static, so every runner
 * shares them.
 */
package de.telnetec.comm;

import app.AudioPlayer;

import de.telnetec.CinderellaApplet;
import de.telnetec.actions.LoadCaptureFromFile;
import de.telnetec.modes.Mode;
import de.telnetec.ports.ClockOverlay;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.MouseClickedAction;
import de.telnetec.ports.MouseDraggedAction;
import de.telnetec.ports.MouseMovedAction;
import de.telnetec.ports.MousePressedAction;
import de.telnetec.ports.MouseReleasedAction;
import de.telnetec.ports.PointerOverlay;
import de.telnetec.ports.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

public class CaptureRunner
        implements Runnable {
    /**
     * Supplies the mode loader, main mode and refresh used during replay, and is the source of
     * every event that readCapture builds.
     */
    private Dispatcher kernel;

    private static final Logger logger = Logger.getLogger("de.telnetec.comm.CaptureRunner");

    /**
     * View that receives the overlays and the dispatched mouse actions during run; readCapture and
     * load take their own view argument instead.
     */
    private View port;

    /**
     * Parsed events in file order; readCapture appends to it and run walks it once. Nothing clears
     * it, so a second readCapture on the same runner adds to the end.
     */
    private Vector events = new Vector();

    /**
     * Bounds in milliseconds applied to each recorded delay while no sound is playing.
     */
    private int minDelay;
    private int maxDelay;

    /**
     * Set by a replayed sound event and cleared by a soundstop event; while it is set, pause is
     * ignored and delays are not clamped.
     */
    private boolean soundPlaying;

    /**
     * Volatile because pause and resume are called from threads other than the replay thread; run
     * sets it to true on start, so playback begins only after resume.
     */
    private volatile boolean paused = false;
    private boolean stopped = false;

    /**
     * Monitor that run waits on while paused and that resume notifies.
     */
    private final Object lock = new Object();

    public CaptureRunner(Dispatcher kernel, View port, int minDelay, int maxDelay) {
        this.kernel = kernel;
        this.port = port;
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
    }

    /**
     * Takes effect before the next event: run checks the flag only between events, so the current
     * delay and dispatch still complete.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Changes the flag under the lock so run cannot check it and then miss the notify.
     */
    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notify();
        }
    }

    /**
     * Static, so the choice applies to every runner; applyCaptureHeader creates the pointer
     * overlay only while this is set.
     */
    private static boolean showPointer = true;

    private static PointerOverlay pointer;

    /**
     * Capture time in milliseconds of the event line that readCapture parsed last.
     */
    private static long captureTime;

    private static ClockOverlay clock;

    /**
     * When false, run neither updates nor adds the clock overlay.
     */
    private static boolean showClock = true;

    /**
     * Capture time of the first event line, reset by readCapture for each capture; every event's
     * time offset is measured from it.
     */
    private static long firstTime;

    /**
     * Called when replay ends: takes the pointer and clock overlays off the view and repaints
     * after each removal.
     */
    private void drawOverlays() {
        if (pointer != null) {
            port.removeOverlay(pointer);
            port.repaint();
        }
        if (showClock) {
            port.removeOverlay(clock);
            port.repaint();
        }
    }

    /**
     * Runs the events on the calling thread; for each one it waits while paused, sleeps the delay,
     * then applies the event. An interrupt during the pause wait restores the interrupt flag and
     * returns at once, which skips the overlay cleanup at the end.
     */
    public void run() {
        paused = true;
        long cTime;
        for (Iterator it = events.iterator(); it.hasNext(); ) {
            if (stopped) {
                return;
            }
            synchronized (lock) {
                // While a sound is playing the pause is ignored and replay continues.
                while (paused && !soundPlaying) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            if (stopped) {
                return;
            }

            CinderellaEvent ce = (CinderellaEvent) it.next();
            cTime = ce.delay;
            // while a sound is playing, the recorded delays are kept unclamped
            if (!soundPlaying) {
                // For example, with minDelay 20 and maxDelay 500 a recorded gap of 5 ms becomes 20
                // and one of 2000 ms becomes 500.
                if (cTime < minDelay)
                    cTime = minDelay;
                if (cTime > maxDelay)
                    cTime = maxDelay;
            }

            // Sleeps toward an absolute deadline: an interrupted sleep is logged and the loop
            // sleeps again for the time that remains, so an interrupt cannot shorten the delay.
            long t = System.currentTimeMillis() + cTime;
            while (t > System.currentTimeMillis()) {
                try {
                    long u = t - System.currentTimeMillis();
                    if (logger.isDebugEnabled()) {
                        logger.debug("sleeping for " + u + " millis.");
                    }
                    if (u > 0) {
                        Thread.sleep(u);
                    }
                } catch (InterruptedException ex) {
                    logger.warn(ex);
                }
            }
            logger.debug(ce.type);
            // Sound events carry no mode or position; they only start playback or clear the flag,
            // then skip the rest of the loop.
            if (ce.type.equals("sound")) {
                AudioPlayer.play(((AudioStartEvent) ce).getFilename());
                soundPlaying = true;
                continue;
            }
            if (ce.type.equals("soundstop")) {
                soundPlaying = false;
                continue;
            }
            // The event's mode was taken from the kernel's current mode when the event object was
            // built; an unknown id skips the event without refreshing the kernel.
            Mode cm = kernel.modeLoader.getMode(ce.getModeID(), null);
            if (cm == null) {
                logger.warn("could not get mode: " + ce.getModeID() + "; continuing with next event.");
                continue;
            }

            if (kernel.mainMode.getCurrent() != cm) {
                kernel.mainMode.setCurrent(cm);
            }
            // The pointer overlay is created by applyCaptureHeader, so readCapture has to run
            // before run while showPointer is set.
            if (showPointer && ce instanceof CindyMouseEvent) {
                CindyMouseEvent cme = (CindyMouseEvent) ce;
                pointer.setPosition(cme.mouseEvent.getX(), cme.mouseEvent.getY());
                port.addOverlay(pointer);
            }
            if (showClock) {
                // Splits the offset into minutes, seconds and frames of 40 ms at 25 per second;
                // for 125480 ms, m = 2, s = 125 - 120 = 5 and f = 3137 - 3125 = 12.
                long m = ce.timeOffset / 60000;
                long s = ce.timeOffset / 1000 - m * 60;
                long f = ce.timeOffset / 40 - (ce.timeOffset / 1000) * 25;
                clock.setTime(m, s, f);
                port.addOverlay(clock);
            }
            Mode xx = cm;
            // The event type chooses which mouse action is dispatched; other types dispatch
            // nothing but still refresh the kernel.
            if (ce instanceof CindyMouseEvent) {
                CindyMouseEvent cme = (CindyMouseEvent) ce;
                if (cme.type.equals("pressed")) {
                    Dispatcher.repaintNotifier.dispatch(MousePressedAction
                            .create(xx, cme.mouseEvent, cme.pos, port));
                } else if (cme.type.equals("released")) {
                    Dispatcher.repaintNotifier.dispatch(MouseReleasedAction
                            .create(xx, cme.mouseEvent, cme.pos, port));
                } else if (cme.type.equals("clicked")) {
                    Dispatcher.repaintNotifier.dispatch(MouseClickedAction
                            .create(xx, cme.mouseEvent, cme.pos, port));
                } else if (cme.type.equals("dragged")) {
                    Dispatcher.repaintNotifier.dispatch(MouseDraggedAction
                            .create(xx, cme.mouseEvent, cme.pos, port));
                } else if (cme.type.equals("moved")) {
                    Dispatcher.repaintNotifier.dispatch(MouseMovedAction
                            .create(xx, cme.mouseEvent, cme.pos, port));
                }
            }
            kernel.refreshKernel();
        }
        logger.debug("replay done.");
        // Reached only when every event has been handled or skipped; the early returns leave the
        // overlays in place.
        drawOverlays();
        kernel.refreshKernel();
    }

    /**
     * Expects the reader to sit just after the //CindyCapture line, as openCapture leaves it: a
     * //Port line, one header line for applyCaptureHeader, a //Capture line, then one event per
     * line until //Script or end of input. A null reader or empty input loads nothing; a wrong
     * marker or field throws.
     */
    public void readCapture(View port, BufferedReader br) throws IOException {
        if (br == null) {
            return;
        }
        String s;
        s = br.readLine();
        if (s == null) {
            return;
        }
        if (!s.equals("//Port")) {
            throw new IllegalArgumentException(
                    "no port definition found in input file. " + s);
        }

        s = br.readLine();
        applyCaptureHeader(s, port);

        s = br.readLine();
        if (!s.equals("//Capture")) {
            throw new IllegalArgumentException(
                    "no port definition found in input file. " + s);
        }

        s = br.readLine();
        // -1 marks that no event line has been read yet.
        long lastTime = -1;
        while ((s != null && !s.equals("//Script"))) {
            // Fields are key=value pairs separated by ';' in a fixed order. StringTokenizer skips
            // empty fields, so a missing field makes readField see the wrong key and throw, and
            // too few fields throw NoSuchElementException.
            StringTokenizer st = new StringTokenizer(s, ";", false);
            String type = readField("type", st.nextToken());

            int x, y;
            boolean isPopupTrigger;
            int clickCount;
            String modeName;
            int modifiers;
            int id;
            double xr, xi, yr, yi, zr, zi;
            CinderellaEvent ce = null;
            long when = 0;
            if (type.equals("sound")) {
                String filename = readField("filename", st.nextToken());
                captureTime = readLong("when", st.nextToken());
                ce = new AudioStartEvent(kernel, filename);
            } else if (type.equals("soundstop")) {
                captureTime = readLong("when", st.nextToken());
                ce = new AudioStopEvent(kernel);
            } else {

                // Same field order that CindyMouseEvent.toString writes: mode, port, x, y,
                // clickcount, popuptrigger, modifiers, when, id, then xr to zi; the port name is
                // checked but not used.
                modeName = readField("mode", st.nextToken());
                readField("port", st.nextToken());
                x = readInt("x", st.nextToken());
                y = readInt("y", st.nextToken());
                clickCount = readInt("clickcount", st.nextToken());
                String ipt = readField("popuptrigger", st.nextToken());
                isPopupTrigger = false;
                // Only the exact text true sets the flag.
                if (ipt.equals("true")) {
                    isPopupTrigger = true;
                }
                modifiers = readInt("modifiers", st.nextToken());
                captureTime = readLong("when", st.nextToken());
                id = readInt("id", st.nextToken());

                xr = readDouble("xr", st.nextToken());
                xi = readDouble("xi", st.nextToken());
                yr = readDouble("yr", st.nextToken());
                yi = readDouble("yi", st.nextToken());
                zr = readDouble("zr", st.nextToken());
                zi = readDouble("zi", st.nextToken());

                ce = new CindyMouseEvent(kernel, port, id, modifiers, x, y, clickCount, isPopupTrigger, type, modeName, xr, xi, yr, yi,
                        zr, zi);
            }
            // The delay is the gap to the previous line's when value; for example, when values
            // 1000, 1250 and 1900 give delays 0, 250 and 650 and time offsets 0, 250 and 900.
            when = 0;
            if (lastTime == -1) {
                firstTime = captureTime;
                lastTime = captureTime;
                when = 0;
            } else {
                when = captureTime - lastTime;
                lastTime = captureTime;
            }
            ce.setDelay(when);
            ce.setTimeOffset(captureTime - firstTime);
            events.add(ce);
            s = br.readLine();
        }
    }

    /**
     * Supports only a EuclideanPort. Creates new overlays, which replace those of any earlier
     * capture, then reads width, height, mesh, axes, snap, scale, originx, originy and deltaFactor
     * in that order and resizes the view last.
     */
    private static void applyCaptureHeader(String line, View port) {
        if (port instanceof EuclideanPort) {
            EuclideanPort ep = (EuclideanPort) port;
            if (showPointer) {
                pointer = new PointerOverlay();
            }
            if (showClock) {
                clock = new ClockOverlay();
            }
            StringTokenizer st = new StringTokenizer(line, ";");
            int w = readInt("width", st.nextToken());
            int h = readInt("height", st.nextToken());
            ep.mesh.setEnabled(readBoolean("mesh", st.nextToken()));
            ep.axes.setEnabled(readBoolean("axes", st.nextToken()));
            ep.snap.setEnabled(readBoolean("snap", st.nextToken()));
            ep.navigation.scale = readDouble("scale", st.nextToken());
            ep.navigation.origin.x = readInt("originx", st.nextToken());
            ep.navigation.origin.y = readInt("originy", st.nextToken());
            ep.setDeltaFactor(readInt("deltaFactor", st.nextToken()));
            ep.resizePort(w, h);
            ep.repaint();
        } else {
            throw new IllegalArgumentException(
                    "can only work on Euclidean Ports, sorry");
        }
    }

    /**
     * Double.valueOf, like the long and int readers below, throws NumberFormatException for a
     * value that is not a number.
     */
    private static double readDouble(String field, String s) {
        return Double.valueOf(readField(field, s)).doubleValue();
    }

    private static long readLong(String field, String s) {
        return Long.valueOf(readField(field, s)).longValue();
    }

    private static int readInt(String field, String s) {
        return Integer.valueOf(readField(field, s)).intValue();
    }

    /**
     * Boolean.valueOf gives true only for true in any letter case and false for any other text, so
     * a bad flag never throws.
     */
    private static boolean readBoolean(String field, String s) {
        return Boolean.valueOf(readField(field, s)).booleanValue();
    }

    /**
     * Splits at the first '=' and returns the rest; for field x, the token x=42 gives 42. A key
     * other than field throws IllegalArgumentException, and a token without '=' throws
     * StringIndexOutOfBoundsException from substring.
     */
    private static String readField(String field, String s) {
        int i = s.indexOf("=");
        if (!s.substring(0, i).equals(field)) {
            throw new IllegalArgumentException("found "
                    + s.substring(0, i) + ", not " + field);
        }
        return s.substring(i + 1, s.length());
    }

    /**
     * The lambda lets openCapture open the file a second time when the data turns out to be
     * gzipped.
     */
    public static BufferedReader openCaptureFile(File file) throws IOException {
        return openCapture(() -> new FileInputStream(file));
    }

    public static BufferedReader openCaptureUrl(URL url) throws IOException {
        return openCapture(url::openStream);
    }

    /** Opens a new stream on the capture data; called a second time when the data is gzipped. */
    private interface CaptureSource {
        InputStream open() throws IOException;
    }

    /**
     * Reads the first line as plain text; if it is not the //CindyCapture marker, the stream is
     * closed, reopened through GZIPInputStream and checked again. Returns the reader positioned
     * after the marker, or null for empty data. Text is decoded with the platform default charset.
     */
    private static BufferedReader openCapture(CaptureSource source) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(
                source.open()));
        String first = br.readLine();
        if (first == null) {
            br.close();
            return null;
        }
        if (!first.equals("//CindyCapture")) {
            br.close();
            InputStream in = source.open();
            try {
                br = new BufferedReader(new InputStreamReader(
                        new GZIPInputStream(in)));
            } catch (IOException e) {
                in.close();
                throw e;
            }
            first = br.readLine();
            if (first == null) {
                br.close();
                return null;
            }
            // Neither the plain nor the decompressed data starts with the marker.
            if (!first.equals("//CindyCapture")) {
                br.close();
                throw new IllegalArgumentException("wrong file format");
            }
        }
        return br;
    }

    /**
     * Only the upper bound can be changed after construction; run reads maxDelay anew for each
     * event.
     */
    public void setMaxDelay(int x) {
        this.maxDelay = x;
    }

    /**
     * Clears showClock regardless of the argument; the field is static, so every later replay in
     * this JVM also runs without the clock.
     */
    public void hideClock(boolean b) {
        showClock = false;
    }

    /**
     * Resolves filename against the applet's code base, parses it into this runner's events and
     * starts playback through LoadCaptureFromFile. If the file cannot be opened, the I/O error is
     * printed and nothing starts. An IllegalArgumentException from readCapture propagates after
     * the reader is closed. Events are built with the constructor's kernel; the kernel argument
     * only supplies the port list.
     */
    public void load(CinderellaApplet applet, String filename, Dispatcher kernel, View port) {
        URL u = null;
        try {
            u = new URL(applet.getCodeBase(), filename);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return;
        }
        BufferedReader br = null;
        try {
            br = CaptureRunner.openCaptureUrl(u);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (br != null) {
            try {
                readCapture(port, br);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // File names in sound events are resolved against the document base.
            AudioPlayer.setDocumentBase(applet.getDocumentBase());
            if (events.size() > 0) {
                hideClock(false);
            }
            LoadCaptureFromFile.startCapture(this, kernel.portList);
        }
    }
}
