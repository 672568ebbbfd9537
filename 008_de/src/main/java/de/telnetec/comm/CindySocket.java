/*
 * Listens for TCP clients, greets each one, starts a CindySocketHandler thread per connection and
 * keeps the connection for broadcasting. broadcast writes lines to every kept client unless the
 * kernel needs a redraw. sendConstruction wraps serialized elements in the append/end frame that
 * the handler parses.
 */
package de.telnetec.comm;

import app.ElementFactory;

import de.telnetec.Version;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CindySocket extends Thread {
    public static final Logger logger = Logger.getLogger("de.telnetec.comm.CindySocket");
    Main api;
    ServerSocket server;

    Vector<Connection> clients = new Vector<Connection>();

    public ServerSocket getServer() {
        return server;
    }

    /**
     * Tries port 3770 and counts upward after any IOException until a bind succeeds; the loop has
     * no upper limit.
     */
    public CindySocket(String id) {
        super("CindyComm");
        api = Main.getApi(id);

        // try successive ports until one is free
        int offset = 0;
        while (server == null) {
            try {
                server = new ServerSocket(3770 + offset);
            } catch (java.io.IOException e) {
                offset++;
            }
        }
        logger.info("listening on port " + (3770 + offset));
    }

    public void addClient(Connection c) {
        clients.addElement(c);
    }

    public void run() {
        Connection c;
        // Accepting stops when acceptClient returns null, and the server socket is closed after
        // that.
        while ((c = acceptClient()) != null) {
            CindySocketHandler h = new CindySocketHandler("CindySocket", c, api);
            addClient(c);
            h.start();
        }
        logger.info("stop listening");
        try {
            server.close();
        } catch (IOException e) {
            logger.info("problem closing socket", e);
        }
    }

    /**
     * Drops the line for every client while the kernel needs a redraw; each call checks this on
     * its own.
     */
    public void broadcast(String s) {
        if (api.getKernel().needsRedraw) {
            return;
        }
        for (int i = 0; i < clients.size(); i++) {
            Connection c = clients.elementAt(i);
            c.writer.println(s);
        }
    }

    public void closeAll() {
        // Walks backward so that removing an element does not shift the ones still to visit.
        for (int i = clients.size() - 1; i >= 0; i--) {
            Connection c = clients.elementAt(i);
            c.close();
            clients.removeElement(c);
        }
    }

    private Connection acceptClient() {
        BufferedReader reader = null;
        Socket client = null;
        PrintWriter writer = null;
        try {
            // Any failure leaves the client, reader or writer null, and all three are still handed
            // to Connection.create.
            client = server.accept();
            OutputStream output = client.getOutputStream();
            writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);
            // The greeting is sent before the reader is set up; a receiving CindySocketHandler
            // logs lines that start with Hi.
            writer.println("Hi. This is Cindy " + Version.fullVersion);
            InputStream input = client.getInputStream();
            InputStreamReader r = new InputStreamReader(input, "UTF-8");
            reader = new BufferedReader(r);
        } catch (java.io.IOException e) {
            logger.debug("cannot open socket", e);
        } catch (SecurityException e) {
            logger.debug("no permissions for socket", e);
        }
        return Connection.create(client, reader, writer);
    }

    public void sendConstruction(ArrayList<PGElement> v) {
        // Frame: append, one serialized block per element, then end; the handler joins the block
        // lines until it reads a line starting with end.
        broadcast("append");
        for (PGElement pe : v) {
            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer, true);
            pe.serializer.write(pw, false, new ElementFactory(pw), null);
            pw.close();
            broadcast(writer.getBuffer().toString());
        }
        broadcast("end");
    }
}
