/*
 * Tests touch input end to end. send builds OSC bundles by hand and posts them over UDP to the
 * loopback on port 3333, where the listener started by setupTUIO turns touches into points.
 * Results are checked by evaluating expressions through one shared driver. The second test calls
 * CdyTUIOListener directly on the job thread, so an update queued behind its add must still give
 * exactly one new point. Both tests set the two Application TUIO flags first.
 */
package de.telnetec.ports.tuio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

import TUIO.TuioCursor;

import de.telnetec.Application;
import de.telnetec.modes.ConstructDriver;

/** Touches sent as TUIO 2Dcur bundles to 127.0.0.1:3333 create and move points in the frontmost view. */
public class ScriptTuioTest {

    /**
     * One driver serves both tests, so they share one application and its points; the second test
     * therefore counts relative to the current total and clears afterwards.
     */
    private static ConstructDriver app;

    @BeforeClass
    public static void start() throws Exception {
        app = new ConstructDriver();
    }

    @Test
    public void touchOnEmptyViewCreatesAPointAndTouchOnItMovesIt() throws Exception {
        Application.TUIO_MT_CREATES_POINTS = true;
        Application.TUIO_USE_FRONTMOST = true;
        Application.getApplication().setupTUIO();
        try (DatagramSocket out = new DatagramSocket()) {
            // A down frame then an up frame: first the cursor is alive with a set, then an alive
            // list without it removes it, together making a tap.
            send(out, 7, 0.5f, 0.5f, true);
            send(out, 7, 0.5f, 0.5f, false);
            assertTrue(waitFor(app, "length(allpoints())", "1"));
            String before = app.eval("(allpoints()_1).x");

            // a second finger on the new point drags it to the right
            send(out, 8, 0.5f, 0.5f, true);
            send(out, 8, 0.8f, 0.5f, true);
            send(out, 8, 0.8f, 0.5f, false);
            // before is spliced into the expression as text, so the comparison runs in the
            // evaluator.
            assertTrue(waitFor(app, "(allpoints()_1).x > " + before, "true"));
            assertEquals("1", app.eval("length(allpoints())"));
        } finally {
            Application.getApplication().shutdownTUIO();
        }
    }

    @Test
    public void addStillQueuedWhenTheUpdateArrivesIsHandledAsAnAdd() throws Exception {
        Application.TUIO_MT_CREATES_POINTS = true;
        Application.TUIO_USE_FRONTMOST = true;
        final CdyTUIOListener l = new CdyTUIOListener();
        // n is the evaluator's string; it is parsed below to expect exactly one more point.
        String n = app.eval("length(allpoints())");
        // add and update are both queued before either job runs
        app.job(new Runnable() {
            public void run() {
                l.addTuioCursor(new TuioCursor(5, 0.3f, 0.3f, 0));
                l.updateTuioCursor(new TuioCursor(5, 0.35f, 0.3f, 1));
            }
        });
        app.sync();
        // The remove comes from the test thread, after the first sync has let the queued add and
        // update run.
        l.removeTuioCursor(new TuioCursor(5, 0.35f, 0.3f, 4));
        app.sync();
        assertEquals(String.valueOf(Integer.parseInt(n) + 1), app.eval("length(allpoints())"));
        app.action("actions.ClearAll()");
    }

    /**
     * Polls up to 100 times with 50 ms between, about five seconds, comparing the strings exactly;
     * it returns false so the caller's assertion reports the failure.
     */
    private static boolean waitFor(ConstructDriver app, String code, String value) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (value.equals(app.eval(code)))
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** One TUIO frame: alive (with the cursor while down), set, fseq. */
    private static void send(DatagramSocket s, int sid, float x, float y, boolean down) throws Exception {
        ByteArrayOutputStream bundle = new ByteArrayOutputStream();
        bundle.write(str("#bundle"));
        // A time tag of 1, which OSC reads as "immediately".
        bundle.write(ByteBuffer.allocate(8).putLong(1).array());
        // On release the alive list omits the session id, and that omission ends the cursor.
        element(bundle, down ? message(",si", "alive", sid) : message(",s", "alive"));
        if (down)
            element(bundle, message(",sifffff", "set", sid, x, y, 0f, 0f, 0f));
        // seq is static, so frame numbers keep rising across calls and tests.
        element(bundle, message(",si", "fseq", seq++));
        byte[] b = bundle.toByteArray();
        s.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 3333));
        // The pause lets the receiver handle this frame before the next is sent.
        Thread.sleep(150);
    }

    private static int seq = 1;

    private static void element(ByteArrayOutputStream bundle, byte[] m) throws Exception {
        // OSC puts each bundle element after its length as a 4-byte big-endian int.
        bundle.write(ByteBuffer.allocate(4).putInt(m.length).array());
        bundle.write(m);
    }

    private static byte[] message(String types, Object... args) throws Exception {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        m.write(str("/tuio/2Dcur"));
        m.write(str(types));
        for (Object a : args) {
            // Strings go out padded. Integers and Floats go out as 4 big-endian bytes. Any
            // argument that is neither a String nor an Integer must be a Float.
            if (a instanceof String) m.write(str((String) a));
            else if (a instanceof Integer) m.write(ByteBuffer.allocate(4).putInt((Integer) a).array());
            else m.write(ByteBuffer.allocate(4).putFloat((Float) a).array());
        }
        return m.toByteArray();
    }

    private static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        // Pads to the next multiple of 4 with at least one zero byte: "alive" (5 bytes) takes 8,
        // "#bundle" (7) takes 8, and an 8-byte string would take 12.
        byte[] p = new byte[(b.length / 4 + 1) * 4];
        System.arraycopy(b, 0, p, 0, b.length);
        return p;
    }
}
