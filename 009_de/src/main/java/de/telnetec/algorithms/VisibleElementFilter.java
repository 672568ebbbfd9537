package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.PortPolicy;

/**
 * Port policy that accepts every element that is not locked.
 */
class VisibleElementFilter extends PortPolicy {
  /**
   * One shared instance; allowsElement keeps no state.
   */
  static PortPolicy INSTANCE = new VisibleElementFilter();

  public static PortPolicy getInstance() {
    return INSTANCE;
  }

  protected VisibleElementFilter() {
  }

  public boolean allowsElement(PGElement element) {
    return !element.locked;
  }

}
