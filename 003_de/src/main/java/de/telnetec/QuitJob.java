/*
 * QuitJob is the job closeFrame posts after the user confirms. It detaches the frame's view,
 * disposes the construction, posts the frame's removal and exits the application once no ports
 * remain open.
 */
package de.telnetec;

import cinderella.files.Job;
import cinderella.files.PortFrame;

import de.telnetec.ports.ConstructionPort;

class QuitJob extends Job {

  final ConstructionPort port;
  final PortFrame frame;
  final Application app;

  QuitJob(Application app, ConstructionPort construction, PortFrame pframe) {
    this.app = app;
    this.port = construction;
    this.frame = pframe;
  }

  @Override
  public void execute() {

    port.detachPort(frame.port());
    port.dispose();
    app.removeFrame(frame);
    // all frames closed
    if (ConstructionPort.noPortsOpen()) {
      app.exit();
    }
  }
}
