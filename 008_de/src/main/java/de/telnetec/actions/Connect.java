/*
 * Opens a client connection to a host and port the user enters in a dialog, which is seeded from
 * the saved host and port settings. Any earlier connection is closed first. Once the socket
 * connects, UTF-8 reader and writer wrap its streams. The resulting Connection is given to a new
 * listener thread, registered with the comm server, and sent an fsync line. A failed connect shows
 * an error dialog, while a failure to build the streams closes the socket and returns silently.
 */
package de.telnetec.actions;

import de.telnetec.api.Main;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Settings;
import de.telnetec.ports.View;
import de.telnetec.toolkit.ConnectDialog;
import de.telnetec.toolkit.WindowUtils;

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

public class Connect extends Action {

	private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger("de.telnetec.actions.Connect");

	de.telnetec.comm.CindySocketHandler listenerThread = null;
	de.telnetec.comm.Connection connection = null;

	@Override
	public int getMode() {
		return 2;
	}

	@Override
	public void perform(View viewWindow, boolean modifiers) {

		// Only one connection is kept per action instance, so each new attempt drops the previous
		// one.
		if (connection != null) {
			connection.close();
			connection = null;
		}
		PrintWriter out = null;
		BufferedReader in = null;

		String connectHost = Settings.getString("cinderella.comm.connecthost")
				.concat(":").concat(Settings.getString("cinderella.comm.port", "3770"));

		ConnectDialog conDi = null;

		Socket socket = null;

		String hostName = "localhost";
		int port = 3770;

		conDi = new ConnectDialog(
				(Frame) WindowUtils.getWindowOf(viewWindow), connectHost);
		conDi.showDialog();

		if (conDi == null) {
			logger.info("connectDialog is null");
			return;
		} else {

			connectHost = conDi.getAddress();

			// A null address from the dialog ends the action before any socket is made.
			if (connectHost == null)
		        return;

			// split "host:port" (58 is ':')
			if (connectHost.indexOf(58) > -1) {

				hostName = connectHost.substring(0, connectHost.indexOf(58));

				try {
					// Text after the first colon is parsed as the port; "host:abc" or an empty
					// "host:" falls back to 3770, and without a colon the port stays 3770.
					port = Integer.parseInt(connectHost.substring(connectHost
							.indexOf(58) + 1));
				} catch (NumberFormatException e) {
					port = 3770;
				}
			} else {
				hostName = connectHost;
			}

		}

		// try to setup socket stuff
		try {
			logger.info("connecting to "+hostName);
			logger.info("on port #"+port);
			socket = new Socket(InetAddress.getByName(hostName), port);
		} catch (IOException e) {
			logger.debug("cannot create socket", e);

			MessageDialog.showMessage(Localizer.localize("connectErrorTitle"), Localizer.localize("connectErrorText"), null, JOptionPane.ERROR_MESSAGE);
			
			return;
		}

		// get both reader and writer

		try {
			OutputStream outstr = socket.getOutputStream();

			OutputStreamWriter writer = new OutputStreamWriter(outstr, "UTF-8");
			// Autoflush makes each println, such as the fsync at the end, go out immediately.
			out = new PrintWriter(writer, true);
		
			InputStream istr = socket.getInputStream();
			InputStreamReader reader = new InputStreamReader(istr, "UTF-8");
			in = new BufferedReader(reader);
		} catch (IOException e) {
			logger.debug("cannot create Reader/Writer", e);
			try {
				socket.close();
			} catch (IOException closeEx) {
				logger.debug("cannot close socket", closeEx);
			}
			return;
		}

		de.telnetec.comm.Connection con = de.telnetec.comm.Connection.create(
				socket, in, out);
		connection = con;

		listenerThread = new de.telnetec.comm.CindySocketHandler("csh-listen",
				con, Main.getApi(dispatcher.kernelId));
		// The listener is started before fsync is written, so a reader is already running when the
		// peer answers.
		listenerThread.start();

		dispatcher.getCommServer().addConnection(con);

		out.println("fsync");

	}

}
