/*
 * Conversion server on localhost TCP port 3293. The constructor accepts connections without end
 * and gives each socket its own ClientThread, so it never returns. handle reads one request until
 * end of stream and loads it as a construction in a new kernel session. It then writes the
 * exported result back as UTF-8, or the stack trace on failure, and always closes the socket.
 */
package de.telnetec.convert;

import c.Loader;

import de.telnetec.api.Main;
import de.telnetec.js.Exporter;
import de.telnetec.ports.Construction;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class Daemon extends Converter {

	public static void main(final String[] args) throws IOException {
		new Daemon();
	}

	public Daemon() throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("localhost", 3293));
		System.out.println("Listening on " + ss.getLocalSocketAddress());
		for (;;) {
			final Socket s = ss.accept();
			new ClientThread(this, s).start();
		}
	}

	/**
	 * The charset used by the daemon to read from / write to connections.
	 */
	static Charset charset = Charset.forName("UTF-8");

	static void handle(final Daemon daemon, final Socket s) {
		try {
			final InputStream in = s.getInputStream();
			byte[] buf = new byte[0x10000];
			int a = 0;
			// Reads until the client closes its side of the stream. The buffer starts at 65536
			// bytes and doubles whenever it is exactly full, since a read never asks for more than
			// the space left; for example, 65536 bytes read grows it to 131072 before the next
			// read.
			for (;;) {
				final int b = in.read(buf, a, buf.length - a);
				if (b < 0) {
					break;
				}
				if ((a += b) >= buf.length) {
					final byte[] tmp = new byte[buf.length << 1];
					System.arraycopy(buf, 0, tmp, 0, a);
					buf = tmp;
				}
			}
			final byte[] ba = new byte[a];
			System.arraycopy(buf, 0, ba, 0, a);
			buf = ba;
			String res;
			// Holding the daemon's lock means only one connection at a time starts a kernel, loads
			// and exports.
			synchronized (daemon) {
				final String session = Main.startKernel();
				final Main api = Main.getApi(session);
				final Construction cons = api.getConstruction();
				cons.loadResult = Loader.load(cons, buf);
				// Any load result other than 1 counts as failure; the construction is disposed
				// before the exception sends the stack trace back to the client.
				if (cons.loadResult != 1) {
					cons.dispose();
					throw new IOException("Failed to load file");
				} else {
					res = new Exporter(cons).setOption1(true)
							.setOption2(true).export();
					cons.dispose();
				}
			}
			s.getOutputStream().write(
					res.getBytes(charset));
		} catch (final Exception e1) {
			try {
				final PrintStream out = new PrintStream(new BufferedOutputStream(
						s.getOutputStream()), false, "UTF-8");
				e1.printStackTrace(out);
				out.flush();
			} catch (final IOException e2) {
				e1.printStackTrace();
			}
		} finally {
			try {
				s.close();
			} catch (final IOException e) {
				// do nothing
			}
		}
	}

}
