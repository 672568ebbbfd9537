/*
 * Opens a client connection to another instance. Any previous connection is closed, then a connect
 * dialog prefilled with the preferred host and port (port defaults to 3770) is shown. The answer
 * is parsed as host or host:port, and a socket is opened with UTF-8 reader and writer streams.
 * These are wrapped in a CommBundle, a CindySocketHandler thread is started for it, the bundle is
 * registered with the dispatcher's socket, and "fsync" is sent.
 */
package de.telnetec.actions;

import de.telnetec.api.Main;
import de.telnetec.comm.CindySocketHandler;
import de.telnetec.comm.CommBundle;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ConnectDialog;
import de.telnetec.toolkit.Tools;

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

public class Connect extends Action {

	private static final Logger cat = Logger.getLogger(Connect.class);
	
	/**
	 * cb and csh keep the live connection between calls; the next doIt closes cb before opening a
	 * new one.
	 */
	CindySocketHandler csh  = null;
	CommBundle cb = null;
	boolean isConnected;

	public void doIt(ViewPort myPort, boolean shiftdown) {
		// Closing first means each instance holds at most one bundle at a time.
		if (cb != null) {
			cb.close();
			cb = null;
		}
		Socket s = null;
		// With host preference h and no port preference, the dialog shows "h:3770".
		String connectTo = Preferences.getString("cinderella.comm.connecthost").concat(":").concat(Preferences.getString("cinderella.comm.port", "3770"));
		ConnectDialog cd = null;
		cd = new ConnectDialog((Frame) Tools.owner(myPort), connectTo);
		cd.show();
		if (cd == null) {
			cat.info ("connectDialog is null");
			return;
		}
		String result = cd.getConnectionInfo();
		// A null answer means the dialog was dismissed, and no connection is attempted.
		if (result == null) {
			return;
		}
		
		String host = "localhost";				
		int port = 3770;
		
		//try to determine host 
		if (result.indexOf(':') > -1) {
			host = result.substring(0, result.indexOf(':'));
		    
			// determine port
			try {
				port = Integer.parseInt(result.substring(result.indexOf(':')+1));
			} catch (NumberFormatException nfe) {
				port = 3770;
			}
		} else {
			host = result; //no port specification
		}
		
		PrintWriter pw;
		BufferedReader br;
		try {
			cat.info ("connecting to ".concat(host));
			cat.info ("on port #"+port);
			
			s = new Socket(InetAddress.getByName(host), port);
			pw = null;
			br = null;
		} catch (IOException e) {
			cat.debug ("cannot create socket", e);
			// Only a failure to create the socket is shown to the user; a failure to build the
			// streams below is only logged.
			MessageDialog.showMessageNoIntl(Intl.getString("connectErrorTitle"), Intl.getString("connectErrorText"), null, JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		try {
			OutputStream os = s.getOutputStream();
			// Autoflush is on, so each println, including the closing "fsync", is sent at once.
			pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);
		
			InputStream in = s.getInputStream();
			InputStreamReader isr = new InputStreamReader(in,"UTF-8");
			br = new BufferedReader(isr);
		} catch (IOException e) {
			cat.debug ("cannot create Reader/Writer", e);
			// The socket is closed here because no bundle takes ownership of it when the streams
			// cannot be built.
			try {
				s.close();
			} catch (IOException closeEx) {
				cat.debug ("cannot close socket", closeEx);
			}
			return;
		}
		cb = CommBundle.getInstance(s, br, pw);
		csh = new CindySocketHandler("csh-listen", cb, Main.getApi(dispatcher.kernelID));
		csh.start();
		dispatcher.getSocket().addSocketHandler(cb);		
		// Sent only after the handler thread is running and the bundle is registered with the
		// dispatcher's socket.
		pw.println("fsync");
	}
}
