/*
 * Runs one accepted client socket on its own thread by passing it to the daemon's serve method.
 */
package de.telnetec.convert;

import java.net.Socket;

class ClientConnection extends Thread {
	final Socket socket;
	final Daemon daemon;

	ClientConnection(Daemon daemon, Socket socket) {
		this.socket = socket;
		this.daemon = daemon;
	}

	@Override
	public void run() {
		daemon.serve(socket);
	}
}
