/*
 * Shows a subclass-supplied applet in a new window when the element initializes. The applet fills
 * the frame's center and runs its own init, then algorithmInit runs before the frame is titled,
 * packed and shown.
 */
package de.telnetec.api.examples;

import de.telnetec.api.ExternalElement;

import java.awt.BorderLayout;

import javax.swing.JApplet;
import javax.swing.JFrame;

public abstract class AppletConnector extends ExternalElement {
  public final void init() {
    final JFrame jFrame = new JFrame();
    JApplet applet = getContent();
    jFrame.getContentPane().setLayout(new BorderLayout());
    jFrame.getContentPane().add(applet, BorderLayout.CENTER);
    applet.init();
    algorithmInit();
    jFrame.setTitle("External Applet: " + applet.getName());
    jFrame.pack();
    jFrame.show();    
 }
 public abstract JApplet getContent();
 public abstract void algorithmInit();
}
