package de.telnetec.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Assume;
import org.junit.Test;

import de.telnetec.geometry.PGElement;
import de.telnetec.modes.ConstructDriver;

/** A peer that connects to a shared construction gets what was drawn before, and its moves still arrive. */
public class MiscCollaborationSyncTest {

    @Test
    public void aPeerConnectingLaterGetsTheDrawnConstruction() throws Exception {
        Assume.assumeTrue(InetAddress.getLocalHost().isLoopbackAddress());
        System.setProperty("cinderella.comm", "true");
        ConstructDriver d = new ConstructDriver();
        d.points(0, 0, 4, 0, 0, 3);
        d.mode("Segment");
        d.drag(0, 0, 4, 0);
        d.menu("File", "Share Construction (on/off)");
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), d.dispatcher.getSocket().getSocket().getLocalPort())) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            in.readLine();
            // what the second program's Connect to... asks for
            out.println("fsync");
            StringBuilder sb = new StringBuilder();
            for (String l = in.readLine(); l != null && !l.startsWith("end construction"); l = in.readLine())
                sb.append(l).append('\n');
            String cons = sb.toString();
            assertTrue(cons, cons.contains("(\"C\"):=FreePoint") && cons.contains(":=Segment("));
            // the handler reads on after the sync
            out.println("move\nC\n1.0\n0.0\n2.0\n0.0\n1.0\n0.0");
            PGElement c = d.get("C");
            for (int i = 0; i < 100 && ConstructDriver.at(c)[0] != 1; i++)
                Thread.sleep(100);
            assertEquals(2.0, ConstructDriver.at(c)[1], 1e-9);
        }
    }
}
