/*
 * Watches an element and reacts to any change, whether it comes with a Property or without one, by
 * asking the application dispatcher to close the windows tied to the Dispatcher given at
 * construction.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.geometry.ElementObserver;
import de.telnetec.inspector.Property;

final class ApplicationChangeListener
    implements ElementObserver {
  @Override
public final void changed(Property property) {
    Application.dispatcher.closeWindowsOf(this.document);
  }

  @Override
public final void changed() {
    Application.dispatcher.closeWindowsOf(this.document);
  }

  private Dispatcher document;

  ApplicationChangeListener(Dispatcher document) {
    this.document = document;
  }
}
