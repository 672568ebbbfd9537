/*
 * Queued job that reloads the construction for every applet on the page sharing this applet's
 * kernel. It first stops all of them, then clears the construction, geometry context and port
 * list. Finally it runs loadSession(true) on each so that new views are built.
 */
package de.telnetec;

import app.editor.Job;

import de.telnetec.geometry.Input;

import java.applet.Applet;
import java.util.Enumeration;

class RestartJob extends Job
{
  @Override
  public void execute()
  {
    this.applet.log("Restart-Job execute() started.");
    this.applet.reset();
    
    Enumeration applets = this.applet.getAppletContext().getApplets();
    while (applets.hasMoreElements()) {
      Applet other = (Applet)applets.nextElement();
      if ((other instanceof CinderellaApplet)) {
        CinderellaApplet cindyApplet = (CinderellaApplet)other;
        // The comparison is by identity, so applets with another kernelID, and applets of other
        // types, are left alone.
        if (cindyApplet.kernel == this.applet.kernel) {
          cindyApplet.stop();
        }
      }
    }
    this.applet.kernel.construction.clear();
    // Setting loadState to 3 makes loadSession treat each applet as a first load, so the file is
    // read again.
    this.applet.kernel.loadState = 3;
    
    Input gc = this.applet.kernel.getGeometryContext();
    if (gc != null) {
      gc.reset();
    }
    this.applet.kernel.portList.reset();
    
    applets = this.applet.getAppletContext().getApplets();
    while (applets.hasMoreElements()) {
      Applet other = (Applet)applets.nextElement();
      if ((other instanceof CinderellaApplet)) {
        CinderellaApplet cindyApplet = (CinderellaApplet)other;
        if (cindyApplet.kernel == this.applet.kernel) {
          cindyApplet.loadSession(true);
          other.validate();
        }
      }
    }
    this.applet.log("Restart-Job execute() finished.");
  }
  
  @Override
  public void cancel() {}
  
  @Override
  public String toString()
  {
    return "Restart (" + this.applet.getName() + ")";
  }
  
  RestartJob(CinderellaApplet applet) {
        super();
    this.applet= applet;
  }
  
  final CinderellaApplet applet;
}
