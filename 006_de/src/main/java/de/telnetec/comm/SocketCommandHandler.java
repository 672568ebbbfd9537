package de.telnetec.comm;

import de.telnetec.api.Main;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * <p/>
 * This class implements the communication process for Cinderella.
 * <p/>
 * It decodes incoming commands on the socket and performs the command.
 */

public final class SocketCommandHandler extends Thread {

    private final static Logger logger = Logger.getLogger("de.telnetec.comm.CindySocketHandler");

    /**
     * the socket connection associate with this handler.
     */
    private SocketConnection connection;

    /**
     * the main class to execute commands.
     */
    private Main main;

    /**
     * creates an new handler for the given connection.
     * <p/>
     * Do not forget to start the handler, otherwise it never woerks.
     *
     * @param name       the name of the handler.
     * @param connection the connection associated with this handler.
     * @param main       the main class executing the commands.
     */
    public SocketCommandHandler(String name, SocketConnection connection, Main main) {
        super(name);
        this.connection = connection;
        this.main = main;
    }

    /**
     * process the communicating tasks.
     * <p/>
     * The handler reads commands from the socket and executes the commands. Supported commands: <ul> <li> move
     */
    public final void run() {
        // Without a connection the thread ends at once and reads nothing.
        if (connection != null) {
            String string = "";
            // The loop ends only when the next command line is null, that is at end of stream or
            // after a read failure.
            while (string != null) {
                main.getDispatcher();
                BufferedReader reader = connection.getReader();
                // Commands are matched by prefix, so anything after the command word on the same
                // line is ignored.
                if (string.startsWith("move")) {
                    handleMove(reader);
                } else if (string.startsWith("cons") || string.startsWith("appe")) {
                    // "cons" replaces the construction and "appe" adds to it. Both read lines up
                    // to one starting with "end", and the lines are joined with no separator
                    // between them.
                    boolean append = string.startsWith("appe");
                    StringBuilder buffer = new StringBuilder();
                    logger.debug("receiving construction");
                    string = readLogged(reader);
                    // If the stream ends before the "end" line, the text read so far is not
                    // loaded.
                    while (string != null && !string.startsWith("end")) {
                        buffer.append(string);
                        string = readLogged(reader);
                    }

                    if (string == null)
                        logger.error("incomplete construction ignored");
                    else if (append)
                        main.appendConstruction(new StringReader(buffer.toString()));
                    else
                        main.loadConstruction(new StringReader(buffer.toString()));
                } else if (string.startsWith("sync")) {
                    // The reply is framed by "construction" and "end construction" lines, the same
                    // framing the "cons" input uses.
                    connection.getWriter().println("construction");
                    main.writeConstruction(connection.getWriter());
                    connection.getWriter().println("end construction");
                } else if (string.startsWith("fsync")) {
                    connection.getWriter().println("construction");
                    main.writeConstruction(connection.getWriter());
                    connection.getWriter().println("end construction");
                } else if (string.startsWith("Hi")) {
                    logger.info("received Hi from server:");
                    logger.info(string);
                } else if (string.startsWith("mess")) {
                    // Exactly one following line is the message text. At end of stream this is
                    // null and is passed on as is.
                    string = readLogged(reader);
                    main.message(string);
                } else {
                    logger.warn("unknown command on socket:");
                    logger.warn(string);

                }
                // The next command is read only after the branch above has consumed its payload
                // lines.
                try {
                    string = connection.getReader().readLine();
                } catch (IOException e) {
                    // A read failure ends the loop.
                    string = null;
                    try {
                        connection.getReader().close();
                    } catch (IOException e2) {
                        logger.debug("Cannot close Connection", e2);
                    }
                    logger.debug("Connection closed", e);
                }
            }
            connection.close();
        }
    }

    /**
     * Reads an element name line and then six lines, each holding one double, passed to Vec in
     * that order. A bad number or read failure is logged and the move skipped. Lines already
     * consumed stay consumed, so the rest of the payload is then read as commands.
     */
    private void handleMove(BufferedReader reader) {
        logger.debug("move");
        try {
            double data[] = new double[6];
            String elementName = reader.readLine();

            data[0] = Double.parseDouble(reader.readLine());
            data[1] = Double.parseDouble(reader.readLine());
            data[2] = Double.parseDouble(reader.readLine());
            data[3] = Double.parseDouble(reader.readLine());
            data[4] = Double.parseDouble(reader.readLine());
            data[5] = Double.parseDouble(reader.readLine());

            Vec vec = new Vec(data[0], data[1], data[2], data[3], data[4], data[5]);
            main.moveElementTo(elementName, vec);

        } catch (IOException e) {
            logger.error("malformed command on socket", e);
        } catch (NumberFormatException e) {
            logger.error("cannot addScriptAndParse coordinates", e);
        } catch (NullPointerException e) {
            logger.error("malformed command on socket", e);
        }

    }


    /**
     * Returns null on a read failure as well as at end of stream, so callers treat both as the end
     * of the input.
     */
    private static String readLogged(BufferedReader reader) {
        String string = null;
        try {
            string = reader.readLine();
            logger.debug(string);

        } catch (IOException e) {
            logger.error("construction does not end", e);
        }
        return string;
    }
}
