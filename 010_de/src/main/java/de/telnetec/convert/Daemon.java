/*
 * Runs a local TCP conversion server on port 3293. The constructor binds, prints a banner, then
 * loops accepting forever, starting a ClientConnection thread per socket. serve reads the whole
 * request as input, writes the converted JSON back, and closes the socket. On failure the stack
 * trace is sent to the client instead of JSON.
 */
package de.telnetec.convert;

import de.telnetec.Version;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Daemon extends CachingConverter {
	public static void main(String[] args) throws IOException {
		// Headless mode is set before any conversion code is constructed.
		java.lang.System.setProperty("java.awt.headless", "true");
		new Daemon(args);
	}

	public Daemon(String... args) throws IOException {
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("localhost", 3293));
		System.out.println("Cinderella to CindyJS converter");
		System.out.println("Version " + Version.versionName);
		System.out.println("Listening on " + server.getLocalSocketAddress());
		// The constructor never returns; only an exception from accept ends the loop.
		while (true) {
			Socket client = server.accept();
			new ClientConnection(this, client).start();
		}
	}

	void serve(Socket client) {
		OutputStream out = null;
		try {
			out = client.getOutputStream();
			// The request is read to the end of the stream, so a client must close or half-close
			// its output before any response comes back.
			byte[] json = convert(readStream(client.getInputStream()));
			out.write(json);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null) {
					// Errors while reporting the failure are ignored; the socket is still closed
					// in finally.
					out = new BufferedOutputStream(out);
					PrintStream ps = new PrintStream(out, false, "UTF-8");
					e.printStackTrace(ps);
					ps.flush();
				}
			} catch (IOException ioe) {
			}
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}
}
