package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

import java.util.Observable;
import java.util.Observer;

/**
 * Turns every tab selection change into a scheduled RebuildTabJob. The observable and the argument
 * are ignored.
 */
class InspectorObserver implements Observer {
  final AbstractInspector inspector;

  InspectorObserver(AbstractInspector inspector) {
    this.inspector = inspector;
  }

  @Override
  public void update(Observable _o, Object _arg) {
    Dispatcher.jobs.addJob(inspector.new RebuildTabJob());
  }
}
