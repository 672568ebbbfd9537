/*
 * Serves one client connection on its own thread: run reads lines until the stream ends, and
 * processCommand treats each line as a command, reading any payload lines from the same reader.
 * Commands move an element, load or append a construction, send the current construction back, or
 * delete an element. All commands are ignored while the dispatcher's expClass flag is set.
 */
package de.telnetec.comm;

import de.telnetec.api.ConstructionController;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

public class SocketHandler extends Thread {

	private static final Logger logger = Logger.getLogger(
			"de.telnetec.comm.CindySocketHandler");

	Connection connection;
	ConstructionController session;

	public SocketHandler(
		String name,
		Connection conn,
		ConstructionController con) {
		super(name);
		connection = conn;
		session = con;
	}

	@Override
	public void run() {
		if (connection == null)
			return;
		// Starting from the empty string means the first pass hands "" to processCommand, which
		// falls through to the unknown-command warning.
		String line = "";
		while (line != null) {
			processCommand(line, connection);
			try {
				// A null line (end of stream) or an IOException ends the loop, after which both
				// the reader and the writer are closed.
				line = connection.reader.readLine();
			} catch (IOException e) {
				line = null;
				logger.debug("Connection closed", e);
			}
		}
		try {
			connection.reader.close();
		} catch (IOException ex) {
			logger.debug("Cannot close Connection", ex);
		}
		connection.writer.close();
	}

	private void processCommand(
		String line,
		Connection connection){
		if (session.getDispatcher().expClass)
			return;

		BufferedReader reader = connection.reader;

		// Commands match by prefix, and payload lines are read here straight from the socket, so
		// run never sees them.
		if (line.startsWith("move")) {
			applyMove(reader);
		} 
		
		else if (line.startsWith("cons") || line.startsWith("appe")) {
			boolean async = line.startsWith("appe");
			StringBuffer cDef = new StringBuffer();
			String cons = null;
			logger.debug("receiving construction");
			cons = readLine(reader);
			// Lines up to one starting with "end" are appended without separators, so line breaks
			// in the construction text are lost.
			while (cons != null && !cons.startsWith("end")) {
				cDef.append(cons);
				cons = readLine(reader);
			}
			// null here means the stream ended or a read failed before "end", so the partial text
			// is dropped.
			if (cons == null) {
				logger.error("incomplete construction ignored");
				return;
			}
			if (async)
				session.loadAsync(new StringReader(cDef.toString()));
			else
				session.load(new StringReader(cDef.toString()));
		} 
		
		else if (line.startsWith("sync")) {
			connection.writer.println("construction");
			session.save(connection.writer);
			connection.writer.println("end construction");
		} else if (line.startsWith("fsync")) {
			connection.writer.println("construction");
			session.save(connection.writer);
			connection.writer.println("end construction");
		} else if (line.startsWith("Hi")) {
			logger.info("received Hi from server:");
			logger.info(line);
		} else if (line.startsWith("mess")) {
			String uid = readLine(reader);
			session.deleteElement(uid);
		} else {
			logger.warn("unknown command on socket:");
			logger.warn(line);
		}
	}

	private void applyMove(BufferedReader reader){
		logger.debug("move");
		try {
			// Expects seven more lines: an id, then six numbers; if the stream ends early, new
			// Double(null) throws the NullPointerException caught below.
			String id = reader.readLine();
			double x = new Double(reader.readLine());
			double y = new Double(reader.readLine());
			double z = new Double(reader.readLine());
			double w = new Double(reader.readLine());
			double u = new Double(reader.readLine());
			double v = new Double(reader.readLine());

			session.setPosition(id, new Vec(x, y, z, w, u, v));
		} catch (IOException e1) {
			logger.error("malformed command on socket", e1);
		} catch (NumberFormatException ee) {
			logger.error("cannot addScriptAndParse coordinates", ee);
		} catch (NullPointerException en) {
			logger.error("malformed command on socket", en);
		}
	}

	private String readLine(BufferedReader reader){
		String cons = null;
		try {
			cons = reader.readLine();
			logger.debug(cons);
		} catch (IOException e4) {
			logger.error("construction does not end", e4);
		}
		return cons;
	}
}
