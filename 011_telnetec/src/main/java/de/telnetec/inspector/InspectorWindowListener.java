/*
 * Turns the inspector window's activation and closing into actions queued on the application
 * scheduler, while the other window events keep WindowAdapter's empty handlers.
 */
package de.telnetec.inspector;

import core.Task;

import de.telnetec.Application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Schedules inspector actions when the inspector window is activated or
 * closed.
 */
class InspectorWindowListener extends WindowAdapter {
  final AbstractInspector inspector;

  InspectorWindowListener(AbstractInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public void windowActivated(WindowEvent _e) {
    Application.scheduler.schedule(new WindowActivateAction(inspector));
  }

  @Override
  public void windowClosing(WindowEvent _e) {
    // Unlike the activation action, the close action is given this listener rather than the
    // inspector.
    Application.scheduler.schedule((Task) new WindowCloseAction(this));
  }
}
