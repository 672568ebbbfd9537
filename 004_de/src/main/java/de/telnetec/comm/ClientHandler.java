/*
 * Serves one client connection on its own thread. It reads command lines and dispatches them by
 * prefix. "move" reads a name and six coordinates. "cons" and "appe" read construction text up to
 * an "end" line and load or append it. "sync" and "fsync" write the construction back between
 * "construction" and "end construction". "mess" shows the next line as a message. Before each
 * command it waits for the listener to be ready. At end of stream or on a read error it closes the
 * connection.
 */
package de.telnetec.comm;

import app.export.Logger;

import de.telnetec.api.PlatformInfo;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public final class ClientHandler extends Thread {

    private ClientConnection connection;
    private PlatformInfo listener;
    private static final Logger logger = Logger.getLogger();

    public ClientHandler(String name,
                         ClientConnection connection,
                         PlatformInfo listener) {
        super(name);
        this.connection = connection;
        this.listener = listener;
    }

    /**
     * Returns null both at end of stream and after a logged IOException, so callers treat both the
     * same.
     */
    private static String readConstructionLine(BufferedReader in) {
        String line = null;
        try {
            line = in.readLine();
        } catch (IOException e) {
            logger.error("construction does not end", e);
        }
        return line;
    }

    private void readMove(BufferedReader in) {
        try {
            String name = in.readLine();
            // Each of the six parts comes on its own line. At end of stream readLine gives null,
            // and parseDouble(null) throws the NullPointerException caught below.
            double xr = Double.parseDouble(in.readLine());
            double xi = Double.parseDouble(in.readLine());
            double yr = Double.parseDouble(in.readLine());
            double yi = Double.parseDouble(in.readLine());
            double zr = Double.parseDouble(in.readLine());
            double zi = Double.parseDouble(in.readLine());
            // The parts form a Vec of real and imaginary x, y and z. A partial read moves nothing.
            listener.moveElement(name,
                                      new Vec(xr, xi, yr, yi, zr, zi));
        } catch (IOException e) {
            logger.error("malformed command on socket", e);
        } catch (NumberFormatException e) {
            logger.error("cannot addScriptAndParse coordinates", e);
        } catch (NullPointerException e) {
            logger.error("move command incomplete at end of stream", e);
        }
    }

    @Override
    public final void run() {
        if (connection == null)
            return;
        // The empty start value matches no prefix, so the first pass only reads the client's first
        // line at the bottom of the loop.
        String msg = "";
        while (msg != null) {
            ClientConnection clientconn = connection;
            String line = msg;
            PlatformInfo listener = this.listener;
            // Blocks on every pass, including the first empty one, until the listener is ready.
            listener.waitForReady();
				
            final BufferedReader in = clientconn.reader;
            // Matching is by prefix only. For example, "append" matches "appe", and "fsync" does
            // not match "sync" because it begins with "f".
            if (line.startsWith("move")) {
                readMove(in);
            } else if (line.startsWith("cons") ||
                       line.startsWith("appe")) {
                final boolean append = line.startsWith("appe");
					
                final StringBuffer cons = new StringBuffer();
                line = readConstructionLine(in);
                // Lines up to one starting with end are joined without separators; at end of
                // stream what was read is not applied.
                while (line != null && !line.startsWith("end")) {
                    cons.append(line);
                    line = readConstructionLine(in);
                }
                if (line == null) {
                    // an incomplete construction is ignored
                } else if (append) {
                    listener.appendConstruction(new StringReader(cons.toString()));
                } else {
                    listener.loadConstruction(new StringReader(cons.toString()));
                }
            } else if (line.startsWith("sync")) {
                // The reply is framed by "construction" and "end construction" around whatever the
                // listener writes.
                clientconn.writer.println("construction");
                listener.writeConstruction(clientconn.writer);
                clientconn.writer.println("end construction");
            } else if (line.startsWith("fsync")) {
                clientconn.writer.println("construction");
                listener.writeConstruction(clientconn.writer);
                clientconn.writer.println("end construction");
            } else if (line.startsWith("Hi")) {
                // greeting of the client, nothing to do
            } else if (line.startsWith("mess")) {
                // Exactly one following line is taken as the message. At end of stream it is null.
                String message = readConstructionLine(in);
                listener.showMessage(message);
            } else {
                // unknown commands are ignored
            }

            try {
                // Reads the next command. null, from end of stream or an error, ends the loop.
                msg = connection.reader.readLine();
            } catch (IOException e) {
                // A read error ends the loop like end of stream; the connection is closed after it.
                msg = null;
            }
        }
        // Runs once, after the loop.
        connection.close();
    }
}
