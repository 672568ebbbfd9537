/*
 * StartJob is the applet start job. It activates the port's left-click mode, then, when a capture
 * file is set, loads it into the port through a CaptureLoader. Cancelling does nothing.
 */
package de.telnetec;

import cinderella.files.AppJob;
import cinderella.files.CaptureLoader;

import de.telnetec.modes.Mode;

class StartJob extends AppJob {
  final CindyApplet applet;

  StartJob(CindyApplet applet) {
    this.applet = applet;
  }

  @Override
  public void execute() {
    applet.trace("Start Job execute() started");
    ((Mode) applet.port.leftMode.get()).activate();
    if (applet.captureFile != null) {
      applet.trace("loading captureFile = " + applet.captureFile);
      new CaptureLoader(applet.port, applet.captureName, 10, 1500)
          .load(applet, applet.captureFile, applet.port, applet.captureName);
    }
    applet.trace("Start Job execute() finished");
  }

  @Override
  public void cancel() {
  }

  @Override
  public String toString()
    {return "Start (" + applet.getName() + ")";}

}
