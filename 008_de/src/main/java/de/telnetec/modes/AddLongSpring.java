/*
 * Variant of AddSpring whose spring has type 1 and whose segment is drawn stretched rather than at
 * size 14.
 */
package de.telnetec.modes;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;

public class AddLongSpring extends AddSpring {

  private static final String[] parameters = { "algorithms.Segment" };

  public static String[] legalParameters() {
    return parameters;
  }

  /**
   * Replaces the size 14 setting with a stretched style, on both the created and the added
   * segment.
   */
  @Override
  protected void prepareSegment(PGElement e) {
    e.style.setStretched(true);
  }

  @Override
  public int getClickCount() {
    return 2;
  }

  @Override
  protected Spring createSpring() {
    Spring s = new Spring();
    s.type = 1;
    return s;
  }

  @Override
  public String getModeName() {
    return "addlongspring." + modeType.getName();
  }

}
