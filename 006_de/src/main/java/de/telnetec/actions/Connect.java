/*
 * Connects to a remote host over TCP and turns the socket into a command channel. perform first
 * closes any earlier connection. It asks for a host and port, opens the socket, and wraps it in
 * UTF-8 reader and writer. It then starts a SocketCommandHandler thread on the connection,
 * registers the connection with the collab server and sends "fsync". The connection and handler
 * are kept in fields, so the next call replaces them.
 */
package de.telnetec.actions;

import de.telnetec.api.Main;
import de.telnetec.comm.SocketCommandHandler;
import de.telnetec.comm.SocketConnection;
import de.telnetec.controls.Messages;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ConnectDialog;
import de.telnetec.toolkit.DialogSupport;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Connects to a remote host and listens for commands on the connection.
 */

@Application
public class Connect extends CindyAction {
  private static final Logger log = Logger.getLogger(Connect.class.getName());
  /**
   * Kept only so the handler thread stays referenced while the connection is open.
   */
  private SocketCommandHandler communicationThread = null;
  private SocketConnection connection = null;

  @Override
  public final int getVersionLevel() {
    return -1;
  }

  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {
    // Ensures one outgoing connection per action at a time, closed before the dialog is even
    // shown.
    if (connection != null) {
      connection.close();
      connection = null;
    }
    // The default offered is the saved connect host joined by a colon to the saved port, with 3770
    // when no port is set.
    final String defaultAddr = Settings.get("cinderella.comm.connecthost").concat(":")
        .concat(Settings.getOrDefault("cinderella.comm.port", "3770"));
    final ConnectDialog ta = new ConnectDialog((Frame) DialogSupport.findWindow(port),
        defaultAddr);
    ta.show();
    final String address = ta.getSelectedAddress();

    // A null address means the dialog was cancelled.
    if (address == null) {
      return;
    }

    String host = address;
    int port1 = 3770;
    // Splits on the first colon: "host:4000" gives host "host" and port 4000, "host" alone keeps
    // 3770, and "host:x" falls back to 3770 because "x" is not a number.
    if (address.indexOf(':') >= 0) {
      host = address.substring(0, address.indexOf(':'));
      try {
        port1 = Integer.parseInt(address.substring(address.indexOf(':') + 1));
      } catch (final NumberFormatException nfe) {
        port1 = 3770;
      }
    }

    Socket socket = null;
    try {
      log.info("connecting to " + host);
      log.info("on port #" + port1);
      socket = new Socket(InetAddress.getByName(host), port1);
    } catch (final IOException ex) {
      log.debug("cannot create socket", ex);
      // A failed lookup or connect shows an error dialog and returns, leaving connection null.
      MessageDialog.show(Messages.getString("connectErrorTitle"), Messages
          .getString("connectErrorText"), null, JOptionPane.ERROR_MESSAGE);
      return;
    }

    PrintWriter dos = null;
    BufferedReader dis = null;
    try {
      OutputStream out = socket.getOutputStream();

      // Auto-flush is on, so each println, including the final "fsync", is sent immediately.
      dos = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
      InputStream inStream = socket.getInputStream();
      InputStreamReader inReader = new InputStreamReader(inStream, "UTF-8");
      dis = new BufferedReader(inReader);
    } catch (final IOException ex) {
      log.debug("cannot create Reader/Writer", ex);
      try {
        // If the streams cannot be set up, the socket is closed here because no connection object
        // will own it.
        socket.close();
      } catch (final IOException closeEx) {
        log.debug("cannot close socket", closeEx);
      }
      return;
    }

    final SocketConnection socketConnection = SocketConnection.create(socket, dis, dos);
    connection = socketConnection;

    // The handler gets an API bound to the dispatcher's context, so remote commands act on this
    // document.
    communicationThread = new SocketCommandHandler("csh-listen", socketConnection,
        Main.getApi(dispatcher.apiContext));
    communicationThread.start();

    dispatcher.getCollabServer().addConnection(socketConnection);

    // Sent only after the listener thread runs and the connection is registered, so the reply has
    // a reader.
    dos.println("fsync");

  }

}
