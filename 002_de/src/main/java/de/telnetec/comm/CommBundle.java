/*
 * Groups one client socket with its reader and writer so they can be passed around and closed
 * together.
 */
package de.telnetec.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

public class CommBundle {
  private static final Logger cat = Logger.getLogger(CommBundle.class.getName());
	PrintWriter writer;
	BufferedReader reader;
	Socket socket;
	private CommBundle(Socket s, BufferedReader br, PrintWriter pw) {
		socket=s; reader=br; writer=pw;
	}
	public static CommBundle getInstance(Socket s, BufferedReader br, PrintWriter pw) {
		// A null bundle means no usable connection; CindySocket.run stops its accept loop on it.
		if ((s==null)||(br==null)||(pw==null)) {
			return null;
		} else {
			return new CommBundle(s, br, pw);
		}
}
  public PrintWriter getWriter() {
    return writer;
  }
  public BufferedReader getReader() {
    return reader;
  }
  /**
   * Closes writer, reader and socket in that order; a failure closing one is logged and does not
   * stop the rest.
   */
  public void close() {
    writer.close();
    try {
      reader.close();
    } catch (IOException e) {
      cat.debug("problem closing reader", e);
    }
    try {
      socket.close();
    } catch (IOException e) {
      cat.debug("problem closing socket", e);
    }
  }
}
