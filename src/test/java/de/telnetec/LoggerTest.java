/*
 * Checks that a Logger fed from an accepted loopback socket writes the connection to the first
 * numbered file not yet on disk. With log.0 already present, the start line, the timestamped
 * message and the disconnect line must all land in log.1.
 */
package de.telnetec;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void eachConnectionIsWrittenToTheNextFreeNumberedFile() throws Exception {
        File dir = Files.createTempDirectory("cindylog").toFile();
        Logger.basename = new File(dir, "log.").getPath();
        Logger.files = 0;
        new File(dir, "log.0").createNewFile();
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
            Thread t = new Thread(new Logger(server.accept()));
            t.start();
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            out.println("hello log");
            client.close();
            t.join(10000);
        }
        String text = new String(Files.readAllBytes(new File(dir, "log.1").toPath()));
        assertTrue(text, text.contains("started logging from"));
        assertTrue(text, text.matches("(?s).*\\d\\d:\\d\\d:\\d\\d: hello log.*"));
        assertTrue(text, text.contains("Disconnected"));
    }
}
