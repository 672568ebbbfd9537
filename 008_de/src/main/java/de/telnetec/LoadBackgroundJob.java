/*
 * Queued command that loads a background image into the applet's view from a path resolved like a
 * construction file, then repaints that view. Every exception is printed and swallowed, so the
 * caller never learns of a failure.
 */
package de.telnetec;

import app.editor.Command;

import de.telnetec.ports.Dispatcher;

import java.net.MalformedURLException;

class LoadBackgroundJob extends Command
{
  @Override
  public void execute()
  {
    try {
      this.applet.viewPort.loadBackground(this.applet.resolveUrl(this.path));
      Dispatcher.repaintNotifier.repaint(this.applet.viewPort);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  LoadBackgroundJob(CinderellaApplet applet, String path) {
        super();
	this.applet= applet;
    this.path= path;
  }
  
  final String path;
  
  final CinderellaApplet applet;
}
