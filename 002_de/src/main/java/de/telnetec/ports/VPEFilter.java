/*
 * Default filter that accepts any geometric element, and any view port element found at the point.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class VPEFilter {
  public boolean vpeFilter(ViewPortElement vpe, int x, int y) {
    return vpe.isAt(x, y, false);
  }

  public boolean ideaFilter(PGElement idea) {
    return true;
  }

  public static VPEFilter NO_FILTER = new VPEFilter();
}
