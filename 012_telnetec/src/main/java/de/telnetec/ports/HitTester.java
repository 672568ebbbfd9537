package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public class HitTester {

  public static HitTester shared=new HitTester();

  public boolean testHit(Hittable ke, int x, int y) {
    return ke.hits(x, y, false);
  }

  /** is the given element selectable at all? */
  public boolean isSelectable(PGElement ke) {
    // Every element counts as selectable; subclasses may override this.
    return true;
  }
}
