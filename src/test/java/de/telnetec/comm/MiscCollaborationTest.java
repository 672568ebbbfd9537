package de.telnetec.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Assume;
import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;

/**
 * The collaboration server of a running program (cinderella.comm on, File > Share Construction),
 * talked to by a second party over loopback the way another program's Connect does: it gets what
 * was drawn before it connected, then each change, and its moves arrive.
 */
public class MiscCollaborationTest {

    static String readUntil(BufferedReader in, String end) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String l = in.readLine(); l != null; l = in.readLine()) {
            sb.append(l).append('\n');
            if (l.startsWith(end))
                break;
        }
        return sb.toString();
    }

    @Test
    public void aPeerConnectingLaterGetsTheDrawnConstructionItsChangesAndCanMoveItsPointsUntilSharingStops() throws Exception {
        // service discovery (JmDNS on the local host address) must stay on this machine
        Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
        System.setProperty("cinderella.comm", "true");
        ConstructDriver u = new ConstructDriver();
        u.points(0, 0, 4, 0, 0, 3);
        u.mode("Segment");
        u.drag(0, 0, 4, 0);
        u.menu("File", "Share Construction (on/off)");
        assertNotNull("sharing started no server", u.dispatcher.getSocket());

        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), u.dispatcher.getSocket().getSocket().getLocalPort())) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            assertTrue(in.readLine().startsWith("Hi. This is Cindy"));
            // what the second program's Connect to... asks for
            out.println("fsync");
            String cons = readUntil(in, "end construction");
            assertTrue(cons, cons.startsWith("construction") && cons.contains("(\"C\"):=FreePoint") && cons.contains(":=Segment("));

            // a point added in the program is sent to the peer
            u.tool("modes.SingleAdd()");
            u.mouse(u.port, MouseEvent.MOUSE_PRESSED, 200, 150);
            u.mouse(u.port, MouseEvent.MOUSE_RELEASED, 200, 150);
            String added = readUntil(in, "end");
            assertTrue(added, added.startsWith("append") && added.contains("\"D\""));

            // the peer moves it: the handler reads on after the sync
            out.println("move\nD\n3.0\n0.0\n4.0\n0.0\n1.0\n0.0");
            PGElement p = u.get("D");
            for (int i = 0; i < 100 && ConstructDriver.at(p)[0] != 3; i++)
                Thread.sleep(100);
            assertArrayEquals(new double[] { 3, 4 }, ConstructDriver.at(p), 1e-9);
        }

        // sharing turned off: the port takes no more peers
        int port = u.dispatcher.getSocket().getSocket().getLocalPort();
        u.menu("File", "Share Construction (on/off)");
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            fail("a peer still connects after sharing stopped");
        } catch (ConnectException expected) {
        }
    }

    /** A peer that closes its end in the middle of a construction: the construction drawn here stays. */
    @Test
    public void aConstructionCutOffByThePeerClosingLeavesTheDrawnOneInPlace() throws Exception {
        Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
        System.setProperty("cinderella.comm", "true");
        ConstructDriver u = new ConstructDriver();
        u.points(0, 0, 4, 0, 0, 3);
        int drawn = u.elements().size();
        boolean shared = u.dispatcher.getSocket() != null;
        if (!shared)
            u.menu("File", "Share Construction (on/off)");
        assertNotNull("sharing started no server", u.dispatcher.getSocket());

        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), u.dispatcher.getSocket().getSocket().getLocalPort())) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            assertTrue(in.readLine().startsWith("Hi. This is Cindy"));
            out.println("construction");
        }
        // the handler of the connection ends once it has read to the end
        u.until("the handlers ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof CindySocketHandler && t.isAlive()));
        u.sync();
        if (!shared)
            u.menu("File", "Share Construction (on/off)");
        assertEquals(drawn, u.elements().size());
    }
}
