package de.telnetec.ports;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

/**
 * Any notification closes every window belonging to the given dispatcher.
 */
final class ApplicationObserver
    implements Observer {
  private Dispatcher document;

  @Override
public final void update(Observable observable, Object object) {
    Application.getApplication().closeFrames(document);
  }

  ApplicationObserver(Dispatcher document) {
    this.document = document;
  }
}
