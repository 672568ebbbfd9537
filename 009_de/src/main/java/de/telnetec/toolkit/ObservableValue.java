/*
 * Holds a named value and notifies its Observers from setValue when the reference changes, or on
 * every call when alwaysNotify is set.
 */
package de.telnetec.toolkit;

import java.util.Observable;

/**
 * This class encapsulates an observable value
 */

public class ObservableValue extends Observable {

  public Object value;

  public String name;

  public boolean alwaysNotify = false;

  public ObservableValue(String name, boolean alwaysNotify) {
    this.alwaysNotify = alwaysNotify;
    setValue(null);
    this.name = name;
  }

  public ObservableValue(String name) {
    setValue(null);
    this.name = name;
  }

  public void setValue(Object newValue) {
    // Comparison is by reference, so an equal but distinct object still notifies; the loop always
    // breaks after one pass and acts as an if.
    while (alwaysNotify || (newValue != value)) {
      value = newValue;
      setChanged();
      notifyObservers();
      break;
    }
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

}
