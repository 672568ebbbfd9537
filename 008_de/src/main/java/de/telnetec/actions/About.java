/*
 * Builds and shows the About dialog on a new background thread. The message starts from the
 * localized about text and the full version. When modifiers is set, it also adds free memory after
 * a collection request, the port and address of the comm server's listening socket if there is
 * one, and OS, Java and VM details. License text is appended last, before the dialog opens with
 * the 128-pixel icon.
 */
package de.telnetec.actions;

import de.telnetec.Version;
import de.telnetec.controls.Localizer;
import de.telnetec.controls.MessageDialog;
import de.telnetec.ports.View;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.SystemInfo;

import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class About extends Action {

  @Override
public void perform(View viewWindow, boolean modifiers) {
    // The work goes to AboutRunnable on a fresh thread, so perform returns before the dialog is
    // built.
    new Thread(new AboutRunnable(this, modifiers)).start();
  }

  final void showAboutDialog(boolean modifiers) {

    StringBuffer aboutMessage =
            new StringBuffer(Localizer.localize("aboutMessage"));
    aboutMessage.append("<br>");
    aboutMessage.append("Version: ");
    aboutMessage.append(Version.fullVersion);
    if (modifiers) {
      aboutMessage.append("<br>");
      // Requesting a collection first makes the free-memory figure less inflated by garbage not
      // yet reclaimed.
      System.gc();
      aboutMessage.append("Free Memory: ");
      aboutMessage.append(Runtime.getRuntime().freeMemory());
      aboutMessage.append(" bytes.");
      ServerSocket server = null;
      // Either the dispatcher or its comm server may be absent; then no server line is added.
      if (dispatcher != null && dispatcher.getCommServer() != null) {
        server = dispatcher.getCommServer().getServerSocket();
      }
      if (server != null) {
        aboutMessage.append("<br>");
        aboutMessage.append("Running as server on port ");
        aboutMessage.append(server.getLocalPort());
        aboutMessage.append(" on IP ");
        aboutMessage.append(server.getInetAddress().toString());
      }
      aboutMessage.append("<br>");
      aboutMessage.append(SystemInfo.getOsInfo());
      aboutMessage.append("<br>");
      aboutMessage.append("; ");
      aboutMessage.append(SystemInfo.getJavaInfo());
      aboutMessage.append("; ");
      aboutMessage.append(SystemInfo.getVmInfo());
      aboutMessage.append("<br>");
    }
    LicenseManager.appendLicenseInfo(aboutMessage);
    aboutMessage.append("</body></html");
    MessageDialog.showMessage(Localizer.localize("aboutTitle"),
            Localizer.localize(aboutMessage.toString()),
            new ImageIcon(Frames.getImageResource("icon.128.png")),
            JOptionPane.INFORMATION_MESSAGE);
  }
}
