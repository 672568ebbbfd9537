/*
 * Adapts an Applet to HostEnvironment by forwarding parameter lookup, size and code base to it.
 */
package app.gui;

import java.applet.Applet;
import java.awt.Dimension;
import java.net.URL;

public final class AppletHost implements HostEnvironment
{
  private Applet applet; 
  
  public AppletHost (Applet applet) 
  {
    this.applet = applet;
  }
  
  public final String getParameter (String id)
  { return applet.getParameter (id); }
  
  public final Dimension getSize ()
  { return applet.getSize (); }
  
  public final URL getCodeBase ()
  { return applet.getCodeBase (); }
}
