/*
 * Produces a log server file, either through a Logger on a loopback socket or written by hand. It
 * then runs LogWrite.main on that file and checks the HTML page and the gzip-compressed
 * construction program written beside the log. convert() lets LogWrite run as it does from its own
 * main: a SecurityManager turns System.exit into an exception, and the test thread finds the
 * FileDialog that LogWrite shows and answers it with the log's folder and name.
 */
package de.telnetec;

import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.zip.GZIPInputStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** A session sent to the log server, turned into its HTML page by LogWrite. */
public class MiscLogWriteTest {

    @Test
    public void logWriteTurnsALogServerFileIntoItsPageAndExtractsTheProgram() throws Exception {
        File dir = Files.createTempDirectory("cindylogwrite").toFile();
        Logger.basename = new File(dir, "log.").getPath();
        // The folder is empty and the counter is reset, so this connection lands in log.0.
        Logger.files = 0;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
            Thread t = new Thread(new Logger(server.accept()));
            t.start();
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            out.println("MODE: de.telnetec.modes.Move");
            out.println("ACTION: de.telnetec.actions.Undo");
            // MP and MC are bare mouse lines, and the page must render one of them as a Mouseclick
            // entry.
            out.println("MP");
            out.println("MC");
            out.println("BEGIN PROGRAM");
            out.println("FreePoint(\"A\",[0,0]);");
            out.println("END PROGRAM");
            client.close();
            t.join(10000);
        }
        convert(dir, "log.0");
        String html = new String(Files.readAllBytes(new File(dir, "log.0.html").toPath()));
        assertTrue(html, html.contains("<font color=#0000ff>") && html.contains("MODE: de.telnetec.modes.Move"));
        assertTrue(html, html.contains(": Mouseclick<br>"));
        assertTrue(html, html.contains("<param name=filename value=\"log.0-0.cdy\">"));
        assertTrue(html, html.contains("<td>1/1</td>") && html.trim().endsWith("</body>"));
        // The extracted program is named after the log plus an index, log.0-0.cdy, and is read
        // through GZIPInputStream because it is stored compressed.
        String program = new String(new GZIPInputStream(Files.newInputStream(new File(dir, "log.0-0.cdy").toPath())).readAllBytes());
        assertTrue(program, program.contains("FreePoint(\"A\",[0,0]);"));
    }

    /**
     * A log that starts with a release, loads a construction and ends inside its program (the
     * connection dropped): every line is converted and the program is extracted whole.
     */
    @Test
    public void logWithAReleaseFirstALoadAndAnOpenProgramIsConvertedWhole() throws Exception {
        File dir = Files.createTempDirectory("cindylogwrite").toFile();
        // startMP is static, so a value left by an earlier conversion in the same JVM would
        // otherwise count as a press.
        LogWrite.startMP = null; // no press seen yet
        PrintWriter log = new PrintWriter(new File(dir, "log.0"));
        // Each line carries the Logger's time prefix. There is no END PROGRAM, so the program runs
        // to the end of the file.
        log.println("10:00:01: MR");
        log.println("10:00:02: LOAD: de.telnetec.actions.Load");
        log.println("10:00:03: MODE: de.telnetec.modes.Move");
        log.println("10:00:04: BEGIN PROGRAM");
        log.println("10:00:04: FreePoint(\"A\",[0,0]);");
        log.close();
        convert(dir, "log.0");
        String html = new String(Files.readAllBytes(new File(dir, "log.0.html").toPath()));
        assertTrue(html, html.contains("Load construction") && html.contains("MODE: de.telnetec.modes.Move"));
        assertTrue(html, html.contains("<param name=filename value=\"log.0-0.cdy\">") && html.trim().endsWith("</body>"));
        String program = new String(new GZIPInputStream(Files.newInputStream(new File(dir, "log.0-0.cdy").toPath())).readAllBytes());
        assertTrue(program, program.contains("FreePoint(\"A\",[0,0]);"));
    }

    /** Runs LogWrite on this file as its user does: the file dialog is answered, the exit caught. */
    @SuppressWarnings("removal")
    private static void convert(final File dir, final String name) throws Exception {
        SecurityManager old = System.getSecurityManager();
        // Every permission is granted except exit, which throws, so LogWrite's exit ends only its
        // own thread and not the test JVM; the old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread run = new Thread(() -> LogWrite.main(new String[0]));
            run.start();
            FileDialog fd = null;
            // Polls the open windows for up to about 10 seconds until a shown FileDialog appears.
            for (int i = 0; i < 100 && fd == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w instanceof FileDialog && w.isShowing())
                        fd = (FileDialog) w;
            }
            final FileDialog dialog = fd;
            SwingUtilities.invokeAndWait(() -> {
                dialog.setDirectory(dir.getPath());
                dialog.setFile(name);
                // Hiding the modal FileDialog returns control to LogWrite, with the directory and
                // file set here.
                dialog.setVisible(false);
            });
            run.join(20000);
        } finally {
            System.setSecurityManager(old);
        }
    }
}
