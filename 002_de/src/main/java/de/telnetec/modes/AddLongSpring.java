/*
 * Keeps AddSpring's mass and spring wiring but uses a HOOK-type spring, and renders the segment
 * instead of recoloring it.
 */
package de.telnetec.modes;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;

public class AddLongSpring extends AddSpring  {

  private static final String[] LEGAL_PARAMETERS = {
    "algorithms.Segment"
  };

  public static String[] legalParameters() {
    return LEGAL_PARAMETERS;
  }

  /**
   * Replaces the parent's version, so setColor(14) is not applied.
   */
  protected void fixSegmentAppearance(PGElement el) {
    el.appearance.setRendering(true);
  }

  protected Spring newSpring() {
    Spring s=new Spring();
    s.type=Spring.HOOK;
    return s;
  }

  public String getKey() {
    return "addlongspring."+algClass.getName();
  }
}
