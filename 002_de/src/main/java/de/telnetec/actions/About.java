/*
 * Builds the about message from the localized text and the version number, and shows it in an
 * information dialog with the application icon. When shift was held, it also adds diagnostics:
 * free memory after a garbage collection request, the server port and address if the dispatcher
 * has a listening socket, and the VM, Mac OS X and PDA blurbs. LicenseManager.msg may add to the
 * message before the closing tags are appended.
 */
package de.telnetec.actions;

import de.telnetec.Version;
import de.telnetec.controls.Intl;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.OS;
import de.telnetec.toolkit.ResourceImage;

import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class About extends Action {

	public static final String BREAK = "<br>";

        public void doIt(final ViewPort myPort, final boolean shiftdown ) {
            Runnable doAbout = new Runnable() {
                    public void run() {
                        showAboutBox(shiftdown);
                    }
                };
            // doIt returns at once, because the message is built and the dialog shown on this
            // separate thread rather than on the caller's thread.
            new Thread( doAbout ).start();
        }

        private void showAboutBox(boolean shiftdown) {
		StringBuffer message = new StringBuffer(Intl.getString("aboutMessage"));
		message.append(BREAK);
		message.append("Version: ");
		message.append(Version.version);
		if (shiftdown) {
			message.append(BREAK);
			// Requests a collection first so the free memory figure reflects memory after garbage
			// has had a chance to be reclaimed.
			System.gc();
			
			message.append("Free Memory: ");
			message.append(Runtime.getRuntime().freeMemory());
			message.append(" bytes.");
			ServerSocket socket = null; 
			// Both the dispatcher and its socket wrapper may be null, and either one leaves socket
			// null so that no server line is written.
			if (dispatcher != null && dispatcher.getSocket() != null) {
				socket = dispatcher.getSocket().getSocket();
			}
			if (socket != null) {
				message.append(BREAK);
				message.append("Running as server on port ");
				message.append(socket.getLocalPort());
				message.append(" on IP ");
				message.append(socket.getInetAddress().toString());
			}
			message.append(BREAK);
			message.append(OS.vmBlurb());
			message.append(BREAK);
			message.append("; ");
			message.append(OS.macosxBlurb());
			message.append("; ");
			message.append(OS.pdaBlurb());
			message.append(BREAK);

		}
                LicenseManager.msg(message);
		// Appended after LicenseManager.msg so that anything it adds ends up inside the body.
		message.append("</body></html>");
		de.telnetec.controls.MessageDialog.showMessageNoIntl(
			Intl.getString("aboutTitle"),
			Intl.getString(message.toString()),
			new ImageIcon(ResourceImage.getImage("icon.128.png")),
			JOptionPane.INFORMATION_MESSAGE);
	}

}
