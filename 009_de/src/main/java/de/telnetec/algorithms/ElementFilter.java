package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.PortPolicy;

/**
 * Filter that accepts what the visible element filter accepts, restricted
 * to locked elements.
 */

public class ElementFilter 
  extends VisibleElementFilter
{
  /**
   * One shared instance, returned by getInstance.
   */
  static PortPolicy instance = new ElementFilter();

  public static PortPolicy getInstance() {
   return instance;
  }

  public boolean allowsElement(PGElement e) {
    // The locked check applies only after the superclass accepts the element.
    return super.allowsElement(e) && e.isLocked();
  }

};
