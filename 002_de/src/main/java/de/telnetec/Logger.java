/*
 * Accepts TCP connections on a fixed port forever and serves each one on its own thread. Each
 * thread claims the next unused numbered file, writes a start line, then copies every received
 * line with a time prefix until the peer closes the stream, and ends with a disconnect line. The
 * static counter of file numbers is shared by all threads and is only advanced under the class
 * lock.
 */
package de.telnetec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.BasicConfigurator;

/**
 * Logger is a simple server that accepts socket connections and writes every
 * received line, prefixed with the current time, to a new numbered log file.
 * Afterwards, LogWrite can be used to convert such a log file to HTML and to
 * extract the programs contained in it.
 */

public class Logger implements Runnable {

    private static final org.apache.log4j.Logger cat = org.apache.log4j.Logger.getLogger("de.telnetec.Logger");

    public static final int DEFAULT_PORT = 4040;

    public static final int MAXIMUM_SIZE = 40;

    /**
     * The first command-line argument replaces this; the default yields files named cindylog.0,
     * cindylog.1 and so on.
     */
    static String basename = "cindylog.";

    /**
     * Next index to try; shared by all connection threads.
     */
    static int files = 0;

    private Socket socket;

    // takes an optional commandline argument as file name base,
    // uses port DEFAULT_PORT for connections.

    public static void main(String args[]) {
        // Sends the debug messages to the console.
        BasicConfigurator.configure();
        int port = DEFAULT_PORT;
        if (args.length > 0)
            basename = args[0];
        ServerSocket serversocket;
        try {
            serversocket = new ServerSocket(port);
            while (true) {
                // accept blocks until a client connects; the loop ends only when an IOException
                // escapes, for example when the port cannot be bound.
                final Logger logger = new Logger(serversocket.accept());
                new Thread(logger).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Logger(Socket socket) {
        this.socket = socket;
    }

    public void run() {
        PrintWriter output = null;
        try {
            InputStreamReader input = new InputStreamReader(socket
                    .getInputStream());

            File x = null;
            // The class lock makes the name search and the counter advance atomic, so two
            // connections cannot claim the same file.
            synchronized (Logger.class) {
                int i = files;
                try {
                    // With files at 0 and cindylog.0 already present, names 0 and 1 are tried, x
                    // becomes cindylog.1 and files ends at 2.
                    do {
                        x = new File(basename + i);
                        cat.debug("trying:" + basename + i);
                        i++;
                        files++;
                    } while (x.exists());
                } catch (Exception exc) {
                    cat.debug("security exc: " + x + ".exists()");
                    // Returning here still runs the outer finally, which closes the socket; output
                    // is still null, so no disconnect line is written.
                    return;
                }
            }
            cat.debug(x);
            try {
                // Autoflush makes each println reach the file at once.
                output = new PrintWriter(
                        new FileOutputStream(x), true);
                cat.debug("output is " + output);
                cat.debug("logging to " + x.getAbsolutePath());
            } catch (Exception exc) {
                cat.debug("security exc: no write perm for " + x);
                return;
            }
            output.println(now() + "started logging from "
                    + socket.getInetAddress() + " on "
                    + new Date(System.currentTimeMillis()));

            processMessages(input, output);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (output != null) {
                output.println(now() + "Disconnected " + socket.getInetAddress()
                        + ".");
                output.close();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void processMessages(Reader in, PrintWriter logfile)
            throws IOException {
        BufferedReader input = new BufferedReader(in);
        while (true) {
            String msg = input.readLine();
            // readLine returns null when the peer closes the stream, and that ends the logging.
            if (msg == null)
                return;
            logfile.println(now() + msg);
        }
    }

    /**
     * Kept per instance because SimpleDateFormat is not thread-safe and each Logger runs on its
     * own thread.
     */
    private java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
            "HH:mm:ss", Locale.GERMAN);

    private java.util.Date date = new java.util.Date();

    /**
     * Get current time, formatted for the logstream.
     */
    public String now() {
        // At 14:05:09 this returns "14:05:09: ".
        date.setTime(System.currentTimeMillis());
        return formatter.format(date) + ": ";
    }

}
