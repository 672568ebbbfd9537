/*
 * Runs a line-based text server for the construction over TCP. The constructor binds the first
 * free port. The run loop accepts clients, greets each, starts one ClientHandler per client and
 * keeps its connection in `clients`. broadcast and sendElements push text to all kept connections.
 * They wait on the listener first, as ClientHandler does before each command.
 */
package de.telnetec.comm;

import app.export.Logger;
import app.export.ObjectWriter;

import de.telnetec.VersionInfo;
import de.telnetec.api.PlatformInfo;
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
import java.util.Iterator;
import java.util.Vector;

public final class CindySocketServer extends Thread {
    private static Logger logger = Logger.getLogger();

    /**
     * Holds every accepted connection; broadcast walks it by index.
     */
    private final Vector clients = new Vector();

    private ServerSocket server;

    private final PlatformInfo listener;

    /**
     * Listens on the first free port from 3770 on; commands of the clients and broadcasts go
     * through the listener.
     */
    public CindySocketServer(PlatformInfo listener) {
        this.listener = listener;
        // The loop ends only once a bind succeeds. For example, with 3770 and 3771 taken, the
        // server ends up on 3772.
        for (int port = 3770; server == null; port++) {
            try {
                server = new ServerSocket(port);
            } catch (IOException e) {
                // in use: the next port is tried
            }
        }
    }

    private final ClientConnection acceptClient() {
        Socket client = null;
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            // Blocks until a client connects.
            client = server.accept();
            OutputStream os = client.getOutputStream();
            OutputStreamWriter osw =
                new OutputStreamWriter(os, "UTF-8");
            // Autoflush is on, so each println reaches the client at once, including the greeting
            // and every broadcast line.
            out = new PrintWriter(osw, true);
            out.println("Hi. This is Cindy " + VersionInfo.version);
            InputStream is = client.getInputStream();
            InputStreamReader isr =
                new InputStreamReader(is, "UTF-8");
            in = new BufferedReader(isr);
        } catch (IOException e) {
            // an incomplete connection is rejected by ClientConnection.create
        } catch (SecurityException e) {
            // an incomplete connection is rejected by ClientConnection.create
        }

        // If accept or stream setup failed, some argument is still null and create returns null.
        // That null ends the run loop.
        return ClientConnection.create(client, in, out);
    }
		
    @Override
    public final void run() {
        ClientConnection clientInfo = null;
        while(true){
            clientInfo = acceptClient();
            // A failed accept stops accepting for good and falls through to closing the server
            // socket.
            if (clientInfo == null) 
                break;
            ClientHandler handler = new ClientHandler("CindySocket", clientInfo, listener);
            // The connection is stored before the handler starts, so broadcasts reach it from then
            // on.
            clients.addElement(clientInfo);
            handler.start();
        }
        try {
            server.close();
        } catch (IOException e) {
            // the server is shutting down anyway
        }
    }

    public final void broadcast(String message){
        // Waits until the listener reports ready before writing to any client.
        listener.waitForReady();
        for (int i = 0; i < clients.size(); i++) {
            ClientConnection ci = ((ClientConnection) clients.elementAt(i));
            ci.writer.println(message);
        }	
    }


    public final void sendElements(ArrayList elements){
        
        // The output is framed as "append", one block per element, then "end". This matches what
        // ClientHandler reads for an "appe" command: lines up to one starting with "end".
        broadcast("append");
        for(final Iterator it=elements.iterator();it.hasNext();){
            final PGElement el = (PGElement) it.next();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            // The element's algorithm writes itself into a string buffer, so each element goes out
            // as one broadcast, which may span several lines.
            el.algorithm.write(pw, false, new ObjectWriter(pw),null);
            pw.close();
            broadcast(sw.getBuffer().toString());
        }
        broadcast("end");
    }

}
