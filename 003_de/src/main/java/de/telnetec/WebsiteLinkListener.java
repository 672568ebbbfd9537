/*
 * WebsiteLinkListener is a mouse listener that, on a click, asks the owner applet's context to
 * show a fixed website URL; a MalformedURLException is ignored.
 */
package de.telnetec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

class WebsiteLinkListener extends MouseAdapter {

  final CindyApplet owner;

  WebsiteLinkListener(CindyApplet owner) {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    try {
      owner.dispatcher.appletcontext.showDocument(new URL(
          "http://software-home.example/"));
    } catch (MalformedURLException ex) {
    }
  }
}
