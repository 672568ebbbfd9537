/*
 * Bundles one client's socket with its reader and writer. create refuses a partial connection by
 * returning null, and close shuts down all three.
 */
package de.telnetec.comm;

import app.export.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

public final class ClientConnection {

    private static final Logger logger = Logger.getLogger();

    private Socket socket;
    /**
     * Package-visible so the server and handler can use the streams directly.
     */
    PrintWriter writer;
    BufferedReader reader;

    private ClientConnection(Socket socket, BufferedReader reader, PrintWriter writer) {
        this.socket = socket;
        this.reader = reader;
        this.writer = writer;
    }

    public static ClientConnection create(Socket socket, BufferedReader reader, PrintWriter writer) {
        // Any missing part yields null instead of an object.
        if (socket == null || reader == null || writer == null) 
            return null;

        return new ClientConnection(socket, reader, writer);
    }

    public final PrintWriter getWriter() {
        return writer;
    }

    public final BufferedReader getReader() {
        return reader;
    }

    public final void close() {
        // Each close is attempted on its own, so a failing reader close still lets the socket be
        // closed.
        writer.close();
        try {
            reader.close();
        } catch (IOException e) {
            // ignored, the connection is being closed
        }
        try {
            socket.close();
        } catch (IOException e) {
            // ignored, the connection is being closed
        }
    }
}
