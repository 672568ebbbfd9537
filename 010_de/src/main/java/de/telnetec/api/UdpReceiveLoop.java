/*
 * Receives datagrams on the owner's socket in a loop, keeping only the latest as text decoded with
 * the platform default charset. Any exception, including the one from a closed socket, ends the
 * loop.
 */
package de.telnetec.api;

import java.net.DatagramPacket;

class UdpReceiveLoop implements Runnable {

    private boolean running;
    /**
     * Volatile so a reader on another thread sees each newly received message.
     */
    volatile String lastMessage;

    final UdpListener owner;

    public UdpReceiveLoop(UdpListener _owner) {
        owner = _owner;
        lastMessage = null;
        running = true;
    }


    public void run() {
        while (running) {
            try {
                // A fresh 65536-byte buffer holds any UDP payload, so datagrams are not truncated.
                DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);

                owner.socket.receive(packet);

                lastMessage = new String(packet.getData(), 0, packet.getLength());

            } catch (Exception e) {
                System.err.println("Terminating listener for port "+owner.port);
                System.err.println(e);
                running = false;
            }

        }
    }

    public void stop() {
        // Takes effect only after the current receive returns or fails.
        running = false;
    }
}
