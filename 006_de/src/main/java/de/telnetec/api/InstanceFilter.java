/*
 * Element filter that accepts an element only when it is a PGPolygon and rejects everything else,
 * null included.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.ports.ElementFilter;

final class InstanceFilter extends ElementFilter {

  InstanceFilter(JythonCindyLink link) {
    //nothing to do
  }

  @Override
  public final boolean accepts(PGElement ob) {
    if (ob instanceof PGPolygon) {
      return true;
    } else {
      return false;
    }
  }
}
