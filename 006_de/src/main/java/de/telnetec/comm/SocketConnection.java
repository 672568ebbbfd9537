package de.telnetec.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Bundles a socket with the reader and writer used for line based communication on it.
 */
public final class SocketConnection {

    private final static Logger logger = Logger.getLogger("de.telnetec.comm.CommBundle");

    /**
     * The socket on which this instance is communication.
     */
    private Socket socket;

    /**
     * the writer used for sending lines of text over the socket.
     */
    PrintWriter writer;

    /**
     * the reader used for reading lines of text from the socket.
     */
    BufferedReader reader;

    /**
     * Construct a new connection bundle.
     *
     * @param socket the socket to which this process is connected.
     * @param reader the reader for the socket's input.
     * @param writer the writer for the socket's output.
     */
    private SocketConnection(Socket socket, BufferedReader reader, PrintWriter writer) {
        this.socket = socket;
        this.reader = reader;
        this.writer = writer;
    }

    /**
     * Returns null, not an exception, when any argument is null, so callers must check the result.
     */
    public static SocketConnection create(Socket socket, BufferedReader reader, PrintWriter writer) {
        if (socket == null || reader == null | writer == null)
            return null;
        return new SocketConnection(socket, reader, writer);
    }

    /**
     * @return the writer which writes to the output stream
     */
    public final PrintWriter getWriter() {
        // Every call returns the same writer, so all callers share one output stream.
        return writer;
    }

    /**
     * @return the reader
     */
    public final BufferedReader getReader() {
        return reader;
    }

    /**
     * close the socket. do not use any commands on this instance after closing the socket.
     */
    public final void close() {
        // PrintWriter.close throws no IOException, so it needs no try. The other two closes are
        // guarded separately, so a failure on the reader still lets the socket close.
        writer.close();
        try {
            reader.close();
        } catch (IOException e1) {
            logger.debug("problem closing reader", e1);
        }
        try {
            socket.close();
        } catch (IOException e) {
            logger.debug("problem closing socket", e);
        }
    }
}
