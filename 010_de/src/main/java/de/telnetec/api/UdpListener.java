/*
 * Opens a datagram socket on a port and starts a receive loop on its own thread, exposing the most
 * recent message text. If opening fails, the stack trace is printed and no loop starts, so
 * getLastMessage returns null and close does nothing beyond that.
 */
package de.telnetec.api;

import java.net.DatagramSocket;
import java.net.SocketException;

public class UdpListener {

    DatagramSocket socket;
    int port;

    private UdpReceiveLoop listener;

    public UdpListener(int _port) {
        port = _port;
        try {
            socket = new DatagramSocket(port);
            listener = new UdpReceiveLoop(this);

            new Thread((Runnable) listener).start();

        } catch (SocketException e) {
            e.printStackTrace();
        }
    }


    public void close() {

        // Closing the socket makes a blocked receive throw, which ends the loop even before stop
        // is seen.
        if (socket != null)
            socket.close();

        if (listener != null)
            listener.stop();

    }

    public String getLastMessage() {
        if (listener != null)
            return listener.lastMessage;
        else
            return  null;
    }



}
