/*
 * Shows the application's about dialog. perform starts a new thread running AboutRunnable with
 * this action and the flag, so the dialog is built off the caller's thread. showAbout builds an
 * HTML message from the localized text and the version, and adds runtime details when asked. It
 * then adds HtmlSupport's info and hands the text to MessageDialog with the 128-pixel icon.
 */
package de.telnetec.actions;

import de.telnetec.VersionInfo;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Settings;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.HtmlSupport;
import de.telnetec.toolkit.ResourceLoader;

import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Application
public class About extends CindyAction {
  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {
    final Thread t = new Thread(new AboutRunnable(this, deprecated));
    t.start();
  }

  /**
   * Shows the about dialog; with details it also lists free memory, the server socket and system information.
   */
  void showAbout(final boolean details) {
    final StringBuffer buffer = new StringBuffer(Messages.getString("aboutMessage"));
    buffer.append("<br>");
    buffer.append("Version: ");
    buffer.append(VersionInfo.fullVersion);
    if (details) {
      buffer.append("<br>");
      // Runs garbage collection first so the free-memory figure that follows reflects the heap
      // after collection.
      System.gc();
      buffer.append("Free Memory: ");
      buffer.append(Runtime.getRuntime().freeMemory());
      buffer.append(" bytes.");
      ServerSocket socket = null;
      // The server line appears only when both the dispatcher and its collab server exist and a
      // server socket is returned; otherwise it is skipped without error.
      if (dispatcher != null && dispatcher.getCollabServer() != null) {
        socket = dispatcher.getCollabServer().getServerSocket();
      }
      if (socket != null) {
        buffer.append("<br>");
        buffer.append("Running as server on port ");
        buffer.append(socket.getLocalPort());
        buffer.append(" on IP ");
        buffer.append(socket.getInetAddress());
      }
      buffer.append("<br>");
      buffer.append(Settings.runtimeInfo());
      buffer.append("<br>");
      buffer.append("; ");
      buffer.append(Settings.systemInfo());
      buffer.append("; ");
      buffer.append(Settings.platformInfo());
      buffer.append("<br>");
    }
    HtmlSupport.appendInfo(buffer);
    buffer.append("</body></html");
    MessageDialog.show(Messages.getString("aboutTitle"), buffer.toString(),
        new ImageIcon(ResourceLoader.getResource("icon.128.png")), JOptionPane.INFORMATION_MESSAGE);
  }
}
