package de.telnetec.ports;

import java.util.Observable;
import java.util.Observer;

/**
 * Any notification asks for a repaint of the given dispatcher's views.
 */
final class ApplicationObserver
    implements Observer {
  private Dispatcher document;

  @Override
public final void update(Observable observable, Object object) {
    Dispatcher.jobs.requestRepaint(document);
  }

  ApplicationObserver(Dispatcher document) {
    this.document = document;
  }
}
