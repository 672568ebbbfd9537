/*
 * Reads line commands from one socket connection and applies them through the API: moving a named
 * element, replacing or appending a construction, showing a message, or sending the current
 * construction back. Payload lines follow their command on the same reader and are consumed inside
 * handleCommand, so the run loop sees only command lines.
 */
package de.telnetec.comm;

import de.telnetec.api.Main;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

public class CindySocketHandler extends Thread {
    private static final Logger logger = Logger.getLogger("de.telnetec.comm.CindySocketHandler");

    Connection c;
    Main api;

    public CindySocketHandler(String string, Connection c, Main api) {
        super(string);
        this.c = c;
        this.api = api;
    }

    public void run() {
        if (c == null) {
            return;
        }
        // Starting with an empty string runs handleCommand once before the first read; that empty
        // line goes to the unknown-command branch unless the kernel needs a redraw.
        String line = "";
        while (line != null) {
            handleCommand(line, c);
            try {
                line = c.reader.readLine();
            } catch (java.io.IOException e) {
                line = null;
                logger.debug("Connection closed", e);
            }
        }
        try {
            c.reader.close();
        } catch (IOException e1) {
            logger.debug("Cannot close Connection", e1);
        }
        c.writer.close();
    }

    private void handleCommand(String line, Connection c) {
        String command = line;
        // While the kernel needs a redraw, only move, construction, append and message commands go
        // on; they still consume their payload lines so the stream stays aligned, but they skip
        // applying them.
        if (api.getKernel().needsRedraw && !command.startsWith("move") && !command.startsWith("cons")
                && !command.startsWith("appe") && !command.startsWith("mess")) {
            return;
        }
        BufferedReader r = c.reader;
        if (command.startsWith("move")) {
            handleMove(r);
        } else if (command.startsWith("cons") || command.startsWith("appe")) {
            boolean append = command.startsWith("appe");
            StringBuffer construction = new StringBuffer();
            logger.debug("receiving construction");
            String currentLine = readLine(r);
            boolean complete = false;
            while (currentLine != null) {
                if (currentLine.startsWith("end")) {
                    complete = true;
                    break;
                }
                // Lines are joined without separators; end of input or a read error before a line
                // starting with end discards the whole block.
                construction.append(currentLine);
                currentLine = readLine(r);
            }
            if (!complete) {
                logger.error("incomplete construction ignored");
                return;
            }
            if (api.getKernel().needsRedraw) {
                return;
            }

            if (append) {
                api.loadStream(new StringReader(construction.toString()));
            } else {
                api.loadConstruction(new StringReader(construction.toString()));
            }
        } else if (command.startsWith("sync")) { // send a full construction
            c.writer.println("construction");
            api.saveConstruction(c.writer);
            c.writer.println("end construction");
        } else if (command.startsWith("fsync")) { // send a full construction
            c.writer.println("construction");
            api.saveConstruction(c.writer);
            c.writer.println("end construction");
        } else if (command.startsWith("Hi")) {
            logger.info("received Hi from server:");
            logger.info(command);
        } else if (command.startsWith("mess")) {
            String message = readLine(r);
            if (!api.getKernel().needsRedraw) {
                api.message(message);
            }
        } else {
            logger.warn("unknown command on socket:");
            logger.warn(command);
        }
    }

    /**
     * Expects the label and then xr, xi, yr, yi, zr and zi, one per line; all six are read even
     * when the move is then skipped. A missing line gives null, and Double.parseDouble(null)
     * throws the NullPointerException caught below.
     */
    private void handleMove(BufferedReader r) {
        logger.debug("move");
        try {
            String label = r.readLine();
            double xr = Double.parseDouble(r.readLine());
            double xi = Double.parseDouble(r.readLine());
            double yr = Double.parseDouble(r.readLine());
            double yi = Double.parseDouble(r.readLine());
            double zr = Double.parseDouble(r.readLine());
            double zi = Double.parseDouble(r.readLine());
            if (!api.getKernel().needsRedraw) {
                api.moveElementTo(label, new Vec(xr, xi, yr, yi, zr, zi));
            }
        } catch (IOException e) {
            logger.error("malformed command on socket", e);
        } catch (NumberFormatException e) {
            logger.error("cannot addScriptAndParse coordinates", e);
        } catch (NullPointerException e) {
            logger.error("malformed command on socket", e);
        }
    }

    /**
     * Returns null after a read error as well as at end of input, and callers treat either as an
     * unfinished payload.
     */
    private String readLine(BufferedReader r) {
        String line = null;
        try {
            line = r.readLine();
            logger.debug(line);
        } catch (IOException e) {
            logger.error("construction does not end", e);
        }
        return line;
    }
}
