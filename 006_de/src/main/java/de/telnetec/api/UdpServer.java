/*
 * Binds a UDP socket to a port, runs a receiver thread on it, and lets callers poll for the latest
 * message.
 */
package de.telnetec.api;

import java.net.DatagramSocket;
import java.net.SocketException;

public final class UdpServer {

  /** 
   * For UDP connections 
   */
  DatagramSocket socket = null;
  int port;
  private UdpReceiver r;

  public UdpServer(int port) {
    this.port = port;
    try {
      // If binding fails, the socket and receiver stay null, so stop does nothing and
      // getLastMessage returns null.
      socket = new DatagramSocket(port);
      r = new UdpReceiver(this);
      Thread t = new Thread(r);
      t.start();
    } catch (SocketException e) {
      e.printStackTrace();
    }
  }

  public final void stop() {
    if (socket != null)
      socket.close();
    if (r != null)
      r.stop();
  }

  public final String getLastMessage() {
    if (r != null)
      return r.lastMessage;
    return null;
  }
}
