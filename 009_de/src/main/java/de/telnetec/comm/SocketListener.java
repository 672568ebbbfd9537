/*
 * Accepts client sockets in a loop and starts a SocketHandler thread for each one, keeping every
 * accepted connection in a list so broadcast can write one line to all of them. Listening stops,
 * and the server socket is closed, the first time accepting or opening the streams fails.
 */
package de.telnetec.comm;

import de.telnetec.Version;
import de.telnetec.api.ConstructionController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SocketListener extends Thread {

	public final static Logger logger = Logger.getLogger("de.telnetec.comm.CindySocket");

	ConstructionController session;
	ServerSocket serverSocket;
	Vector connections;

	public void addConnection(Connection conn) {
		connections.addElement(conn);
	}

	@Override
	public void run() {
		Connection conn;
		while ((conn = acceptConnection()) != null) {
			Thread handler = new SocketHandler("CindySocket", conn, session);
			addConnection(conn);
			handler.start();
		}
		logger.info("stop listening");
		try {
			serverSocket.close();
		} catch (IOException e) {
			logger.info("problem closing socket", e);
		}
	}

	public void broadcast(String message){
		// Nothing is sent while the dispatcher's expClass flag is set, matching the check in
		// SocketHandler.
		if (session.getDispatcher().expClass)
			return;
		for (int i = 0; i < connections.size(); i++) {
			Connection co = (Connection) connections.elementAt(i);
			co.writer.println(message);
		}
	}

	private Connection acceptConnection(){
		BufferedReader reader = null;
		Socket socket = null;
		PrintWriter writer = null;
		try {
			socket = serverSocket.accept();
			OutputStream st = socket.getOutputStream();
			// Autoflush is on, so the greeting and every later println reach the client without an
			// explicit flush.
			writer = new PrintWriter(new OutputStreamWriter(st, "UTF-8"), true);
			writer.println("Hi. This is Cindy " + Version.current);
			InputStream sto = socket.getInputStream();
			InputStreamReader sr = new InputStreamReader(sto, "UTF-8");
			reader = new BufferedReader(sr);
		} catch (IOException e) {
			logger.debug("cannot open socket", e);
		} catch (SecurityException e) {
			logger.debug("no permissions for socket", e);
		}
		// Any exception leaves the socket, reader or writer null, so create returns null and the
		// loop in run ends.
		return Connection.create(socket, reader, writer); // could be null
	}
}
