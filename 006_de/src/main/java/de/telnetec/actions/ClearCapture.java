/*
 * Clears captured data. It looks up the dispatcher's listener and clears it only when that
 * listener is a CaptureListener.
 */
package de.telnetec.actions;

import de.telnetec.ports.CaptureListener;
import de.telnetec.ports.ListenerLookup;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import org.apache.log4j.Logger;

/**
 * Clear capture.
 */

@Application
public class ClearCapture extends CindyAction {
  private static final Logger log = Logger.getLogger(ClearCapture.class.getName());

  @Override
  public final void perform(final ViewPort port, final boolean deprecated) {
    final ListenerLookup listen = ListenerLookup.find(dispatcher);
    CaptureListener capture = null;
    // A null lookup result also fails the instanceof test, so a missing listener and a listener of
    // another type both log the warning and return without clearing.
    if (!(listen instanceof CaptureListener)) {
      log.warn("No capturing listener found.");
      capture = null;
    } else {
      capture = (CaptureListener) listen;
    }

    if (capture == null) {
      return;
    }
    capture.clear();
  }
}
