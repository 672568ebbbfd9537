/*
 * Deferred task that tells the application's frame listeners a frame has gained focus, but only
 * when that FrameInfo already has a port.
 */
package de.telnetec;

import core.FrameInfo;
import core.Task;

class FocusFrameTask extends Task {
  final FrameInfo frame;
  final FrameWindowListener listener;
  
  FocusFrameTask(FrameWindowListener listener, FrameInfo frameData) {
    this.listener = listener;
    this.frame = frameData;
  }
  
  @Override
  public void execute() {
    System.err.println("Requesting Focus for frame " + this.frame.getFrame());
    if (this.frame.getPort() != null)
      this.listener.application.notifyFrameFocused(this.frame);
  }
}
