/*
 * Runs a listener thread that accepts TCP connections, greets each client with a version line,
 * wraps its UTF-8 streams in a CommBundle and starts a CindySocketHandler thread to read its
 * commands. Every accepted bundle is kept in a shared list so that send can broadcast lines to all
 * clients. closeAll closes those bundles together with the server socket, which also ends the
 * accept loop in run.
 */
package de.telnetec.comm;

import de.telnetec.Version;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;
import de.telnetec.parser.ParserHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CindySocket extends Thread {

  public static final Logger cat = Logger.getLogger(CindySocket.class.getName());  
	Main api; 
	ServerSocket socket; 
	public ServerSocket getSocket() {
    return socket;
  }
	public static final int DEFAULT_PORT = 3770;
	InetAddress ip;
  /**
   * Bundles of accepted clients; run adds to it while send and closeAll read it from other
   * threads.
   */
  Vector<CommBundle> sockets = new Vector<CommBundle>();

	public CindySocket(String kernelID) {
		super("CindyComm");			
		api= Main.getApi(kernelID);
		// Offset added to DEFAULT_PORT, e.g. if 3770 and 3771 are taken the server listens on
		// 3772; the loop below only ends once a port can be opened.
		int offset = 0;
		// try consecutive ports until one is free
		while (socket==null) {
			try {
  			socket=new ServerSocket(DEFAULT_PORT+offset);
      } catch (IOException e) {
          offset++;
      }
		}
		cat.info("listening on port "+(DEFAULT_PORT+offset));
	}

  public void addSocketHandler(CommBundle cb) {
    sockets.addElement(cb);
  }

	public void run() {
    CommBundle cb;
    // setupComm returns null only once the server socket is closed, which ends this loop.
    while ((cb = setupComm())!=null) {
      CindySocketHandler csh = new CindySocketHandler("CindySocket", cb, api);
      addSocketHandler(cb);
      csh.start();
    }
    cat.info("stop listening");
    try {
      socket.close();
    } catch (IOException e) {
      cat.info("problem closing socket", e);
    }	
	}

  /** broadcast command to all open sockets.
   */
  public void send (String s) {
    // While the dispatcher ignores commands, nothing is sent to any client.
    if (api.getDispatcher().ignoreCommands) return;

    for (int i=0;i<sockets.size(); i++) {
      CommBundle bundle = sockets.elementAt(i);
      bundle.writer.println(s);
    }
  }

  /** close all open sockets and stop listening for new ones.
   */
  public void closeAll() {
    for (int i=0;i<sockets.size(); i++) {
      CommBundle cb=sockets.elementAt(i);
      cb.close();
    }
    sockets.removeAllElements();
    try {
      socket.close();
    } catch (IOException e) {
      cat.info("problem closing socket", e);
    }
  }

  private CommBundle setupComm() {
    BufferedReader br=null;
    Socket s=null;
    PrintWriter writer=null;
    while (!socket.isClosed()) {
    try {
      // Blocks until a client connects; if closeAll closes the server socket meanwhile, accept
      // throws and the loop condition then ends the wait.
      s=socket.accept();
      OutputStream os=s.getOutputStream();				
      // Autoflush makes every println reach the client at once.
      writer=new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
      writer.println("Hi. This is Cindy "+Version.version);

      InputStream in=s.getInputStream();
      InputStreamReader isr=new InputStreamReader(in, "UTF-8");
      br=new BufferedReader(isr);
      return CommBundle.getInstance(s, br, writer);
    } catch (IOException e) {
      cat.debug("cannot open socket", e);
    } catch (SecurityException e) {
      cat.debug("no permissions for socket", e);		
    }
    // A partly set up connection is closed and dropped before the next accept.
    if (s!=null) {
      try {
        s.close();
      } catch (IOException e) {
        cat.debug("problem closing socket", e);
      }
      s=null;
      writer=null;
    }
    }
    // Reached only after the server socket is closed; s is null here, so this yields null.
    return CommBundle.getInstance(s, br, writer);
    
    }

  public void send(ArrayList<PGElement> addedElements) {
    // The element lines are framed by append and end, the framing that CindySocketHandler reads as
    // an appended construction.
    send("append");
    for (PGElement element: addedElements) {
      send(element);
    }
    send("end");
  }

  private void send(PGElement element) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw, true);
    // Writes the element's algorithm into a string so it can be broadcast like any other line.
    element.algorithm.write(pw, false, new ParserHelper(pw), null);
    pw.close();
    
    send(sw.getBuffer().toString());
  }
}
