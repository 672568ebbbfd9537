/*
 * Queued start work for an applet: it activates the kernel's current main mode and, if a capture
 * name is set, hands that capture to a CaptureRunner for the applet's kernel and view.
 */
package de.telnetec;

import app.editor.Job;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.modes.Mode;

class StartJob extends Job
{
  @Override
  public void execute()
  {
    this.applet.reset();
    this.applet.log("Start Job execute() started");
    

    ((Mode)this.applet.kernel.mainMode.get()).activate();
    // Without a capturename parameter, only the mode is activated.
    if (this.applet.captureName != null) {
      this.applet.log("loading captureFile = " + this.applet.captureName);
      new CaptureRunner(this.applet.kernel, this.applet.viewPort, 10, 1500).load(
        this.applet, this.applet.captureName, this.applet.kernel, 
        this.applet.viewPort);
    }
    
    this.applet.log("Start Job execute() finished");
  }
  
  @Override
  public void cancel() {}
  
  @Override
  public String toString()
  {
    return "Start (" + this.applet.getName() + ")";
  }
  
  StartJob(CinderellaApplet applet) {
        super();
    this.applet= applet;
  }
  
  final CinderellaApplet applet;
}
