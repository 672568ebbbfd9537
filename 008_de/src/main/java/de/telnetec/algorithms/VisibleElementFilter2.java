/*
 * Accepts an element only when its hidden flag is false.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementFilter;

class VisibleElementFilter2 extends ElementFilter {
  public boolean isVisible(PGElement el) {
    return !el.hidden;
  }
}
