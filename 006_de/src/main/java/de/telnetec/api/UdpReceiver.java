/*
 * Loop that blocks on the server's socket and keeps the text of the last datagram received, until
 * it is stopped or a receive fails.
 */
package de.telnetec.api;

import java.net.DatagramPacket;

final class UdpReceiver implements Runnable {

  private UdpServer server;
  String lastMessage;
  private boolean running;

  public UdpReceiver(UdpServer server) {
    this.server = server;
    lastMessage = null;
    running = true;
  }

  public final void run() {
    while (running) {
      try {
        // A 64 KiB buffer holds any UDP payload, so datagrams are not truncated.
        byte[] buf = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        server.socket.receive(packet);
        lastMessage = new String(packet.getData(), 0, packet.getLength());
      } catch (Exception e) {
        System.err.println("Terminating listener for port " + server.port);
        System.err.println(e);
        running = false;
      }
    }
  }

  public final void stop() {
    running = false;
  }
}
