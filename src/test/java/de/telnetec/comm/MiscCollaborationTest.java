package de.telnetec.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Assume;
import org.junit.Test;

import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ConstructDriver;
import de.telnetec.ports.Dispatcher;

/**
 * The collaboration server of a running program (cinderella.comm on, ToggleConnect), talked to by
 * a second party over loopback the way another program's Connect does.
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
    public void aPeerGetsTheConstructionAndItsChangesAndCanMoveItsPoints() throws Exception {
        // service discovery (JmDNS on the local host address) must stay on this machine
        Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
        System.setProperty("cinderella.comm", "true");
        ConstructDriver u = new ConstructDriver();
        final Dispatcher d = u.dispatcher;
        u.action("actions.ToggleConnect()");
        assertNotNull("ToggleConnect started no server", d.getSocket());
        int serverPort = d.getSocket().getSocket().getLocalPort();

        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), serverPort)) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            assertTrue(in.readLine().startsWith("Hi. This is Cindy"));
            out.println("fsync");
            assertTrue(readUntil(in, "end construction").startsWith("construction"));

            // a point added in the program is sent to the peer
            u.tool("modes.SingleAdd()");
            u.mouse(u.port, MouseEvent.MOUSE_PRESSED, 200, 150);
            u.mouse(u.port, MouseEvent.MOUSE_RELEASED, 200, 150);
            String added = readUntil(in, "end");
            assertTrue(added, added.startsWith("append") && added.contains("\"A\""));

            // the peer moves it
            out.println("move\nA\n3.0\n0.0\n4.0\n0.0\n1.0\n0.0");
            PGPoint a = (PGPoint) d.construction.findElementByName("A");
            for (int i = 0; i < 100 && Math.abs(a.coord.xr / a.coord.zr - 3) > 1e-9; i++)
                Thread.sleep(100);
            assertEquals(3.0, a.coord.xr / a.coord.zr, 1e-9);
            assertEquals(4.0, a.coord.yr / a.coord.zr, 1e-9);
        }
    }
}
